/*
 * Names the history table, its content URI and its six columns, which PlantDatabaseHelper uses to
 * create the table.
 */
package taldanix.list;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class HistoryContract implements BaseColumns {
    public static final Uri CONTENT_URI	= BaseContract.AUTHORITY_URI.buildUpon().appendPath("history_table").build();
    public static final String TABLE_NAME		= "history_table";
    public static final String COLUMN_ID		= "id";
    public static final String COLUMN_PLANTID	= "plantid";
    public static final String COLUMN_NOTE		= "note";
    public static final String COLUMN_TAG		= "tag";
    public static final String COLUMN_DATE		= "date";
    public static final String COLUMN_IMAGE		= "image";

    /**
     * Lists the columns in the order PlantDatabaseHelper creates them, so it can serve as a
     * projection of every history column.
     */
    public static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_PLANTID,
            COLUMN_NOTE,
            COLUMN_TAG,
            COLUMN_DATE,
            COLUMN_IMAGE
    };
}
