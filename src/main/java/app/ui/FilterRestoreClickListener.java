/*
 * Resets the open filter dialog to the saved defaults: both switches, the location chips with
 * their checked-state list, and the order chip with its shared selection slot. Switch values come
 * from the PREFERENCE preferences only when the activity reports premium, and are off otherwise.
 * Location chips are matched to names by position, and an empty default list checks every chip.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bellevia.taldanix.PlantListFragment;

import java.util.ArrayList;

public final class FilterRestoreClickListener implements View.OnClickListener{
    public final PlantListFragment fragment;
    public final SwitchMaterial includeNoncurrentSwitch;
    public final SwitchMaterial starredSwitch;
    /**
     * Checked states by index of locationNames; cleared and rebuilt on each restore.
     */
    public final ArrayList checkedStates;
    public final String[] locationNames;
    public final ChipGroup locationChips;
    public final ChipGroup orderChips;
    public final int[] orderSelection;
    public FilterRestoreClickListener(PlantListFragment fragment, SwitchMaterial includeNoncurrentSwitch, SwitchMaterial starredSwitch, ArrayList checkedStates, String[] locationNames, ChipGroup locationChips, ChipGroup orderChips, int[] orderSelection) {
        this.fragment = fragment;
        this.includeNoncurrentSwitch = includeNoncurrentSwitch;
        this.starredSwitch = starredSwitch;
        this.checkedStates = checkedStates;
        this.locationNames = locationNames;
        this.locationChips = locationChips;
        this.orderChips = orderChips;
        this.orderSelection = orderSelection;
    }

    @Override
    public final void onClick(View v) {
        PlantListFragment fragment = this.fragment;

        boolean isChecked = false;
        // The saved switch states are only read when hasPremium is set; otherwise both switches
        // go back to off.
        if (fragment.activity.hasPremium) {
            isChecked = fragment.context
                    .getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                    .getBoolean("plant_list_filter_include_noncurrent", false);
        }
        includeNoncurrentSwitch.setChecked(isChecked);
        boolean starredOnly = false;
        if (fragment.activity.hasPremium) {
            starredOnly = fragment.context
                    .getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                    .getBoolean("plant_list_filter_starred_only", false);
        }
        starredSwitch.setChecked(starredOnly);
        // Names of the default locations, compared with locationNames by string equality through
        // contains.
        ArrayList shownLocations = fragment.getDefaultLocations();

        checkedStates.clear();
        // Assumes chip i in locationChips belongs to locationNames[i]; a group with fewer children
        // gives a null chip and a NullPointerException.
        for (int i = 0; i < locationNames.length; i++) {
            Chip locationChip = (Chip) locationChips.getChildAt(i);
            // Example: names Garden and Porch with defaults holding only Porch give states false,
            // true; with no defaults both are true.
            if (shownLocations.size() > 0) {
                //If it's in the array then check the chip, add as true.
                if (shownLocations.contains(locationNames[i])) {
                    checkedStates.add(true);
                    locationChip.setChecked(true);
                } else {
                    checkedStates.add(false);
                    locationChip.setChecked(false);
                }
            } else {
                checkedStates.add(true);
                locationChip.setChecked(true);
            }
        }
        // findViewWithTag compares tags with equals, so the chip tagged with the same Integer is
        // picked; if none matches, the order chip and orderSelection stay as they were.
        Integer orderBy = fragment.getDefaultSortOption();
        Chip orderChip = (Chip) orderChips.findViewWithTag(orderBy);
        if (orderChip != null) {
            orderChip.setChecked(true);
            int sortSelection = (int) orderChip.getTag();
            orderSelection[0] = sortSelection;
        }
    }
}
