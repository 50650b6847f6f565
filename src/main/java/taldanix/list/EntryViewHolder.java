package taldanix.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import k0.Z_2;

public final class EntryViewHolder extends Z_2 {
	public ImageView image;
	public TextView subtitle;
	public Button button;
	public TextView title;

	public EntryViewHolder(
			final View itemView
	) {
		super(itemView);
	}
}
