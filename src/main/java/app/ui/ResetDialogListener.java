/*
 * Answers a confirm dialog in one of three ways, chosen by kind. Kind 0 sets one care frequency of
 * a PlantCareFragment's plant to -1, saves it and logs a reset history entry. Kind 1 deletes a
 * HistoryFragment entry, and any other kind a HistoryFragment2 entry; the row is deleted through
 * the content resolver and removed from the list the adapter shows. For kind 0, index is a care
 * code; otherwise it is a list position.
 */
package app.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import com.bellevia.taldanix.R;

import util.ErrorLogger;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;

public final class ResetDialogListener implements DialogInterface.OnClickListener {
    /**
     * For the delete kinds, this position must still point to the same entry when the dialog is
     * answered, because both the id lookup and the removal use it.
     */
    public final int index;
    public final Fragment fragment;
    public final int kind;

    public ResetDialogListener(int index, int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = (PlantCareFragment) this.fragment;
                String str = plantCareFragment.tag;
                // Care code 1 is water, 2 fertilize, 3 mist and 4 rotate, the same as
                // InputConfirmListener's field codes; any other value resets nothing, but the
                // views are still refreshed.
                int careKind = this.index;
                if (careKind != 1) {
                    if (careKind != 2) {
                        if (careKind != 3) {
                            if (careKind == 4) {
                                // -1 is written both to the stored record and, further down, to
                                // the fragment's copy.
                                plantCareFragment.plant.rotateFreq = -1;
                                // The history entry is written whatever savePlant returns; if the
                                // insert fails, ErrorLogger only logs it and the fragment copy is
                                // still reset.
                                if (plantCareFragment.savePlant()) {
                                    Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.frequency_reset, Snackbar.LENGTH_SHORT);
                                    bar.show();
                                }
                                try {
                                    // The reset entry holds only the label text, with no value,
                                    // and uses the same lastTagTimes entry 11 as setting the
                                    // rotate frequency; mist, fertilize and water use 10, 9 and 8.
                                    plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.rotate_frequency_reset).toString(), (Long) plantCareFragment.lastTagTimes.get(11), System.currentTimeMillis(), null);
                                } catch (Exception e) {
                                    ErrorLogger.log("exception ", e, str);
                                }
                                AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                                plantCareFragment.rotateFrequency = -1;
                            }
                        } else {
                            plantCareFragment.plant.mistFreq = -1;
                            if (plantCareFragment.savePlant()) {
                                Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.frequency_reset, Snackbar.LENGTH_SHORT);
                                bar.show();
                            }
                            try {
                                plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.mist_frequency_reset).toString(), (Long) plantCareFragment.lastTagTimes.get(10), System.currentTimeMillis(), null);
                            } catch (Exception e2) {
                                ErrorLogger.log("exception ", e2, str);
                            }
                            AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                            plantCareFragment.mistFrequency = -1;
                        }
                    } else {
                        plantCareFragment.plant.fertilizeFreq = -1;
                        if (plantCareFragment.savePlant()) {
                            Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.frequency_reset, Snackbar.LENGTH_SHORT);
                            bar.show();
                        }
                        try {
                            plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.fertilize_frequency_reset).toString(), (Long) plantCareFragment.lastTagTimes.get(9), System.currentTimeMillis(), null);
                        } catch (Exception e3) {
                            ErrorLogger.log("exception ", e3, str);
                        }
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                        plantCareFragment.fertilizeFrequency = -1;
                    }
                } else {
                    plantCareFragment.plant.waterFrequency = -1;
                    if (plantCareFragment.savePlant()) {
                        Snackbar bar = Snackbar.make(plantCareFragment.view, R.string.frequency_reset, Snackbar.LENGTH_SHORT);
                        bar.show();
                    }
                    try {
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.getText(R.string.water_frequency_reset).toString(), (Long) plantCareFragment.lastTagTimes.get(8), System.currentTimeMillis(), null);
                    } catch (Exception e4) {
                        ErrorLogger.log("exception ", e4, str);
                    }
                    AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                    plantCareFragment.waterFrequency = -1;
                }
                // The views are refreshed only after the fragment's copy has been set to -1, so
                // they show the reset value.
                plantCareFragment.updateViews();
                plantCareFragment.refreshHistory(); // as after a frequency is set
                return;
            case 1:
                HistoryFragment diaryFragment = (HistoryFragment) this.fragment;
                // The record id is read before the list entry is removed; if the entry were
                // removed first, this lookup would return the next entry's id.
                long id = ((HistoryRecord) diaryFragment.historyItems.get(this.index)).recordId;
                Uri withAppendedId = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, id);
                // Deletes by the id appended to HistoryContract.CONTENT_URI with no selection; the
                // returned row count is ignored, so the entry leaves the list even if no row
                // matched.
                diaryFragment.historyRepo.resolver.delete(withAppendedId, null, null);
                Snackbar deletedBar = Snackbar.make(diaryFragment.rootView, R.string.entry_deleted, Snackbar.LENGTH_SHORT);
                deletedBar.show();
                diaryFragment.historyItems.remove(this.index);
                // notifyItemRemoved with the same position lets the adapter update only that row
                // instead of rebinding the whole list.
                diaryFragment.historyAdapter.notifyItemRemoved(this.index);
                AppUtils.hideKeyboard(diaryFragment.getActivity(), diaryFragment.rootView);
                return;
            default:
                HistoryFragment2 noteFragment = (HistoryFragment2) this.fragment;
                // The steps match kind 1, but use HistoryFragment2's entries, historyStore and
                // adapter.
                long noteId = ((HistoryRecord) noteFragment.entries.get(this.index)).recordId;
                Uri withAppendedId2 = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, noteId);
                noteFragment.historyStore.resolver.delete(withAppendedId2, null, null);
                Snackbar noteDeletedBar = Snackbar.make(noteFragment.v, R.string.entry_deleted, Snackbar.LENGTH_SHORT);
                noteDeletedBar.show();
                noteFragment.entries.remove(this.index);
                noteFragment.adapter.notifyItemRemoved(this.index);
                AppUtils.hideKeyboard(noteFragment.getActivity(), noteFragment.v);
                return;
        }
    }
}
