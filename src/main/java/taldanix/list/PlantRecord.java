/*
 * Holds one row of the plant table in memory. It is built either from explicit values or from a
 * Cursor positioned on a plant row, where each column is looked up by its PlantContract name.
 * serialize flattens it into one semicolon-separated string. The id, names, dates and notes are
 * fixed at construction, while the remaining fields can be changed afterwards.
 */
package taldanix.list;

import android.database.Cursor;

import java.util.Base64;

public final class PlantRecord {
    public	final long	id;
    public	final String	name;
    public	final String	botanicalName;
    public	final String	alias;
    public	final long	createdDate;
    public	final long	startDate;
    public	final long	endDate;
    public	final String	notes;
    public		  int	starred;
    public		  long	locationId;
    public 		  String  miscReq;
    public		  String  temperatureReq;
    public		  String  humidityReq;
    public		  String  propagationReq;
    public 		  String  lightReq;
    public 		  String  waterReq;
    /**
     * ReminderCheckTask compares this interval against the last watering record, and 0 or less
     * turns the water reminder off. fertilizeFreq, mistFreq and rotateFreq work the same way for
     * their actions.
     */
    public 		  int 	waterFrequency;
    public 	  	  String  soilReq;
    public 		  String  fertilizingReq;
    public 		  int		fertilizeFreq;
    public 		  int		mistFreq;
    public 		  int 	rotateFreq;
    /**
     * Raw bytes from the image BLOB column, which PlantAdapter hands to Glide; null means the card
     * shows the placeholder.
     */
    public		  byte[]	image;

    /**
     * Parameters follow the PlantContract.COLUMNS order, with image fifth, rather than the order
     * the fields are declared in.
     */
    public PlantRecord(long id, String name, String botanicalName, String alias,
                       byte[] image, long createdDate, long startDate, long endDate,  int starred,
                       String notes, int waterFrequency, String waterReq, String fertilizingReq,
                       String lightReq, String soilReq, long locationId, int fertilizeFreq,
                       int mistFreq, int rotateFreq, String miscReq, String temperatureReq,
                       String humidityReq, String propagationReq) {
        this.id = id;
        this.name = name;
        this.botanicalName = botanicalName;
        this.alias = alias;
        this.image = image;
        this.createdDate = createdDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.starred = starred;
        this.notes = notes;
        this.waterFrequency = waterFrequency;
        this.waterReq = waterReq;
        this.fertilizingReq = fertilizingReq;
        this.lightReq = lightReq;
        this.soilReq = soilReq;
        this.locationId = locationId;
        this.fertilizeFreq = fertilizeFreq;
        this.mistFreq = mistFreq;
        this.rotateFreq = rotateFreq;
        this.miscReq = miscReq;
        this.temperatureReq = temperatureReq;
        this.humidityReq = humidityReq;
        this.propagationReq = propagationReq;

    }

    /**
     * Needs a cursor already moved to a row. Every column except image is required:
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks one. On SQLite
     * cursors, a NULL integer column reads as 0 and a NULL text column as null.
     */
    public PlantRecord(Cursor c) {
        this.id			= c.getLong	(c.getColumnIndexOrThrow(PlantContract.COLUMN_ID));
        this.name		= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_NAME));
        this.botanicalName= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_BOTANICALNAME));
        this.alias		= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_ALIAS));
        // Only the image read is guarded, so a projection without the image column, or a failing
        // blob read, yields a record with a null image instead of an exception.
        try {
            this.image	= c.getBlob	(c.getColumnIndexOrThrow(PlantContract.COLUMN_IMAGE));
        } catch (Exception e) {
            e.printStackTrace();
            this.image = null;
        }
        this.createdDate	= c.getLong	(c.getColumnIndexOrThrow(PlantContract.COLUMN_CREATEDDATE));
        this.startDate	= c.getLong	(c.getColumnIndexOrThrow(PlantContract.COLUMN_STARTDATE));
        this.endDate	= c.getLong	(c.getColumnIndexOrThrow(PlantContract.COLUMN_ENDDATE));
        this.starred	= c.getInt	(c.getColumnIndexOrThrow(PlantContract.COLUMN_STARRED));
        this.notes		= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_NOTES));
        this.waterFrequency = c.getInt 	(c.getColumnIndexOrThrow(PlantContract.COLUMN_WATERFREQUENCY));
        this.waterReq	= c.getString   (c.getColumnIndexOrThrow(PlantContract.COLUMN_WATERREQ));
        this.fertilizingReq = c.getString  (c.getColumnIndexOrThrow(PlantContract.COLUMN_FERTILIZINGREQ));
        this.lightReq	= c.getString  (c.getColumnIndexOrThrow(PlantContract.COLUMN_LIGHTREQ));
        this.soilReq	= c.getString  (c.getColumnIndexOrThrow(PlantContract.COLUMN_SOILREQ));
        this.locationId = c.getLong 	 (c.getColumnIndexOrThrow(PlantContract.COLUMN_LOCATION_ID));
        this.fertilizeFreq = c.getInt  (c.getColumnIndexOrThrow(PlantContract.COLUMN_FERTILIZEFREQ));
        this.mistFreq	= c.getInt  (c.getColumnIndexOrThrow(PlantContract.COLUMN_MISTFREQ));
        this.rotateFreq	= c.getInt  (c.getColumnIndexOrThrow(PlantContract.COLUMN_ROTATEFREQ));
        this.miscReq	= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_MISCREQ));
        this.temperatureReq = c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_TEMPERATUREREQ));
        this.humidityReq= c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_HUMIDITYREQ));
        this.propagationReq = c.getString	(c.getColumnIndexOrThrow(PlantContract.COLUMN_PROPAGATIONREQ));
    }

    /**
     * Writes a "PlantRecord;" marker, then each field followed by ";" in a fixed order ending with
     * propagationReq, then the image. A plant with id 3 named Fern starts "PlantRecord;3;Fern;".
     * Null text fields appear as the word null, since StringBuilder.append writes that for a null
     * String.
     */
    public final String serialize() {
        StringBuilder plantString = new StringBuilder(128);
        plantString.append("PlantRecord;");
        plantString.append(this.id); plantString.append(";");
        plantString.append(this.name); plantString.append(";");
        plantString.append(this.botanicalName); plantString.append(";");
        plantString.append(this.alias); plantString.append(";");
        plantString.append(this.createdDate); plantString.append(";");
        plantString.append(this.startDate); plantString.append(";");
        plantString.append(this.endDate); plantString.append(";");
        plantString.append(this.starred); plantString.append(";");
        plantString.append(this.notes); plantString.append(";");
        plantString.append(this.waterFrequency); plantString.append(";");
        plantString.append(this.waterReq); plantString.append(";");
        plantString.append(this.fertilizingReq); plantString.append(";");
        plantString.append(this.lightReq); plantString.append(";");
        plantString.append(this.soilReq); plantString.append(";");
        plantString.append(this.locationId); plantString.append(";");
        plantString.append(this.fertilizeFreq); plantString.append(";");
        plantString.append(this.mistFreq); plantString.append(";");
        plantString.append(this.rotateFreq); plantString.append(";");
        plantString.append(this.miscReq); plantString.append(";");
        plantString.append(this.temperatureReq); plantString.append(";");
        plantString.append(this.humidityReq); plantString.append(";");
        plantString.append(this.propagationReq); plantString.append(";");
        // The standard Base64 alphabet contains no ";", so encoded image bytes cannot add
        // separators. A null image writes "null;", while an encoded image ends the string with no
        // separator after it.
        if (this.image != null)
            plantString.append(Base64.getEncoder().encodeToString(this.image));
        else
            plantString.append("null;");
        return plantString.toString();
    }
}
