/*
 * Decides, off the UI thread, which of a plant's four care buttons to show. For each action with a
 * positive frequency, it scans the adapter's reminders list for this plant's newest record with
 * that action's tag: 2 water, 3 fertilize, 4 mist, 6 rotate. If there is no such record, or the
 * first value AppUtils.daysBetween returns for it is above the frequency, it posts a
 * ShowButtonTask to the UI thread. PlantAdapter hides the buttons before starting it, so this task
 * only ever reveals buttons.
 */
package taldanix.list;

import android.app.Activity;

import app.ui.AppUtils;

public final class ReminderCheckTask implements Runnable {
    public final PlantAdapter adapter;
    public final PlantRecord plant;
    public final long plantId;
    public final PlantViewHolder holder;

    public ReminderCheckTask(PlantAdapter adapter, PlantRecord plant, long plantId, PlantViewHolder holder) {
        this.adapter = adapter;
        this.plant = plant;
        this.plantId = plantId;
        this.holder = holder;
    }

    @Override
    public void run() {
        // 0 stands for no matching record, and a record dated 0 or earlier never raises it, so
        // such a record counts as none. For example, with waterFrequency 7 and no tag-2 record for
        // this plant, lastDate stays 0 and the water button is shown.
        long lastDate = 0;
        if (plant.waterFrequency > 0) {
            for (int i = 0; i < adapter.reminders.size(); i++) {
                if (((HistoryRecord) adapter.reminders.get(i)).plantId == plantId
                        && ((HistoryRecord) adapter.reminders.get(i)).tagId == 2
                        && ((HistoryRecord) adapter.reminders.get(i)).date > lastDate) {
                    lastDate = ((HistoryRecord) adapter.reminders.get(i)).date;
                }
            }
            // The test is strict: with a frequency of 7, a value of 7 keeps the button hidden and
            // 8 shows it. Views may only change on the UI thread, so the work is posted through
            // the adapter's context, which must be an Activity.
            if (lastDate == 0 || (lastDate > 0 && AppUtils.daysBetween(lastDate)[0] > plant.waterFrequency)) {
                ((Activity) adapter.context).runOnUiThread(new ShowButtonTask(holder, 0));
            }
        }
        if (plant.fertilizeFreq > 0) {
            // Reset so that the newest watering date does not carry over into the fertilize
            // search; the mist and rotate blocks reset it for the same reason.
            lastDate = 0;
            for (int i = 0; i < adapter.reminders.size(); i++) {
                if (((HistoryRecord) adapter.reminders.get(i)).plantId == plantId
                        && ((HistoryRecord) adapter.reminders.get(i)).tagId == 3
                        && ((HistoryRecord) adapter.reminders.get(i)).date > lastDate) {
                    lastDate = ((HistoryRecord) adapter.reminders.get(i)).date;
                }
            }
            if (lastDate == 0 || (lastDate > 0 && AppUtils.daysBetween(lastDate)[0] > plant.fertilizeFreq)) {
                ((Activity) adapter.context).runOnUiThread(new ShowButtonTask(holder, 1));
            }
        }
        if (plant.mistFreq > 0) {
            lastDate = 0;
            for (int i = 0; i < adapter.reminders.size(); i++) {
                if (((HistoryRecord) adapter.reminders.get(i)).plantId == plantId
                        && ((HistoryRecord) adapter.reminders.get(i)).tagId == 4
                        && ((HistoryRecord) adapter.reminders.get(i)).date > lastDate) {
                    lastDate = ((HistoryRecord) adapter.reminders.get(i)).date;
                }
            }
            if (lastDate == 0 || (lastDate > 0 && AppUtils.daysBetween(lastDate)[0] > plant.mistFreq)) {
                ((Activity) adapter.context).runOnUiThread(new ShowButtonTask(holder, 2));
            }
        }
        if (plant.rotateFreq > 0) {
            lastDate = 0;
            for (int i = 0; i < adapter.reminders.size(); i++) {
                if (((HistoryRecord) adapter.reminders.get(i)).plantId == plantId
                        && ((HistoryRecord) adapter.reminders.get(i)).tagId == 6
                        && ((HistoryRecord) adapter.reminders.get(i)).date > lastDate) {
                    lastDate = ((HistoryRecord) adapter.reminders.get(i)).date;
                }
            }
            if (lastDate == 0 || (lastDate > 0 && AppUtils.daysBetween(lastDate)[0] > plant.rotateFreq)) {
                ((Activity) adapter.context).runOnUiThread(new ShowButtonTask(holder, 3));
            }
        }
    }
}
