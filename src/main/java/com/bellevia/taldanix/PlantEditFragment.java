/*
 * Edits an existing plant or creates a new one through content providers. onCreateView binds the
 * ops objects to the activity's resolver, fetches tag ids, finds the form views and calls
 * loadFields, which fills the location suggestions and, when plantId is 0 or more, the fields from
 * the stored plant and its location. save requires every text field to be non-blank and resolves
 * the typed location name to an id, inserting a location when no row matches. It then either
 * updates the loaded plant or inserts a new one, writes history rows through HistoryContract for
 * location and start-date changes, and navigates away. plantId and plantRecord together select the
 * update or insert path.
 */
package com.bellevia.taldanix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import util.ErrorLogger;

import ui.DateClickListener;
import app.ui.AppUtils;
import ui.DeletePlantListener;
import app.ui.DialogCancelListener;

import taldanix.list.HistoryContract;
import taldanix.list.Location;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

/**
 * Keeps the form views, the loaded record and the ops objects in fields so the menu handler,
 * loadFields and save can share them, and passes itself to the date, delete and back-press
 * helpers.
 */
public class PlantEditFragment extends Fragment {

    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    public final String logTag = getClass().getSimpleName();
    
    /**
     * Static, so every instance shares them. onCreateView replaces both with new objects bound to
     * the current activity's ContentResolver before any query runs.
     */
    public static PlantOps plantOps;
    public static LocationOps locationOps;
    public AppUtils dateFormatter;

    /**
     * -1 means no id was received and the form is for a new plant; loadFields and save branch on
     * plantId >= 0.
     */
    public long plantId = -1L;

    public TextInputEditText nameInput;
    public TextInputEditText botanicalNameInput;
    public TextInputEditText aliasInput;

    public TextInputEditText startDateInput;
    public TextInputEditText endDateInput;
    public TextInputEditText notesInput;

    public TextInputEditText waterReqInput;
    public TextInputEditText fertilizingReqInput;
    public TextInputEditText lightReqInput;
    public TextInputEditText soilReqInput;
    public TextInputEditText miscReqInput;
    public TextInputEditText temperatureReqInput;
    public TextInputEditText humidityReqInput;
    public TextInputEditText propagationReqInput;

    public AutoCompleteTextView locationInput;
    public String[] locationNames;
    /**
     * Raw list of Location objects from getLocationList; index i matches locationNames[i].
     */
    public ArrayList locations;

    /**
     * Set from plantRecord in loadFields, so it is filled only when an existing plant was found.
     */
    public long createdDate;

    /**
     * Stays null until loadFields reads the plant row. save takes the update path only when it is
     * set, and reads starred, startDate and locationId from it.
     */
    public PlantRecord plantRecord;

    public MainActivity mainActivity;
    public TextView createdDateView, startDateButton, endDateButton;
    public View rootView;

    /**
     * Static map filled in onCreateView by fetchTagEquivalents. save looks it up with the Integer
     * keys 1 and 13 and unboxes the result to a long tag id.
     */
    public static HashMap tagIds;

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.plant_edit_menu, menu);
        menu.findItem(R.id.save_plant_edit_menu).setVisible(true);
    }

    /**
     * Order matters here: the ops objects and tagIds must exist, and the views must be found,
     * before loadFields queries through plantOps and locationOps and writes into the inputs.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_plant_edit, container, false);

        // Without this call the fragment's options menu is not built, and onCreateOptionsMenu is
        // never called.
        setHasOptionsMenu(true);
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && mainActivity.getSupportActionBar() != null) {
            mainActivity.setTitle(R.string.plant_edit_title);
            mainActivity.getSupportActionBar().setTitle(getString(R.string.plant_edit_title));
        }
        plantOps = new PlantOps();
        plantOps.resolver = getActivity().getContentResolver();
        locationOps = new LocationOps();
        locationOps.resolver = getActivity().getContentResolver();
        dateFormatter = new AppUtils(0);

        TagOps tagOps = new TagOps();
        tagOps.resolver = getActivity().getContentResolver();
        tagIds = tagOps.fetchTagEquivalents();

        Bundle args = getArguments();

        // Bundle.getLong returns 0 when the key is absent, so a bundle without "id" selects plant
        // 0 rather than a new plant; a null bundle leaves -1.
        if (args != null) {
            plantId = args.getLong("id");
        }

        Log.v(logTag, "Received plantId value of: " + plantId);

        nameInput = rootView.findViewById(R.id.plantEditNameInput);
        botanicalNameInput = rootView.findViewById(R.id.plantEditBotanicalNameInput);
        aliasInput = rootView.findViewById(R.id.plantEditAliasInput);
        createdDateView = rootView.findViewById(R.id.createdDateView);
        startDateInput = rootView.findViewById(R.id.plantEditStartDateInput);
        endDateInput = rootView.findViewById(R.id.plantEditEndDateInput);
        notesInput = rootView.findViewById(R.id.plantEditNotesInput);

        waterReqInput = rootView.findViewById(R.id.plantEditWaterReqInput);
        fertilizingReqInput = rootView.findViewById(R.id.plantEditFertilizingReqInput);
        lightReqInput = rootView.findViewById(R.id.plantEditLightReqInput);
        soilReqInput = rootView.findViewById(R.id.plantEditSoilReqInput);
        miscReqInput = rootView.findViewById(R.id.plantEditMiscReqInput);
        temperatureReqInput = rootView.findViewById(R.id.plantEditTemperatureReqInput);
        humidityReqInput = rootView.findViewById(R.id.plantEditHumidityReqInput);
        propagationReqInput = rootView.findViewById(R.id.plantEditPropagationReqInput);

        startDateButton = rootView.findViewById(R.id.startDateButton);
        endDateButton = rootView.findViewById(R.id.endDateButton);

        locationInput = rootView.findViewById(R.id.plantEditLocationInput);

        // TYPE_NULL keeps the soft keyboard from editing the date text, so the date fields change
        // only through DateClickListener. Each input and its button share one index: 0 for start
        // and 1 for end.
        startDateInput.setInputType(InputType.TYPE_NULL);
        startDateInput.setOnFocusChangeListener(new DateClickListener(this, 0));
        endDateInput.setInputType(InputType.TYPE_NULL);
        endDateInput.setOnFocusChangeListener(new DateClickListener(this, 1));
        startDateButton.setOnClickListener(new DateClickListener(this, 0));
        endDateButton.setOnClickListener(new DateClickListener(this, 1));

        loadFields();

        // Registered against the view lifecycle owner, so the callback is removed when this view
        // is destroyed.
        BackPressedCallback callback = new BackPressedCallback(2, this);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The save and delete branches return false so other menu handlers still see the event;
        // only the back branch consumes it.
        int i = item.getItemId();
        if (i == R.id.save_plant_edit_menu) {
            save();
            return false;
        } else if (i == R.id.plant_edit_details_back) {
            // The same as the back key: BackPressedCallback kind 2.
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (i == R.id.plant_edit_delete) {
            // A new plant has no stored row to delete, so the fragment returns straight to the
            // main fragment without asking.
            if (plantId == -1) {
                NavHostFragment.findNavController(this).navigate(R.id.action_plantEditFragment_to_mainFragment, null);
            } else {
                String discardWarningString = "checkBeforeDeleteAlertDialog called, id: " + plantId;
                Log.d(logTag, discardWarningString);
                // Deletion runs only if the user confirms: the positive button hands this fragment
                // to DeletePlantListener.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
                builder.setMessage(R.string.deletePlantAlertDialog_title);
                builder.setPositiveButton(R.string.deletePlantAlertDialog_yesButton, new DeletePlantListener(this, 0));
                builder.setNegativeButton(R.string.deletePlantAlertDialog_noButton, new DialogCancelListener(1));
                builder.create().show();
                return false;
            }
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainActivity was assigned in onCreateView, which runs before this callback.
        mainActivity.updateActionBar(3);
        // Loaded once per view, so a resume keeps what the user has typed.
        loadFields();
    }

    /**
     * Validates the form, resolves the location, then writes the plant and any history rows. It
     * returns nothing; the outcome is shown through a Snackbar and navigation, and exceptions are
     * only logged.
     */
    public final void save() {
        // All thirteen text inputs, location included, must be non-blank. The start and end date
        // inputs are not checked, so either may be empty and is then parsed from "".
        if (!AppUtils.isBlank(nameInput.getText().toString())
                && !AppUtils.isBlank(botanicalNameInput.getText().toString())
                && !AppUtils.isBlank(aliasInput.getText().toString())
                && !AppUtils.isBlank(notesInput.getText().toString())
                && !AppUtils.isBlank(waterReqInput.getText().toString())
                && !AppUtils.isBlank(fertilizingReqInput.getText().toString())
                && !AppUtils.isBlank(lightReqInput.getText().toString())
                && !AppUtils.isBlank(soilReqInput.getText().toString())
                && !AppUtils.isBlank(miscReqInput.getText().toString())
                && !AppUtils.isBlank(locationInput.getText().toString())
                && !AppUtils.isBlank(temperatureReqInput.getText().toString())
                && !AppUtils.isBlank(humidityReqInput.getText().toString())
                && !AppUtils.isBlank(propagationReqInput.getText().toString())
        ) {
            // Keeps -1 when both the lookup and the insert fail to give an id, and that -1 is then
            // saved as the plant's location.
            long locationIdFromInput = -1;
            Uri uri;
            if (!locationInput.getText().toString().isEmpty()) {
                String[] selectionArgs = new String[]{locationInput.getText().toString()};
                String[] projection = null;
                // Exact name match through a bound selection argument; only the first matching
                // row's id is used.
                Cursor cursor = locationOps.resolver.query(LocationContract.CONTENT_URI,
                                                   projection,
                                                        "locationname = ?",
                                                        selectionArgs,
                                                        null);
                // A cursor with no rows is closed before the insert path below reuses the
                // variable.
                if (cursor != null && cursor.getCount() > 0) {

                    if (cursor.moveToFirst()) {
                        long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                        locationIdFromInput = itemId;
                        String itemName = cursor.getString(cursor.getColumnIndexOrThrow("locationname"));
                        long itemDateCreated = cursor.getLong(cursor.getColumnIndexOrThrow("datecreated"));

                        cursor.close();
                    }

                } else {
                    if (cursor != null) cursor.close();
                    Log.v(logTag, "Attempting to create new location.");
                    try {
                        // insertLocation returns the new row's URI, which is queried back to read
                        // the id it was given.
                        uri = locationOps.insertLocation(locationInput.getText().toString());
                        cursor = locationOps.resolver.query(uri, projection, null, null, null);
                        // without a readable record the plant is saved without a location
                        if (cursor != null && cursor.moveToFirst()) {
                            long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                            String itemName = cursor.getString(cursor.getColumnIndexOrThrow("locationname"));
                            long itemDateCreated = cursor.getLong(cursor.getColumnIndexOrThrow("datecreated"));
                            cursor.close();
                            Log.v(logTag, "After creating new location, the id for it is: " + itemId);
                            locationIdFromInput = itemId;
                        }
                    } catch (Exception e) {
                        ErrorLogger.log("exception ", e, logTag);
                    }
                }
            }

            // Defaults to "" when a date view or its text is null, so parseDate always receives a
            // non-null string.
            String dateStringFromEditText = "";
            String dateEndStringFromEditText = "";
            if (startDateInput != null) {
                if (startDateInput.getText() != null) {
                    dateStringFromEditText = startDateInput.getText().toString();
                }
            }

            if (endDateInput != null) {
                if (endDateInput.getText() != null) {
                    dateEndStringFromEditText = endDateInput.getText().toString();
                }
            }

            try {
                // Both conditions are needed: with plantId >= 0 but no loaded record, the form
                // falls through to the insert path and creates a new plant.
                if (plantId >= 0 && plantRecord != null) {
                    // Read before the update, because the history row below depends on whether the
                    // stored start date was 0.
                    boolean startDateMissing = plantRecord.startDate == 0;
                    Log.d(logTag, "Saving existing plant, date string from editText: " + dateStringFromEditText);
                    Log.d(logTag, "Saving existing plant, getting milliS: " + dateFormatter.parseDate(dateStringFromEditText));
                    // starred is passed through from the loaded record because the form has no
                    // control for it.
                    int result = plantOps.updatePlantById(plantId,
                                             nameInput.getText().toString(),
                                             botanicalNameInput.getText().toString(),
                                             aliasInput.getText().toString(),
                                             dateFormatter.parseDate(dateStringFromEditText),
                                             dateFormatter.parseDate(dateEndStringFromEditText),
                                             plantRecord.starred,
                                             notesInput.getText().toString(),
                                             waterReqInput.getText().toString(),
                                             fertilizingReqInput.getText().toString(),
                                             lightReqInput.getText().toString(),
                                             soilReqInput.getText().toString(),
                                             locationIdFromInput,
                                             miscReqInput.getText().toString(),
                                             temperatureReqInput.getText().toString(),
                                             humidityReqInput.getText().toString(),
                                             propagationReqInput.getText().toString());

                    // For example, a stored location id of 4 and a typed name resolving to 7 adds
                    // one history row with the location_updated_event note under tag key 1. This
                    // runs before result is checked, so it happens even when the update changed no
                    // row.
                    if (plantRecord.locationId != locationIdFromInput) {
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        String note = getString(R.string.location_updated_event, locationInput.getText().toString());
                        long tagId = (Long) tagIds.get(1);
                        ContentValues values = new ContentValues();
                        values.put("plantid", plantId);
                        values.put("note", note);
                        values.put("tag", tagId);
                        values.put("date", System.currentTimeMillis());
                        values.put("image", (byte[]) null);
                        contentResolver.insert(HistoryContract.CONTENT_URI, values);
                    }

                    // result is the row count from updatePlantById. Only exactly 1 shows the
                    // message, logs the start date and navigates; any other count leaves the form
                    // open with no message.
                    if (result == 1) {
                        Snackbar messageBar = Snackbar.make(rootView, R.string.plant_was_updated, Snackbar.LENGTH_LONG);
                        messageBar.show();
                        AppUtils.hideKeyboard(mainActivity, rootView);

                        // For example, a stored start date of 0 with the start field now holding a
                        // date adds one history row with the start_date_edit note under tag key
                        // 13.
                        if (startDateMissing && !dateStringFromEditText.isEmpty()) {
                            // if the start date value has been added, let's log it in the history table
                            ContentResolver contentResolver = getActivity().getContentResolver();
                            String note = getString(R.string.start_date_edit, startDateInput.getText().toString());
                            long tagId = (Long) tagIds.get(13);
                            ContentValues values = new ContentValues();
                            values.put("plantid", plantId);
                            values.put("note", note);
                            values.put("tag", tagId);
                            values.put("date", System.currentTimeMillis());
                            values.put("image", (byte[]) null);
                            contentResolver.insert(HistoryContract.CONTENT_URI, values);
                        }

                        // let's navigate to the fresh details page
                        Bundle newBundle = new Bundle();
                        newBundle.putLong("id", plantId);
                        newBundle.putInt("fragment", 3);
                        NavHostFragment.findNavController(this).navigate(R.id.action_plantEditFragment_to_plantDetailsFragment, newBundle);
                    }

                } else { // new plant, save to db
                    // Positional arguments not taken from the form are passed as null, 0 or -1;
                    // starred starts at 0.
                    uri = plantOps.insertPlant(nameInput.getText().toString(),
                            botanicalNameInput.getText().toString(),
                            aliasInput.getText().toString(),
                            null,
                            dateFormatter.parseDate(dateStringFromEditText),
                            dateFormatter.parseDate(dateEndStringFromEditText),
                            0, // starred
                            notesInput.getText().toString(),
                            -1,
                            waterReqInput.getText().toString(),
                            fertilizingReqInput.getText().toString(),
                            lightReqInput.getText().toString(),
                            soilReqInput.getText().toString(),
                            locationIdFromInput,
                            -1,
                            -1,
                            -1,
                            miscReqInput.getText().toString(),
                            temperatureReqInput.getText().toString(),
                            humidityReqInput.getText().toString(),
                            propagationReqInput.getText().toString());

                    // A null URI means nothing was inserted, so the method returns without a
                    // message or navigation.
                    if (uri == null) return;
                    Snackbar messageBar = Snackbar.make(rootView, R.string.plant_was_created, Snackbar.LENGTH_LONG);
                    messageBar.show();

                    // The new row is read back to get its id and the start date and location as
                    // they were stored.
                    Cursor cursor = plantOps.resolver.query(uri, null, null, null, null);
                    if (cursor == null) return;
                    if (!cursor.moveToFirst()) return;
                    PlantRecord newPlantRecord = new PlantRecord(cursor);
                    cursor.close();

                    // Unlike the update path, this checks that key 13 exists before unboxing. A
                    // start date above 0 means parseDate gave a positive millisecond value.
                    if (tagIds.containsKey(13) && newPlantRecord.startDate > 0 /* has a start date entered */) {
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        String note = getString(R.string.start_date_edit, dateStringFromEditText);
                        long tagId = (Long) tagIds.get(13);
                        ContentValues values = new ContentValues();
                        values.put("plantid", newPlantRecord.id);
                        values.put("note", note);
                        values.put("tag", tagId);
                        values.put("date", System.currentTimeMillis());
                        values.put("image", (byte[]) null);
                        contentResolver.insert(HistoryContract.CONTENT_URI, values);
                    }

                    // only log a location when one was set
                    if (tagIds.containsKey(1) && newPlantRecord.locationId > 0) {
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        String note = getString(R.string.location_added_event, locationInput.getText().toString());
                        long tagId = (Long) tagIds.get(1);
                        ContentValues values = new ContentValues();
                        values.put("plantid", newPlantRecord.id);
                        values.put("note", note);
                        values.put("tag", tagId);
                        values.put("date", System.currentTimeMillis());
                        values.put("image", (byte[]) null);
                        contentResolver.insert(HistoryContract.CONTENT_URI, values);
                    }

                    AppUtils.hideKeyboard(mainActivity, rootView);
                    // A new plant returns to the main fragment rather than to its details page.
                    NavHostFragment.findNavController(this).navigate(R.id.action_plantEditFragment_to_mainFragment, null);
                }
            } catch (Exception e) {
                ErrorLogger.log("exception ", e, logTag);
            }
        } else {
            // Nothing is written; the user gets the fields_empty_warning message instead.
            AppUtils.hideKeyboard(mainActivity, rootView);
            Snackbar messageBar = Snackbar.make(rootView, R.string.fields_empty_warning, Snackbar.LENGTH_LONG);
            messageBar.show();
        }
    }

    /**
     * Rebuilds the location adapter on every call, then, for an existing plant, copies the stored
     * plant and its location name into the inputs. For a new plant it sets the start date and
     * created label to the current time.
     */
    public final void loadFields() {
        locations = locationOps.getLocationList();
        locationNames = new String[locations.size()];
        // Fills locationNames in the order getLocationList returned, so index i matches
        // locations.get(i).
        for (int i_idx = 0 ; i_idx < locations.size(); i_idx++) {
            Location location = (Location) locations.get(i_idx);
            locationNames[i_idx] = location.name;
        }

        // Each suggestion uses the list_item layout and shows its text in autocomplete_item.
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item,
                R.id.autocomplete_item,
                locationNames);

        locationInput.setAdapter(adapter);

        if (plantId >= 0) {
            String uriIdString = "Received id " + plantId + ", continuing on to fetch the uri for it";
            Log.v(logTag, uriIdString);
            // Builds the single-row URI by appending the id to PlantContract.CONTENT_URI.
            Uri singleItem = ContentUris.withAppendedId(PlantContract.CONTENT_URI, plantId);
            String[] projection = null;
            Cursor cursor = plantOps.resolver.query(singleItem,
                    projection,
                    null,
                    null,
                    null);
            // If no row matches, plantRecord keeps its earlier value (null on the first call) and
            // the inputs are left as they are.
            if (cursor.moveToFirst()) {
                plantRecord = new PlantRecord(cursor);
            }
            cursor.close();

            if (plantRecord != null) {

                mainActivity.setTitle(plantRecord.name);
                nameInput.setText(plantRecord.name);
                botanicalNameInput.setText(plantRecord.botanicalName);
                aliasInput.setText(plantRecord.alias);
                notesInput.setText(plantRecord.notes);

                waterReqInput.setText(plantRecord.waterReq);
                fertilizingReqInput.setText(plantRecord.fertilizingReq);
                lightReqInput.setText(plantRecord.lightReq);
                soilReqInput.setText(plantRecord.soilReq);
                miscReqInput.setText(plantRecord.miscReq);
                temperatureReqInput.setText(plantRecord.temperatureReq);
                humidityReqInput.setText(plantRecord.humidityReq);
                propagationReqInput.setText(plantRecord.propagationReq);

                long locationIdFromPlantRecord = plantRecord.locationId;
                Log.v(logTag, "Location id from plant record: " + locationIdFromPlantRecord);

                // A negative location id skips the lookup, so locationInput keeps whatever text it
                // had.
                if (locationIdFromPlantRecord >= 0) {
                    Uri singleLocationItem = ContentUris.withAppendedId(LocationContract.CONTENT_URI, locationIdFromPlantRecord);
                    String[] projection2 = null;
                    Cursor cursor2 = locationOps.resolver.query(singleLocationItem,
                            projection2,
                            null,
                            null,
                            null);
                    // If the location row is missing, the location input is not set.
                    if (cursor2.moveToFirst()) {
                        long itemId = cursor2.getLong(cursor2.getColumnIndexOrThrow("id"));
                        String itemName = cursor2.getString(cursor2.getColumnIndexOrThrow("locationname"));
                        long itemDateCreated = cursor2.getLong(cursor2.getColumnIndexOrThrow("datecreated"));

                        Log.v(logTag, "Location record from cursor; getLocationName: " + itemName);
                        locationInput.setText(itemName);
                    }
                    cursor2.close();
                }

                createdDate = plantRecord.createdDate;
                Log.v(logTag, "Fetched createdDate from db, in milliseconds: " + createdDate);
                // Formats createdDate with dateFormatter and inserts it into the
                // createdDateTextView_text resource string.
                String createdDateString = String.format(getResources().getString(R.string.createdDateTextView_text), dateFormatter.formatDate(createdDate));
                createdDateView.setText(createdDateString);

                Log.v(logTag, "Fetched startDate from db, in milliseconds: " + plantRecord.startDate);
                // A stored 0 means no date, so the field stays empty and saves as 0 again.
                startDateInput.setText(dateFormatter.formatDate(plantRecord.startDate));
                endDateInput.setText(dateFormatter.formatDate(plantRecord.endDate));
            }
        } else {
            // Prefills the start date with the current time. A new plant saved without touching it
            // therefore gets today's start date, and save's start-date history row for it.
            startDateInput.setText(dateFormatter.formatDate(System.currentTimeMillis()));
            String createdDateString = String.format(getResources().getString(R.string.createdDateTextView_text), dateFormatter.formatDate(System.currentTimeMillis()));
            createdDateView.setText(createdDateString);
        }
    }
}
