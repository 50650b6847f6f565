/*
 * When its chip becomes checked, stores the chip's Integer tag in the first slot of a shared
 * one-element array.
 */
package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipSelectionListener implements CompoundButton.OnCheckedChangeListener{
    public final Chip chip;
    public final int[] selection;
    public ChipSelectionListener(Chip chip, int[] selection) {
        this.chip = chip;
        this.selection = selection;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The chip's own state is read, not isChecked; unchecking leaves the stored value as it
        // was.
        if (chip.isChecked()) {
            int sortSelection = (int) chip.getTag();
            selection[0] = sortSelection;
        }
    }
}
