package app.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import util.ErrorLogger;
import messages.MessageBar;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;

/**
 * kind 0 resets one care frequency on a PlantCareFragment; kind 1 and any other kind delete
 * history entry number index from a diary or note list.
 */
public final class ResetDialogListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Fragment fragment;
    public final int kind;

    public ResetDialogListener(int i, int i2, Fragment fragment) {
        this.kind = i2;
        this.fragment = fragment;
        this.index = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = (PlantCareFragment) this.fragment;
                String str = plantCareFragment.tag;
                int careKind = this.index;
                // index 1 to 4 is water, fertilize, mist, rotate; any other value changes nothing
                // but still reaches updateViews().
                if (careKind != 1) {
                    if (careKind != 2) {
                        if (careKind != 3) {
                            if (careKind == 4) {
                                // -1 marks the frequency as cleared, both on the stored plant and
                                // on the fragment's copy set at the end of the branch.
                                plantCareFragment.plant.rotateFreq = -1;
                                if (plantCareFragment.savePlant()) {
                                    MessageBar bar = MessageBar.make(plantCareFragment.rootView, 2131951976, -1);
                                    bar.prepare();
                                    bar.show();
                                }
                                try {
                                    // The lastTagTimes key pairs with the care kind: 8 water, 9
                                    // fertilize, 10 mist, 11 rotate, the same keys
                                    // InputConfirmListener uses.
                                    plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.s(2131951998).toString(), (Long) plantCareFragment.lastTagTimes.get(11), System.currentTimeMillis(), null);
                                } catch (RemoteException e) {
                                    // A failed history insert is only logged; the plant was
                                    // already saved, so the reset stays in effect.
                                    ErrorLogger.log("exception ", e, str);
                                }
                                AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.rootView);
                                plantCareFragment.rotateFrequency = -1;
                            }
                        } else {
                            plantCareFragment.plant.mistFreq = -1;
                            if (plantCareFragment.savePlant()) {
                                MessageBar bar = MessageBar.make(plantCareFragment.rootView, 2131951976, -1);
                                bar.prepare();
                                bar.show();
                            }
                            try {
                                plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.s(2131951849).toString(), (Long) plantCareFragment.lastTagTimes.get(10), System.currentTimeMillis(), null);
                            } catch (RemoteException e2) {
                                ErrorLogger.log("exception ", e2, str);
                            }
                            AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.rootView);
                            plantCareFragment.mistFrequency = -1;
                        }
                    } else {
                        plantCareFragment.plant.fertilizeFreq = -1;
                        if (plantCareFragment.savePlant()) {
                            MessageBar bar = MessageBar.make(plantCareFragment.rootView, 2131951976, -1);
                            bar.prepare();
                            bar.show();
                        }
                        try {
                            plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.s(2131951767).toString(), (Long) plantCareFragment.lastTagTimes.get(9), System.currentTimeMillis(), null);
                        } catch (RemoteException e3) {
                            ErrorLogger.log("exception ", e3, str);
                        }
                        AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.rootView);
                        plantCareFragment.fertilizeFrequency = -1;
                    }
                } else {
                    plantCareFragment.plant.waterFrequency = -1;
                    if (plantCareFragment.savePlant()) {
                        MessageBar bar = MessageBar.make(plantCareFragment.rootView, 2131951976, -1);
                        bar.prepare();
                        bar.show();
                    }
                    try {
                        plantCareFragment.plantStore.insertHistory(plantCareFragment.plantId, plantCareFragment.s(2131952053).toString(), (Long) plantCareFragment.lastTagTimes.get(8), System.currentTimeMillis(), null);
                    } catch (RemoteException e4) {
                        ErrorLogger.log("exception ", e4, str);
                    }
                    AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.rootView);
                    plantCareFragment.waterFrequency = -1;
                }
                plantCareFragment.updateViews();
                return;
            case 1:
                DiaryFragment diaryFragment = (DiaryFragment) this.fragment;
                // The row id is read before the list entry is removed, since removing first would
                // shift index to another record.
                long id = ((HistoryRecord) diaryFragment.historyItems.get(this.index)).recordId;
                Uri withAppendedId = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, id);
                diaryFragment.historyRepo.contentResolver.delete(withAppendedId, null, null);
                MessageBar deletedBar = MessageBar.make(diaryFragment.rootView, 2131951749, -1);
                deletedBar.prepare();
                deletedBar.show();
                // List removal and the adapter notice use the same index and must stay in this
                // order so the view matches the data.
                diaryFragment.historyItems.remove(this.index);
                diaryFragment.historyAdapter.e(this.index);
                AppUtils.hideKeyboard(diaryFragment.h(), diaryFragment.rootView);
                return;
            default:
                NoteFragment noteFragment = (NoteFragment) this.fragment;
                long noteId = ((HistoryRecord) noteFragment.entries.get(this.index)).recordId;
                Uri withAppendedId2 = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, noteId);
                noteFragment.historyStore.contentResolver.delete(withAppendedId2, null, null);
                MessageBar noteDeletedBar = MessageBar.make(noteFragment.rootView, 2131951749, -1);
                noteDeletedBar.prepare();
                noteDeletedBar.show();
                noteFragment.entries.remove(this.index);
                noteFragment.adapter.e(this.index);
                AppUtils.hideKeyboard(noteFragment.h(), noteFragment.rootView);
                return;
        }
    }
}
