package taldanix.list;

import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;

import app.ui.AppUtils;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.ReminderScheduler;

import util.ErrorLogger;

/**
 * Works out the due state of one to-do row off the UI thread, shows it on the row's button and
 * handles that button: a click logs the care (tag 2 water, 3 fertilize, 4 mist, 6 rotate, the raw
 * ids TodoLoader uses) and moves the row to the list of its next due day.
 */
public final class CareStateTask implements Runnable, View.OnClickListener {
	public final TodoAdapter adapter;
	public final int tag;
	public final EntryViewHolder holder;
	public final Resources resources;
	public final long plantId;
	public final int position;
	public final PlantRecord entry;
	/**
	 * DrawableTextUpdater variant: 0 done today, 1 overdue, 2 never done, 3 due.
	 */
	public int state = 3;

	public CareStateTask(
			final TodoAdapter adapter,
			final int tag,
			final EntryViewHolder holder,
			final Resources resources,
			final long plantId,
			final int position,
			final PlantRecord entry
	) {
		this.adapter = adapter;
		this.tag = tag;
		this.holder = holder;
		this.resources = resources;
		this.plantId = plantId;
		this.position = position;
		this.entry = entry;
	}

	/**
	 * The care frequency in days that belongs to this row's tag.
	 */
	public final int frequency() {
		// Any tag other than 2, 3 or 4 reads as rotate, including 6.
		return tag == 2 ? entry.waterFrequency : tag == 3 ? entry.fertilizeFreq
				: tag == 4 ? entry.mistFreq : entry.rotateFreq;
	}

	@Override
	public final void run() {
		// Its own cursor, as the rows of a list run at the same time and HistoryOps keeps one.
		Cursor cursor = adapter.listener.resolver.query(HistoryContract.CONTENT_URI, HistoryContract.COLUMNS,
				"plantid =? AND tag =?", new String[]{String.valueOf(plantId), String.valueOf(tag)}, "date DESC");
		long last = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// date DESC puts the latest entry first.
				last = new HistoryRecord(cursor).date;
			}
			cursor.close();
		}
		if (last < 0) {
			state = 2;
		} else {
			long days = new AppUtils(0).daysSince(last);
			// E.g. frequency 3: 0 days gives 0, 1 to 3 days gives 3 (due), 4 or more gives 1
			// (overdue).
			state = days == 0 ? 0 : days > frequency() ? 1 : 3;
		}
		// The listener is attached only once the state has been worked out.
		holder.button.setOnClickListener(this);
		adapter.activity.runOnUiThread(new DrawableTextUpdater(adapter, holder, resources, state));
	}

	@Override
	public final void onClick(final View view) {
		// The row's current place, which may have moved since binding. It is below zero once the
		// row is gone.
		int pos = holder.getBindingAdapterPosition();
		// A row done today has nothing left to do.
		if (state == 0 || pos < 0) {
			return;
		}
		int label = tag == 2 ? R.string.label_water : tag == 3 ? R.string.label_fertilize
				: tag == 4 ? R.string.label_mist : R.string.label_rotate;
		try {
			adapter.listener.insertHistory(plantId, resources.getString(label), tag, System.currentTimeMillis(), null);
			// Rescheduled right after the entry is written, so the reminder counts this care.
			ReminderScheduler.schedule(adapter.activity, adapter.plants,
					adapter.listener.getHistoryListSansPictures());
		} catch (Exception e) {
			// A failed write or reschedule is only logged; the row still moves.
			ErrorLogger.log("exception ", e, "TodoAdapter");
		}
		// Removed from the list here; PositionRunnable announces the removal on the UI thread.
		adapter.items.remove(pos);
		adapter.activity.runOnUiThread(new PositionRunnable(adapter, pos, state));
		// The next due day is a full frequency away; addToList drops anything past five days.
		adapter.addToList(frequency(), entry, tag);
	}
}
