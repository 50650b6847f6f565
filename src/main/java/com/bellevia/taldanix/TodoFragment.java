package com.bellevia.taldanix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.TodoLoader;

import taldanix.list.TodoAdapter;
import taldanix.list.PlantRecord;

public class TodoFragment extends Fragment {
    public View rootView;
    public MainActivity activity;
    public ProgressBar progressBar;
    public HistoryOps historyOps;
    public PlantOps plantOps;

    /**
     * These start empty, but the seven bucket lists below are not created here. They must be
     * assigned before addToDayList is called, or it throws NullPointerException.
     */
    public ArrayList plantsList = new ArrayList();
    public ArrayList historyList = new ArrayList();

    public ArrayList pastItems;
    public ArrayList todayItems;
    public ArrayList nextDayItems;
    public ArrayList in2DaysItems;
    public ArrayList in3DaysItems;
    public ArrayList in4DaysItems;
    public ArrayList in5DaysItems;

    /**
     * One adapter per bucket, in the same order as the item lists.
     */
    public TodoAdapter pastAdapter;
    public TodoAdapter todayAdapter;
    public TodoAdapter nextDayAdapter;
    public TodoAdapter in2DaysAdapter;
    public TodoAdapter in3DaysAdapter;
    public TodoAdapter in4DaysAdapter;
    public TodoAdapter in5DaysAdapter;

    /**
     * Count views exist only for the first five buckets; the in4Days and in5Days buckets have
     * none.
     */
    public TextView pastCountView;
    public TextView todayCountView;
    public TextView nextDayCountView;
    public TextView in2DaysCountView;
    public TextView in3DaysCountView;


    public TodoFragment() {
        new Handler();
    }

    /**
     * Put a plant into the list of the day it is due, relative to today
     */
    public static void addToDayList(TodoFragment fragment, PlantRecord plant, int today, int dueDay, int iconRes) {
        // Days are compared as whole-day numbers. For example, with today 10: dueDay 8 goes to
        // past, 10 to today, 12 to in2Days, and 16 matches no branch and is dropped.
        if (today > dueDay) {
            fragment.pastItems.add(new Pair(plant, iconRes));
        } else if (today == dueDay) {
            fragment.todayItems.add(new Pair(plant, iconRes));
        } else if (today + 1 == dueDay) {
            fragment.nextDayItems.add(new Pair(plant, iconRes));
        } else if (today + 2 == dueDay) {
            fragment.in2DaysItems.add(new Pair(plant, iconRes));
        } else if (today + 3 == dueDay) {
            fragment.in3DaysItems.add(new Pair(plant, iconRes));
        } else if (today + 4 == dueDay) {
            fragment.in4DaysItems.add(new Pair(plant, iconRes));
        } else if (today + 5 == dueDay) {
            fragment.in5DaysItems.add(new Pair(plant, iconRes));
        }
    }

    /**
     * Navigate to the plant with the given id
     */
    public static void openPlant(TodoFragment fragment, long id) {
        // The destination reads these bundle keys, so "id" and "fragment" must match what it
        // expects.
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("fragment", 2);
        NavHostFragment.findNavController(fragment).navigate(R.id.action_todo_to_plant_view, bundle);
    }

    /**
     * Inflate the options menu and show only the items used on this screen
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623936, menu);
        // Hides the items this screen does not use and shows settings, locations and tags, the
        // three items that onOptionsItemSelected handles.
        menu.findItem(2131296974).setVisible(false);
        menu.findItem(2131296552).setVisible(false);
        menu.findItem(2131296450).setVisible(false);
        menu.findItem(R.id.settings).setVisible(true);
        menu.findItem(R.id.locations).setVisible(true);
        menu.findItem(R.id.tags).setVisible(true);
    }

    /**
     * Inflate the views
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.todolayout, container, false);

        // The host must be MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);

        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.setTitle(R.string.app_name);
                activity.getSupportActionBar().setTitle(getString(R.string.app_name));
            }
        }

        // Registered with the view's lifecycle owner, so the dispatcher drops the callback when
        // this view is destroyed.
        BackPressedCallback callback = new BackPressedCallback(5, this);

        this.activity.getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), callback);

        RecyclerView pastList = rootView.findViewById(R.id.past_list);
        RecyclerView todayList = rootView.findViewById(R.id.today_list);
        RecyclerView tomorrowList = rootView.findViewById(R.id.tomorrow_list);
        RecyclerView in2DaysList = rootView.findViewById(R.id.in2days_list);
        RecyclerView in3DaysList = rootView.findViewById(R.id.in3days_list);
        RecyclerView in4DaysList = rootView.findViewById(R.id.in4days_list);
        RecyclerView in5DaysList = rootView.findViewById(R.id.in5days_list);

        TextView past_title = rootView.findViewById(R.id.past_title);
        TextView today_title = rootView.findViewById(R.id.today_title);
        TextView tomorrow_title = rootView.findViewById(R.id.tomorrow_title);
        TextView in2Days_title = rootView.findViewById(R.id.in2days_title);
        TextView in3Days_title = rootView.findViewById(R.id.in3days_title);
        TextView in4Days_title = rootView.findViewById(R.id.in4days_title);

        pastCountView = rootView.findViewById(R.id.past_count);
        todayCountView = rootView.findViewById(R.id.today_count);
        nextDayCountView = rootView.findViewById(R.id.tomorrow_count);
        in2DaysCountView = rootView.findViewById(R.id.in2days_count);
        in3DaysCountView = rootView.findViewById(R.id.in3days_count);

        progressBar = rootView.findViewById(R.id.determinateBar);
        // The progress bar is reset to 0 before the loader starts.
        progressBar.setProgress(0);

        // Load the todo lists in the background
        Thread th = new Thread(
                new TodoLoader(
                        this,
                        past_title, today_title, tomorrow_title, in2Days_title, in3Days_title,
                        pastList, in4Days_title,
                        todayList, tomorrowList, in2DaysList, in3DaysList, in4DaysList, in5DaysList
                )
        );

        th.start();

        return rootView;
    }

    /**
     * Handles the options menu items
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Only the settings case reports the item as consumed. Locations and tags start their
        // activity and then return handled, which stays false.
        switch (item.getItemId()) {
            // User chose the Preferences item, show the app settings UI...
            case R.id.settings:
                Intent settings = new Intent(activity, SettingsActivity.class);
                startActivity(settings);
                return true;

            // User chose the Locations item, show the app locations UI...
            case R.id.locations:
                Intent locations = new Intent(activity, LocationsActivity.class);
                startActivity(locations);
                break;

            // User chose the Tags item, show the app tags UI...
            case R.id.tags:
                Intent tags = new Intent(activity, TagsActivity.class);
                startActivity(tags);
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, which is where the activity field is assigned.
        activity.updateActionBar(4);
    }
}
