package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import listing.ItemHolder;

/**
 * Row holder for plant items; the views are assigned by whoever binds it.
 */
public final class PlantItemHolder extends ItemHolder {
    public TextView nameView;
    public ImageView photoView;

    public PlantItemHolder(View view) {
        super(view);
    }
}
