/*
 * Records a plant-care action when one of a plant card's action buttons is tapped. Each tap writes
 * a history row through the adapter's HistoryOps and appends a matching HistoryRecord to the
 * adapter's in-memory reminders list. It then hides the tapped button on the bound holder and
 * reruns ReminderScheduler with freshly read history. The action kind picks the label, the tag id
 * and the button: 0 is water with tag 2, 1 is fertilize with tag 3, 2 is mist with tag 4, and
 * anything else is rotate with tag 6. These are the same tag ids ReminderCheckTask scans for.
 */
package taldanix.list;

import android.os.RemoteException;
import android.view.View;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.ReminderScheduler;

import util.ErrorLogger;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the case in onClick. PlantAdapter passes 0 to 3, and any value other than 0, 1 or 2
     * is handled as rotate.
     */
    public final int actionType;
    public final PlantAdapter adapter;
    public final long plantId;
    /**
     * The holder this listener was made for in onBindViewHolder, so the button hidden here belongs
     * to it. Once the holder is rebound, the next bind's reset and its ReminderCheckTask decide
     * visibility again.
     */
    public final PlantViewHolder holder;

    public ActionClickListener(PlantAdapter adapter, long plantId, PlantViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.plantId = plantId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            case 0:
                // The insert and the in-memory add share one try. If insertHistory throws, no
                // record is added to reminders, but the button is still hidden and the schedule
                // still rebuilt below.
                try {
                    adapter.callbacks.insertHistory(plantId,
                            adapter.context.getResources().getString(R.string.label_water),
                            2,
                            System.currentTimeMillis(),
                            null
                    );
                    adapter.reminders.add(new HistoryRecord(0, plantId, null, 2, System.currentTimeMillis(), null));
                } catch (Exception e) {
                    ErrorLogger.log("exception ", e, "PlantAdapter");
                }
                // The adapter's history gets the entry too, so ReminderCheckTask does not show the
                // button again on a rebind.
                holder.waterButton.setVisibility(View.GONE);
                try {
                    // Exceptions from this call are caught and printed, so a failure here never
                    // undoes the insert or the hidden button.
                    // The history is read again, as the adapter's list lacks the entry just inserted.
                    ReminderScheduler.schedule(adapter.activity, adapter.plants, adapter.callbacks.getHistoryListSansPictures());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
            // Same steps as watering, with tag 3 and the fertilize button. ReminderCheckTask
            // compares fertilizeFreq against records carrying this tag.
            case 1:
                try {
                    adapter.callbacks.insertHistory(plantId,
                            adapter.context.getResources().getString(R.string.label_fertilize),
                            3,
                            System.currentTimeMillis(),
                            null
                    );
                    adapter.reminders.add(new HistoryRecord(0, plantId, null, 3, System.currentTimeMillis(), null));
                } catch (Exception e) {
                    ErrorLogger.log("exception ", e, "PlantAdapter");
                }
                holder.fertilizeButton.setVisibility(View.GONE);
                try {
                    ReminderScheduler.schedule(adapter.activity, adapter.plants, adapter.callbacks.getHistoryListSansPictures());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Misting is logged with tag 4, which ReminderCheckTask matches against mistFreq on
            // the next bind.
            case 2:
                try {
                    adapter.callbacks.insertHistory(plantId,
                            adapter.context.getResources().getString(R.string.label_mist),
                            4,
                            System.currentTimeMillis(),
                            null
                    );
                    adapter.reminders.add(new HistoryRecord(0, plantId, null, 4, System.currentTimeMillis(), null));
                } catch (Exception e) {
                    ErrorLogger.log("exception ", e, "PlantAdapter");
                }
                holder.mistButton.setVisibility(View.GONE);
                try {
                    ReminderScheduler.schedule(adapter.activity, adapter.plants, adapter.callbacks.getHistoryListSansPictures());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any actionType other than 0, 1 or 2 ends up here and logs a rotation with tag 6,
            // matched against rotateFreq.
            default:
                try {
                    adapter.callbacks.insertHistory(plantId,
                            adapter.context.getResources().getString(R.string.label_rotate),
                            6,
                            System.currentTimeMillis(),
                            null
                    );
                    adapter.reminders.add(new HistoryRecord(0, plantId, null, 6, System.currentTimeMillis(), null));
                } catch (Exception e) {
                    ErrorLogger.log("exception ", e, "PlantAdapter");
                }
                holder.rotateButton.setVisibility(View.GONE);
                try {
                    ReminderScheduler.schedule(adapter.activity, adapter.plants, adapter.callbacks.getHistoryListSansPictures());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
