/*
 * Names the tags table, its content URI and its four columns. PlantDatabaseHelper makes tagName
 * UNIQUE NOT NULL, so SQLite rejects a repeated or missing name.
 */
package taldanix.list;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class TagsContract implements BaseColumns {
    public static final Uri CONTENT_URI	= BaseContract.AUTHORITY_URI.buildUpon().appendPath("tags_table").build();
    public static final String TABLE_NAME		= "tags_table";
    public static final String COLUMN_ID		= "id";
    public static final String COLUMN_TYPE		= "type";
    public static final String COLUMN_TAGNAME	= "tagName";
    public static final String COLUMN_DEF		= "def";

    public static final String [] COLUMNS = { COLUMN_ID, COLUMN_TYPE, COLUMN_TAGNAME, COLUMN_DEF };
}
