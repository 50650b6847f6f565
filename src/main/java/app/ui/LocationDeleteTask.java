/*
 * Runs on a LocationDeleteConfirmListener's activity and deletes one location row by id through
 * that activity's tag store resolver. It then walks the activity's locationList, treating each
 * item as a PlantRecord. Each record whose locationId matches is written back through the location
 * store with all of its fields unchanged except one argument set to -1L. A failed update is
 * logged, and the loop goes on with the next record.
 */
package app.ui;

import android.content.ContentUris;
import android.net.Uri;
import android.util.Log;

import com.bellevia.taldanix.LocationsActivity;

import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

// Deletes a location and clears it from every plant that used it
public final class LocationDeleteTask implements Runnable {
    /**
     * Gives access to the LocationsActivity whose stores and list are used.
     */
    public final LocationDeleteConfirmListener holder;
    public final long locationId;
    @Override
    public final void run() {
        LocationsActivity locations = holder.activity;
        Uri uri = ContentUris.withAppendedId(LocationContract.CONTENT_URI, locationId);
        locations.tagStore.resolver.delete(uri, null, null);
        // The location row is removed before the loop, so the plant updates run even if no
        // matching records remain.
        for (int i = 0; i < locations.locationList
                .size(); i++) {
            PlantRecord record = (PlantRecord) locations.locationList.get(i);
            if (record.locationId == locationId) {
                PlantRecord plant = (PlantRecord) locations.locationList.get(i);
                try {
                    // Every argument is copied from the record except the -1L after soilReq, so
                    // the updated row keeps all of its other values.
                    locations.locationStore.updatePlant(
                            ContentUris.withAppendedId(
                                    PlantContract.CONTENT_URI,
                                    plant.id),
                            plant.name,
                            plant.botanicalName,
                            plant.alias,
                            plant.image,
                            plant.createdDate,
                            plant.startDate,
                            plant.endDate,
                            plant.starred,
                            plant.notes,
                            plant.waterFrequency,
                            plant.waterReq,
                            plant.fertilizingReq,
                            plant.lightReq,
                            plant.soilReq,
                            -1L,
                            plant.fertilizeFreq,
                            plant.mistFreq,
                            plant.rotateFreq,
                            plant.miscReq,
                            plant.temperatureReq,
                            plant.humidityReq,
                            plant.propagationReq);
                } catch (Exception e) {
                    // Catching inside the loop means one failed update does not stop the others.
                    Log.d(locations.tag, "exception " + e);
                }
            }
        }
    }

    public LocationDeleteTask(LocationDeleteConfirmListener holder, long locationId) {
        this.holder = holder;
        this.locationId = locationId;
    }
}
