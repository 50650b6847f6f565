/*
 * Names the plant table, its content URI and its columns. PlantDatabaseHelper builds the table
 * from these names and PlantRecord reads cursor columns by them, so changing a constant affects
 * both. buildPlantUri gives the URI of a single plant row.
 */
package taldanix.list;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class PlantContract implements BaseColumns {
    public static final Uri CONTENT_URI = BaseContract.AUTHORITY_URI.buildUpon().appendPath("plant_table").build();
    public static final String TABLE_NAME		= "plant_table";
    public static final String COLUMN_ID		= "id" ;
    public static final String COLUMN_NAME		= "name";
    public static final String COLUMN_BOTANICALNAME	= "botanicalName"; //This should match what is in the SQL
    public static final String COLUMN_ALIAS		= "alias";
    public static final String COLUMN_IMAGE		= "image";
    public static final String COLUMN_CREATEDDATE	= "createdDate";
    public static final String COLUMN_STARTDATE	= "startDate";
    public static final String COLUMN_ENDDATE	= "endDate";
    public static final String COLUMN_STARRED	= "starred";
    public static final String COLUMN_NOTES		= "notes";
    public static final String COLUMN_WATERFREQUENCY= "waterFrequency";
    public static final String COLUMN_WATERREQ	= "waterReq";
    public static final String COLUMN_FERTILIZINGREQ= "fertilizingReq";
    public static final String COLUMN_LIGHTREQ	= "lightReq";
    public static final String COLUMN_SOILREQ	= "soilReq";
    public static final String COLUMN_LOCATION_ID	= "locationId";
    public static final String COLUMN_FERTILIZEFREQ	= "fertilizeFreq";
    public static final String COLUMN_MISTFREQ	= "mistFreq";
    public static final String COLUMN_ROTATEFREQ= "rotateFreq";
    public static final String COLUMN_MISCREQ	= "miscReq";
    public static final String COLUMN_TEMPERATUREREQ= "temperatureReq";
    public static final String COLUMN_HUMIDITYREQ	= "humidityReq";
    public static final String COLUMN_PROPAGATIONREQ= "propagationReq";

    /**
     * Ordered like the columns in PlantDatabaseHelper's CREATE TABLE and like the parameters of
     * PlantRecord's first constructor, with image fifth. Used as a projection, it supplies every
     * column the Cursor constructor reads.
     */
    public static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_BOTANICALNAME,
            COLUMN_ALIAS,
            COLUMN_IMAGE,
            COLUMN_CREATEDDATE,
            COLUMN_STARTDATE,
            COLUMN_ENDDATE,
            COLUMN_STARRED,
            COLUMN_NOTES,
            COLUMN_WATERFREQUENCY,
            COLUMN_WATERREQ,
            COLUMN_FERTILIZINGREQ,
            COLUMN_LIGHTREQ,
            COLUMN_SOILREQ,
            COLUMN_LOCATION_ID,
            COLUMN_FERTILIZEFREQ,
            COLUMN_MISTFREQ,
            COLUMN_ROTATEFREQ,
            COLUMN_MISCREQ,
            COLUMN_TEMPERATUREREQ,
            COLUMN_HUMIDITYREQ,
            COLUMN_PROPAGATIONREQ
    };

    /**
     * Appends the id as the last path segment, so id 5 gives CONTENT_URI followed by /5. A null id
     * throws NullPointerException when it is unboxed to the long that ContentUris takes.
     */
    public static Uri buildPlantUri(Long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
