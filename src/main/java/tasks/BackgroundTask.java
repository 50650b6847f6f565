package tasks;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellevia.taldanix.ReminderScheduler;
import com.bellevia.taldanix.TodoFragment;

import java.util.ArrayList;

import app.ui.HistoryFragment;
import app.ui.HistoryFragment2;
import app.ui.PlantDetailFragment;
import app.ui.StartupTask;
import app.ui.TodoItemClickHandler;
import app.ui.TodoLoader;

import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;
import taldanix.list.TodoAdapter;

/**
 * Runnable shared by several screens; kind picks the job and the type of target. 23 (UI thread,
 * StartupTask): show the loaded care data. 24/25 (own thread, HistoryFragment/HistoryFragment2
 * after a watering entry): reschedule the care reminder. 27 (own thread, PlantDetailFragment):
 * load the plant, then show it. 28 (UI thread, TodoLoader): show the seven to-do lists.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 23:
                // As kind 27: a care page left before its load ended has no views to fill.
                if (((StartupTask) target).fragment.isAdded()) {
                    ((StartupTask) target).fragment.updateViews();
                }
                return;
            case 24: {
                HistoryFragment fragment = (HistoryFragment) target;
                // Reads every plant and all history on this thread before scheduling.
                reschedule(fragment.activity, fragment.historyWriter.getPlantList(), fragment.historyRepo.getHistoryList());
                return;
            }
            case 25: {
                HistoryFragment2 fragment = (HistoryFragment2) target;
                reschedule(fragment.activity, fragment.contentStore.getPlantList(), fragment.historyStore.getHistoryList());
                return;
            }
            case 27: {
                PlantDetailFragment fragment = (PlantDetailFragment) target;
                // A null projection returns every column of the plant row.
                Cursor cursor = PlantDetailFragment.repository.resolver.query(
                        ContentUris.withAppendedId(PlantContract.CONTENT_URI, fragment.plantId), null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // When no row has the id, plant is left as it was.
                        fragment.plant = new PlantRecord(cursor);
                    }
                    cursor.close();
                }
                // getActivity is null once the fragment is detached. It is checked after the
                // query, which can take a while.
                Activity activity = fragment.getActivity();
                // A fragment left before the load ended has no views to fill.
                if (activity != null && fragment.plant != null) {
                    activity.runOnUiThread(fragment::updateViews);
                }
                return;
            }
            default: {
                TodoLoader loader = (TodoLoader) target;
                TodoFragment tf = loader.todoFragment;
                // Each list's count goes to the view its TodoAdapter hides when an empty list
                // gets its first row (see TodoAdapter.addToList).
                tf.pastAdapter = todoList(loader, tf.pastItems, 0, loader.listView, loader.monthView);
                tf.todayAdapter = todoList(loader, tf.todayItems, 1, loader.todayList, loader.summaryView);
                tf.nextDayAdapter = todoList(loader, tf.nextDayItems, 2, loader.soonList, tf.pastCountView);
                tf.in2DaysAdapter = todoList(loader, tf.in2DaysItems, 3, loader.weekList, tf.todayCountView);
                tf.in3DaysAdapter = todoList(loader, tf.in3DaysItems, 4, loader.monthList, tf.nextDayCountView);
                tf.in4DaysAdapter = todoList(loader, tf.in4DaysItems, 5, loader.overdueList, tf.in2DaysCountView);
                tf.in5DaysAdapter = todoList(loader, tf.in5DaysItems, 6, loader.doneList, tf.in3DaysCountView);
                // Hidden only once all seven lists have adapters.
                tf.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final TodoAdapter todoList(TodoLoader loader, ArrayList items, int list, RecyclerView view, TextView countView) {
        TodoFragment tf = loader.todoFragment;
        TodoAdapter adapter = new TodoAdapter(tf.activity, items, tf.plantsList, tf.historyList,
                new TodoItemClickHandler(this, list), tf, tf.activity, tf.historyOps, countView);
        view.setAdapter(adapter);
        // The count is set once, from the list's size at this moment.
        countView.setText(String.valueOf(items.size()));
        return adapter;
    }

    /**
     * Raw lists: they must hold PlantRecord and HistoryRecord. Otherwise schedule throws
     * ClassCastException, which the catch below takes.
     */
    public static void reschedule(Activity activity, ArrayList plants, ArrayList history) {
        try {
            // As StartupTask kind 1: a failed recalculation is only printed.
            ReminderScheduler.schedule(activity, plants, history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
