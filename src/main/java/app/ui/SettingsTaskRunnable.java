/*
 * Runs reminder work off the main thread for SettingsSwitchListener, chosen by the action code.
 * Even codes 0–12 each call ReminderScheduler.cancel on the settings activity. Odd codes 1–11, and
 * every other value through the default branch, build PlantOps and HistoryOps from the activity,
 * read the full plant and history lists, and pass both to ReminderScheduler.schedule. So only two
 * operations exist here, and which switch sent the code makes no difference.
 */
package app.ui;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.ReminderScheduler;
import com.bellevia.taldanix.SettingsActivity;

import java.util.ArrayList;

public final class SettingsTaskRunnable
        implements Runnable {

    /**
     * For 0–12 only parity matters, even cancels and odd schedules; 13 and any value outside 0–12,
     * negatives included, schedule.
     */
    public final int action;
    public final SettingsActivity.SettingsFragment settingsFragment;

    public SettingsTaskRunnable(
            SettingsActivity.SettingsFragment fragment,
            int action
    ) {
        this.action = action;
        settingsFragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            // Sent when the water reminder switch is turned off.
            case 0: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the water reminder switch is turned on.
            case 1: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                // Both lists are read on this thread before scheduling starts; the lists are raw
                // ArrayLists, so their element types go unchecked here.
                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                // Exceptions from schedule are printed and dropped, so the thread still ends
                // normally; the two list reads above sit outside the try.
                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the prune reminder switch is turned off.
            case 2: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the prune reminder switch is turned on; same steps as case 1.
            case 3: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the clean-leaves reminder switch is turned off.
            case 4: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the clean-leaves reminder switch is turned on.
            case 5: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the fertilize reminder switch is turned off.
            case 6: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the fertilize reminder switch is turned on.
            case 7: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the rotate reminder switch is turned off.
            case 8: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the rotate reminder switch is turned on.
            case 9: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the repot reminder switch is turned off.
            case 10: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Sent when the repot reminder switch is turned on.
            case 11: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Sent when the mist reminder switch is turned off.
            case 12: {
                ReminderScheduler.cancel(settingsFragment.activity);
                break;
            }
            // Reached by 13, which is sent when the mist reminder switch is turned on, and by any
            // unlisted code; it schedules like the odd cases.
            default: {
                PlantOps plantRepository = new PlantOps(settingsFragment.activity);
                HistoryOps historyRepository = new HistoryOps(settingsFragment.activity);

                ArrayList plantList = plantRepository.getPlantList();
                ArrayList historyList = historyRepository.getHistoryList();

                try {
                    ReminderScheduler.schedule(settingsFragment.activity, plantList, historyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
