/*
 * Opens PlantCareFragment's frequency dialog for one care type when a button is clicked. Kind 0, 1
 * and 2 map to dialog codes 1, 2 and 3, and every other kind maps to 4.
 */
package app.ui;

import android.view.View;

public final class FragmentButtonListener implements View.OnClickListener {
    public final PlantCareFragment fragment;
    public final int kind;

    public FragmentButtonListener(PlantCareFragment plantCareFragment, int i) {
        this.kind = i;
        this.fragment = plantCareFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        PlantCareFragment plantCareFragment = this.fragment;
        // Each branch returns at once, so one click opens exactly one dialog.
        switch (i) {
            case 0:
                plantCareFragment.showFrequencyDialog(1);
                return;
            case 1:
                plantCareFragment.showFrequencyDialog(2);
                return;
            case 2:
                plantCareFragment.showFrequencyDialog(3);
                return;
            default:
                plantCareFragment.showFrequencyDialog(4);
                return;
        }
    }
}
