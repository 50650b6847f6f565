/*
 * Shows a confirmation dialog before a location or a tag row is deleted, and picks the message
 * from how many records refer to the item. Mode 0 casts the adapter to LocationAdapter and wires
 * the positive button to LocationDeleteConfirmListener. Any other mode casts it to TagsAdapter,
 * looks up the TagRecord at itemId in the activity's tagRecords, and wires TagRemoveListener. The
 * mode must match the adapter's real type, or the cast throws ClassCastException.
 */
package taldanix.list;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.LocationDeleteConfirmListener;
import app.ui.DialogCancelListener;
import app.ui.TagRemoveListener;

import com.bellevia.taldanix.LocationsActivity;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagsActivity;

public final class DeleteClickListener implements View.OnClickListener {
	/**
	 * Chooses the branch: 0 for locations, any other value for tags. LocationAdapter passes 0.
	 */
	public final int mode;
	public final RecyclerView.Adapter adapter;
	/**
	 * A list position, not a database id. LocationAdapter passes the bind position, and the tag
	 * branch uses it as an index into tagRecords.
	 */
	public final int itemId;
	/**
	 * The number of records tied to the item. For a location this is active plus ended plant
	 * records, so 2 active and 1 ended give 3 and the plural message.
	 */
	public final int count;

	public DeleteClickListener(
			final RecyclerView.Adapter adapter,
			final int itemId,
			final int count,
			final int variant
	) {
		this.mode = variant;
		this.adapter = adapter;
		this.itemId = itemId;
		this.count = count;
	}

	@Override
	public final void onClick(
			final View view
	) {
		switch (mode) {
			case 0: {
				LocationsActivity activity = ((LocationAdapter) adapter).activity;
				final int locationId = itemId;
				Log.d(activity.tag, "checkBeforeDeleteAlertDialog called, id: " + locationId);
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
				final int count = this.count;
				// Zero, one and many records each get their own message, and the count is
				// formatted into the one and many strings.
				if (count == 0) {
					builder.setMessage(R.string.dialog_one_location_to_delete);
				} else if (count == 1) {
					builder.setMessage(activity.getString(R.string.dialog_single_record_to_delete, count));
				} else {
					builder.setMessage(activity.getString(R.string.dialog_multiple_records_to_delete, count));
				}
				builder.setPositiveButton(
						R.string.dialog_caption_delete_data,
						new LocationDeleteConfirmListener(activity, locationId)
				);
				builder.setNegativeButton(R.string.dialog_caption_cancel, new DialogCancelListener(0));
				builder.create().show();
				break;
			}
			default: {
				TagsActivity activity = ((TagsAdapter) adapter).activity;
				final int perId = itemId;
				Log.d(activity.tag, "checkBeforeDeleteAlertDialog called, id: " + perId);
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
				TagRecord tagRecord = (TagRecord) (activity.tagRecords.get(perId));

				// A tag still used in history gets only a warning and no delete button, so this
				// dialog can only be cancelled.
				if (tagRecord.historyCount > 0) {
					builder.setMessage(R.string.dialog_delete_tag_in_history);
				} else {
					int count = this.count;
					if (count == 0) {
						builder.setMessage(R.string.dialog_one_tag_to_delete);
					} else if (count == 1) {
						builder.setMessage(activity.getString(R.string.dialog_single_tag_to_delete, count));
					} else {
						builder.setMessage(activity.getString(R.string.dialog_multiple_tags_to_delete, count));
					}

					builder.setPositiveButton(
							R.string.dialog_caption_delete_data,
							new TagRemoveListener(activity, tagRecord, perId)
					);
				}

				builder.setNegativeButton(R.string.dialog_caption_cancel, new DialogCancelListener(5));
				builder.create().show();
				break;
			}
		}
	}
}
