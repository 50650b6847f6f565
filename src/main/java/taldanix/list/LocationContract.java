/*
 * Names the location table, its content URI and its three columns. PlantDatabaseHelper makes
 * locationname UNIQUE NOT NULL, so SQLite rejects a second location with the same name or one with
 * no name.
 */
package taldanix.list;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class LocationContract implements BaseColumns {
    public static final Uri CONTENT_URI	= BaseContract.AUTHORITY_URI.buildUpon().appendPath("location_table").build();
    public static final String TABLE_NAME		= "location_table";
    public static final String COLUMN_ID		= "id";
    public static final String COLUMN_LOCATIONNAME	= "locationname";
    public static final String COLUMN_DATECREATED	= "datecreated";

    public static final String[] COLUMNS = {COLUMN_ID,COLUMN_LOCATIONNAME,COLUMN_DATECREATED};
}
