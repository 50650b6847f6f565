/*
 * A named location with its id and creation time, read from a cursor by the columns id,
 * locationname and datecreated. The empty constructor leaves every field at zero or null.
 */
package taldanix.list;

import android.database.Cursor;

public final class Location {
	public long locationId;
	public String name;
	public long dateCreated;

	public Location(
			final Cursor cursor
	) {
		this.locationId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		this.name = cursor.getString(cursor.getColumnIndexOrThrow("locationname"));
		this.dateCreated = cursor.getLong(cursor.getColumnIndexOrThrow("datecreated"));
	}

	public Location() {
	}
}
