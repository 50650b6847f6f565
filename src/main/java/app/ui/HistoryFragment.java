/*
 * Shows the history records of one plant, whose id comes from the "id" argument, loading only
 * records that carry an image and handing them to HistoryAdapter. Buttons are handled by
 * ActionClickListener under mode numbers, and showEntryDialog builds the add/edit dialog whose
 * buttons hand off to SaveEntryListener, DialogClickHandler and ResetDialogListener; the public
 * fields are the state those listeners share. For images, showEntryDialog must run first because
 * it sets previewLayout and the image buttons; onActivityResult then loads the picked image into
 * selectedBitmap and showSelectedImage places a preview of it in the dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagOps;

import callbacks.ListItemCallback;

import taldanix.list.HistoryRecord;
import taldanix.list.TagRecord;
import taldanix.list.TagsContract;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryFragment extends Fragment {

    public final String logTag = this.getClass().getSimpleName();

    public DatePickerDialog datePicker;

    public View rootView;

    public AppCompatActivity activity;

    public HistoryOps historyRepo;
    public TagOps tagRepo;

    public RecyclerView historyList;
    public HistoryAdapter historyAdapter;
    public ListItemCallback listHelper;

    /**
     * Stays -1 when the fragment has no arguments, and is then used as is in the query.
     */
    public long plantId = -1;

    public ArrayList<HistoryRecord> historyItems;
    public ArrayList<TagRecord> tagItems;

    public PlantOps historyWriter;
    public AppUtils formatter;

    /**
     * Set to 2 or 1 by onCreateView depending on how many records were loaded.
     */
    public int viewMode;

    public ImageButton prevButton;
    public ImageButton nextButton;

    public String[] tagNames;

    public ImageView previewImage;
    public RelativeLayout previewLayout;
    /**
     * Bitmap shown in the entry dialog, taken from a stored record or from the gallery pick.
     */
    public Bitmap selectedBitmap;
    public Uri imageUri;
    public Button addPhotoButton;
    public ImageButton clearImageButton;
    public ImageButton rotateImageButton;
    /**
     * Becomes true only after a picked image has been loaded and shown.
     */
    public boolean imageChanged = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate (R.layout.fragment_history, container,false);

        activity = (AppCompatActivity) getActivity();

        // Only logs when there is no activity; the getActivity() calls below still dereference it, so a null
        // activity fails there.
        if (activity == null) {
            Log.e(logTag, "Activity is not null");
        }

        getContext();

        historyRepo = new HistoryOps(this);

        tagRepo = new TagOps();
        // Each helper gets the activity's ContentResolver set on its public field before any of
        // its methods run below.
        tagRepo.resolver = getActivity().getContentResolver();

        historyWriter = new PlantOps();
        historyWriter.resolver = getActivity().getContentResolver();

        formatter = new AppUtils(0);

        viewMode = 2;

        if (getArguments() != null)
            plantId = getArguments().getLong("id");
        else
            plantId = -1;

        Log.v(logTag, "Received id " + plantId + ", continuing on to fetch the history for it");

        // E.g. plantId 4 gives "plantid = 4 AND image is not null", so only records with an image
        // are loaded.
        String selection = "plantid = " + plantId +
                " AND image is not null";

        historyItems = historyRepo.getFilteredHistoryOfPlant(selection);
        tagItems = tagRepo.getTagList();

        historyList  = rootView.findViewById(R.id.histList);

        prevButton = (ImageButton) rootView.findViewById(R.id.prevButton);
        nextButton = (ImageButton) rootView.findViewById(R.id.nextButton);

        prevButton.setOnClickListener(new ActionClickListener( this, 0));
        nextButton.setOnClickListener(new ActionClickListener( this, 1));

        listHelper = new ListItemCallback(8,this);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        fab.setOnClickListener(new ActionClickListener( this, 2));

        historyAdapter = new HistoryAdapter(getContext(), historyItems, listHelper);

        // performClick runs the chosen listener at once: with at most two records viewMode is 2
        // and next is clicked, while e.g. three records give viewMode 1 and a click on prev.
        if (historyItems.size() <= 2) {
            viewMode = 2;
            nextButton.performClick();
        }
        else {
            viewMode = 1;
            prevButton.performClick();
        }

        return rootView;
    }

    /**
     * Position indexes historyItems; a -1 position or editing false fill the dialog with today's
     * date and the default tag instead of a record's values. The tag list is reloaded on each
     * call.
     */
    public final void showEntryDialog (int position, boolean editing) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();

        final View entryView = inflater.inflate(R.layout.fragment_historyentry2_tags,null);

        builder.setView(entryView);

        TextInputEditText date = (TextInputEditText) entryView.findViewById(R.id.historyDate);

        final TextInputEditText note = (TextInputEditText) entryView.findViewById(R.id.historyNote);
        final AutoCompleteTextView tag = (AutoCompleteTextView) entryView.findViewById(R.id.autoCompleteTextView);
        previewLayout = entryView.findViewById(R.id.addPhotoContainer);

        tagItems = tagRepo.getTagList();

        Log.v(logTag, "tagList size: " + tagItems.size());

        // Holds the tag names only, without the no-tag entry the filter dialog adds.
        tagNames = new String[tagItems.size()];

        for (int i = 0; i < tagItems.size(); i++) {
            tagNames[i] = tagItems.get(i).tagName;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.entries_list_item_layout, R.id.textViewItem, tagNames);

        tag.setAdapter(adapter);

        // Three ints passed to both the date focus listener and the save listener, which share
        // them.
        final int[] chosenDate = new int[3];

        // TYPE_NULL keeps the soft keyboard from editing the date; the field is handled by
        // DateFocusListener when it gains focus.
        date.setInputType(InputType.TYPE_NULL);
        date.setOnFocusChangeListener(new DateFocusListener(this, chosenDate,
                date, 0));

        addPhotoButton = entryView.findViewById(R.id.addPhotoButton);
        addPhotoButton.setOnClickListener(new ActionClickListener(this, 3));
        clearImageButton = entryView.findViewById(R.id.clearImageButton);
        clearImageButton.setOnClickListener(new ActionClickListener(this, 4));
        rotateImageButton = entryView.findViewById(R.id.rotateImageButton);
        rotateImageButton.setOnClickListener(new ActionClickListener(this, 5));

        // Set the current date as default, otherwise use the selected record's date.
        if (editing && position > -1 && historyItems.size() > position) {

            // Only reached when editing and position lies inside historyItems, so get() cannot go
            // out of range.
            HistoryRecord currentRecord = historyItems.get(position);

            // Sets the retrieved value
            date.setText(formatter.formatDate(currentRecord.date));
            note.setText(currentRecord.note);

            // showSelectedImage needs previewLayout and the image buttons, which are looked up
            // above before this point.
            if (currentRecord.image != null){
                byte[] imageBytes = currentRecord.image;
                selectedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                showSelectedImage();
            }

            // A negative tagId means the record has no tag, so no lookup is made; otherwise the
            // tag row is queried by its id appended to the contract URI.
            if (currentRecord.tagId >= 0) {

                final Uri tagTableUri =
                        ContentUris.withAppendedId(TagsContract.CONTENT_URI, currentRecord.tagId);

                Cursor cursor = tagRepo.resolver.query(tagTableUri, null, null, null,
                        null);

                // An empty cursor leaves the tag field blank.
                if (cursor != null)
                    if(cursor.moveToFirst()){

                        long tagId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        long tagType = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
                        String tagName = cursor.getString(cursor.getColumnIndexOrThrow("tagName"));
                        int tagDef = cursor.getInt(cursor.getColumnIndexOrThrow("def"));

                        Log.v(logTag, "Tag record from cursor; getTagName: " + tagName);

                        tag.setText(tagName);

                    }

                // Closed whether or not a row was found.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else {
            // Default date text is filled here.
            date.setText(formatter.formatDate(System.currentTimeMillis()));
            // The default tag is preselected only when a tag with that name exists.
            if (Arrays.asList(tagNames).contains(getText(R.string.tagSetDefault).toString()))
                tag.setText(getText(R.string.tagSetDefault).toString());
        }

        // Dialog title
        builder.setTitle((!editing ? R.string.addEntry : R.string.editEntry));
        // SaveEntryListener receives the fields, the date array, the editing flag and the position
        // to write the entry.
        builder.setPositiveButton(
                R.string.tagSaveButton,
                new SaveEntryListener(this, note, tag, date, chosenDate,
                        editing, position, 0));

        // Cancel button.
        builder.setNegativeButton(
                R.string.tagCancelButton,
                new DialogClickHandler(1, this));

        // Reset button only when editing an existing entry
        if (editing && position > -1)
            builder.setNeutralButton(
                    R.string.tagResetValues,
                    new ResetDialogListener(position, 1, this));

        // Create and show the dialog
        builder.create().show();

    }

    /**
     * The preview height is half the screen width, since widthPixels is read: e.g. a
     * 1080-pixel-wide display gives a 540-pixel-high preview. A new ImageView is added to
     * previewLayout on every call.
     */
    public final void showSelectedImage()
    {
        // Shows the selected bitmap in the entry dialog's photo container.

        Log.d(logTag, "setImageForDialog called");

        DisplayMetrics displayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int height = displayMetrics.widthPixels;

        previewImage = new ImageView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height / 2);

        previewImage.setLayoutParams(lp);
        previewLayout.addView(previewImage);

        previewImage.setImageBitmap(selectedBitmap);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Once a picture is shown, the add button reads as change and the clear and rotate buttons
        // appear.
        addPhotoButton.setText(R.string.changeImageButton);
        clearImageButton.setVisibility(View.VISIBLE);
        rotateImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v(logTag, "Entering onActivityResult, resultCode: "+ resultCode);

        // Make sure the request was successful
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            // Runs only for request code 100, the gallery pick, with RESULT_OK.
            try {
                // The URI of selected image from phone storage.
                imageUri = data.getData();

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                selectedBitmap = bitmap;

                // bitmapToBytes serves only the size log; integer division gives whole kilobytes,
                // e.g. 45678 bytes log as 45 kb.
                if (selectedBitmap.getByteCount() > 10) {
                    Log.d(logTag, "Bitmap getByteCount gives over 10.");
                    byte[] flatBitmap = formatter.bitmapToBytes(bitmap);
                    Log.d(logTag, "Bitmap size: " + flatBitmap.length / 1000 + " kb");
                    showSelectedImage();
                    imageChanged = true;
                }
            } catch (Exception e) {
                // Any exception from reading or showing the image is only logged; imageChanged is
                // set last, so it stays false then.
                Log.v(logTag, "Exception: " + e);
            }
        }
    }

}
