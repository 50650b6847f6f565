/*
 * Reads and writes plant rows through a ContentResolver at PlantContract.CONTENT_URI. insertPlant
 * and updatePlant write all 22 plant columns. updatePlantCare, updatePlantImage and
 * updatePlantById each change only a subset and leave the other columns as stored. The update
 * methods pick the row by uri and pass no selection. Inserts set createdDate to the current time,
 * while bulk inserts copy it from each PlantRecord. The two list queries share the public cursor
 * field and close it before returning.
 */
package com.bellevia.taldanix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

public final class PlantOps {
    /**
     * Assigned by the constructors taking a host. With the no-argument constructor it stays null
     * until set.
     */
    public ContentResolver resolver;
    /**
     * Reused by getPlantList and getFilteredPlantList, each of which overwrites and closes it.
     */
    public Cursor cursor;

    /**
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public PlantOps(SettingsActivity.SettingsFragment fragment) {
        this.resolver = fragment.getActivity().getContentResolver();
    }

    public PlantOps(Activity activity) {
        this.resolver = activity.getContentResolver();
    }

    // Insert Plant in plant table
    public final Uri insertPlant(
            String name,
            String botanicalName,
            String alias,
            byte[] image,
            long date1,  long date2, int starred, String notes,
            int waterFrequency,
            String waterReq, String fertilizingReq, String lightReq, String soilReq,
            long locationId,
            int fertilizeFreq,
            int mistFreq,
            int rotateFreq,
            String miscReq,
            String temperatureReq,
            String humidityReq,
            String propagationReq
    ) {
        // The date parameters are positional: date1 is stored as startDate and date2 as endDate.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("botanicalName", botanicalName);
        values.put("alias", alias);
        values.put("image", image);
        // createdDate comes from the clock at insert time; there is no parameter for it.
        values.put("createdDate", System.currentTimeMillis());
        values.put("startDate", date1);
        values.put("endDate", date2);
        values.put("starred", starred);
        values.put("notes", notes);
        values.put("waterFrequency", waterFrequency);
        values.put("waterReq", waterReq);
        values.put("fertilizingReq", fertilizingReq);
        values.put("lightReq", lightReq);
        values.put("soilReq", soilReq);
        values.put("locationId", locationId);
        values.put("fertilizeFreq", fertilizeFreq);
        values.put("mistFreq", mistFreq);
        values.put("rotateFreq", rotateFreq);
        values.put("miscReq", miscReq);
        values.put("temperatureReq", temperatureReq);
        values.put("humidityReq", humidityReq);
        values.put("propagationReq", propagationReq);

        return resolver.insert(
                PlantContract.CONTENT_URI, values
        );
    }

    // Update Plant entry in plant table
    public final void updatePlant(Uri uri,
            String name,
            String botanicalName,
            String alias,
            byte[] image,
            long createdDate, long date1,  long date2, int starred, String notes, int waterFrequency,
            String waterReq, String fertilizingReq, String lightReq, String soilReq,
            long locationId,
            int fertilizeFreq,
            int mistFreq,
            int rotateFreq,
            String miscReq,
            String temperatureReq,
            String humidityReq,
            String propagationReq
    ) {
        // All 22 columns are written, createdDate included. Passing back the stored creation time
        // keeps it, and any unchanged field must be passed with its current value.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("botanicalName", botanicalName);
        values.put("alias", alias);
        values.put("image", image);
        values.put("createdDate", createdDate);
        values.put("startDate", date1);
        values.put("endDate", date2);
        values.put("starred", starred);
        values.put("notes", notes);
        values.put("waterFrequency", waterFrequency);
        values.put("waterReq", waterReq);
        values.put("fertilizingReq", fertilizingReq);
        values.put("lightReq", lightReq);
        values.put("soilReq", soilReq);
        values.put("locationId", locationId);
        values.put("fertilizeFreq", fertilizeFreq);
        values.put("mistFreq", mistFreq);
        values.put("rotateFreq", rotateFreq);
        values.put("miscReq", miscReq);
        values.put("temperatureReq", temperatureReq);
        values.put("humidityReq", humidityReq);
        values.put("propagationReq", propagationReq);

        // No selection is given, so the uri alone picks the rows to update.
        resolver.update(
                uri, values, null, null
        );
    }

    // Update Plant Care entry in plant table
    public final void updatePlantCare(Long plantId,
                                      String waterReq,
                                      String fertilizingReq,
                                      String lightReq,
                                      String soilReq,
                                      String miscReq,
                                      String temperatureReq,
                                      String humidityReq,
                                      String propagationReq
    ) {
        // Only the eight requirement text columns are set, so name, image, dates, frequencies and
        // location keep their stored values.
        ContentValues values = new ContentValues();
        values.put("waterReq", waterReq);
        values.put("fertilizingReq", fertilizingReq);
        values.put("lightReq", lightReq);
        values.put("soilReq", soilReq);
        values.put("miscReq", miscReq);
        values.put("temperatureReq", temperatureReq);
        values.put("humidityReq", humidityReq);
        values.put("propagationReq", propagationReq);

        // The row uri comes from the plant id, so plantId must identify an existing plant for any
        // row to change.
        Uri uri = PlantContract.buildPlantUri(plantId);

        resolver.update(
                uri,
                values,
                null,
                null
        );
    }

    // Update Plant with images
    public final void updatePlantImage(Long plantId,
                                       byte[] image
    ) {
        ContentValues values = new ContentValues();

        // Only the image column is updated; every other column stays untouched.
        values.put(
                "image",
                image
        );

        // Build URI to pass to the Content Provider
        Uri uri = PlantContract.buildPlantUri(plantId);

        resolver.update(
                uri,
                values,
                null,
                null
        );
    }

    // Bulk insert Plant in plant table
    public final void bulkInsertPlants(ArrayList plantList) {
        // Unlike insertPlant, createdDate is copied from each PlantRecord, so imported rows keep
        // their original timestamps. Every element must be a PlantRecord.
        ContentValues[] valuesArray = new ContentValues[plantList.size()];
        int j = 0;
        for (int i = 0; i < plantList.size(); i++) {
            ContentValues values = new ContentValues();

            values.put("name", ((PlantRecord) plantList.get(i)).name);
            values.put("botanicalName", ((PlantRecord) plantList.get(i)).botanicalName);
            values.put("alias", ((PlantRecord) plantList.get(i)).alias);
            values.put("image", ((PlantRecord) plantList.get(i)).image);
            values.put("createdDate", ((PlantRecord) plantList.get(i)).createdDate);
            values.put("startDate", ((PlantRecord) plantList.get(i)).startDate);
            values.put("endDate", ((PlantRecord) plantList.get(i)).endDate);
            values.put("starred", ((PlantRecord) plantList.get(i)).starred);
            values.put("notes", ((PlantRecord) plantList.get(i)).notes);
            values.put("waterFrequency", ((PlantRecord) plantList.get(i)).waterFrequency);
            values.put("waterReq", ((PlantRecord) plantList.get(i)).waterReq);
            values.put("fertilizingReq", ((PlantRecord) plantList.get(i)).fertilizingReq);
            values.put("lightReq", ((PlantRecord) plantList.get(i)).lightReq);
            values.put("soilReq", ((PlantRecord) plantList.get(i)).soilReq);
            values.put("locationId", ((PlantRecord) plantList.get(i)).locationId);
            values.put("fertilizeFreq", ((PlantRecord) plantList.get(i)).fertilizeFreq);
            values.put("mistFreq", ((PlantRecord) plantList.get(i)).mistFreq);
            values.put("rotateFreq", ((PlantRecord) plantList.get(i)).rotateFreq);
            values.put("miscReq", ((PlantRecord) plantList.get(i)).miscReq);
            values.put("temperatureReq", ((PlantRecord) plantList.get(i)).temperatureReq);
            values.put("humidityReq", ((PlantRecord) plantList.get(i)).humidityReq);
            values.put("propagationReq", ((PlantRecord) plantList.get(i)).propagationReq);

            valuesArray[j] = values;
            j++;
        }

        resolver.bulkInsert(
                PlantContract.CONTENT_URI, valuesArray
        );
    }

    // Get Plant List
    public final ArrayList getPlantList() {
        Log.v("getPlantList", "Starting PlantOps method getPlantList" );

        ArrayList plantList = new ArrayList();

        // No sort order is passed, so rows come back in the provider's order.
        cursor = resolver.query(
                PlantContract.CONTENT_URI,
                PlantContract.COLUMNS,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Builds the record from the row the cursor is on, once per row in the loop.
                    PlantRecord p = new PlantRecord(cursor);

                    plantList.add(p);
                } while (cursor.moveToNext());
            }
        }

        // Closed outside the loop check so that an empty but non-null cursor is also closed.
        if (cursor != null) {
            cursor.close();
        }

        Log.v("getPlantList",
                "About to return from PlantOps method getPlantList, list size: "
                        + plantList.size()
        );

        return plantList;
    }

    // Get Filtered Plant List
    public final ArrayList getFilteredPlantList(String idSearch, String order) {
        Log.v("getFilteredPlantList", "Starting PlantOps method getPlantList" );

        ArrayList plantList = new ArrayList();

        // idSearch goes in as the full selection with no args, and order as the sort clause, for
        // example "name ASC".
        cursor = resolver.query(
                PlantContract.CONTENT_URI,
                PlantContract.COLUMNS,
                idSearch,
                null,
                order
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PlantRecord p = new PlantRecord(cursor);

                    plantList.add(p);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        Log.v("getPlantList",
                "About to return from PlantOps method getPlantList, list size: "
                        + plantList.size()
        );

        return plantList;
    }

    public final int updatePlantById(long id,
                                     String name,
                                     String botanicalName,
                                     String alias, long date1,  long date2,
                                     int starred,
                                     String notes,
                                     String waterReq,
                                     String fertilizingReq,
                                     String lightReq,
                                     String soilReq,
                                     long locationId,
                                     String miscReq,
                                     String temperatureReq,
                                     String humidityReq,
                                     String propagationReq
    ) {
        // image, createdDate, waterFrequency, fertilizeFreq, mistFreq and rotateFreq are not put,
        // so those columns keep their stored values.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("botanicalName", botanicalName);
        values.put("alias", alias);
        values.put("startDate", date1);
        values.put("endDate", date2);
        values.put("starred", starred);
        values.put("notes", notes);
        values.put("waterReq", waterReq);
        values.put("fertilizingReq", fertilizingReq);
        values.put("lightReq", lightReq);
        values.put("soilReq", soilReq);
        values.put("locationId", locationId);
        values.put("miscReq", miscReq);
        values.put("temperatureReq", temperatureReq);
        values.put("humidityReq", humidityReq);
        values.put("propagationReq", propagationReq);

        // The id is appended as the last path segment, so id 42 gives CONTENT_URI followed by
        // "/42".
        Uri uri = ContentUris.withAppendedId(PlantContract.CONTENT_URI, id);

        // ContentResolver.update returns the number of rows changed, so 0 means no row had this
        // id.
        return resolver.update(
                uri, values, null , null
        );
    }

    /**
     * Leaves resolver null; it must be assigned before any method is used.
     */
    public PlantOps() {}
}
