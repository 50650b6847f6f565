/*
 * Handles a click on one of four care buttons of a PlantCareFragment: it logs a care action
 * through logCare and then paints the matching button with the stored colour. The kind given at
 * construction selects both the care code and the button.
 */
package app.ui;

import android.view.View;

public final class ColorPickListener implements View.OnClickListener {
    public final int color;
    public final PlantCareFragment fragment;
    public final int kind;

    public ColorPickListener(PlantCareFragment plantCareFragment, int i, int i2) {
        this.kind = i2;
        this.fragment = plantCareFragment;
        this.color = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 logs care code 1 and colours waterButton, kind 1 logs 2 and colours
        // fertilizeButton, kind 2 logs 3 and colours mistButton; any other kind logs 4 and colours
        // rotateButton.
        switch (this.kind) {
            case 0:
                PlantCareFragment plantCareFragment = this.fragment;
                plantCareFragment.logCare(1);
                plantCareFragment.waterButton.setBackgroundColor(this.color);
                return;
            case 1:
                PlantCareFragment plantCareFragment2 = this.fragment;
                plantCareFragment2.logCare(2);
                plantCareFragment2.fertilizeButton.setBackgroundColor(this.color);
                return;
            case 2:
                PlantCareFragment plantCareFragment3 = this.fragment;
                plantCareFragment3.logCare(3);
                plantCareFragment3.mistButton.setBackgroundColor(this.color);
                return;
            default:
                PlantCareFragment plantCareFragment4 = this.fragment;
                plantCareFragment4.logCare(4);
                plantCareFragment4.rotateButton.setBackgroundColor(this.color);
                return;
        }
    }
}
