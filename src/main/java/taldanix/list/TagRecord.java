package taldanix.list;

import android.database.Cursor;

/**
 * A tag row read from a cursor with the columns id, type, tagName and def. historyCount is filled
 * in by the screens that count the history entries using the tag.
 */
public final class TagRecord {
	public long id;
	public long type;
	public String tagName;
	public int def;
	public int historyCount;

	public TagRecord() {
	}

	public TagRecord(
			final Cursor cursor
	) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the query
		// must select all four.
		this.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		this.type = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
		this.tagName = cursor.getString(cursor.getColumnIndexOrThrow("tagName"));
		this.def = cursor.getInt(cursor.getColumnIndexOrThrow("def"));
	}

	public final String serialize() {
		// historyCount is left out of the text.
		return "TagRecord;" + this.id + ";" + this.type + ";" + this.tagName + ";" + this.def + ";";
	}
}
