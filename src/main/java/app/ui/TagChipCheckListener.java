/*
 * Keeps a list of chip states in step with the chips: on each check change it reads the chip's
 * view tag as an Integer index and stores the new state at that index. The list must already hold
 * an element at that index, since set() throws otherwise. Mode only picks the owner type whose log
 * tag is used.
 */
package app.ui;

import android.util.Log;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.bellevia.taldanix.PlantListFragment;

import java.util.ArrayList;

public final class TagChipCheckListener implements CompoundButton.OnCheckedChangeListener
{

    public final androidx.fragment.app.Fragment owner;

    // Mode 0 uses the HistoryFragment2 log tag, any other mode the PlantListFragment one.
    public final Chip chip;
    public final ArrayList checkedStates;

    public final int mode;

    public TagChipCheckListener(androidx.fragment.app.Fragment owner, Chip chip, ArrayList checkedStates,
                         int switcher) {
        mode = switcher;
        this.owner = owner;
        this.chip = chip;
        this.checkedStates = checkedStates;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        String changeTxt ;

        switch (mode) {
            case 0:
                changeTxt = "Chip.setOnCheckedChangeListener, " +
                        "OnCheckedChanged called, text = " + chip.getText() +
                        "boolean = " + isChecked;

                Log.v(((HistoryFragment2)owner).logTag,changeTxt);

                // The view tag must be the Integer index given with setTag; e.g. chip 2 being
                // unchecked sets element 2 to false.
                int id = (int) (buttonView.getTag());
                checkedStates.set(id, isChecked);
            
            break;

            default:

                changeTxt = "Chip.setOnCheckedChangeListener, " +
                        "OnCheckedChanged called, text = " + chip.getText() +
                        "boolean = " + isChecked;

                // Casts owner to PlantListFragment, so any non-zero mode needs that owner.
                Log.v(((PlantListFragment)owner).tag,changeTxt);

                id = (int) (buttonView.getTag());

                checkedStates.set(id, isChecked);
        }

    }
}
