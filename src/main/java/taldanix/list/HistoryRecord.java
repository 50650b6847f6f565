/*
 * Holds one plant history entry: a note, a tag id, a date and optional image bytes. It is built
 * either from plain values or from the current row of a database cursor, and serialize turns it
 * into one semicolon-separated line.
 */
package taldanix.list;

import android.database.Cursor;

import java.util.Base64;

public final class HistoryRecord {
	public final long recordId;
	public long plantId;
	public String note;
	public long tagId;
	public long date;
	public byte[] image;

	public HistoryRecord(
			final long rowId,
			final long plantId,
			final String note,
			final long tagId,
			final long date,
			final byte[] bitmap
	) {
		this.recordId = rowId;
		this.plantId = plantId;
		this.note = note;
		this.tagId = tagId;
		this.date = date;
		this.image = bitmap;
	}

	public HistoryRecord(
			final Cursor cursor
	) {
		this.recordId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		this.plantId = cursor.getLong(cursor.getColumnIndexOrThrow("plantid"));
		this.note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
		this.tagId = cursor.getLong(cursor.getColumnIndexOrThrow("tag"));
		this.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
		// A failure while reading the image column is logged and leaves the record without an
		// image, so the other columns still load.
		try {
			this.image = cursor.getBlob(cursor.getColumnIndexOrThrow("image"));
		} catch (Exception e) {
			e.printStackTrace();
			this.image = null;
		}
	}

	public final String serialize() {
		StringBuilder sb = new StringBuilder("HistoryRecord;");
		sb.append(this.recordId);
		sb.append(";");
		sb.append(this.plantId);
		sb.append(";");
		sb.append(this.note);
		sb.append(";");
		sb.append(this.tagId);
		sb.append(";");
		sb.append(this.date);
		sb.append(";");
		// With an image, the bytes are written as Base64 with no trailing separator. Without one,
		// the literal null and a separator end the line, for example
		// HistoryRecord;7;3;water;2;500;null;.
		if (this.image != null) {
			sb.append((Base64.getEncoder()).encodeToString(this.image));
		} else {
			sb.append("null;");
		}

		return sb.toString();
	}
}
