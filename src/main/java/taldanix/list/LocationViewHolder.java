/*
 * Holds the views of one location row. LocationAdapter.onCreateViewHolder fills every field, and
 * the switcher flips between the name and the EditText used for renaming.
 */
package taldanix.list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

public final class LocationViewHolder extends RecyclerView.ViewHolder {
	public TextView nameText;
	public EditText editText;
	public TextView dateText;
	public ViewSwitcher switcher;
	public ImageButton editButton;
	public ImageButton saveButton;

	public LocationViewHolder(
			final View itemView
	) {
		super(itemView);
	}
}
