/*
 * Inserts and lists location rows through a ContentResolver at LocationContract.CONTENT_URI. The
 * resolver comes from the settings fragment's activity. When the no-argument constructor is used,
 * the resolver has to be assigned afterwards.
 */
package com.bellevia.taldanix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import taldanix.list.LocationContract;
import taldanix.list.Location;

public final class LocationOps {
    public ContentResolver resolver;
    public Cursor cursor;

    public LocationOps(SettingsActivity.SettingsFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    // Insert Location in location table
    public final Uri insertLocation(String locationText
    ) {
        ContentValues values = new ContentValues();
        values.put("locationname", locationText);
        // The creation time is stamped at insert as System.currentTimeMillis(), in milliseconds
        // since the epoch, not supplied by the caller.
        values.put("datecreated", System.currentTimeMillis());

        return resolver.insert(
                LocationContract.CONTENT_URI, values
        );
    }

    // Get Location List
    public final ArrayList getLocationList() {
        Log.v("getHistoryList", "Starting HistoryOps method getHistoryList" );

        ArrayList locationList = new ArrayList();

        // No sort order is passed, so rows come back in whatever order the provider gives.
        cursor = resolver.query(
                LocationContract.CONTENT_URI,
                LocationContract.COLUMNS,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    locationList.add(new Location(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        Log.v("getLocationList",
                "About to return from LocationOps method getLocationList, list size: "
                        + locationList.size()
        );

        return locationList;
    }

    /**
     * Leaves resolver null; the public field must be assigned before any method is called.
     */
    public LocationOps() {}
}
