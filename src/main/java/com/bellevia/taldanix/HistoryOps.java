/*
 * Reads and writes plant history rows through the host's ContentResolver at
 * HistoryContract.CONTENT_URI. Each constructor only pulls the resolver from the activity or
 * fragment it is given. Inserts and updates pack the same five columns (plantid, note, tag, date,
 * image) into ContentValues. Every list query sorts by "date DESC", so the "last entry" lookups
 * just take the first row. Lookups that find nothing return a HistoryRecord with -1 ids and null
 * note and image rather than null. Several methods reuse the public cursor field, while the two
 * full-list methods use a local cursor.
 */
package com.bellevia.taldanix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import app.ui.HistoryFragment;
import app.ui.HistoryFragment2;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;

public final class HistoryOps {
    /**
     * Only getHistoryEntry logs under this tag; the other methods pass literal tag strings.
     */
    public final String TAG = HistoryOps.class.getSimpleName();

    /**
     * Overwritten by getFilteredHistoryOfPlant, both getLast... methods and getHistoryEntry, so
     * calls on one instance that overlap across threads would share it.
     */
    public Cursor cursor;
    public final ContentResolver resolver;

    /**
     * The fragment constructors below call getActivity(), so the fragment must be attached when
     * the HistoryOps is built.
     */
    public HistoryOps(Activity activity) {
        this.resolver = activity.getContentResolver();
    }

    public HistoryOps(HistoryFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    public HistoryOps(HistoryFragment2 fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    public HistoryOps(SettingsActivity.SettingsFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    public HistoryOps(PlantListFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    public HistoryOps(TodoFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    // Insert entry in history table
    public final Uri insertHistory(
            long plantId, String note, long tag, long date, byte[] image
    ) {
        // These keys must match the provider's column names; bulkInsertHistory and updateHistory
        // use the same five keys.
        ContentValues values = new ContentValues();
        values.put("plantid", plantId);
        values.put("note", note);
        values.put("tag", tag);
        values.put("date", date);
        values.put("image", image);

        return resolver.insert(
                HistoryContract.CONTENT_URI, values
        );
    }

    // Bulk insert entries in history table
    public final void bulkInsertHistory(ArrayList historyList) {
        // One ContentValues per element, and j always equals i, so every slot is filled before the
        // single bulkInsert call. Each element is cast to HistoryRecord, so any other type throws
        // ClassCastException.
        ContentValues[] valueArray = new ContentValues[historyList.size()];
        int j = 0;
        for (int i = 0; i < historyList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("plantid", ((HistoryRecord) historyList.get(i)).plantId);
            values.put("note", ((HistoryRecord) historyList.get(i)).note);
            values.put("tag", ((HistoryRecord) historyList.get(i)).tagId);
            values.put("date", ((HistoryRecord) historyList.get(i)).date);
            values.put("image", ((HistoryRecord) historyList.get(i)).image);

            valueArray[j] = values;
            j++;
        }

        resolver.bulkInsert(
                HistoryContract.CONTENT_URI, valueArray
        );
    }

    // Get History List
    public final ArrayList getHistoryList() {
        Log.v("getHistoryList", "Starting HistoryOps method getHistoryList" );

        ArrayList historyList = new ArrayList();

        // Full COLUMNS projection, image blobs included, sorted newest first.
        Cursor cursor = resolver.query(
                HistoryContract.CONTENT_URI,
                HistoryContract.COLUMNS,
                null,
                null,
                "date DESC"
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // HistoryRecord(cursor) reads whichever row the cursor currently points at, so
                    // it must be built inside the do/while loop.
                    historyList.add(new HistoryRecord(cursor));
                } while (cursor.moveToNext());

                cursor.close();
            }
        }

        cursor.close();

        Log.v("getHistoryList",
                "About to return from HistoryOps method getHistoryList, list size: "
                        + historyList.size()
        );

        return historyList;
    }

    // Get Filtered History List
    public final ArrayList getFilteredHistoryOfPlant(String selection) {
        Log.v("getFilteredHistoryListOfPlant",
                "Starting HistoryOps method getFilteredHistoryOfPlant"
        );

        ArrayList historyList = new ArrayList();

        // The selection goes in as-is with no selection args, so the caller must supply the
        // complete clause text, values included.
        cursor = resolver.query(
                HistoryContract.CONTENT_URI,
                HistoryContract.COLUMNS,
                selection,
                null,
                "date DESC"
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    historyList.add(new HistoryRecord(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return historyList;
    }

    // Get Last Entry of Plant
    public final HistoryRecord getLastHistoryEntryOfPlant(long id) {
        Log.v("HistoryOps",
                "Starting HistoryOps method getLastHistoryEntryOfPlant"
        );

        ArrayList historyList = new ArrayList();

        String[] args = new String[] {
                String.valueOf(id)
        };

        // The id is bound through the "?" placeholder. Because rows come back newest first,
        // moveToFirst lands on the most recent entry for that plant.
        cursor = resolver.query(
                HistoryContract.CONTENT_URI,
                HistoryContract.COLUMNS,
                "plantid =?",
                args,
                "date DESC"
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Create a HistoryRecord object out of last record
                HistoryRecord obj = new HistoryRecord(cursor);

                // Closed here because the early return skips the close below.
                cursor.close();

                // Return last history record
                return obj;
            }
            // Reached when the plant has no history. The caller gets the -1 sentinel, so it should
            // test the id for -1 rather than test for null.
            cursor.close();
        }

        // If history is empty
        return new HistoryRecord(-1, -1, null, -1, -1, null);
    }

    // Get Last Specific Tagged Entry of Plant
    public final HistoryRecord getLastTaggedHistoryEntryOfPlant(long idPlant, long idTag) {
        Log.v("HistoryOps",
                "Starting HistoryOps method getLastSpecificTaggedHistoryEntryOfPlant"
        );

        ArrayList historyList = new ArrayList();

        String[] args = new String[] {
                String.valueOf(idPlant),
                String.valueOf(idTag)
        };

        // The placeholders are bound in order. For example, idPlant 7 and idTag 3 give args {"7",
        // "3"}, which matches "plantid = 7 AND tag = 3". The newest match comes first.
        cursor = resolver.query(
                HistoryContract.CONTENT_URI,
                HistoryContract.COLUMNS,
                "plantid =? AND tag =?",
                args,
                "date DESC"
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Create a HistoryRecord object out of last record
                HistoryRecord obj = new HistoryRecord(cursor);

                cursor.close();

                // Return last history record
                return obj;
            }
            cursor.close();
        }

        // If history is empty
        return new HistoryRecord(-1, -1, null, -1, -1, null);
    }

    // Get Filtered History List
    // WITHOUT pictures/blobs
    public final ArrayList getHistoryListSansPictures() {
        Log.v("getHistoryListSansPictures",
                "Starting HistoryOps method getHistoryListSansPictures" );

        ArrayList historyList = new ArrayList();

        // Leaves out the image column, so no blobs are read. The records built below carry a null
        // image.
        String[] projection = { // columns to return
                "id",
                "plantid",
                "note",
                "tag",
                "date"
        };

        Cursor cursor = resolver.query(
                HistoryContract.CONTENT_URI,
                projection,
                null,
                null,
                "date DESC"
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each column index is looked up by name on every row, so these names must stay in
                // step with the projection above.
                do {
                    // The Cursor is now set to the right position
                    long id = cursor.getLong(
                            cursor.getColumnIndex("id")
                    );
                    long plantId = cursor.getLong(
                            cursor.getColumnIndex("plantid")
                    );
                    String note = cursor.getString(
                            cursor.getColumnIndex("note")
                    );
                    long tagId = cursor.getLong(
                            cursor.getColumnIndex("tag")
                    );
                    long date = cursor.getLong(
                            cursor.getColumnIndex("date")
                    );

                    // The image is always null here, whatever is stored, because the projection
                    // never fetched it.
                    HistoryRecord p = new HistoryRecord(
                            id, plantId, note, tagId, date, null
                    );

                    historyList.add(p);
                } while (cursor.moveToNext());
            }

        }

        cursor.close();

        Log.v("getHistoryListSansPictures",
                "About to return from HistoryOps method getHistoryListSansPictures, list size: "
                        + historyList.size()
        );

        return historyList;
    }

    public final HistoryRecord getHistoryEntry(Uri uri) {
        Log.v(TAG, "Starting HistoryOps method getHistoryEntryWithUri");
        Log.d(TAG, "Uri: " + uri);

        HistoryRecord obj;

        cursor = resolver.query(
                uri,
                HistoryContract.COLUMNS,
                null,
                null,
                null
        );

        // The sentinel is assigned first, so it is what gets returned when the cursor is null or
        // has no rows.
        obj = new HistoryRecord(-1, -1, null, -1, -1, null);

        if (cursor != null) {
            // Only the first row is read, so the uri is expected to address a single entry.
            if (cursor.moveToFirst()) {
                // Read the first record
                obj = new HistoryRecord(cursor);
            }
            cursor.close();
        }


        // For the sentinel this logs a null note.
        Log.d(TAG, "Returning history record with note: " + obj.note);

        return obj;
    }

    public final void updateHistory(
            Uri uri, long plantId, String note, long tag, long date, byte[] image
    ) {
        // Every column is written on each update, so an unchanged field, image included, must be
        // passed back with its current value.
        ContentValues values = new ContentValues();
        values.put("plantid", plantId);
        values.put("note", note);
        values.put("tag", tag);
        values.put("date", date);
        values.put("image", image);

        // No selection is given, so the uri alone decides which rows change.
        resolver.update(
                uri, values, null, null
        );
    }
}
