/*
 * Shows, for one plant, when each kind of care was last logged and the user's interval for
 * watering, fertilizing, misting and rotating. A care button turns to the alert colour once more
 * days have passed than its interval. onCreateView reads the plant id from the arguments, resolves
 * the theme colours, starts a StartupTask on its own thread and wires each button and interval
 * label to a listener carrying a small index. logCare stores a history entry, then refreshes the
 * labels through updateViews and the history tab through refreshHistory; showFrequencyDialog
 * computes a suggested interval from past entries. plantStore, plantUpdater, plant, lastTagTimes
 * and the four frequency fields must hold values before those methods run.
 */
package app.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;
import util.ErrorLogger;
import com.google.android.material.textfield.TextInputEditText;
import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.PlantViewFragment;
import com.bellevia.taldanix.R;
import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the last care date for each action and suggested frequency.
 * Each care type button is coloured if it should be acted upon.
 */
public class PlantCareFragment extends Fragment {

    /**
     * Simple class name, used as the log tag throughout.
     */
    public final String tag = this.getClass().getSimpleName();
    /**
     * Stays -1 until onCreateView copies the "id" argument.
     */
    public long plantId = -1;
    public HistoryOps plantStore;
    public PlantOps plantUpdater;
    public View view;
    /**
     * Raw map keyed by the same numbers updateViews passes as tag ids (2 water, 3 fertilize, 4
     * mist, 5 repot, 6 rotate, 7 pesticide, 14 prune). Its values are read with a (long) cast, so
     * a missing key throws NullPointerException on unboxing.
     */
    public HashMap lastTagTimes;
    public PlantRecord plant;
    public AppCompatActivity activity;
    public Context context;
    public AppUtils helper;
    public TextView waterFrequencyView;
    public TextView fertilizeFrequencyView;
    public TextView mistFrequencyView;
    public TextView rotateFrequencyView;
    public Button waterButton;
    public Button fertilizeButton;
    public Button mistButton;
    public Button rotateButton;
    public Button repotButton;
    public Button pruneButton;
    public Button pestButton;
    /**
     * Intervals in days. Zero or less means no interval is set; updateViews then shows the text
     * without a time and never turns the button to the alert colour.
     */
    public int waterFrequency, fertilizeFrequency, mistFrequency, rotateFrequency;
    public TextView waterDateView;
    public TextView fertilizeDateView;
    public TextView mistDateView;
    public TextView rotateDateView;
    public TextView repotDateView;
    public TextView pestDateView;
    public TextView pruneDateView;
    /**
     * Resolved once in onCreateView. Alert colours overdue buttons, frequency and default colour
     * the interval text, and button is the normal button background.
     */
    public int colorAlert;
    public int colorFrequency;
    public int colorDefault;
    public int colorButton;

    /**
     * Lifecycle Overrides
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate -->");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plant_care, container, false);
        Log.d(tag, "onCreateView -->");
        // get the selected plant ID
        plantId = getArguments().getLong("id");

        // get activity in order to pick up on permissions requests
        activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            Log.e(tag, "Activity is not null");
        }
        // Get context resolver
        context = getContext();
        // Get helpers
        helper = new AppUtils(0);
        // Falls back to opaque black if the theme lacks the attribute.
        colorAlert = MaterialColors.getColor(context, R.attr.colorError, 0xff000000);
        colorFrequency = AppUtils.resolveThemeColor(context, R.attr.colorOnPrimaryContainer);
        // requireActivity throws IllegalStateException if the fragment is not attached.
        colorDefault = getResources().getColor(R.color.colorTextLight, requireActivity().getTheme());
        colorButton = MaterialColors.getColor(context, R.attr.colorPrimary, 0xff000000);

        // The task runs on its own thread, so its work is not ordered with the view setup that
        // follows.
        Thread readCacheSetting = new Thread(new StartupTask(this, 0));
        readCacheSetting.start();

        waterButton = view.findViewById(R.id.buttonWaterIcon);
        fertilizeButton = view.findViewById(R.id.buttonFertilizeIcon);
        mistButton = view.findViewById(R.id.buttonMistIcon);
        rotateButton = view.findViewById(R.id.buttonRotateIcon);
        repotButton = view.findViewById(R.id.buttonRepotIcon);
        pruneButton = view.findViewById(R.id.buttonPruneIcon);
        pestButton = view.findViewById(R.id.buttonPestIcon);
        Button photoButton = view.findViewById(R.id.buttonPhotoIcon);
        int color = AppUtils.resolveThemeColor(context, R.attr.colorPrimary);
        Log.d(tag, "After getting colorPrimary");
        // The trailing index 0–3 tells the shared listener class which of the water, fertilize,
        // mist or rotate buttons was pressed. All four get the same primary colour.
        view.findViewById(R.id.buttonWaterIcon).setOnClickListener(new ColorPickListener(this, color, 0));
        view.findViewById(R.id.buttonFertilizeIcon).setOnClickListener(new ColorPickListener(this, color, 1));
        view.findViewById(R.id.buttonMistIcon).setOnClickListener(new ColorPickListener(this, color, 2));
        view.findViewById(R.id.buttonRotateIcon).setOnClickListener(new ColorPickListener(this, color, 3));
        // Repot, prune, pest and photo use a different listener class, again told apart by an
        // index 0–3.
        view.findViewById(R.id.buttonRepotIcon).setOnClickListener(new PanelToggleListener(this, 0));
        view.findViewById(R.id.buttonPruneIcon).setOnClickListener(new PanelToggleListener(this, 1));
        view.findViewById(R.id.buttonPestIcon).setOnClickListener(new PanelToggleListener(this, 2));
        view.findViewById(R.id.buttonPhotoIcon).setOnClickListener(new PanelToggleListener(this, 3));
        Log.d(tag, "After button onClickListeners.");

        // TextViews displaying the date for each care type.
        waterDateView = view.findViewById(R.id.textViewWaterDate);
        fertilizeDateView = view.findViewById(R.id.textViewFertilizeDate);
        mistDateView = view.findViewById(R.id.textViewMistDate);
        rotateDateView = view.findViewById(R.id.textViewRotateDate);
        repotDateView = view.findViewById(R.id.textViewRepotDate);
        pestDateView = view.findViewById(R.id.textViewPestDate);
        pruneDateView = view.findViewById(R.id.textViewPruneDate);
        // TextViews showing the suggested frequencies for each action (except repot). Set input listeners
        waterFrequencyView = view.findViewById(R.id.textViewWaterFrequency);
        // Tapping an interval label passes index 0–3, in the same water, fertilize, mist, rotate
        // order as the buttons above.
        waterFrequencyView.setOnClickListener(new FragmentButtonListener(this, 0));
        fertilizeFrequencyView = view.findViewById(R.id.textViewFertilizeFrequency);
        fertilizeFrequencyView.setOnClickListener(new FragmentButtonListener(this, 1));
        mistFrequencyView = view.findViewById(R.id.textViewMistFrequency);
        mistFrequencyView.setOnClickListener(new FragmentButtonListener(this, 2));
        rotateFrequencyView = view.findViewById(R.id.textViewRotateFrequency);
        rotateFrequencyView.setOnClickListener(new FragmentButtonListener(this, 3));
        Log.d(tag, "After frequency onClickListeners.");

        return view;
    }

    /**
     * Methods
     */

    public final void logCare(int buttonId) {
        // Every case of the switch below sets this value and the default throws, so the initial 0
        // is never inserted.
        long thisDateInMillis = 0;
        String description = "";

        // Builds the plant snack string, a space, the care string and a full stop. The result is
        // both the stored description and the snackbar text.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.snack_plant));
        sb.append(" ");
        // buttonId runs 1–7. Any other value throws UnsupportedOperationException before anything
        // is written, and the exception leaves this method.
        switch (buttonId) {
            case 1:
                sb.append(getString(R.string.tag_water));
                thisDateInMillis = (long) lastTagTimes.get(2);
                break;
            case 2:
                sb.append(getString(R.string.tag_fertilize));
                thisDateInMillis = (long) lastTagTimes.get(3);
                break;
            case 3:
                sb.append(getString(R.string.tag_mist));
                thisDateInMillis = (long) lastTagTimes.get(4);
                break;
            case 4:
                sb.append(getString(R.string.tag_rotate));
                thisDateInMillis = (long) lastTagTimes.get(6);
                break;
            case 5:
                sb.append(getString(R.string.tag_repot));
                thisDateInMillis = (long) lastTagTimes.get(5);
                break;
            case 6:
                sb.append(getString(R.string.tag_pesticide));
                thisDateInMillis = (long) lastTagTimes.get(7);
                break;
            case 7:
                sb.append(getString(R.string.tag_prune));
                thisDateInMillis = (long) lastTagTimes.get(14);
                break;
            default:
                throw new UnsupportedOperationException(ErrorLogger.message("Unknown button id: ", buttonId));
        }
        sb.append(".");
        description = sb.toString();

        try {
            // If this insert throws, the snackbar, the refresh task and updateViews are all
            // skipped, but refreshHistory below still runs.
            plantStore.insertHistory(plantId, description, thisDateInMillis, System.currentTimeMillis(), null);

            Snackbar myBar = Snackbar.make(view, description, Snackbar.LENGTH_SHORT);
            myBar.show();
            // Only the four care types that have intervals (1–4) start the StartupTask with index
            // 1. Repot, pesticide and prune do not.
            if (buttonId == 1 || buttonId == 2 || buttonId == 3 || buttonId == 4) {
                Thread updateRefreshMarker = new Thread(new StartupTask(this, 1));
                updateRefreshMarker.start();
            }

            // Re-queries the last entry of each tag, so the date labels and button colours reflect
            // the insert.
            updateViews();
        } catch (Exception e) {
            // Exceptions from the insert, the snackbar or updateViews are only logged.
            Log.d(tag, ("exception " + e));
        }
        refreshHistory();
    }

    /**
     * Show dialog to edit and save desired frequency.
     */
    public final void showFrequencyDialog(int type) {

        // activity is set in onCreateView, so this requires the view to have been created.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflate layout and set as dialog view. Second arg (can be null) is dialog's root layout
        // to inflate into.
        View dialogLayout = inflater.inflate(R.layout.dialog_frequency, null);
        builder.setView(dialogLayout);
        // For a type outside 1–4, both values stay 0, no title is set and the query below filters
        // on tag 0.
        int frequency = 0;
        long lastTagTime = 0;
        switch (type) {
            case 1:
                frequency = waterFrequency;
                lastTagTime = (long) lastTagTimes.get(2);
                break;
            case 2:
                frequency = fertilizeFrequency;
                lastTagTime = (long) lastTagTimes.get(3);
                break;
            case 3:
                frequency = mistFrequency;
                lastTagTime = (long) lastTagTimes.get(4);
                break;
            case 4:
                frequency = rotateFrequency;
                lastTagTime = (long) lastTagTimes.get(6);
        }

        TextInputEditText frequencyTextInput = (TextInputEditText) dialogLayout.findViewById(R.id.textInputFrequency);

        if (type == 4) {
            builder.setTitle(R.string.frequency_move);
        } else if (type == 3) {
            builder.setTitle(R.string.frequency_mist);
        } else if (type == 2) {
            builder.setTitle(R.string.frequency_fertilize);
        } else if (type == 1) {
            builder.setTitle(R.string.frequency_water);
        }
        // A zero interval leaves the field empty rather than showing 0.
        if (frequency > 0) {
            frequencyTextInput.setText(String.valueOf(frequency));
        }

        // Let's get the previous care times as well in order to be able to calculate
        // recommendations.
        String[] selectionArgs = new String[2];
        Log.v("getSpecificTaggedHistoryListOfPlant", "Starting HistoryOps method getHistoryListOfPlant");
        ArrayList<HistoryRecord> previousTags = new ArrayList<>();
        // Selects rows for this plant whose tag equals the value read from lastTagTimes, newest
        // first. The descending order keeps every gap computed below non-negative.
        selectionArgs[0] = String.valueOf(plantId);
        selectionArgs[1] = String.valueOf(lastTagTime);
        Cursor cursor = plantStore.resolver.query(HistoryContract.CONTENT_URI, HistoryContract.COLUMNS,
                "plantid =? AND tag =?", selectionArgs, "date DESC");
        // HistoryRecord is built from plantStore.cursor, so the cursor must be stored there before
        // the loop.
        plantStore.cursor = cursor;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                previousTags.add(new HistoryRecord(plantStore.cursor));
            } while (plantStore.cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.v("getSpecificTaggedHistoryListOfPlant",
                "About to return from HistoryOps method getSpecificTaggedHistoryListOfPlant, list size: " + previousTags.size());

        // Average the day gaps between at most five consecutive entries.
        int count = 0;
        long dayCount = 0;
        // Walks adjacent pairs from newest to oldest. n entries give n-1 gaps, and the break stops
        // the loop after five gaps.
        for (int i = 0; i < previousTags.size() - 1; i++) {

            int earlierIndex = i + 1;

            Instant d2 = Instant.ofEpochMilli(previousTags.get(i).date);
            // Both times become local calendar dates in the device's zone. An entry at 23:00 and
            // the next at 01:00 the following day therefore count as one day apart.
            LocalDate ldLatest = d2.atZone(ZoneId.systemDefault()).toLocalDate();

            d2 = Instant.ofEpochMilli(previousTags.get(earlierIndex).date);
            LocalDate ldEarlier = d2.atZone(ZoneId.systemDefault()).toLocalDate();

            long noOfDaysBetween = ChronoUnit.DAYS.between(ldEarlier, ldLatest);
            Log.d(tag, "noOfDaysBetween: " + noOfDaysBetween);

            count++;
            dayCount = dayCount + noOfDaysBetween;
            if (count == 5) {
                break;
            }
        }

        double average = -1;
        // At least four gaps, i.e. five entries, are needed. Gaps 7, 6, 8, 7, 7 give 35 / 5 = 7.0,
        // formatted as "7"; gaps 3, 4, 3, 4 give 14 / 4 = 3.5.
        if (count > 3) {
            average = (double) dayCount / count;
            Log.d(tag, "calculatedRecommendationAverage returning: " + average);
        } else {
            Log.d(tag, "calculatedRecommendationAverage returning: " + -1);
        }
        // Formatted even when the average is -1, but the text is only shown when average > -1.
        String rounded = new DecimalFormat("#.#").format(average);

        TextView recommendedFrequencyView = (TextView) dialogLayout.findViewById(R.id.textViewRecommendedFrequency);
        // Gaps are never negative, so any computed average, including 0, passes this test.
        // Otherwise the view keeps the visibility set in the layout.
        if (average > -1) {
            recommendedFrequencyView.setText(getString(R.string.recommended_frequency, rounded));
            recommendedFrequencyView.setVisibility(View.VISIBLE);
        }

        // Add action button.
        builder.setPositiveButton(R.string.update, new InputConfirmListener(this, frequencyTextInput, type, 0));
        builder.setNegativeButton(R.string.cancel, new DialogClickHandler(0, this));
        builder.setNeutralButton(R.string.dialogResetButton, new ResetDialogListener(type, 0, this));
        builder.create().show();
    }

    /**
     * Notify the history fragment to update its list.
     */
    public final void refreshHistory() {
        Log.d(tag, "updateHistoryFragment -->");
        try {
            // Static map of pager tabs, reached through PlantViewFragment. A key-2 entry that is
            // not a HistoryFragment2 throws ClassCastException, which the catch below logs.
            HashMap fragments = PlantViewFragment.pagerFragments;
            // The history tab is refreshed whenever it is registered, at key 2. Any failure here is
            // logged and ignored.
            if (fragments.get(2) != null) {
                HistoryFragment2 historyFragment = (HistoryFragment2) (fragments.get(2));
                historyFragment.prependEntry();
            }
        } catch (Exception e) {
            Log.d(tag, "exception while trying to update history -tab" + e);
        }

    }



    /**
     * Write the changed plant object to database.
     *
     * @return Boolean if save was successful.
     */
    public final boolean savePlant() {

        // Reports only whether an exception was thrown. The row count returned by update is not
        // checked.
        boolean success = true;

        try {

            // Only the frequencies this page sets are written, so its older copy of the record
            // does not undo the plant view's star or photo.
            ContentValues values = new ContentValues();
            // Values come from the plant record, not from this fragment's int frequency fields, so
            // plant must already hold the intervals. A null plant throws, and the method returns
            // false.
            values.put("waterFrequency", plant.waterFrequency);
            values.put("fertilizeFreq", plant.fertilizeFreq);
            values.put("mistFreq", plant.mistFreq);
            values.put("rotateFreq", plant.rotateFreq);
            // Targets the single row whose id is plantId.
            plantUpdater.resolver.update(ContentUris.withAppendedId(PlantContract.CONTENT_URI, plantId), values, null, null);
        } catch (Exception e) {
            Log.d(tag, "exception " + e);
            success = false;
        }
        return success;
    }

    /**
     * Update last care date and frequency values.
     */
    public final void updateViews() {
        Log.d(tag, "updateViews -->");

        Log.v(tag, "Got call to updateViews");
        // One lookup per tag id; the same ids are the keys of lastTagTimes.
        long lastWateringTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 2L).date;
        long lastFertilizeTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 3L).date;
        long lastMistTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 4L).date;
        long lastRotateTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 6L).date;
        long lastRepotTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 5L).date;
        long lastPestTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 7L).date;
        long lastPruneTime = plantStore.getLastTaggedHistoryEntryOfPlant(plantId, 14L).date;

        // Show corresponding dates
        waterDateView.setText(helper.formatDate(lastWateringTime));
        fertilizeDateView.setText(helper.formatDate(lastFertilizeTime));
        mistDateView.setText(helper.formatDate(lastMistTime));
        rotateDateView.setText(helper.formatDate(lastRotateTime));
        repotDateView.setText(helper.formatDate(lastRepotTime));
        pestDateView.setText(helper.formatDate(lastPestTime));
        pruneDateView.setText(helper.formatDate(lastPruneTime));

        // Each check below starts from the button's own colour, so care no longer due loses the
        // alert colour.
        waterButton.setBackgroundColor(colorButton);
        fertilizeButton.setBackgroundColor(colorButton);
        mistButton.setBackgroundColor(colorButton);
        rotateButton.setBackgroundColor(colorButton);

        // If user has set an interval, show it and check whether care is due
        if (waterFrequency > 0) {
            waterFrequencyView.setText(getString(R.string.suggested_frequency_with_time, waterFrequency));
            waterFrequencyView.setTextColor(colorFrequency);
            Log.v(tag, "waterFrequency is " + waterFrequency);

            // For notifying user that a careaction should be taken.
            long[] compared_to_frequency = AppUtils.daysBetween(lastWateringTime);
            // If comparison has elapsed days of over frequency completed.
            if (compared_to_frequency[0] > waterFrequency) {
                waterButton.setBackgroundColor(colorAlert);
            }
        } else {
            // No interval: the generic text in the default colour. The button keeps colorButton
            // from the reset above.
            waterFrequencyView.setText(getText(R.string.suggested_frequency_without_time));
            waterFrequencyView.setTextColor(colorDefault);
        }

        // Same pattern as watering, using the fertilize tag's last date.
        if (fertilizeFrequency > 0) {
            fertilizeFrequencyView.setText(getString(R.string.suggested_frequency_with_time, fertilizeFrequency));
            fertilizeFrequencyView.setTextColor(colorFrequency);
            Log.v(tag, "fertilizeFrequency is " + fertilizeFrequency);

            long[] compared_to_frequency = AppUtils.daysBetween(lastFertilizeTime);
            if (compared_to_frequency[0] > fertilizeFrequency) {
                fertilizeButton.setBackgroundColor(colorAlert);
            }
        } else {
            fertilizeFrequencyView.setText(getText(R.string.suggested_frequency_without_time));
            fertilizeFrequencyView.setTextColor(colorDefault);
        }

        // Same pattern, using the mist tag's last date.
        if (mistFrequency > 0) {
            mistFrequencyView.setText(getString(R.string.suggested_frequency_with_time, mistFrequency));
            mistFrequencyView.setTextColor(colorFrequency);
            Log.v(tag, "mistFrequency is " + mistFrequency);

            long[] compared_to_frequency = AppUtils.daysBetween(lastMistTime);
            if (compared_to_frequency[0] > mistFrequency) {
                mistButton.setBackgroundColor(colorAlert);
            }
        } else {
            mistFrequencyView.setText(getText(R.string.suggested_frequency_without_time));
            mistFrequencyView.setTextColor(colorDefault);
        }

        // Same pattern, using the rotate tag's last date.
        if (rotateFrequency > 0) {
            rotateFrequencyView.setText(getString(R.string.suggested_frequency_with_time, rotateFrequency));
            rotateFrequencyView.setTextColor(colorFrequency);
            Log.v(tag, "rotateFrequency is " + rotateFrequency);

            long[] compared_to_frequency = AppUtils.daysBetween(lastRotateTime);
            if (compared_to_frequency[0] > rotateFrequency) {
                rotateButton.setBackgroundColor(colorAlert);
            }
        } else {
            rotateFrequencyView.setText(getText(R.string.suggested_frequency_without_time));
            rotateFrequencyView.setTextColor(colorDefault);
        }
        Log.v(tag, "Views updated");
    }


}
