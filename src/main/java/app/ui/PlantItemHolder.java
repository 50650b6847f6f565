/*
 * Row holder with public name and photo view fields, which the constructor leaves null for callers
 * to set.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PlantItemHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView photoView;

    public PlantItemHolder(View view) {
        super(view);
    }
}
