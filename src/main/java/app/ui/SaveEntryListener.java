/*
 * Saves an entry from the dialog's note, tag and date fields. It checks that note and tag text are
 * present, turns the tag name into an id by looking it up or inserting it, then checks the date
 * and works out a timestamp. It then updates the edited record or inserts a new one, mirrors the
 * change in the host's list and notifies its adapter. Finally it may start a background task and
 * hides the keyboard; early returns skip every later step.
 */
package app.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagOps;
import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.TagsContract;
import util.ErrorLogger;
import tasks.BackgroundTask;

import java.util.Calendar;

/**
 * Dialog "save" handler shared by two hosts; mode 0 casts the host to HistoryFragment, any other
 * mode to HistoryFragment2, and both branches run the same steps on that fragment's fields.
 */
public final class SaveEntryListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final Fragment host;
    public final TextInputEditText noteField;
    public final AutoCompleteTextView tagField;
    public final TextInputEditText dateField;
    /**
     * Year, zero-based month, day; a year above 0 means a date was picked in this dialog.
     */
    public final int[] dateParts;
    /**
     * Together with entryIndex, selects updating an existing record over inserting; both checks,
     * plus a bounds check on the list, must pass.
     */
    public final boolean hasExistingEntry;
    public final int entryIndex;

    public SaveEntryListener(Fragment host, TextInputEditText noteField, AutoCompleteTextView tagField, TextInputEditText dateField, int[] dateParts, boolean hasExistingEntry, int entryIndex, int mode) {
        this.mode = mode;
        this.host = host;
        this.noteField = noteField;
        this.tagField = tagField;
        this.dateField = dateField;
        this.dateParts = dateParts;
        this.hasExistingEntry = hasExistingEntry;
        this.entryIndex = entryIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                HistoryFragment fragment = (HistoryFragment) host;
                long tagId;

                // A blank note or tag stops the save at this point with a snackbar, before any tag
                // lookup.
                if (AppUtils.isBlank(noteField.getText().toString()) || AppUtils.isBlank(tagField.getText().toString())) {
                    Snackbar bar = Snackbar.make(fragment.rootView, R.string.text_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }

                if (tagField.getText().toString().length() > 0) {
                    String[] tagName = {tagField.getText().toString()};
                    String where = "tagName = ?";
                    TagOps tagOps = fragment.tagRepo;
                    Uri tagsUri = TagsContract.CONTENT_URI;
                    // Matches the tag by exact name and returns all columns.
                    Cursor cursor = tagOps.resolver.query(tagsUri, (String[]) null, where, tagName, (String) null);
                    if (cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        // Only the first matching row's id is used.
                        long index = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        // These reads discard their values; getColumnIndexOrThrow still throws if
                        // the type, tagName or def column is absent.
                        cursor.getLong(cursor.getColumnIndexOrThrow("type"));
                        cursor.getString(cursor.getColumnIndexOrThrow("tagName"));
                        cursor.getInt(cursor.getColumnIndexOrThrow("def"));

                        tagId = index;
                    } else {
                        Log.v(fragment.logTag, "Attempting to create new tag.");

                        try {
                            // No tag with that name exists, so one is inserted and its URI is
                            // queried again to learn the assigned id.
                            Uri newTagUri = fragment.tagRepo.insertTag(0, 1L, tagField.getText().toString());
                            Cursor cursor1 = fragment.tagRepo.resolver.query(newTagUri, (String[]) null, (String) null, (String[]) null, (String) null);
                            if (cursor1.moveToFirst()) {
                                long index = cursor1.getLong(cursor1.getColumnIndexOrThrow("id"));
                                cursor1.getLong(cursor1.getColumnIndexOrThrow("type"));
                                cursor1.getString(cursor1.getColumnIndexOrThrow("tagName"));
                                cursor1.getInt(cursor1.getColumnIndexOrThrow("def"));

                                Log.v(fragment.logTag, "After creating new tag, the id for it is: " + index);
                                tagId = index;
                            } else {
                                // If the new row cannot be read back or the insert throws, the
                                // save continues with tag id -1.
                                tagId = -1;
                            }
                            cursor1.close();
                        } catch (Exception e) {
                            tagId = -1;
                            ErrorLogger.log("exception ", e, fragment.logTag);
                        }
                    }
                    cursor.close();
                } else {
                    tagId = -1;
                }

                long date;
                // The tag check above runs first, so a newly inserted tag stays even when this
                // date check stops the save.
                if (dateField.getText().toString().equals("")) {
                    Snackbar bar = Snackbar.make(fragment.rootView, R.string.date_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }

                if (dateParts[0] > 0) {
                    Calendar c = Calendar.getInstance();
                    // Sets only year, month and day, keeping the current time of day; month index
                    // 2 with day 14 means 14 March at the present clock time.
                    c.set(this.dateParts[0], this.dateParts[1], this.dateParts[2]);
                    date = c.getTimeInMillis();
                } else {
                    // Without a picked date, an edited entry keeps its stored date and a new one
                    // gets the current time.
                    if (this.hasExistingEntry && this.entryIndex > -1 && fragment.historyItems.size() > this.entryIndex) {
                        date = fragment.historyItems.get(this.entryIndex).date;
                    } else {
                        date = System.currentTimeMillis();
                    }
                }

                try {
                    Uri uri;
                    long recordId;

                    if (this.hasExistingEntry && this.entryIndex > -1 && fragment.historyItems.size() > this.entryIndex) {
                        // Starts from the stored image; only imageChanged replaces it, with null
                        // when the clear button is hidden, as after clearing the image.
                        byte[] imageBytes = fragment.historyItems.get(this.entryIndex).image;
                        if (fragment.imageChanged) {
                            imageBytes = fragment.clearImageButton.getVisibility() == View.INVISIBLE ? null : fragment.formatter.bitmapToBytes(fragment.selectedBitmap);
                        }

                        byte[] imageBytes1 = imageBytes;
                        recordId = fragment.historyItems.get(this.entryIndex).recordId;
                        // The record's own URI is formed by appending recordId to the history
                        // content URI.
                        uri = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, recordId);

                        fragment.historyRepo.updateHistory(uri, fragment.plantId, noteField.getText().toString(), tagId, date, imageBytes1);

                        Snackbar bar = Snackbar.make(fragment.rootView, R.string.saved, Snackbar.LENGTH_SHORT);
                        bar.show();

                        // The in-memory record is given the same values that were written, so the
                        // redraw shows them without reloading.
                        fragment.historyItems.get(this.entryIndex).note = noteField.getText().toString();
                        fragment.historyItems.get(this.entryIndex).tagId = tagId;
                        fragment.historyItems.get(this.entryIndex).date = date;
                        fragment.historyItems.get(this.entryIndex).image = imageBytes1;

                        fragment.historyAdapter.notifyItemChanged(this.entryIndex);
                    } else {
                        // A new entry gets image bytes only if the image changed, the clear button
                        // is visible and a bitmap is set; otherwise it gets null.
                        byte[] imageBytes2 = fragment.imageChanged && fragment.clearImageButton.getVisibility() != View.INVISIBLE && fragment.selectedBitmap != null ? fragment.formatter.bitmapToBytes(fragment.selectedBitmap) : null;
                        Uri uri1 = fragment.historyRepo.insertHistory(fragment.plantId, noteField.getText().toString(), tagId, date, imageBytes2);
                        Snackbar bar = Snackbar.make(fragment.rootView, R.string.new_entry_saved, Snackbar.LENGTH_SHORT);
                        bar.show();
                        // The new row is read back through the returned URI so the list holds the
                        // stored record, then placed at index 0, the top of the list.
                        HistoryRecord newRecord = fragment.historyRepo.getHistoryEntry(uri1);
                        Log.d(fragment.logTag, "History entry by uri with note: " + newRecord.note);
                        fragment.historyItems.add(0, newRecord);
                        fragment.historyAdapter.notifyItemInserted(0);
                    }
                } catch (Exception e) {
                    // Failures in the write are only logged; the tag check and keyboard hiding
                    // below still run.
                    ErrorLogger.log("exception ", e, fragment.logTag);
                }

                // Only a resolved tag id of exactly 2 starts the background task, on a new thread,
                // with code 24.
                if (tagId == 2) {
                    (new Thread(new BackgroundTask(24, fragment))).start();
                }

                AppUtils.hideKeyboard(fragment.getActivity(), fragment.rootView);
                break;
            }
            default: {
                // Same steps as mode 0 on HistoryFragment2's fields: v, entries, tagStore,
                // historyStore, adapter, entryId, imgChk and pendingImage.
                HistoryFragment2 fragment = (HistoryFragment2) host;
                long tagId;

                if (AppUtils.isBlank(noteField.getText().toString()) || AppUtils.isBlank(tagField.getText().toString())) {
                    Snackbar bar = Snackbar.make(fragment.v, R.string.text_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }

                if (tagField.getText().toString().length() > 0) {
                    String[] tagName = {tagField.getText().toString()};
                    String where = "tagName = ?";
                    TagOps tagOps = fragment.tagStore;
                    Uri tagsUri = TagsContract.CONTENT_URI;
                    Cursor cursor = tagOps.resolver.query(tagsUri, (String[]) null, where, tagName, (String) null);
                    if (cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        long index = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        cursor.getLong(cursor.getColumnIndexOrThrow("type"));
                        cursor.getString(cursor.getColumnIndexOrThrow("tagName"));
                        cursor.getInt(cursor.getColumnIndexOrThrow("def"));

                        tagId = index;
                    } else {
                        Log.v(fragment.logTag, "Attempting to create new tag.");

                        try {
                            Uri newTagUri = fragment.tagStore.insertTag(0, 1L, tagField.getText().toString());
                            Cursor cursor1 = fragment.tagStore.resolver.query(newTagUri, (String[]) null, (String) null, (String[]) null, (String) null);
                            if (cursor1.moveToFirst()) {
                                long index = cursor1.getLong(cursor1.getColumnIndexOrThrow("id"));
                                cursor1.getLong(cursor1.getColumnIndexOrThrow("type"));
                                cursor1.getString(cursor1.getColumnIndexOrThrow("tagName"));
                                cursor1.getInt(cursor1.getColumnIndexOrThrow("def"));

                                Log.v(fragment.logTag, "After creating new tag, the id for it is: " + index);
                                tagId = index;
                            } else {
                                tagId = -1;
                            }
                            cursor1.close();
                        } catch (Exception e) {
                            tagId = -1;
                            ErrorLogger.log("exception ", e, fragment.logTag);
                        }
                    }
                    cursor.close();
                } else {
                    tagId = -1;
                }

                long date;
                if (dateField.getText().toString().equals("")) {
                    Snackbar bar = Snackbar.make(fragment.v, R.string.date_required, Snackbar.LENGTH_LONG);
                    bar.show();
                    return;
                }

                if (dateParts[0] > 0) {
                    Calendar c = Calendar.getInstance();
                    c.set(this.dateParts[0], this.dateParts[1], this.dateParts[2]);
                    date = c.getTimeInMillis();
                } else {
                    if (this.hasExistingEntry && this.entryIndex > -1 && fragment.entries.size() > this.entryIndex) {
                        date = fragment.entries.get(this.entryIndex).date;
                    } else {
                        date = System.currentTimeMillis();
                    }
                }

                try {
                    Uri uri;
                    long recordId;

                    if (this.hasExistingEntry && this.entryIndex > -1 && fragment.entries.size() > this.entryIndex) {
                        byte[] imageBytes = fragment.entries.get(this.entryIndex).image;
                        if (fragment.imgChk) {
                            // In this branch the visibility test reads btnAddImg: INVISIBLE stores
                            // null, otherwise pendingImage is encoded.
                            imageBytes = fragment.btnAddImg.getVisibility() == View.INVISIBLE ? null : fragment.formatter.bitmapToBytes(fragment.pendingImage);
                        }

                        byte[] imageBytes1 = imageBytes;
                        recordId = fragment.entries.get(this.entryIndex).recordId;
                        uri = ContentUris.withAppendedId(HistoryContract.CONTENT_URI, recordId);

                        fragment.historyStore.updateHistory(uri, fragment.entryId, noteField.getText().toString(), tagId, date, imageBytes1);

                        Snackbar bar = Snackbar.make(fragment.v, R.string.saved, Snackbar.LENGTH_SHORT);
                        bar.show();

                        fragment.entries.get(this.entryIndex).note = noteField.getText().toString();
                        fragment.entries.get(this.entryIndex).tagId = tagId;
                        fragment.entries.get(this.entryIndex).date = date;
                        fragment.entries.get(this.entryIndex).image = imageBytes1;

                        fragment.adapter.notifyItemChanged(this.entryIndex);
                    } else {
                        // Same rule as the update path: bytes only when imgChk is set, btnAddImg
                        // is visible and pendingImage is non-null.
                        byte[] imageBytes2 = fragment.imgChk && fragment.btnAddImg.getVisibility() != View.INVISIBLE && fragment.pendingImage != null ? fragment.formatter.bitmapToBytes(fragment.pendingImage) : null;
                        Uri uri1 = fragment.historyStore.insertHistory(fragment.entryId, noteField.getText().toString(), tagId, date, imageBytes2);
                        Snackbar bar = Snackbar.make(fragment.v, R.string.new_entry_saved, Snackbar.LENGTH_SHORT);
                        bar.show();
                        HistoryRecord newRecord = fragment.historyStore.getHistoryEntry(uri1);
                        Log.d(fragment.logTag, "History entry by uri with note: " + newRecord.note);
                        fragment.entries.add(0, newRecord);
                        fragment.adapter.notifyItemInserted(0);
                    }
                } catch (Exception e) {
                    ErrorLogger.log("exception ", e, fragment.logTag);
                }

                // This branch starts the background task with code 25.
                if (tagId == 2) {
                    (new Thread(new BackgroundTask(25, fragment))).start();
                }

                AppUtils.hideKeyboard(fragment.getActivity(), fragment.v);
                break;
            }
        }
    }
}
