/*
 * Sets the right-hand drawable and the caption of a to-do row's button to one of four care states
 * chosen by variant: 0, 1, 2, or any other value for not yet completed. Because it is a Runnable,
 * it can be posted to the UI thread, where Android requires view changes to happen. Drawables are
 * resolved with the adapter's activity theme.
 */
package taldanix.list;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bellevia.taldanix.R;

public final class DrawableTextUpdater implements Runnable {
	public final int variant;
	public final TodoAdapter adapter;
	public final EntryViewHolder holder;
	public final Resources resources;

	public DrawableTextUpdater(
			final TodoAdapter adapter,
			final EntryViewHolder holder,
			final Resources resources,
			final int variant
	) {
		this.variant = variant;
		this.adapter = adapter;
		this.holder = holder;
		this.resources = resources;
	}

	@Override
	public final void run() {
		// Copies the fields to locals once; each branch then changes only the holder's button.
		final Resources resources = this.resources;
		final TodoAdapter adapter = this.adapter;
		final EntryViewHolder holder = this.holder;
		switch (variant) {
			case 0: {
				// Only the end slot gets a drawable. The null start, top and bottom slots clear
				// any drawable that a recycled holder showed before.
				holder.button.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						ResourcesCompat.getDrawable(
								resources,
								R.drawable.ic_format_strikethrough_variant_black_24dp,
								adapter.activity.getTheme()
						),
						null
				);
				holder.button.setText(resources.getString(R.string.caption_completed_past));
				break;
			}
			case 1: {
				holder.button.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						ResourcesCompat.getDrawable(
								resources,
								R.drawable.ic_highlight_off_black_24dp,
								adapter.activity.getTheme()
						),
						null
				);
				holder.button.setText(resources.getString(R.string.caption_uncompleted_past));
				break;
			}
			case 2: {
				holder.button.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						ResourcesCompat.getDrawable(
								resources,
								R.drawable.ic_format_strikethrough_black_24dp,
								adapter.activity.getTheme()
						),
						null
				);
				holder.button.setText(resources.getString(R.string.caption_completed_past_wo_times));
				break;
			}
			// Every variant other than 0, 1 and 2 lands here, so an unexpected value shows the
			// not-yet-completed state instead of failing.
			default: {
				holder.button.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						ResourcesCompat.getDrawable(
								resources,
								R.drawable.ic_candle_black_24dp,
								adapter.activity.getTheme()
						),
						null
				);
				holder.button.setText(resources.getString(R.string.caption_not_yet_completed));
				break;
			}
		}
	}
}
