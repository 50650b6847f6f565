/*
 * Wraps a ContentResolver to write and read rows of the tags table at TagsContract.CONTENT_URI,
 * each row holding type, tagName and def. Writes go either one row at a time or as one bulkInsert
 * of the whole list. Reads either build a TagRecord per row or map each positive def to that row's
 * id. The resolver comes from a constructor argument or from the given fragment's activity. The
 * shared cursor field is overwritten by each read and closed before the read returns.
 */
package com.bellevia.taldanix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.HistoryFragment2;

import taldanix.list.TagsContract;
import taldanix.list.TagRecord;

public final class TagOps {
    /**
     * Must be non-null before any method is called; the no-argument constructor leaves it unset.
     */
    public ContentResolver resolver;
    /**
     * Shared by both read methods; it holds the last query's cursor, which is already closed once
     * the method returns.
     */
    public Cursor cursor;

    public TagOps() {}

    public TagOps(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public TagOps(HistoryFragment2 historyFragment) {
        // Needs the fragment to be attached, since getActivity() returns null for a detached
        // fragment.
        resolver = historyFragment.getActivity().getContentResolver();
    } // Constructor()

    public TagOps(SettingsActivity.SettingsFragment settingsFragment) {
        resolver = settingsFragment.getActivity().getContentResolver();
    } // Constructor()

    /*
    This method inserts all the tags in the list through a single provider
    bulkInsert call, using a variable-sized array of ContentValues.
     */
    public void bulkInsertTags(ArrayList<TagRecord> tagRecordList) {
        // The array length equals the list size; an empty list gives a zero-length array that is
        // still passed to bulkInsert.
        ContentValues[] contentValuesArray = new ContentValues[tagRecordList.size()];
        ContentValues contentValues;
        // Load the tagList to write into an array of ContentValues
        for (int i = 0, j = 0; i < tagRecordList.size(); i++, j++) {
            contentValues = new ContentValues();
            contentValues.put("type", tagRecordList.get(i).type);
            contentValues.put("tagName", tagRecordList.get(i).tagName);
            contentValues.put("def", tagRecordList.get(i).def);
            contentValuesArray[j] = contentValues;
        } // for
        // Now call bulkInsert once to make a single call writing all the tagList
        resolver.bulkInsert(TagsContract.CONTENT_URI, contentValuesArray);
    }// bulkInsertTags()

    /**
     * Returns the Uri the provider gives for the new row.
     */
    public Uri insertTag(int def, long type, String tagName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", type);
        contentValues.put("tagName", tagName);
        contentValues.put("def", def);
        return resolver.insert(TagsContract.CONTENT_URI, contentValues);
    } // insertTag(...)

    /**
     * Reads every row of the tags table into an ArrayList of TagRecords and returns it.
     */
    public ArrayList<TagRecord> getTagList() {
        Log.v("getTagList", "Starting TagOps method getTagList");
        ArrayList<TagRecord> tagRecordList = new ArrayList<>();
        cursor = resolver.query(TagsContract.CONTENT_URI,
                TagsContract.COLUMNS,
                null,
                null,
                null);
        if (cursor != null) {
            // moveToFirst() is false for an empty result, so no rows are read and an empty list is
            // returned; a null cursor also gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    tagRecordList.add(new TagRecord(cursor));
                }while(cursor.moveToNext());
            }
            cursor.close();
        } // if
        Log.v("getTagList", "About to return from TagOps method getTagList, list size: " + tagRecordList.size());
        return tagRecordList;
    } // getTagList()

    public HashMap fetchTagEquivalents() {
        HashMap<Integer, Long> tagEquivalents = new HashMap<>();
        cursor = resolver.query(TagsContract.CONTENT_URI,
                TagsContract.COLUMNS,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("type"));
                    cursor.getString(cursor.getColumnIndexOrThrow("tagName"));
                    int def = cursor.getInt(cursor.getColumnIndexOrThrow("def"));
                    // Rows with def 0 or below are left out. With duplicate def values, the id of
                    // the row read last wins: rows (id 5, def 2) then (id 9, def 2) give {2=9}.
                    if (def > 0) {
                        tagEquivalents.put(def, id);
                    }
                } while(cursor.moveToNext());
            }
            cursor.close();
        } // if
        return tagEquivalents;
    } // fetchTagEquivalents()
} // TagOps class
