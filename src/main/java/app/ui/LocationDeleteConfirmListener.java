package app.ui;

import android.content.DialogInterface;

import com.bellevia.taldanix.LocationsActivity;

import taldanix.list.Location;

/**
 * Confirms a location delete. DeleteClickListener hands over the row's list position; the row goes
 * at once and LocationDeleteTask removes the location and clears it from its plants on its own
 * thread.
 */
public final class LocationDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final LocationsActivity activity;
    public final int position;

    public LocationDeleteConfirmListener(LocationsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // position must still be valid in tagList. The item leaves the list before the adapter is
        // told.
        Location location = (Location) activity.tagList.remove(position);
        // The id is taken from the removed item here, before the background work starts.
        new Thread(new LocationDeleteTask(this, location.locationId)).start();
        // Called after the removal, so the adapter's count already matches.
        activity.locationAdapter.notifyItemRemoved(position);
    }
}
