package taldanix.list;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for a history record; the fields are set by RecordAdapter.onCreateViewHolder.
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout container;
	public TextView dateText;
	public TextView nameText;
	public TextView noteText;

	public RowViewHolder(
			final View itemView
	) {
		super(itemView);
	}
}
