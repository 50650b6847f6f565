/*
 * Shows the stored history entries of one plant in a RecyclerView and builds the dialog for adding
 * or editing an entry. onCreateView reads the plant id from the arguments, creates the stores,
 * loads the entries through a filter kept in shared preferences, and connects the adapter and the
 * two floating buttons. showEntryDialog fills a dialog from the tag list and, when editing, from
 * one entry, then passes its views to the save, cancel and reset listeners. The picked image is
 * shared through pendingImage, imageUri and imgChk by the dialog, onActivityResult and
 * showImagePreview, which needs the views that showEntryDialog sets.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagOps;

import taldanix.list.HistoryRecord;
import taldanix.list.RecordAdapter;
import taldanix.list.TagRecord;
import taldanix.list.TagsContract;

import java.util.ArrayList;

public class HistoryFragment2 extends Fragment {

    public final String logTag = getClass().getSimpleName();
    public View v;
    public Context context;
    public AppCompatActivity activity;
    /**
     * Created in onCreateView and re-created by prependEntry if it is null.
     */
    public HistoryOps historyStore;
    public TagOps tagStore;
    public RecordAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Same list instance that the adapter displays, so changes here must be followed by an adapter
     * notify call.
     */
    public ArrayList<HistoryRecord> entries;
    /**
     * Raw list whose items are cast to TagRecord when building tag names; it is replaced by a
     * fresh tag list on each showEntryDialog.
     */
    public ArrayList tags;
    public TagGroupCheckListener itemListener;
    public PlantOps contentStore;
    public DatePickerDialog datePicker;
    /**
     * Plant id taken from the arguments, or -1 when the fragment has no arguments; it scopes both
     * the history filter and prependEntry.
     */
    public long entryId = -1;
    public AppUtils formatter;
    public HistoryFragment2() {}
    public ImageView imgView;
    /**
     * Image holder of the most recently built dialog; it is null until showEntryDialog runs, and
     * showImagePreview adds its preview to it.
     */
    public RelativeLayout chlay;
    /**
     * Index-aligned with tags, so tagNames[i] is the name of tags.get(i).
     */
    public String[] tagNames;
    public Uri imageUri;
    public Bitmap pendingImage;
    /**
     * Set to true only by onActivityResult after an image larger than 10 bytes has been loaded and
     * previewed.
     */
    public boolean imgChk = false;
    /**
     * These three buttons are assigned in showEntryDialog, and showImagePreview changes their text
     * and visibility, so it needs a dialog to have been built first.
     */
    public Button btnClearImg;
    public ImageButton btnAddImg, btnAddPic;

    /**
     * index points into entries and matters only when editExisting is true; the dialog is built
     * fresh on each call and reads the tag list again each time.
     */
    public final void showEntryDialog(int index, boolean editExisting) {
        Uri tagRecordUri;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View inflater = getLayoutInflater().inflate(R.layout.dialog_entry, null);
        alertDialogBuilder.setView(inflater);
        TextInputEditText dateInput = inflater.findViewById(R.id.value_layout);
        TextInputEditText editTextNote = inflater.findViewById(R.id.edittext_layout_notes);
        AutoCompleteTextView editTextTag = inflater.findViewById(R.id.actv_name);
        chlay = inflater.findViewById(R.id.hist_items_holder);
        tags = tagStore.getTagList();
        Log.v(logTag, "tagList size: "+tags.size());
        tagNames = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            TagRecord info = (TagRecord) tags.get(i);
            tagNames[i] = info.tagName;
        }
        ArrayAdapter<String> tagsArrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.simple_spinner_item,
                R.id.spinner_item_label,
                tagNames
        );
        editTextTag.setAdapter(tagsArrayAdapter);
        // One array is handed to both the date focus listener and the save listener, so a date
        // written by the first is what the second reads.
        int[] selectedDateHolder = new int[3];
        // TYPE_NULL blocks typed input, so the date field is set through its focus listener or the
        // code below.
        dateInput.setInputType(InputType.TYPE_NULL);
        dateInput.setOnFocusChangeListener(
                new DateFocusListener(this, selectedDateHolder, dateInput, 1));
        btnClearImg = inflater.findViewById(R.id.btn_dialog_clear_image);
        btnClearImg.setOnClickListener(new HistoryClickListener(this, 2));
        btnAddImg = inflater.findViewById(R.id.btn_dialog_add_image);
        btnAddImg.setOnClickListener(new HistoryClickListener(this, 3));
        btnAddPic = inflater.findViewById(R.id.btn_dialog_add_picture);
        btnAddPic.setOnClickListener(new HistoryClickListener(this, 4));
        // Edit data is loaded only for an index inside entries; with 3 entries, index 3 falls to
        // the else branch and the dialog opens as a new entry dated now.
        if (editExisting && index > -1 && entries.size() > index) {
            HistoryRecord historyRecord = (HistoryRecord) entries.get(index);
            String date = formatter.formatDate(historyRecord.date);
            dateInput.setText(date);
            editTextNote.setText(historyRecord.note);
            if (historyRecord.image != null) {
                // The stored bytes are decoded back into pendingImage so that the same preview
                // path as a freshly picked image can show them.
                pendingImage = BitmapFactory.decodeByteArray(historyRecord.image, 0, historyRecord.image.length);
                showImagePreview();
            }
            // A negative tagId means the entry has no tag, so the tag lookup and query are
            // skipped.
            if (historyRecord.tagId >= 0) {
                tagRecordUri = ContentUris.withAppendedId(TagsContract.CONTENT_URI, historyRecord.tagId);
                ContentResolver contentResolver = tagStore.resolver;
                Cursor cursorTagRecord = contentResolver.query(tagRecordUri, null, null, null, null);
                // When the tag row is missing, the tag field stays empty.
                if (cursorTagRecord.moveToFirst()) {
                    long _id = cursorTagRecord.getLong(
                            cursorTagRecord.getColumnIndexOrThrow(
                                    "id"));
                    long tagType = cursorTagRecord.getLong(
                            cursorTagRecord.getColumnIndexOrThrow(
                                    "type"));
                    String tagName = cursorTagRecord.getString(
                            cursorTagRecord.getColumnIndexOrThrow(
                                    "tagName"));
                    boolean tagDefault = cursorTagRecord.getInt(
                            cursorTagRecord.getColumnIndexOrThrow(
                                    "def")) != 0;
                    Log.v(logTag, "Tag record from cursor; getTagName: " + tagName);
                    editTextTag.setText(tagName);
                }
                cursorTagRecord.close();
            }
        } else {
            dateInput.setText(formatter.formatDate(System.currentTimeMillis()));
        }
        // The title depends only on editExisting, even when the index check above failed.
        alertDialogBuilder.setTitle(editExisting ? R.string.btn_cont : R.string.new_timeline_entry);
        alertDialogBuilder.setPositiveButton(R.string.save, new SaveEntryListener(this, editTextNote, editTextTag, dateInput, selectedDateHolder, editExisting, index, 1));
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogClickHandler(2, this));
        // The reset button appears only when editing, and its listener receives the same index as
        // the save listener.
        if (editExisting && index > -1) {
            alertDialogBuilder.setNeutralButton(R.string.reset, new ResetDialogListener(index, 2, this));
        }
        alertDialogBuilder.create().show();
    }


    /**
     * Loads the most recently stored entry of plant entryId, puts it first in the list and scrolls
     * there so the new row is visible.
     */
    public final void prependEntry() {
        if (historyStore == null) {
            historyStore = new HistoryOps(this);
        }
        // historyStore may have been dropped to null elsewhere, so it is rebuilt before use.
        HistoryRecord historyRecord = historyStore.getLastHistoryEntryOfPlant(entryId);
        entries.add(0, historyRecord);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_plant_history2, container, false);
        activity = (AppCompatActivity) getActivity();

        if (activity == null) {
            Log.e(logTag, "Activity is not null");
        }

        context = getContext();
        historyStore = new HistoryOps(this);
        tagStore = new TagOps(this);
        contentStore = new PlantOps();
        // getActivity() is used directly here, so a missing activity would fail at this call.
        contentStore.resolver = getActivity().getContentResolver();
        formatter = new AppUtils(0);

        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the "id" key is absent, so arguments without that key
            // give id 0 rather than -1.
            entryId = bundle.getLong("id");
        } else {
            entryId = -1;
        }
        Log.v(logTag, "Received id " + entryId + ", continuing on to fetch the history for it");

        SharedPreferences sharedPref = context.getSharedPreferences("PREFERENCE", 0);
        // The default filter already names this plant, so with no saved preference and id 7 the
        // clause becomes "plantid = 7 AND plantid = 7".
        String filter = sharedPref.getString("history_list_def_filter", "plantid = "+entryId);
        String filterWithPlantId = "plantid = "+entryId+" AND "+filter;
        Log.d(logTag, "filterWithPlantId: " + filterWithPlantId);
        entries = historyStore.getFilteredHistoryOfPlant(filterWithPlantId);
        tags = tagStore.getTagList();
        // Recycler view that displays the history entries
        recyclerView = v.findViewById(R.id.rcv_tasks);

        // The same listener instance goes to the adapter below, so checks made in the list reach
        // this fragment.
        itemListener = new TagGroupCheckListener(this);

        FloatingActionButton bulkAddFling = v.findViewById(R.id.add_bulk_fling);
        // Mode 0 of the shared click listener handles the bulk-add button, and mode 1 below
        // handles the single add button.
        bulkAddFling.setOnClickListener(new HistoryClickListener(this, 0));

        FloatingActionButton addFling = v.findViewById(R.id.add_fling);
        addFling.setOnClickListener(new HistoryClickListener(this, 1));

        // Adapter showing the history entries
        adapter = new RecordAdapter(getContext(), entries, tags, itemListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        Log.v(logTag,"Entering onActivityResult, resultCode: " + resultCode);
        // Only a successful result with request code 100 is handled; cancelled picks and other
        // codes change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        imageUri = returnedIntent.getData();
                        // The picked image URI is decoded into a full bitmap; any exception, such
                        // as a null intent, is only logged, and imgChk keeps its old value.
                        pendingImage = MediaStore.Images.Media.getBitmap(
                                activity.getContentResolver(), imageUri);
                        if (pendingImage.getByteCount() > 10) {
                            Log.d(logTag, "Bitmap getByteCount gives over 10.");
                            // Sizes the compressed bytes in whole kilobytes for the log, for
                            // example 250000 bytes gives 250.
                            int bitmapSize = formatter.bitmapToBytes(pendingImage).length / 1000;
                            Log.d(logTag, "Bitmap size: " + bitmapSize + " kb");
                            showImagePreview();
                            imgChk = true;
                        }
                    } catch (Exception e) {
                        Log.v(logTag, "Exception: "+ e);
                    }
                    break;
            }
        }
    }

    /**
     * Each call creates and adds a new ImageView to chlay and does not reuse imgView.
     */
    public final void showImagePreview() {
        Log.d(logTag, "setImageForDialog called");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        imgView = new ImageView(activity);
        // The preview spans the full width and is half as tall as the screen is wide, for example
        // 540 px on a 1080 px wide display.
        int boxHeight = width / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, boxHeight);
        imgView.setLayoutParams(params);
        chlay.addView(imgView);
        imgView.setImageBitmap(pendingImage);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btnClearImg.setText(R.string.btn_clear_img);
        btnAddImg.setVisibility(View.VISIBLE);
        btnAddPic.setVisibility(View.VISIBLE);
    }

}
