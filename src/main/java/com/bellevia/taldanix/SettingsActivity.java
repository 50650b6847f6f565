/*
 * Runs the app's settings screen. The activity applies the saved colour theme, then hosts a
 * preference fragment that reads premium status from the shared "PREFERENCE" file, starts a
 * billing client and attaches listener objects to its preferences. Premium status decides whether
 * the theme picker and the three CSV preferences are enabled. Documents picked through the system
 * pickers come back to onActivityResult: request code 1 asks the user to confirm an import, while
 * codes 3 and 4 write semicolon-separated exports into the chosen document and then open a share
 * sheet for it. Reminder time preferences open a custom dialog instead of the default one.
 */
package com.bellevia.taldanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.ui.DialogCancelListener;
import app.ui.DialogClickListener;
import app.ui.ReminderTimeDialog;
import app.ui.SettingsActionListener;
import app.ui.SettingsSwitchListener;
import app.ui.ThemeAndRateListener;

import taldanix.list.HistoryRecord;
import taldanix.list.Location;
import taldanix.list.PlantDatabaseHelper;
import taldanix.list.PlantRecord;
import taldanix.list.TagRecord;

// Class containing settings for the app
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set theme based on user preference
        Context context = getApplicationContext();
        // The same "PREFERENCE" file and "theme_setting" key are read again by the fragment to
        // title the theme preference, so both places must use the same three theme names.
        SharedPreferences preference = context.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        String themeChoice = preference.getString("theme_setting", "def");
        // setTheme has to run before setContentView, or the layout inflates with the manifest
        // theme. Any stored value other than the three names, including the "def" fallback, gets
        // the default style.
        switch (themeChoice) {
            case "pink":
                setTheme(R.style.Pink);
                break;
            case "green":
                setTheme(R.style.Green);
                break;
            case "blue":
                setTheme(R.style.Blue);
                break;
            default:
                setTheme(R.style.Default);
        }

        // Show the settings fragment
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores the existing fragment by itself, so adding
        // one only on a fresh start keeps two copies from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        // getSupportActionBar returns null when the applied theme has no action bar, hence the
        // check before hiding it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
   }

    // The fragment containing and showing preferences
    public static class SettingsFragment extends PreferenceFragmentCompat {

        // Log identifier
        public final String tag = this.getClass().getSimpleName();

        // Preferences
        public SettingsActivity activity;
        /**
         * These preference fields are assigned in onCreatePreferences and stay null until it runs.
         */
        public Preference createCsvPreference;
        public Preference readCsvPreference;
        public Preference exportPreference;
        public Preference themePreference;
        public Preference premiumPreference;
        /**
         * Read once from "has_premium" in onCreatePreferences, with false as the default. It
         * decides the titles and the enabled state of the theme and CSV preferences.
         */
        public boolean hasPremium;
        public int counter;
        /**
         * Built and connected in onCreatePreferences. Purchase updates go to a
         * PurchaseUpdateListener, and the setup result goes to a BillingSetupListener; both are
         * given this fragment.
         */
        public BillingClient premiumHelper;
        /**
         * Holds the package's versionName, or an empty string when the package lookup fails.
         */
        public String appVersion;

        // Handles the results of the import and export intents
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Handles request codes 1, 3 and 4. Any other code matches no case and nothing
            // happens.
            Log.d(tag, "Starting onActivityResult.");
            // Check requestCode to correctly handle different SettingsFragment Intents
            switch (requestCode) {
                // Import from a CSV
                case 1:
                    // Import only asks for confirmation here: the picked Intent goes to the
                    // positive-button listener, so this method itself reads nothing from the file.
                    // A result other than OK shows a snackbar, while OK with null data does
                    // nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        if (null != data) {
                            // Show dialog to user first
                            AlertDialog.Builder builderImport = new AlertDialog.Builder(requireActivity());
                            builderImport.setTitle(R.string.importDialogTitle);
                            builderImport.setMessage(R.string.importDialogMsg);
                            builderImport.setPositiveButton(R.string.yes, new DialogClickListener(this, data, 1));
                            builderImport.setNegativeButton(R.string.cancel, new DialogCancelListener(4));
                            AlertDialog dialogImport = builderImport.create();
                            dialogImport.show();
                        }
                    } else {
                        // Reached when the picker returns without RESULT_OK, for example when the
                        // user backs out without choosing a file.
                        Snackbar message = Snackbar.make(requireView(), getString(R.string.noImportSelected), Snackbar.LENGTH_SHORT);
                        message.show();
                    }
                    break;

                // Export database to a new CSV (normal two-step SAF creation)
                case 3:
                    // Unlike import, a cancelled or empty result here is ignored without any
                    // message.
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        Uri uri = data.getData();

                        // Get data
                        ArrayList<PlantRecord> plantArrayList = new PlantOps(this).getPlantList();
                        ArrayList<HistoryRecord> historyArrayList = new HistoryOps(this).getHistoryList();
                        ArrayList<Location> locationArrayList = new LocationOps(this).getLocationList();
                        ArrayList<TagRecord> tagArrayList = new TagOps(this).getTagList();

                        try {
                            // Both a failed open and a missing activity end in a RuntimeException
                            // from the writer or from the resolver call. The outer catch takes it,
                            // so nothing is shared.
                            Context context = getActivity();
                            OutputStream outputStream = null;

                            try {
                                // If opening fails, the stream stays null and the writer below
                                // fails, which the catch below handles.
                                outputStream = context.getContentResolver().openOutputStream(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OutputStreamWriter outputStreamWriter=new OutputStreamWriter(outputStream);

                            BufferedWriter bw = new BufferedWriter(outputStreamWriter);

                            // Write a timestamp
                            long currentTime = System.currentTimeMillis();
                            // The pattern uses the default locale, so the month abbreviation
                            // follows the device language. It writes a short month, a two-digit
                            // day, a comma, a four-digit year and a 24-hour time.
                            SimpleDateFormat formatter = new SimpleDateFormat ("MMM dd,yyyy HH:mm");
                            Date dateObj = new Date(currentTime);
                            String timeStamp = formatter.format(dateObj);
                            String timestampStr = ";Exported: " + timeStamp + ";";
                            // The first line is metadata only: the app label, the database version
                            // constant and the export time, separated by semicolons and ending
                            // with one.
                            bw.write("Plant Diary;Database version: " + PlantDatabaseHelper.INITIAL_VERSION + timestampStr);

                            // Write a header
                            bw.newLine();

                            // Each section starts with a header whose first field names the
                            // section and whose other fields name the columns. The rows under it
                            // come from each record's serialize, and the header text is written
                            // as-is without being checked against those rows.
                            bw.write("Plant Records;id;name;botanicalName;alias;createdDate;startDate;endDate;starred;notes;waterFrequency;waterReq;fertilizingReq;lightReq;soilReq;locationId;fertilizeFreq;mistFreq;rotateFreq;miscReq;temperatureReq;humidityReq;propagationReq;image");

                            //Write all the data
                            for (int i = 0; i < plantArrayList.size(); i++) {
                                bw.newLine();
                                bw.write(plantArrayList.get(i).serialize());
                            }

                            bw.newLine();
                            // Section order is plants, history, locations, then tags, and each
                            // header line follows directly after the last row of the previous
                            // section.
                            bw.write("History Records;id;plantid;note;tag;date;image");

                            for (int i = 0; i < historyArrayList.size(); i++) {
                                bw.newLine();
                                bw.write(historyArrayList.get(i).serialize());
                            }

                            bw.newLine();
                            bw.write("Location Records;id;locationname;datecreated");

                            for (int i = 0; i < locationArrayList.size(); i++) {
                                bw.newLine();
                                Location locationRecord = locationArrayList.get(i);
                                // Locations are not serialized by their own class. The row is
                                // built here as a "LocationRecord" marker plus id, name and
                                // creation date, which gives the four fields named in its header.
                                String toWrite = "LocationRecord" + ";" + locationRecord.locationId
                                        + ";" + locationRecord.name + ";" + locationRecord.dateCreated;
                                bw.write(toWrite);
                            }

                            bw.newLine();
                            // The tag section is last, so its final row is the end of the file.
                            bw.write("Tag Records;id;type;tagName;def");

                            for (int i = 0; i < tagArrayList.size(); i++) {
                                bw.newLine();
                                bw.write(tagArrayList.get(i).serialize());
                            }

                            // Always close files.
                            bw.close();

                            System.out.println("Successfully wrote to the file.");

                            // Create share action
                            android.content.Intent shareIntent = new android.content.Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is one image I'm sharing.");
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setType("text/plain");

                            // Start share
                            context.startActivity(shareIntent);
                        } catch (IOException | RuntimeException e) {
                            // Write and share errors are only printed with a stack trace, and the
                            // method then goes on to the log line below.
                            System.out.println("An error occurred.");
                            e.printStackTrace();
                        }

                        // The intent data was non-null, but getData can still return null.
                        Log.d(tag,"Uri path in onActivityResult: " + (uri == null ? null : uri.getPath()));
                    }
                    break;
                // Export plant info to a new CSV
                case 4:
                    // Writes a flat table meant for reading: a metadata line, one header line of
                    // localized column titles, and one row per plant. Locations appear by name and
                    // dates are formatted; ids, history, tags and images are not included.
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        Uri uri = data.getData();

                        // Get data
                        ArrayList<PlantRecord> plantArrayList = new PlantOps(this).getPlantList();
                        ArrayList<Location> locationArrayList = new LocationOps(this).getLocationList();

                        try {
                            Context context = getActivity();
                            OutputStream outputStream = null;

                            try {
                                outputStream = context.getContentResolver().openOutputStream(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

                            BufferedWriter bw = new BufferedWriter(outputStreamWriter);

                            // Write a timestamp
                            long currentTime = System.currentTimeMillis();
                            // Same timestamp format as the full export, so both metadata lines
                            // look alike apart from the app label.
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                            Date dateObj = new Date(currentTime);
                            String timeStamp = formatter.format(dateObj);
                            String timestampStr = ";Exported: " + timeStamp + ";";
                            bw.write("Plant Info from Plant Diary app;Database version: " + PlantDatabaseHelper.INITIAL_VERSION + timestampStr);

                            // Write a header
                            bw.newLine();

                            // Header titles come from string resources, so the header language
                            // follows the device locale. The 19 titles are in the same order as
                            // the 19 fields appended for each plant below, and each title ends
                            // with a semicolon.
                            Resources res = context.getResources();
                            bw.write(res.getText(R.string.name) + ";" + res.getText(R.string.botanicalName) + ";" +
                                    res.getText(R.string.alias) + ";" + res.getText(R.string.startDate) + ";" +
                                    res.getText(R.string.endDate) + ";" + res.getText(R.string.notes) + ";" +
                                    res.getText(R.string.location) + ";" + res.getText(R.string.waterFreq) + ";" +
                                    res.getText(R.string.fertilizeFreq) + ";" + res.getText(R.string.mistFreq) + ";" +
                                    res.getText(R.string.rotateFreq) + ";" + res.getText(R.string.waterReq) + ";" +
                                    res.getText(R.string.fertilizeReq) + ";" + res.getText(R.string.lightReq) + ";" +
                                    res.getText(R.string.soilReq) + ";" + res.getText(R.string.temperatureReq) + ";" +
                                    res.getText(R.string.humidityReq) + ";" + res.getText(R.string.propagationReq) + ";" +
                                    res.getText(R.string.miscReq) + ";");

                            // Used to format dates
                            java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);

                            //Write all the data
                            for (int i = 0; i < plantArrayList.size(); i++) {
                                PlantRecord plant = plantArrayList.get(i);
                                bw.newLine();

                                // A fresh builder per plant. Each field is followed by a
                                // semicolon, so a row ends with one, just like the header.
                                StringBuilder line = new StringBuilder();

                                // String fields are appended without quoting or escaping, exactly
                                // as stored in the record.
                                line.append(plant.name).append(";");
                                line.append(plant.botanicalName).append(";");
                                line.append(plant.alias).append(";");
                                // If plant has been assigned a start date
                                if (plant.startDate > 0) {
                                    // Dates are epoch milliseconds, formatted in the locale's
                                    // short date style. Zero or negative values take the else
                                    // branch and leave the field empty.
                                    String startDate = "";
                                    if (plant.startDate >= 1) { startDate = df.format(new Date(plant.startDate)); }
                                    line.append(startDate).append(";");
                                } else {
                                    line.append(";");
                                }
                                // If plant has been assigned an end date
                                if (plant.endDate > 0) {
                                    // The end date follows the same rule as the start date: a
                                    // positive value is formatted, anything else gives an empty
                                    // field.
                                    String endDate = "";
                                    if (plant.endDate >= 1) { endDate = df.format(new Date(plant.endDate)); }
                                    line.append(endDate).append(";");
                                } else {
                                    line.append(";");
                                }
                                line.append(plant.notes).append(";");
                                // Name of the plant's location, empty if none matches
                                String plantLocationName = "";
                                // A linear search for each plant that stops at the first location
                                // with the same id. A plant whose locationId matches none gets an
                                // empty field.
                                for (int j = 0; j < locationArrayList.size(); j++) {
                                    if (locationArrayList.get(j).locationId == plant.locationId) {
                                        plantLocationName = locationArrayList.get(j).name;
                                        break;
                                    }
                                }
                                line.append(plantLocationName).append(";");
                                // Frequencies of -1 are left empty
                                if (plant.waterFrequency == -1) {
                                    line.append(";");
                                } else {
                                    line.append(plant.waterFrequency).append(";");
                                }
                                if (plant.fertilizeFreq == -1) {
                                    line.append(";");
                                } else {
                                    line.append(plant.fertilizeFreq).append(";");
                                }
                                if (plant.mistFreq == -1) {
                                    line.append(";");
                                } else {
                                    line.append(plant.mistFreq).append(";");
                                }
                                if (plant.rotateFreq == -1) {
                                    line.append(";");
                                } else {
                                    line.append(plant.rotateFreq).append(";");
                                }
                                // Requirement fields are always written, with no empty-value
                                // check.
                                line.append(plant.waterReq).append(";");
                                line.append(plant.fertilizingReq).append(";");
                                line.append(plant.lightReq).append(";");
                                line.append(plant.soilReq).append(";");
                                line.append(plant.temperatureReq).append(";");
                                line.append(plant.humidityReq).append(";");
                                line.append(plant.propagationReq).append(";");
                                line.append(plant.miscReq).append(";");

                                // Each row is written in one call, after the newLine that
                                // separates it from the previous line.
                                bw.write(line.toString());
                            }

                            // Always close files.
                            bw.close();

                            System.out.println("Successfully wrote to the file.");

                            // Create share action
                            android.content.Intent shareIntent = new android.content.Intent();
                            shareIntent.setAction(android.content.Intent.ACTION_SEND);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This is one image I'm sharing.");
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setType("text/csv");

                            // Start share
                            context.startActivity(shareIntent);
                        } catch (IOException | RuntimeException e) {
                            System.out.println("An error occurred.");
                            e.printStackTrace();
                        }

                        // getData can return null even when the Intent is present, so the path is
                        // logged only when a URI exists.
                        Log.d(tag, "Uri path in onActivityResult: " + (uri == null ? null : uri.getPath()));
                    }
                    break;
            }


        }

        //Method that runs when the settings view is created
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Preferences must be inflated before any findPreference call. Every key used below
            // without a null check has to exist in root_preferences, or that line throws a
            // NullPointerException.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // Get activity context and store it
            activity = (SettingsActivity) getActivity();
            if (activity == null) {
                Log.e(tag, "Activity is not null");
            }

            // Fetch premium status from sharedPrefs
            SharedPreferences preferences = getContext().getApplicationContext().getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            hasPremium = preferences.getBoolean("has_premium",false);
            Log.d(tag,"has_premium from sharedPref: " + hasPremium);
            counter = 0;

            // Thank the user if they already have premium
            premiumPreference = findPreference("premium_pref");
            // For premium users only the category title changes; the premium preference itself
            // keeps its declared title.
            if (hasPremium && premiumPreference != null) {
                final PreferenceCategory premiumCategory = findPreference("premium_category");
                if (premiumCategory != null) { premiumCategory.setTitle(R.string.thankyou); }
            }

            // Connect to the billing service with a callback on purchase updates
            PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener(this);
            // Checked before building the client because BillingClient.newBuilder needs a context.
            // A null activity stops setup with an exception before any listener is attached.
            if (activity == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            premiumHelper = BillingClient.newBuilder(activity)
                    .setListener(purchaseUpdateListener)
                    .enablePendingPurchases()
                    .build();
            // startConnection is asynchronous: BillingSetupListener gets the outcome later, so the
            // client may not be connected while the rest of this method runs.
            premiumHelper.startConnection(new BillingSetupListener(this));

            // Set up preferences and their listeners
            SwitchPreferenceCompat darkSwitch = findPreference("dark_mode_switch");
            // Each switch gets its own SettingsSwitchListener holding the switch, the shared
            // preferences and an integer code. The codes 0 to 7 are each used exactly once across
            // the eight switches.
            darkSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, darkSwitch, preferences, 0));
            SwitchPreferenceCompat reminderWaterSwitch = findPreference("reminder_switch_water");
            reminderWaterSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderWaterSwitch, preferences, 3));
            SwitchPreferenceCompat reminderFertilizeSwitch = findPreference("reminder_switch_fertilize");
            reminderFertilizeSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderFertilizeSwitch, preferences, 4));
            SwitchPreferenceCompat reminderMistSwitch = findPreference("reminder_switch_mist");
            reminderMistSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderMistSwitch, preferences, 5));
            SwitchPreferenceCompat reminderRotateSwitch = findPreference("reminder_switch_rotate");
            reminderRotateSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderRotateSwitch, preferences, 6));

            // The repot, clean leaves and prune switches are hidden
            SwitchPreferenceCompat reminderRepotSwitch = findPreference("reminder_switch_repot");
            // Hidden switches still get their listeners attached, just like the visible ones.
            reminderRepotSwitch.setVisible(false);
            reminderRepotSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderRepotSwitch, preferences, 7));
            SwitchPreferenceCompat reminderCleanLeavesSwitch = findPreference("reminder_switch_clean_leaves");
            reminderCleanLeavesSwitch.setVisible(false);
            reminderCleanLeavesSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderCleanLeavesSwitch, preferences, 1));
            SwitchPreferenceCompat reminderPruneSwitch = findPreference("reminder_switch_prune");
            reminderPruneSwitch.setVisible(false);
            reminderPruneSwitch.setOnPreferenceChangeListener(
                    new SettingsSwitchListener(this, reminderPruneSwitch, preferences, 2));

            // SettingsActionListener codes tell the click actions apart: 0 here, and 1, 2 and 3
            // for the three CSV preferences below.
            Preference sendFeedbackPreference = findPreference("send_feedback_pref");
            sendFeedbackPreference.setOnPreferenceClickListener(
                    new SettingsActionListener(this,0));
            Preference reviewInPlayStore = findPreference("review_on_google_play_pref");
            // ThemeAndRateListener serves both this rate click and theme changes further down,
            // with a separate instance for each.
            reviewInPlayStore.setOnPreferenceClickListener(
                    new ThemeAndRateListener(this, preferences));
            themePreference = findPreference("theme_preference");
            // Set title based on themeChoice
            String themeChoice = preferences.getString("theme_setting", "def");
            // The title mirrors the theme applied in SettingsActivity.onCreate, using the same
            // three names and the same default fallback.
            switch (themeChoice) {
                case "pink":
                    themePreference.setTitle(R.string.pink_theme);
                    break;
                case "green":
                    themePreference.setTitle(R.string.green_theme);
                    break;
                case "blue":
                    themePreference.setTitle(R.string.blue_theme);
                    break;
                default:
                    themePreference.setTitle(R.string.default_theme);
            }
            // Without premium the theme picker is shown but disabled, so its change listener
            // cannot fire.
            if (!hasPremium) {
                themePreference.setSummary(R.string.premium_theme_summary);
                themePreference.setEnabled(false);
            } else {
                themePreference.setSummary(R.string.non_premium_theme_summary);
                themePreference.setEnabled(true);
            }
            themePreference.setOnPreferenceChangeListener(
                    new ThemeAndRateListener(this, preferences));

            //Display db size in MBs
            try {
                // Number of decimal places shown for the database size.
                int precision = 1;
                // The path is the parent of the files directory plus databases/plants_db. If the
                // file is missing, is not a plain file or is empty, the category summary is left
                // as declared.
                String dbPath = activity.getApplicationContext().getFilesDir().getParent() + File.separator + "databases" + File.separator + "plants_db";
                File file = new File(dbPath);
                if (file.exists() && file.isFile() && file.length() > 0) {
                    // Size is in decimal megabytes plus 0.1, then shown to one decimal place. For
                    // example, 2,340,000 bytes gives 2.44, shown as "2.4", and 40,000 bytes gives
                    // 0.14, shown as "0.1" instead of "0.0".
                    double size = (((double) (file.length())) / 1000000) + 0.1;

                    PreferenceCategory backupCategory = findPreference("backup_category");
                    if (backupCategory != null) {
                        // The format string is built as "%.1f" from the precision and uses the
                        // default locale, so the decimal separator follows the device.
                        String setMsg = getString(R.string.setDBSizeMsg,String.format(Locale.getDefault(),"%." + precision + "f", size));
                        backupCategory.setSummary(setMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Export
            createCsvPreference = findPreference("create_and_save_csv_pref");
            // All three CSV preferences follow one pattern: without premium they get a
            // premium-marked title and are disabled, otherwise the normal title and enabled. The
            // click listener is attached in both cases.
            if (!hasPremium) {
                createCsvPreference.setTitle(R.string.exportCreateCSVPremium);
                createCsvPreference.setEnabled(false);
            } else {
                createCsvPreference.setTitle(R.string.exportCreateCSV);
                createCsvPreference.setEnabled(true);
            }
            createCsvPreference.setOnPreferenceClickListener(new SettingsActionListener(this,1));

            // Read from a CSV file
            readCsvPreference = findPreference("read_from_csv_pref");
            if (!hasPremium) {
                readCsvPreference.setTitle(R.string.exportUseCSVPremium);
                readCsvPreference.setEnabled(false);
            } else {
                readCsvPreference.setTitle(R.string.exportUseCSV);
                readCsvPreference.setEnabled(true);
            }
            readCsvPreference.setOnPreferenceClickListener(new SettingsActionListener(this,2));

            // Basically a much simplified version of the "create_and_save_csv_pref", it lacks metadata
            exportPreference = findPreference("export_plant_info_pref");
            if (!hasPremium) {
                exportPreference.setTitle(R.string.exportPlantInfoCSVPremium);
                exportPreference.setEnabled(false);
            } else {
                exportPreference.setTitle(R.string.exportPlantInfoCSV);
                exportPreference.setEnabled(true);
            }
            exportPreference.setOnPreferenceClickListener(new SettingsActionListener(this,3));

            // Set app version string
            appVersion = "";
            // If the lookup throws, appVersion keeps its empty value and the version title is
            // still set below.
            try {
                appVersion = requireContext().getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(requireContext().getApplicationContext().getPackageName(), 0)
                        .versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Preference versionPreference = findPreference("version_pref");
            // The version name is inserted into the setVersionMsg format string; when the lookup
            // failed, an empty string is inserted.
            String versionTitle = getString(R.string.setVersionMsg, appVersion);
            versionPreference.setTitle(versionTitle);
        }

        @Override
        public void onDisplayPreferenceDialog(@NonNull Preference preference) {
            DialogFragment dialogFragment = null;
            // Only TimePreference entries get the custom ReminderTimeDialog, created from the
            // preference key.
            if (preference instanceof TimePreference)
            {
                dialogFragment = ReminderTimeDialog.newInstance(preference.getKey());
            }

            if (dialogFragment != null)
            {
                // The dialog is linked to this fragment as its target, then shown on the parent
                // fragment manager.
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(this.getParentFragmentManager(),
                        "androidx.preference.PreferenceDialogFragmentCompat.DIALOG");
            }
            else
            {
                // Every other dialog preference falls back to the library's default dialog
                // handling.
                super.onDisplayPreferenceDialog(preference);
            }
        }


    }
}
