/*
 * Sets up the main screen and does the app's start-time upkeep. onCreate applies the saved theme
 * and night mode, installs the toolbar and checks the database location, showing a non-cancelable
 * move dialog if it is elsewhere. It then seeds the default tags on first run, adds tag 14 on the
 * first run of version fifteen, and increments the start counter. onRestart recreates the activity
 * after a theme change, and onResume starts an update check whenever premium is not set.
 * updateActionBar is a public entry point that shows or hides the action bar.
 */
package com.bellevia.taldanix;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bellevia.taldanix.provider.PlantProvider;

import util.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import callbacks.TaskCallback;

import queue.TaskQueue;

import tasks.UpdateCheckTask;

import app.ui.DatabaseMoveShowListener;

import update.UpdateLoader;

public class MainActivity extends AppCompatActivity {

    /**
     * starredOnly and includeNoncurrent are Boolean objects set to null in onCreate, so null is a
     * separate state from false and must be checked before unboxing.
     */
    public Boolean starredOnly;
    public Boolean includeNoncurrent;
    public ActionBar actionBar;
    public ArrayList items;
    public int selectedId;
    public Toolbar toolbar;
    public String plantListFilter;
    public String plantListSortOrder;
    public SharedPreferences prefs;
    public boolean hasPremium;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainActivity", "onCreate called.");
        // getHistoricalProcessExitReasons exists from API 30 onward, hence the guard. A pid of 0
        // and maxNum of 0 ask for every recorded exit, and the reasons are only printed to
        // standard output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ApplicationExitInfo> applicationExitInfoList = mActivityManager.getHistoricalProcessExitReasons(getPackageName(), 0, 0);

            // If non-empty list, app has previously exited
            if (!applicationExitInfoList.isEmpty()) {
                for (int i = 0; i < applicationExitInfoList.size(); i++) {
                    System.out.println("Reason: " + applicationExitInfoList.get(i).getReason() + ", Description: " + applicationExitInfoList.get(i).getDescription());
                }
            }
        }
        // PREFERENCE is the app-state file that the other screens and AlarmReceiver also read;
        // display settings come from a separate file below.
        prefs = getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Read here too: the plant list reads it for its saved filter before onResume runs.
        hasPremium = prefs.getBoolean("has_premium", false);

        plantListFilter = null;
        plantListSortOrder = null;
        selectedId = -1;
        items = new ArrayList();
        includeNoncurrent = null;
        starredOnly = null;
        // The theme must be set before setContentView so the layout inflates with it; unknown
        // values fall back to def.
        String theme = prefs.getString("theme_setting", "def");
        if (theme.equals("pink")) {
            setTheme(R.style.Theme_MyCustomTheme_pink);
        } else if (theme.equals("blue")) {
            setTheme(R.style.Theme_MyCustomTheme_blue);
        } else if (theme.equals("green")) {
            setTheme(R.style.Theme_MyCustomTheme_green);
        } else {
            setTheme(R.style.Theme_MyCustomTheme_def);
        }
        // Night mode comes from the package's default preferences file, not PREFERENCE.
        // setDefaultNightMode applies to the whole app.
        SharedPreferences settings = getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if(settings.getBoolean("dark_mode_switch", false)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_main);

        toolbar = this.findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // getSupportActionBar must return a non-null result here, or startup fails right away.
        Objects.requireNonNull(actionBar).setDisplayShowTitleEnabled(true);

        // The expected path is the files directory's parent plus databases/plants_db. The check is
        // a plain string compare, so any difference in how the path is written also brings up the
        // dialog.
        String reference = getApplicationContext().getFilesDir().getParent() + File.separator + "databases" + File.separator + "plants_db";
        if (!PlantProvider.getDatabasePath(this).equals(reference)) {
            Log.d("MainActivity", "Database is not in proper place.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.loading_dialog, null);
            builder.setView(dialogView);
            // Not cancelable, so Back and outside touches do not dismiss the dialog.
            builder.setCancelable(false);

            TextView progressText = dialogView.findViewById(R.id.progressText);
            ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
            builder.setPositiveButton(R.string.updatedb, null);
            builder.setNegativeButton(R.string.abort, null);
            AlertDialog dialog = builder.create();

            dialog.setOnShowListener(new DatabaseMoveShowListener(this, dialog, progressBar, progressText, builder));
            // show() does not block, so onCreate goes on with tag seeding and the rest while the
            // dialog is on screen.
            dialog.show();

        } else {
            Log.d("MainActivity", "Database is in proper place.");
        }

        // A missing flag counts as true, so a fresh install or cleared data runs this block once.
        if (getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true)) {
            Log.v("MainActivity", "This is the first run of this app.");
            TagOps store = new TagOps();
            store.resolver = getContentResolver();

            // Tags are inserted only into an empty tag table, so existing data is not duplicated,
            // but the flag below is cleared either way.
            if (store.getTagList().size() == 0) {
                try {
                    // lets the compiler accept the RemoteException handler below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // Each call passes an id from 1 to 13, a second value of 1 or 2, and a name
                    // from resources, so the stored names are in the language active at first run.
                    store.insertTag(1, 1, getText(R.string.appearance).toString());
                    store.insertTag(2, 1, getText(R.string.work).toString());
                    store.insertTag(3, 1, getText(R.string.home).toString());
                    store.insertTag(4, 1, getText(R.string.plantingy).toString());
                    store.insertTag(5, 1, getText(R.string.sick_plantsy).toString());
                    store.insertTag(6, 1, getText(R.string.todo).toString());
                    store.insertTag(7, 1, getText(R.string.fun).toString());
                    store.insertTag(8, 2, getText(R.string.politics).toString());
                    store.insertTag(9, 2, getText(R.string.business).toString());
                    store.insertTag(10, 2, getText(R.string.progress).toString());
                    store.insertTag(11, 2, getText(R.string.status).toString());
                    store.insertTag(12, 1, getText(R.string.fertilizing).toString());
                    store.insertTag(13, 1, getText(R.string.memories).toString());
                } catch (RemoteException e) {
                    ErrorLogger.log("exception ", e, "MainActivity");
                }
            }
            //setting a sharedpreferences boolean to false because we already did the initial run
            //which included creating the tags
            getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
        }

        if (getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRunOfVersionFifteen", true)) {
            Log.v("MainActivity", "This is the first run of version fifteen.");
            TagOps store = new TagOps();
            store.resolver = getContentResolver();
            // Tag 14 is added only if the map from fetchTagEquivalents has no key 14; otherwise
            // the run only logs, and the flag is cleared in both cases.
            Map<Integer, Integer> tagMap = store.fetchTagEquivalents();

            if (!tagMap.containsKey(14)) {
                try {
                    // lets the compiler accept the RemoteException handler below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    store.insertTag(14, 1, getText(R.string.taste).toString());
                } catch (RemoteException e) {
                    ErrorLogger.log("exception ", e, "MainActivity");
                }
            } else {
                Log.d("MainActivity", "Already contains tag with def 14.");
            }
            //setting a sharedpreferences boolean to false because we already did the run
            //of this version which included creating the tag
            getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRunOfVersionFifteen", false).apply();
        }

        // A missing count starts at 1, so the first stored value is 2. Every onCreate adds one, so
        // each re-creation of the activity also counts.
        int appStartCount = prefs.getInt("app_start_count", 1);

        // Increment the app start count
        appStartCount++;

        // Update the app start count in SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("app_start_count", appStartCount);
        editor.apply();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
    }

    // ********************************************* Android lifecycle callback methods *********************************************

    @Override
    public final void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped activity comes back, so a theme changed on another
        // screen takes effect on return.
        if (prefs.getBoolean("theme_changed", false)) {
            String theme = prefs.getString("theme_setting", "def");
            switch (theme) {
                case "pink": {
                    setTheme(R.style.Theme_MyCustomTheme_pink);
                    break;
                }
                case "blue": {
                    setTheme(R.style.Theme_MyCustomTheme_blue);
                    break;
                }
                case "green": {
                    setTheme(R.style.Theme_MyCustomTheme_green);
                    break;
                }
                default: {
                    setTheme(R.style.Theme_MyCustomTheme_def);
                    break;
                }
            }
            // Reset the theme changed flag
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("theme_changed", false);
            editor.apply();
            // Restart the activity
            Log.d("MainActivity", "Restarting MainActivity due to theme change.");
            Intent intent = new Intent(this, MainActivity.class);
            // setTheme above affects only this finishing instance; the new one applies the theme
            // in its own onCreate. The transition overrides with 0, 0 around finish and start
            // suppress the animations.
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("MainActivity", "onResume called.");
        // Re-read on every resume so a premium change saved elsewhere takes effect without
        // restarting.
        hasPremium = prefs.getBoolean("has_premium", false);
        Log.d("MainActivity", "sharedPrefs has premium: " + hasPremium);
        //check for updates
        if (!hasPremium) {
            // A new queue, loader and task are created on each resume, so every resume without
            // premium starts another update check.
            TaskQueue queue = new TaskQueue(20);

            Context context = this;

            UpdateLoader updateLoader = new UpdateLoader(21);

            UpdateCheckTask task = new UpdateCheckTask(updateLoader, context, queue);

            task.execute(new TaskCallback(this, 7, task));
        }
    }

    // Called back on the main thread by the update check when a newer version is out.
    public final void showUpdateNotice(String versionName) {
        Toast.makeText(this, getString(R.string.update_available, versionName), Toast.LENGTH_LONG).show();
    }

    /**
     * Mode 2 hides the action bar; any other value shows it and installs the toolbar again.
     */
    public final void updateActionBar(int mode) {
        try {
            // Before onCreate sets the toolbar, this does nothing; any exception is printed and
            // swallowed.
            if (toolbar != null) {
                if (mode == 2) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                    Log.d("MainActivity", "ActionBar showing");
                    setSupportActionBar(toolbar);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
