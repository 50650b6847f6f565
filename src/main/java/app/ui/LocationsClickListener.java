/*
 * Handles clicks in LocationsActivity in two modes. Mode 0 closes the activity. Any other mode
 * inserts a location named by the locations_aggregate string and then reads the new row back. The
 * row is then appended to the activity's tagList and the adapter is told about it.
 */
package app.ui;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bellevia.taldanix.LocationsActivity;
import com.bellevia.taldanix.R;

import taldanix.list.Location;

public final class LocationsClickListener implements View.OnClickListener {

    public final int mode;

    public final LocationsActivity activity;

    public LocationsClickListener(LocationsActivity a, int i) {
        this.mode = i;
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                return;
            default:
                LocationsActivity locations = activity;
                // Stays null if the insert throws, and then no row is read back or added.
                Uri tagUri = null;
                try {
                    // Inserts a new location and appends it to the list
                    tagUri = locations.tagStore.insertLocation(locations.getString(R.string.locations_aggregate));
                } catch (Exception e) {
                    Log.d(locations.tag, "exception " + e);
                }
                if (tagUri != null) {
                    // The new row is read through the URI returned by the insert; a null or empty
                    // cursor adds nothing to the list.
                    Cursor cursor = locations.locationStore.resolver.query(tagUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        Location newTag = new Location(cursor);
                        cursor.close();
                        locations.tagList.add(newTag);
                        // The item was added at the end, so the inserted position is the last
                        // index, size minus one.
                        locations.locationAdapter.notifyItemInserted(locations.tagList.size() - 1);
                    }
                }
                return;
        }
    }
}
