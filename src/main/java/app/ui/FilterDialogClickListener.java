/*
 * Turns the filter dialog's choices into an SQL where clause and a sort order, queries the
 * fragment's plant provider with them, and hands the result to the list adapter. Checked locations
 * become an OR group, the two switches add AND conditions, and the order option picks the sort
 * column. The clause, the order and the chosen names are kept on the activity. When the persist
 * flag is set, they are also written to preferences before the dialog closes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.R;
import taldanix.list.Location;
import util.ErrorLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class FilterDialogClickListener implements DialogInterface.OnClickListener{
    public final PlantListFragment fragment;
    public final SwitchMaterial includeNoncurrentSwitch;
    public final SwitchMaterial starredSwitch;
    /**
     * Boolean checked states by position, matching locations, with its last entry read as the
     * state for plants without a location.
     */
    public final ArrayList locationChecked;
    public final boolean[] persist;
    /**
     * One-element holder of the chosen order option; persist likewise holds the save-as-default
     * flag in its first slot.
     */
    public final int[] orderOption;
    public final SharedPreferences prefs;
    public final List locations;
    public FilterDialogClickListener(PlantListFragment fragment, ArrayList locations, ArrayList locationChecked, SwitchMaterial includeNoncurrentSwitch, SwitchMaterial starredSwitch, int[] orderOption, boolean[] persist, SharedPreferences prefs) {
        this.fragment = fragment;
        this.locations = locations;
        this.locationChecked = locationChecked;
        this.includeNoncurrentSwitch = includeNoncurrentSwitch;
        this.starredSwitch = starredSwitch;
        this.orderOption = orderOption;
        this.persist = persist;
        this.prefs = prefs;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlantListFragment fragment = this.fragment;
        //based on the selected chips, we now have some work to do. Building some statements to query the database with.
        StringBuilder locationIdsSB = new StringBuilder();
        locationIdsSB.append("(");
        ArrayList<String> ableItems = new ArrayList<>(); //Always start with empty.
        boolean dbChecked, premiumChecked;
        // Example: checked locations with ids 3 and 5 build (locationId = 3 OR locationId = 5 OR ,
        // and each name goes to ableItems for display and saving.
        for (int i = 0; i < locations.size(); i++) {
            if ((Boolean) locationChecked.get(i)) {
                locationIdsSB.append("locationId = ").append(((Location)locations.get(i)).locationId).append(" OR ");
                ableItems.add(((Location)locations.get(i)).name);
            }
        }
        // The final checked state adds id -1, meaning no location, listed under the none label.
        if ((Boolean) locationChecked.get(locationChecked.size()-1)) {
            locationIdsSB.append("locationId = -1 OR ");
            ableItems.add(fragment.getString(R.string.none_string));
        }
        // With no location checked the builder holds only "(", and the always-true "(1)" stays, so
        // no location is filtered on.
        String locationIds = "(1)";
        // Any clause makes the builder longer than the lone opening parenthesis; the trailing four
        // characters " OR " are cut and the group is closed, giving (locationId = 3 OR locationId
        // = 5).
        if (locationIdsSB.length() >= 2) {
            locationIds = ErrorLogger.concat(locationIdsSB.substring(0, locationIdsSB.length() - 4), ")"); //remove " OR ".length()
        }
        Log.v(fragment.tag, "The chosen location ids as the String that will be part of the query: " + locationIds);
        dbChecked = this.includeNoncurrentSwitch.isChecked();
        // Unless non-current plants are included, only rows with endDate 0 are kept; the starred
        // switch likewise narrows to starred = 1.
        if (!dbChecked) {
            locationIds = ErrorLogger.concat(locationIds, " AND endDate = 0");
        }
        premiumChecked = this.starredSwitch.isChecked();
        if (premiumChecked) {
            locationIds = ErrorLogger.concat(locationIds, " AND starred = 1");
        }

        String sortOrder = null;
        // Options -1 and 2 both sort by newest creation date; any other value leaves sortOrder
        // null.
        switch (orderOption[0]) {
            case -1 -> sortOrder = "createdDate DESC";
            case 0 -> sortOrder = "name";
            case 1 -> sortOrder = "botanicalName";
            case 2 -> sortOrder = "createdDate DESC";
            case 3 -> sortOrder = "startDate ASC";
        }

        Log.d(fragment.tag, "where: " + locationIds + ", orderBy: " + sortOrder);
        // The query result replaces the fragment's list, which the adapter is handed below.
        fragment.plants = fragment.plantProvider.getFilteredPlantList(locationIds, sortOrder);

        //storing these as a reference for the next time the filters is opened or the list is refreshed.
        fragment.activity.plantListFilter = locationIds;
        fragment.activity.plantListSortOrder = sortOrder;
        fragment.activity.selectedId = orderOption[0]; //FILTER option
        fragment.activity.items = ableItems;
        fragment.activity.includeNoncurrent = dbChecked;
        fragment.activity.starredOnly = premiumChecked;

        // Only the save flag decides whether these choices become stored defaults; the activity
        // copies above are set either way.
        if (persist[0]) { //If the check box is checked
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("plant_list_def_filter", locationIds);
            editor.putString("plant_list_def_sort", sortOrder);
            editor.putInt("plant_list_order_by_option_number", orderOption[0]);
            editor.putStringSet("plant_list_filter_locations", new HashSet<>(ableItems)); //Have to store the checked location names, not position.
            editor.putBoolean("plant_list_filter_include_noncurrent", dbChecked);
            editor.putBoolean("plant_list_filter_starred_only", premiumChecked);
            editor.apply();
        }

        // Full refresh, since the list object itself was swapped.
        fragment.plantAdapter.plants = fragment.plants;
        fragment.plantAdapter.notifyDataSetChanged();
        //Close the popup
        dialog.cancel();
    }
}
