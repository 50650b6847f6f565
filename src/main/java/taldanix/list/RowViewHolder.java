package taldanix.list;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import k0.Z_2;

/**
 * Row holder for a history record; the fields are set by RecordAdapter.h.
 */
public final class RowViewHolder extends Z_2 {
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
