package app.ui;

import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tasks.BackgroundTask;
import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.TodoFragment;
import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantRecord;

import java.util.ArrayList;

/**
 * The views are carried for the tasks run posts to the UI thread; run itself does not touch them.
 */
public final class TodoLoader implements Runnable {
    public final TodoFragment todoFragment;
    public final TextView titleView;
    public final TextView countView;
    public final TextView dayView;
    public final TextView weekView;
    public final TextView monthView;
    public final RecyclerView listView;
    public final TextView summaryView;
    public final RecyclerView todayList;
    public final RecyclerView soonList;
    public final RecyclerView weekList;
    public final RecyclerView monthList;
    public final RecyclerView overdueList;
    public final RecyclerView doneList;

    public TodoLoader(TodoFragment todoFragment, TextView titleView, TextView countView,
               TextView dayView, TextView weekView, TextView monthView,
               RecyclerView listView, TextView summaryView,
               RecyclerView todayList, RecyclerView soonList,
               RecyclerView weekList, RecyclerView monthList,
               RecyclerView overdueList, RecyclerView doneList) {
        this.todoFragment = todoFragment;
        this.titleView    = titleView;
        this.countView    = countView;
        this.dayView      = dayView;
        this.weekView     = weekView;
        this.monthView    = monthView;
        this.listView     = listView;
        this.summaryView  = summaryView;
        this.todayList    = todayList;
        this.soonList     = soonList;
        this.weekList     = weekList;
        this.monthList    = monthList;
        this.overdueList  = overdueList;
        this.doneList     = doneList;
    }

    @Override
    public void run() {
        AppUtils utils = new AppUtils(0);
        TodoFragment tf = this.todoFragment;
        PlantOps plantOps = new PlantOps();
        // getActivity() must be non-null, so the fragment must still be attached when run
        // executes.
        plantOps.resolver = tf.getActivity().getContentResolver();
        // New helper objects are stored on the fragment on each run, replacing any earlier ones.
        tf.plantOps = plantOps;
        tf.historyOps = new HistoryOps(tf);
        tf.plantsList = tf.plantOps.getPlantList();
        tf.historyList = tf.historyOps.getHistoryListSansPictures();
        // Now plus a fixed 2 × 86,400,000 ms. Each label reads the clock separately, and a
        // daylight-saving change in between shifts the shown clock time by an hour.
        long twoDays = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 2);
        StringBuilder twoDaysDate = new StringBuilder().append(utils.formatDate(twoDays)).append(" ").append(AppUtils.formatTime(twoDays));
        long threeDays = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 3);
        StringBuilder threeDaysDate = new StringBuilder().append(utils.formatDate(threeDays)).append(" ").append(AppUtils.formatTime(threeDays));
        long fourDays = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 4);
        StringBuilder fourDaysDate = new StringBuilder().append(utils.formatDate(fourDays)).append(" ").append(AppUtils.formatTime(fourDays));
        long fiveDays = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 5);
        StringBuilder fiveDaysDate = new StringBuilder().append(utils.formatDate(fiveDays)).append(" ").append(AppUtils.formatTime(fiveDays));

        // All seven lists are new, so entries from an earlier run are dropped rather than doubled.
        tf.pastItems = new ArrayList<>();
        tf.todayItems = new ArrayList<>();
        tf.nextDayItems = new ArrayList<>();
        tf.in2DaysItems = new ArrayList<>();
        tf.in3DaysItems = new ArrayList<>();
        tf.in4DaysItems = new ArrayList<>();
        tf.in5DaysItems = new ArrayList<>();
        // The date labels are posted before any list is filled.
        tf.activity.runOnUiThread(new TextUpdateTask(this, twoDaysDate, threeDaysDate, fourDaysDate, fiveDaysDate));
        // Create lists of care items from recommendations and last care/history dates.
        for (int i = 0; i < tf.plantsList.size(); i++) {
            String[] selectionArgs = new String[1];
            PlantRecord plant = (PlantRecord) tf.plantsList.get(i);
            HistoryOps historyOps = tf.historyOps;
            // Load the history of this plant, newest first.
            Log.v("getHistoryListOfPlant", "Starting HistoryOps method getHistoryListOfPlant");
            ArrayList<HistoryRecord> plantCares = new ArrayList<>();
            selectionArgs[0] = String.valueOf(plant.id);
            // Reads the whole history of the plant, newest first. The cursor is kept on historyOps
            // because HistoryRecord reads it from there.
            Cursor cursor = historyOps.resolver.query(HistoryContract.CONTENT_URI, HistoryContract.COLUMNS,
                    "plantid =?", selectionArgs, "date DESC");
            historyOps.cursor = cursor;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    plantCares.add(new HistoryRecord(historyOps.cursor));
                } while (historyOps.cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.v("getHistoryListOfPlant",
                    "About to return from HistoryOps method getHistoryListOfPlant, list size: " + plantCares.size());
            // An interval of 0 or less skips that care type below.
            int water = plant.waterFrequency;
            int fertilize = plant.fertilizeFreq;
            int mist = plant.mistFreq;
            int rotate = plant.rotateFreq;
            // 0 marks that no entry was found for that tag.
            long lastWatered = 0, lastFertilized = 0, lastMisted = 0, lastRotated = 0;

            // Keeps the largest date per tag (2 water, 3 fertilize, 4 mist, 6 rotate). With
            // newest-first rows, the first match for a tag is already its latest.
            loop:
            for (int j = 0; j < plantCares.size(); j++) {
                if (plantCares.get(j).tagId == 2) {
                    if (plantCares.get(j).date > lastWatered) {
                        lastWatered = plantCares.get(j).date;
                    }
                } else if (plantCares.get(j).tagId == 3) {
                    if (plantCares.get(j).date > lastFertilized) {
                        lastFertilized = plantCares.get(j).date;
                    }
                } else if (plantCares.get(j).tagId == 4) {
                    if (plantCares.get(j).date > lastMisted) {
                        lastMisted = plantCares.get(j).date;
                    }
                } else if (plantCares.get(j).tagId == 6) {
                    if (plantCares.get(j).date > lastRotated) {
                        lastRotated = plantCares.get(j).date;
                    }
                }
                // Stops scanning once every scheduled type has a date; a type with interval 0
                // needs none. With only water = 7 set, the loop ends at the first watering row.
                if (((water == 0) || ((water > 0) && (lastWatered > 0))) &&
                        ((fertilize == 0) || ((fertilize > 0) && (lastFertilized > 0))) &&
                        ((mist == 0) || ((mist > 0) && (lastMisted > 0))) &&
                        ((rotate == 0) || ((rotate > 0) && (lastRotated > 0)))) {
                    break loop;
                }
            }
            if (water > 0) {
                // Scheduled but never logged: goes straight to pastItems, paired with the tag id.
                if (lastWatered == 0) {
                    tf.pastItems.add(new Pair<>(plant, 2));
                } else {
                    // The days since the last watering are narrowed to int and passed with the
                    // interval and tag id 2.
                    long water_last_done = utils.daysSince(lastWatered);
                    TodoFragment.addToDayList(tf, plant, (int) water_last_done, water, 2);
                }
            }
            if (fertilize > 0) {
                if (lastFertilized == 0) {
                    tf.pastItems.add(new Pair<>(plant, 3));
                } else {
                    long fertilizeLastDone = utils.daysSince(lastFertilized);
                    // Same handling for fertilizing, tag id 3.
                    TodoFragment.addToDayList(tf, plant, (int) fertilizeLastDone, fertilize, 3);
                }
            }
            if (mist > 0) {
                if (lastMisted == 0) {
                    tf.pastItems.add(new Pair<>(plant, 4));
                } else {
                    long mistLastDone = utils.daysSince(lastMisted);
                    // Same handling for misting, tag id 4.
                    TodoFragment.addToDayList(tf, plant, (int) mistLastDone, mist, 4);
                }
            }
            if (rotate > 0) {
                if (lastRotated == 0) {
                    tf.pastItems.add(new Pair<>(plant, 6));
                } else {
                    long rotateLastDone = utils.daysSince(lastRotated);
                    // Same handling for rotating, tag id 6.
                    TodoFragment.addToDayList(tf, plant, (int) rotateLastDone, rotate, 6);
                }
            }

        }
        // Posted after every plant is processed, so the UI task sees the complete lists.
        tf.activity.runOnUiThread(new BackgroundTask(28, this));
    }
}
