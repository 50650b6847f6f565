/*
 * Robolectric tests of a plant's tabbed view, driven as a user would. Each test first calls
 * openPlant, which starts MainActivity, inserts one plant and opens its view; this sets the
 * activity, plantView and plantId fields that every helper reads. Tests switch pages through
 * selectTab, tap buttons and answer dialogs. They then check the plant row through the content
 * resolver, the plant's history entries, snackbars and the "PREFERENCE" shared preferences. The
 * care page fills its views off the main thread, so carePage waits for it before any test touches
 * its views.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.dialog;
import static com.bellevia.taldanix.TestSupport.history;
import static com.bellevia.taldanix.TestSupport.insertFern;
import static com.bellevia.taldanix.TestSupport.launchMain;
import static com.bellevia.taldanix.TestSupport.openPlantView;
import static com.bellevia.taldanix.TestSupport.press;
import static com.bellevia.taldanix.TestSupport.snackbars;
import static com.bellevia.taldanix.TestSupport.tagOfDef;
import static com.bellevia.taldanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.HistoryFragment;
import app.ui.HistoryFragment2;
import app.ui.PlantCareFragment;
import app.ui.PlantDetailFragment;
import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantContract;

/** The plant view's tabs: the pages, logging care, care frequencies and the care texts. */
@RunWith(RobolectricTestRunner.class)
public class PlantTabsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Set by openPlant, which every test calls before using any helper.
     */
    private MainActivity activity;
    private PlantViewFragment plantView;
    private long plantId;

    /** Starts the app, inserts a plant and opens its view as a list-row tap does. */
    private void openPlant(ContentValues plant) {
        activity = launchMain();
        plantId = insertFern(plant);
        plantView = openPlantView(activity, plantId);
    }

    private TabLayout tabs() {
        return plantView.getView().findViewById(R.id.tab_layout);
    }

    /** Taps the tab and returns the page it shows. */
    private <T> T selectTab(int position) {
        T page = TestSupport.selectTab(plantView, position);
        // The pager is read through a static field of PlantViewFragment, so this checks that the
        // tap really moved the shared pager to the asked page.
        assertEquals(position, PlantViewFragment.pagerView.getCurrentItem());
        return page;
    }

    /** The care page after its loader thread has filled the views. */
    private PlantCareFragment carePage() {
        PlantCareFragment care = selectTab(0);
        // The page loads the plant on its own thread, so tests wait until the plant is set and the
        // water frequency text is filled; reading the views earlier would see empty text.
        waitFor(() -> care.plant != null && care.waterFrequencyView.getText().length() > 0);
        return care;
    }

    private String plantColumn(String column) {
        // Reads the plant's row by its own URI. The assertion fails the test if the row is gone,
        // and getColumnIndexOrThrow fails on an unknown column name.
        try (Cursor c = activity.getContentResolver().query(PlantContract.buildPlantUri(plantId), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private void insertHistory(long tag, long date) {
        // The history row gets a fixed note, "earlier", so it can be told apart from entries the
        // app writes; tag and date set which care it counts as and when.
        TestSupport.insert(HistoryContract.CONTENT_URI, "plantid", plantId, "note", "earlier", "tag", tag, "date", date);
    }

    /** Types into the latest dialog's text field and presses one of its buttons. */
    private static void answerDialog(int fieldId, String text, int button) {
        // A null text leaves the dialog's field alone, for buttons such as reset that need no
        // input; fieldId is then never used.
        if (text != null) {
            ((EditText) dialog().findViewById(fieldId)).setText(text);
        }
        press(button);
    }

    @Test
    public void tabsShowTheFourPagesOfThePlant() {
        openPlant(new ContentValues());
        // The four page classes in tab order, checked against the tab labels and the fragment each
        // tab shows.
        Class<?>[] pages = {PlantCareFragment.class, PlantDetailFragment.class, HistoryFragment2.class, HistoryFragment.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getString(new int[]{R.string.tab_care, R.string.tab_notes, R.string.tab_log, R.string.tab_photos}[i]), tabs().getTabAt(i).getText().toString());
            Object page = selectTab(i);
            assertSame(pages[i], page.getClass());
            // Every page is handed the plant's id under "id" in its arguments.
            assertEquals(plantId, ((androidx.fragment.app.Fragment) page).requireArguments().getLong("id"));
        }
    }

    /** The colour a button is drawn in, beside its text. */
    private static int fill(View button) {
        // Draws the laid-out button into a bitmap of its own size, so its background colour can be
        // read as a pixel.
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        // Samples a point one tenth across and halfway down, left of centred text: a 200 × 48
        // button is read at (20, 24).
        return drawn.getPixel(button.getWidth() / 10, button.getHeight() / 2);
    }

    @Test
    public void careButtonsLogTheCareAndRescheduleTheReminder() {
        ContentValues plant = new ContentValues();
        // A water frequency of 3 gives the care page a frequency to schedule a reminder from once
        // watering is logged.
        plant.put("waterFrequency", 3);
        openPlant(plant);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);
        // commit rather than apply, so the switch is already stored when the care page reads it.
        prefs.edit().putBoolean("reminder_switch_water", true).commit();
        selectTab(3); // all four pages registered
        // The log page is kept to check later that it shows the new entry without being reopened.
        HistoryFragment2 log = selectTab(2);
        PlantCareFragment care = carePage();
        // No reminder date exists before any care is logged, so its later presence proves the tap
        // scheduled one.
        assertFalse(prefs.contains("nextReminderDate"));
        // The expected note joins the snack_plant text, a space, the water tag's label and a full
        // stop; the snackbar shows the same text.
        String logged = activity.getString(R.string.snack_plant) + " " + activity.getString(R.string.tag_water) + ".";

        care.getView().findViewById(R.id.buttonWaterIcon).performClick();
        // Runs the work the click posted to the main looper, so the history row and the snackbar
        // exist before they are checked.
        ShadowLooper.idleMainLooper();
        // After this click the plant has exactly one history entry, so index 0 is the water entry.
        HistoryRecord row = history(plantId).get(0);
        assertEquals(tagOfDef(2), row.tagId);
        assertEquals(logged, row.note);
        assertTrue(snackbars(activity).contains(logged));
        // The next reminder date is written off the main thread, so the test waits for the key to
        // appear.
        waitFor(() -> prefs.contains("nextReminderDate"));
        // Reselecting the log tab must return the same fragment, so the entries checked next are
        // those on screen.
        assertSame(log, selectTab(2));
        assertEquals(logged, log.entries.get(0).note);

        // repot, pest and prune sit behind the photo button
        care = carePage();
        View repot = care.getView().findViewById(R.id.buttonRepotIcon);
        // The repot button stays invisible until the photo button reveals the extra care row.
        assertEquals(View.INVISIBLE, repot.getVisibility());
        care.getView().findViewById(R.id.buttonPhotoIcon).performClick();
        assertEquals(View.VISIBLE, repot.getVisibility());
        repot.performClick();
        // The new repot entry is expected at index 0, ahead of the earlier water entry.
        assertEquals(tagOfDef(5), history(plantId).get(0).tagId);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp") // a phone's screen
    public void plantViewHeaderAndAddButtonsShowWithNoDateForUnsetEnd() {
        ContentValues plant = new ContentValues();
        // Five days back: now − 5 × 86,400,000 = now − 432,000,000 ms.
        long start = System.currentTimeMillis() - 5 * DAY;
        plant.put("startDate", start);
        openPlant(plant);
        View root = plantView.getView();
        float photoZ = root.findViewById(R.id.photo_cardview).getZ();
        // The header layout and toolbar must sit at or above the photo card's elevation so the
        // card does not draw over them.
        assertTrue(root.findViewById(R.id.main_layout).getZ() >= photoZ);
        assertTrue(root.findViewById(R.id.toolbar).getZ() >= photoZ);
        // With no end date set, the details line ends in " - " with nothing after the dash.
        assertEquals(new app.ui.AppUtils(0).formatDate(start) + " - ", plantView.detailsText.getText().toString());
        // the care log's and the photos' add buttons show on the screen, not below its bottom edge
        int[] tabAndButton = {2, R.id.add_bulk_fling, 3, R.id.fab};
        for (int i = 0; i < 4; i += 2) {
            View add = ((androidx.fragment.app.Fragment) selectTab(tabAndButton[i])).getView().findViewById(tabAndButton[i + 1]);
            int[] at = new int[2];
            add.getLocationOnScreen(at);
            // The button's bottom edge, its top on screen plus its height, must not pass the
            // window's height on the 800dp-tall screen.
            assertTrue(at[1] + add.getHeight() <= root.getRootView().getHeight());
        }
    }

    @Test
    public void pruneAndPestButtonsLogTheCareOfTheirRow() {
        openPlant(new ContentValues());
        PlantCareFragment care = carePage();
        care.getView().findViewById(R.id.buttonPhotoIcon).performClick();
        // Each pair holds a button label and the tag def its click must log: prune logs def 14,
        // pesticide def 7.
        int[][] labelsAndDefs = {{R.string.tag_prune, 14}, {R.string.tag_pesticide, 7}};
        for (int[] labelAndDef : labelsAndDefs) {
            ViewGroup row = null;
            // The row is found by matching the button's text to the label, not by its id. Child 0
            // of the row is the button and child 1 its last-done date.
            for (int id : new int[]{R.id.buttonPruneIcon, R.id.buttonPestIcon}) {
                TextView button = care.getView().findViewById(id);
                if (button.getText().toString().equals(activity.getString(labelAndDef[0]))) row = (ViewGroup) button.getParent();
            }
            assertEquals("", ((TextView) row.getChildAt(1)).getText().toString()); // never done: no date
            // The date text must be filled after the click, proving the row updates in place.
            row.getChildAt(0).performClick();
            assertEquals(tagOfDef(labelAndDef[1]), history(plantId).get(0).tagId);
            assertTrue(((TextView) row.getChildAt(1)).getText().length() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // buttons are drawn
    public void frequencyDialogRecommendsSavesAndResets() {
        openPlant(new ContentValues());
        android.content.SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", 0);
        prefs.edit().putBoolean("reminder_switch_water", true).commit();
        long now = System.currentTimeMillis();
        // Five water entries two days apart, at now, now−2d, now−4d, now−6d and now−8d. This
        // history gives the recommended frequency of 2 checked below.
        for (int i = 0; i < 5; i++) {
            insertHistory(tagOfDef(2), now - i * 2 * DAY);
        }
        HistoryFragment2 log = selectTab(2);
        PlantCareFragment care = carePage();
        // views and columns are index-aligned: views[k] edits the plant column columns[k].
        TextView[] views = {care.waterFrequencyView, care.fertilizeFrequencyView, care.mistFrequencyView, care.rotateFrequencyView};
        String[] columns = {"waterFrequency", "fertilizeFreq", "mistFreq", "rotateFreq"};

        views[0].performClick();
        TextView recommended = ShadowDialog.getLatestDialog().findViewById(R.id.textViewRecommendedFrequency);
        assertEquals(View.VISIBLE, recommended.getVisibility());
        assertEquals(activity.getString(R.string.recommended_frequency, "2"), recommended.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Frequency k is saved as k + 4 (4, 5, 6, 7) and logged with tag def 8 + k (8 to 11), then
        // reset.
        for (int k = 0; k < 4; k++) {
            views[k].performClick();
            answerDialog(R.id.textInputFrequency, String.valueOf(k + 4), DialogInterface.BUTTON_POSITIVE);
            assertEquals(String.valueOf(k + 4), plantColumn(columns[k]));
            assertEquals(tagOfDef(8 + k), history(plantId).get(0).tagId);
            assertEquals(activity.getString(R.string.suggested_frequency_with_time, k + 4), views[k].getText().toString());
            if (k == 0) {
                // Only the water reminder switch is on, so only the water save is expected to
                // write nextReminderDate.
                waitFor(() -> prefs.contains("nextReminderDate"));
            }
            if (k == 1) {
                // Fertilizing has never been logged, so once a frequency of 5 is set the button is
                // drawn in the care page's alert colour.
                assertEquals(care.colorAlert, fill(care.fertilizeButton)); // never fertilized: due
            }

            views[k].performClick();
            // The neutral button takes no input; it stores -1 in the column and logs again under
            // the same tag.
            answerDialog(0, null, DialogInterface.BUTTON_NEUTRAL);
            assertEquals("-1", plantColumn(columns[k]));
            assertEquals(tagOfDef(8 + k), history(plantId).get(0).tagId);
            // The log page opened earlier must hold as many entries as the database, so every save
            // and reset reaches it.
            assertEquals(history(plantId).size(), log.entries.size()); // the open care log shows it
        }
        assertTrue(snackbars(activity).contains(activity.getString(R.string.frequency_reset)));
        // with no frequency no care is due: each button is drawn in the theme's button colour
        for (Button button : new Button[]{care.waterButton, care.fertilizeButton, care.mistButton, care.rotateButton}) {
            // After every reset no frequency is set, so each button samples as the theme's
            // colorPrimary resolved for that button.
            assertEquals(MaterialColors.getColor(button, R.attr.colorPrimary), fill(button));
        }
    }

    @Test
    public void starAndCareFrequenciesKeepEachOthersSaves() {
        openPlant(new ContentValues());
        PlantCareFragment care = carePage();
        care.waterFrequencyView.performClick();
        answerDialog(R.id.textInputFrequency, "4", DialogInterface.BUTTON_POSITIVE);
        // The star toggle is clicked through the activity's menu while the care page is open; both
        // saves write the same plant row.
        shadowOf(activity).clickMenuItem(R.id.star_toggle);
        ShadowLooper.idleMainLooper();
        assertEquals("1", plantColumn("starred"));
        assertEquals("4", plantColumn("waterFrequency"));
        care.mistFrequencyView.performClick();
        answerDialog(R.id.textInputFrequency, "6", DialogInterface.BUTTON_POSITIVE);
        // Saving mist after starring must keep starred at 1, and starring must keep the earlier
        // water value 4.
        assertEquals("1", plantColumn("starred"));
        assertEquals("6", plantColumn("mistFreq"));
    }

    @Test
    public void frequencyDialogRefusesAnEmptyOrNonNumberFrequency() {
        ContentValues plant = new ContentValues();
        plant.put("waterFrequency", 3);
        openPlant(plant);
        PlantCareFragment care = carePage();
        // Both an empty field and "abc" are refused: the stored 3 stays and no history entry is
        // written.
        for (String input : new String[]{"", "abc"}) {
            care.waterFrequencyView.performClick();
            answerDialog(R.id.textInputFrequency, input, DialogInterface.BUTTON_POSITIVE);
            assertEquals("3", plantColumn("waterFrequency"));
            assertEquals(0, history(plantId).size());
        }
        assertTrue(snackbars(activity).contains(activity.getString(R.string.frequency_required)));
    }

    @Test
    public void careTextsAreEditedThroughTheirDialogs() {
        openPlant(new ContentValues());
        PlantDetailFragment notes = selectTab(1);
        waitFor(() -> notes.plant != null);
        // The four arrays are index-aligned: tapping views[i] opens a dialog titled headers[i]
        // whose text saves to columns[i], and edits[i] reopens it for a second edit.
        int[] views = {R.id.name_detail_view, R.id.type_detail_view, R.id.location_detail_view, R.id.light_detail_view,
                R.id.watering_detail_view, R.id.fertilizer_detail_view, R.id.pot_detail_view, R.id.note_edit_detail_view};
        int[] edits = {R.id.name_edit_detail_view, R.id.type_edit_detail_view, R.id.location_edit_detail_view, R.id.light_edit_detail_view,
                R.id.watering_edit_detail_view, R.id.fertilizer_edit_detail_view, R.id.pot_edit_detail_view, R.id.note_detail_view};
        String[] columns = {"waterReq", "fertilizingReq", "lightReq", "soilReq", "miscReq", "temperatureReq", "humidityReq", "propagationReq"};
        int[] headers = {R.string.waterReq, R.string.fertilizeReq, R.string.lightReq, R.string.soilReq, R.string.miscReq,
                R.string.temperatureReq, R.string.humidityReq, R.string.propagationReq};
        for (int i = 0; i < 8; i++) {
            TextView shown = notes.getView().findViewById(views[i]);
            shown.performClick();
            TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
            assertEquals(activity.getString(headers[i]), title.getText().toString());
            answerDialog(R.id.edit_text_view, "text " + i, DialogInterface.BUTTON_POSITIVE);
            assertEquals("text " + i, plantColumn(columns[i]));
            // The shown text must update straight after saving, without reloading the page.
            assertEquals("text " + i, shown.getText().toString());
            notes.getView().findViewById(edits[i]).performClick();
            answerDialog(R.id.edit_text_view, "edited " + i, DialogInterface.BUTTON_POSITIVE);
            assertEquals("edited " + i, plantColumn(columns[i]));
        }

        // a blank text is refused
        notes.getView().findViewById(views[0]).performClick();
        // Two spaces count as blank: the stored text stays "edited 0" and the text_required
        // snackbar shows.
        answerDialog(R.id.edit_text_view, "  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("edited 0", plantColumn("waterReq"));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.text_required)));
    }
}
