/*
 * Answers a dialog button by cancelling the dialog, and kind decides what target is and what else
 * happens. For every kind except 3, target is a fragment whose keyboard is then hidden against its
 * root view. For kind 3, target is a SharedPreferences editor that records the no_review_reminder
 * flag.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = (PlantCareFragment) this.target;
                // getClass() throws on a null target, so that case fails before the dialog is
                // cancelled.
                plantCareFragment.getClass();
                dialog.cancel();
                AppUtils.hideKeyboard(plantCareFragment.activity, plantCareFragment.view);
                return;
            case 1:
                HistoryFragment diaryFragment = (HistoryFragment) this.target;
                diaryFragment.getClass();
                dialog.cancel();
                AppUtils.hideKeyboard(diaryFragment.getActivity(), diaryFragment.rootView);
                return;
            case 2:
                HistoryFragment2 noteFragment = (HistoryFragment2) this.target;
                noteFragment.getClass();
                dialog.cancel();
                AppUtils.hideKeyboard(noteFragment.getActivity(), noteFragment.v);
                return;
            case 3:
                // The target must be the editor itself, or this cast throws; apply() writes the
                // flag asynchronously before the dialog is cancelled.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.target;
                editor.putBoolean("no_review_reminder", true);
                editor.apply();
                dialog.cancel();
                return;
            default:
                PlantDetailFragment plantDetailFragment = (PlantDetailFragment) this.target;
                plantDetailFragment.getClass();
                dialog.cancel();
                AppUtils.hideKeyboard(plantDetailFragment.getActivity(), plantDetailFragment.rootView);
                return;
        }
    }
}
