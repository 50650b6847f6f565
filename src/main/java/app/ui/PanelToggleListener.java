/*
 * Handles clicks on a PlantCareFragment panel. Kinds 0, 1 and 2 log care codes 5, 6 and 7, and any
 * other kind shows or hides the repot, prune and pest buttons together.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

public final class PanelToggleListener implements View.OnClickListener {
    public final int kind;
    public final PlantCareFragment fragment;

    public PanelToggleListener(PlantCareFragment plantCareFragment, int i) {
        this.kind = i;
        this.fragment = plantCareFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        PlantCareFragment plantCareFragment = this.fragment;
        switch (i) {
            case 0:
                plantCareFragment.logCare(5);
                return;
            case 1:
                plantCareFragment.logCare(6);
                return;
            case 2:
                plantCareFragment.logCare(7);
                return;
            default:
                // Visibility 4 is View.INVISIBLE, and the repot button's state alone decides
                // whether all three buttons are shown or hidden.
                if (plantCareFragment.repotButton.getVisibility() == 4) {
                    ViewGroup.LayoutParams layoutParams = plantCareFragment.repotButton.getLayoutParams();
                    // Height -2 is WRAP_CONTENT; the single LayoutParams object taken from the
                    // repot button is set on all three buttons.
                    layoutParams.height = -2;
                    plantCareFragment.repotButton.setLayoutParams(layoutParams);
                    plantCareFragment.repotButton.setVisibility(0);
                    plantCareFragment.pruneButton.setLayoutParams(layoutParams);
                    plantCareFragment.pruneButton.setVisibility(0);
                    plantCareFragment.pestButton.setLayoutParams(layoutParams);
                    plantCareFragment.pestButton.setVisibility(0);
                    return;
                }
                ViewGroup.LayoutParams layoutParams2 = plantCareFragment.repotButton.getLayoutParams();
                // Height 0 collapses the buttons as well as hiding them, because INVISIBLE alone
                // would still keep their space in the layout.
                layoutParams2.height = 0;
                plantCareFragment.repotButton.setLayoutParams(layoutParams2);
                plantCareFragment.repotButton.setVisibility(4);
                plantCareFragment.pruneButton.setLayoutParams(layoutParams2);
                plantCareFragment.pruneButton.setVisibility(4);
                plantCareFragment.pestButton.setLayoutParams(layoutParams2);
                plantCareFragment.pestButton.setVisibility(4);
                return;
        }
    }
}
