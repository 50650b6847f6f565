/*
 * Background work for a PlantCareFragment, chosen by kind. Kind 0 creates the fragment's stores,
 * loads its tag times and plant record, and copies the four frequencies into the fragment. It then
 * waits until the fragment's views exist and posts a UI update. Kind 1 and any other kind read the
 * plant and history lists and pass them to ReminderScheduler.schedule.
 */
package app.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.MainActivity;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.ReminderScheduler;
import com.bellevia.taldanix.TagOps;

import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

import tasks.BackgroundTask;

import java.util.ArrayList;

public final class StartupTask implements Runnable {
    public final PlantCareFragment fragment;
    public final int kind;

    public StartupTask(PlantCareFragment plantCareFragment, int i) {
        this.kind = i;
        this.fragment = plantCareFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // InputConfirmListener starts kind 2 on a new Thread. Kind 0 blocks with Thread.sleep, so
        // it must not run on the UI thread either.
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = this.fragment;
                // The stores are created here, and kinds 1 and 2 read from plantUpdater and
                // plantStore, so they need kind 0 to have run first.
                plantCareFragment.plantStore = new HistoryOps(plantCareFragment.activity);
                plantCareFragment.plantUpdater = new PlantOps(plantCareFragment.activity);
                Context context = plantCareFragment.activity;
                TagOps tagOps = new TagOps();
                // The resolver is set by hand on the new TagOps before fetchTagEquivalents is
                // called.
                tagOps.resolver = context.getContentResolver();
                plantCareFragment.lastTagTimes = tagOps.fetchTagEquivalents();
                // Queries the single plant row for plantId appended to PlantContract.CONTENT_URI,
                // with no projection or selection.
                Cursor query = plantCareFragment.plantUpdater.resolver.query(ContentUris.withAppendedId(PlantContract.CONTENT_URI, plantCareFragment.plantId), null, null, null, null);
                // If no row matches plantId, plant keeps its old value; a null plant then fails
                // below.
                if (query.moveToFirst()) {
                    plantCareFragment.plant = new PlantRecord(query);
                }
                query.close();
                Log.d(plantCareFragment.tag, "Before getting FragmentManager.");
                ((MainActivity) plantCareFragment.activity).getSupportFragmentManager();
                Log.d(plantCareFragment.tag, "After getting FragmentManager.");
                PlantCareFragment plantCareFragment2 = this.fragment;
                // The fragment's frequency fields start out equal to the record's values, the same
                // pair that later edits and resets keep in step.
                plantCareFragment2.waterFrequency = plantCareFragment2.plant.waterFrequency;
                plantCareFragment2.fertilizeFrequency = plantCareFragment2.plant.fertilizeFreq;
                plantCareFragment2.mistFrequency = plantCareFragment2.plant.mistFreq;
                plantCareFragment2.rotateFrequency = plantCareFragment2.plant.rotateFreq;
                // Wait until the fragment's views exist before updating them on the UI thread.
                while (true) {
                    PlantCareFragment plantCareFragment3 = this.fragment;
                    // A non-null rotateFrequencyView is taken as the sign that the views are
                    // ready. The loop checks once a second with no limit, and an interrupt only
                    // prints its trace and keeps waiting.
                    if (plantCareFragment3.rotateFrequencyView == null) {
                        try {
                            Log.d(plantCareFragment3.tag, "Thread going for a nap.");
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The UI work is passed to runOnUiThread wrapped in BackgroundTask 23,
                        // because views may only be changed on the UI thread.
                        plantCareFragment3.activity.runOnUiThread(new BackgroundTask(23, this));
                        return;
                    }
                }
            case 1:
                PlantCareFragment plantCareFragment4 = this.fragment;
                ArrayList plantList = plantCareFragment4.plantUpdater.getPlantList();
                ArrayList historyList = plantCareFragment4.plantStore.getHistoryList();
                try {
                    // A scheduling failure is printed and dropped, so the caller never learns of
                    // it.
                    ReminderScheduler.schedule(plantCareFragment4.activity, plantList, historyList);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                PlantCareFragment plantCareFragment5 = this.fragment;
                ArrayList plantList2 = plantCareFragment5.plantUpdater.getPlantList();
                ArrayList historyList2 = plantCareFragment5.plantStore.getHistoryList();
                try {
                    ReminderScheduler.schedule(plantCareFragment5.activity, plantList2, historyList2);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
