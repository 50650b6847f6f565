/*
 * Holds the views of one tag row. TagsAdapter.onCreateViewHolder sets every field right after
 * construction, so the fields are null before that.
 */
package taldanix.list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

public final class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView tagName;
    public EditText tagEditText;
    public TextView countText;
    public ViewSwitcher viewSwitcher;
    public ImageButton editButton;
    public ImageButton deleteButton;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
