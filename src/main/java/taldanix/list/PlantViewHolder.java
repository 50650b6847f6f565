/*
 * Holds the views of one plant card. PlantAdapter.onCreateViewHolder fills every field right after
 * construction, so the fields are null until then, and binding depends on that order.
 */
package taldanix.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class PlantViewHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView botanicalNameText;
    public ImageView photo;
    public ImageButton waterButton;
    public ImageButton mistButton;
    public ImageButton fertilizeButton;
    public ImageButton rotateButton;

    public PlantViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
