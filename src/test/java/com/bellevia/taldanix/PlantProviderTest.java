/*
 * Runs the app's registered provider through a ContentResolver: one test inserts into the plant,
 * location, tag and history tables, reads back, updates, deletes and bulk inserts, and another
 * checks that a path under the same authority matching no table is refused with
 * UnsupportedOperationException for both query and insert.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taldanix.list.BaseContract;
import taldanix.list.HistoryContract;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.TagsContract;

/** The data layer: the registered provider over the four tables, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class PlantProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts every row of a table by querying with no projection, selection or sort.
     */
    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertsReadsUpdatesDeletesAndBulkInsertsRows() {
        Uri plant = resolver.insert(PlantContract.CONTENT_URI, values("name", "Fern", "botanicalName", "Nephrolepis", "endDate", 0L));
        Uri location = resolver.insert(LocationContract.CONTENT_URI, values("locationname", "Kitchen", "datecreated", 1L));
        Uri tag = resolver.insert(TagsContract.CONTENT_URI, values("type", 1L, "tagName", "Watered", "def", 2));
        long plantId = ContentUris.parseId(plant);
        // The history row points at the new plant and tag through the ids parsed from their
        // returned URIs.
        Uri history = resolver.insert(HistoryContract.CONTENT_URI, values("plantid", plantId, "note", "first", "tag", ContentUris.parseId(tag), "date", 5L));
        assertNotNull(location);
        assertNotNull(history);

        try (Cursor c = resolver.query(plant, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Fern", c.getString(c.getColumnIndexOrThrow("name")));
        }
        try (Cursor c = resolver.query(TagsContract.CONTENT_URI, TagsContract.COLUMNS, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Watered", c.getString(c.getColumnIndexOrThrow("tagName")));
        }

        // Updating through the row's own URI needs no selection and must touch exactly that one
        // row.
        assertEquals(1, resolver.update(plant, values("name", "Boston fern"), null, null));
        try (Cursor c = resolver.query(plant, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Boston fern", c.getString(c.getColumnIndexOrThrow("name")));
        }

        assertEquals(1, resolver.delete(history, null, null));
        // The deleted entry was the only history row, so the table is empty again.
        assertEquals(0, count(HistoryContract.CONTENT_URI));

        ContentValues[] rows = {values("locationname", "Hall"), values("locationname", "Porch")};
        assertEquals(2, resolver.bulkInsert(LocationContract.CONTENT_URI, rows));
        // Three rows: Kitchen from the first insert plus the two bulk inserted.
        assertEquals(3, count(LocationContract.CONTENT_URI));
    }

    @Test
    public void refusesAnUnknownUri() {
        // A path under the provider's authority that names no table.
        Uri unknown = BaseContract.AUTHORITY_URI.buildUpon().appendPath("garden_table").build();
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, new ContentValues()));
    }
}
