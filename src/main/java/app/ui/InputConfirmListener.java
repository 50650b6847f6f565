/*
 * Confirms a text dialog by writing the typed value into a plant and saving it. Kind 0 works on a
 * PlantCareFragment: field 1 to 4 selects the water, fertilize, mist or rotate frequency. The text
 * is parsed as an integer, saved through savePlant and recorded as a history entry, then copied
 * into the fragment's own frequency field before the views and history are refreshed, and
 * reminders are rescheduled on a new thread. Any other kind works on a PlantDetailFragment: field
 * 1 to 8 selects one of eight care-requirement texts, and all eight are written back in one
 * updatePlantCare call.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.R;

import com.google.android.material.snackbar.Snackbar;

import taldanix.list.PlantRecord;

public final class InputConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Which value of the plant to change: 1 to 4 selects a frequency for kind 0, and 1 to 8
     * selects a requirement text for other kinds.
     */
    public final int field;
    /**
     * onClick casts this to PlantCareFragment for kind 0 and to PlantDetailFragment otherwise, so
     * kind and fragment must match or the cast throws ClassCastException.
     */
    public final Fragment fragment;
    public final TextInputEditText input;
    public final int kind;

    public InputConfirmListener(Fragment fragment, TextInputEditText textInputEditText, int field, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.input = textInputEditText;
        this.field = field;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = (PlantCareFragment) this.fragment;
                // getClass() throws on a null fragment before any text is read.
                plantCareFragment.getClass();
                TextInputEditText inputField = this.input;
                // Only an empty string is refused here; whitespace or non-digits reach
                // Integer.parseInt, whose NumberFormatException is only logged below.
                if (inputField.getText().toString().equals("")) {
                    Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.frequency_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }
                // A field outside 1 to 4 changes nothing, but the reminder thread below is still
                // started.
                int careKind = this.field;
                if (careKind == 1) {
                    try {
                        // The parse happens before the assignment, so a parse failure leaves the
                        // record untouched and skips the save, the history entry and the view
                        // updates; the catch only logs.
                        plantCareFragment.plant.waterFrequency = Integer.parseInt(inputField.getText().toString());
                        // savePlant's result only decides whether the Saved snackbar appears; the
                        // history entry and views are updated either way.
                        if (plantCareFragment.savePlant()) {
                            Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.saved, Snackbar.LENGTH_SHORT);
                            bar.show();
                        }
                        // The history text is the localised label, a space and the typed text,
                        // e.g. the label followed by " 7" for input 7. It is passed with the Long
                        // that lastTagTimes returns for 8 and the current time in milliseconds;
                        // the other three frequencies use 9, 10 and 11.
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.water_frequency_set) + " " + inputField.getText().toString(), (Long) plantCareFragment.lastTagTimes.get(8), System.currentTimeMillis(), null);
                        // The text is parsed a second time for the fragment's own copy, so the
                        // record and the fragment hold the same number.
                        plantCareFragment.waterFrequency = Integer.parseInt(inputField.getText().toString());
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                        plantCareFragment.updateViews();
                        plantCareFragment.refreshHistory();
                    } catch (Exception e) {
                        // Any exception from parsing, saving or inserting history ends up here,
                        // and every step after the failing one is skipped.
                        String logTag = plantCareFragment.tag;
                        Log.d(logTag, "exception " + e);
                    }
                } else if (careKind == 2) {
                    try {
                        // The steps match the water branch, but use fertilizeFreq, the fertilize
                        // label and lastTagTimes entry 9.
                        plantCareFragment.plant.fertilizeFreq = Integer.parseInt(inputField.getText().toString());
                        if (plantCareFragment.savePlant()) {
                            Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.saved, Snackbar.LENGTH_SHORT);
                            bar.show();
                        }
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.fertilize_frequency_set) + " " + inputField.getText().toString(), (Long) plantCareFragment.lastTagTimes.get(9), System.currentTimeMillis(), null);
                        plantCareFragment.fertilizeFrequency = Integer.parseInt(inputField.getText().toString());
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                        plantCareFragment.updateViews();
                        plantCareFragment.refreshHistory();
                    } catch (Exception e2) {
                        String logTag = plantCareFragment.tag;
                        Log.d(logTag, "exception " + e2);
                    }
                } else if (careKind == 3) {
                    try {
                        // The steps match the water branch, but use mistFreq, the mist label and
                        // lastTagTimes entry 10.
                        plantCareFragment.plant.mistFreq = Integer.parseInt(inputField.getText().toString());
                        if (plantCareFragment.savePlant()) {
                            Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.saved, Snackbar.LENGTH_SHORT);
                            bar.show();
                        }
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.mist_frequency_set) + " " + inputField.getText().toString(), (Long) plantCareFragment.lastTagTimes.get(10), System.currentTimeMillis(), null);
                        plantCareFragment.mistFrequency = Integer.parseInt(inputField.getText().toString());
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                        plantCareFragment.updateViews();
                        plantCareFragment.refreshHistory();
                    } catch (Exception e3) {
                        String logTag = plantCareFragment.tag;
                        Log.d(logTag, "exception " + e3);
                    }
                } else if (careKind == 4) {
                    try {
                        plantCareFragment.plant.rotateFreq = Integer.parseInt(inputField.getText().toString());
                        if (plantCareFragment.savePlant()) {
                            Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.saved, Snackbar.LENGTH_SHORT);
                            bar.show();
                        }
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.rotate_frequency_set) + " " + inputField.getText().toString(), (Long) plantCareFragment.lastTagTimes.get(11), System.currentTimeMillis(), null);
                        plantCareFragment.rotateFrequency = Integer.parseInt(inputField.getText().toString());
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                        plantCareFragment.updateViews();
                        plantCareFragment.refreshHistory();
                    } catch (Exception e4) {
                        String logTag = plantCareFragment.tag;
                        Log.d(logTag, "exception " + e4);
                    }
                }
                // This runs for every field value, even after a failed parse, because the catches
                // do not return; StartupTask kind 2 reads the plant and history lists off the UI
                // thread and passes them to ReminderScheduler.
                new Thread(new StartupTask(plantCareFragment, 2)).start();
                return;
            default:
                PlantDetailFragment plantDetailFragment = (PlantDetailFragment) this.fragment;
                plantDetailFragment.getClass();
                TextInputEditText detailInput = this.input;
                // Here the check uses AppUtils.isBlank, not the plain empty-string test of the
                // frequency branch.
                if (AppUtils.isBlank(detailInput.getText().toString())) {
                    Snackbar bar = Snackbar.make(plantDetailFragment.rootView, R.string.text_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }
                int detailKind = this.field;
                try {
                    // A field outside 1 to 8 changes no text, yet the current values are still
                    // written back and the Saved snackbar is shown.
                    switch (detailKind) {
                        case 1:
                            plantDetailFragment.plant.waterReq = detailInput.getText().toString();
                            break;
                        case 2:
                            plantDetailFragment.plant.fertilizingReq = detailInput.getText().toString();
                            break;
                        case 3:
                            plantDetailFragment.plant.lightReq = detailInput.getText().toString();
                            break;
                        case 4:
                            plantDetailFragment.plant.soilReq = detailInput.getText().toString();
                            break;
                        case 5:
                            plantDetailFragment.plant.miscReq = detailInput.getText().toString();
                            break;
                        case 6:
                            plantDetailFragment.plant.temperatureReq = detailInput.getText().toString();
                            break;
                        case 7:
                            plantDetailFragment.plant.humidityReq = detailInput.getText().toString();
                            break;
                        case 8:
                            plantDetailFragment.plant.propagationReq = detailInput.getText().toString();
                            break;
                    }
                    // repository is static on PlantDetailFragment, and every requirement text is
                    // passed, so a single edit writes back all eight current values.
                    PlantOps plantOps = PlantDetailFragment.repository;
                    Long l = plantDetailFragment.plantId;
                    PlantRecord plantRecord = plantDetailFragment.plant;
                    plantOps.updatePlantCare(l, plantRecord.waterReq, plantRecord.fertilizingReq, plantRecord.lightReq, plantRecord.soilReq, plantRecord.miscReq, plantRecord.temperatureReq, plantRecord.humidityReq, plantRecord.propagationReq);
                    Snackbar bar = Snackbar.make(plantDetailFragment.rootView, R.string.saved, Snackbar.LENGTH_SHORT);
                    bar.show();
                    AppUtils.hideKeyboard(plantDetailFragment.getActivity(), plantDetailFragment.rootView);
                    plantDetailFragment.updateViews();
                    return;
                } catch (Exception e5) {
                    String logTag = plantDetailFragment.logTag;
                    Log.d(logTag, "exception " + e5);
                    return;
                }
        }
    }
}
