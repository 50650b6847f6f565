package taldanix.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EntryViewHolder extends RecyclerView.ViewHolder {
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
