/*
 * Shows one stored image with an optional title, date and entry text. onCreate reads the intent
 * extras and uses the "from" extra to choose the id: a plant id for "PlantViewFragment", a history
 * id for "HistoryAdapter". onStart queries the matching content URI and takes the image bytes from
 * the first row, plus the plant name for plants. It then loads the image with Glide and fills
 * whichever text views have values.
 */
package com.bellevia.taldanix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

public class ImageActivity extends AppCompatActivity {

    public String fromScreen;
    public long historyId;
    public long plantId;
    public byte[] imageBytes;
    public PlantRecord plant;
    public HistoryRecord historyEntry;
    public PlantOps plantRepository;
    public ImageView imageView;
    public TextView titleView, dateView, entryTextView;
    public String entryText;
    public String entryDate;
    public String plantName;
    public boolean isBotanical;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Log.d("ImageActivity", "Started activity.");
        plantRepository = new PlantOps(this);
        Intent intent = getIntent();
        entryDate = intent.getStringExtra("entryDate");
        entryText = intent.getStringExtra("entryText");
        isBotanical = intent.getBooleanExtra("isBotanical", false);
        fromScreen = intent.getStringExtra("from");
        // The "from" extra must be present, or this call throws. Any other value leaves both ids
        // at their field default of 0, and neither branch in onStart matches, so nothing is
        // loaded.
        if (fromScreen.equals("PlantViewFragment")) {
            // A missing id extra gives -1, and onStart's > -1 test then skips the query.
            plantId = intent.getLongExtra("plantId", -1);
            historyId = -1;
        } else if (fromScreen.equals("HistoryAdapter")) {
            historyId = intent.getLongExtra("historyId", -1);
            plantId = -1;
        }

        imageView = findViewById(R.id.image_view);
        titleView = findViewById(R.id.richTextTitle);
        dateView = findViewById(R.id.plant_view_date);
        entryTextView = findViewById(R.id.plant_view_entry);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // This runs on every start, so returning to the activity queries the record again and
        // redraws the views.
        if (plantId > -1 && fromScreen.equals("PlantViewFragment")) {
            Uri uri = ContentUris.withAppendedId(PlantContract.CONTENT_URI, plantId);
            // Plant rows are read through the repository's resolver; history rows below use the
            // activity's own content resolver.
            Cursor cursor = plantRepository.resolver.query(uri, null, null, null, null);
            // An empty result leaves the record null.
            if (cursor.moveToFirst()) {
                plant = new PlantRecord(cursor);
            }
            cursor.close();
            if(plant != null) {
                imageBytes = plant.image;
                plantName = plant.name;
            }
        } else if (historyId > -1 && fromScreen.equals("HistoryAdapter")) {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(ContentUris.withAppendedId(HistoryContract.CONTENT_URI, historyId), null, null, null, null);
            if (cursor.moveToFirst()) {
                historyEntry = new HistoryRecord(cursor);
            }
            cursor.close();
            if(historyEntry != null) {
                imageBytes = historyEntry.image;
                // History entries carry no name, so the title view keeps its layout text.
                plantName = null;
            }
        }
        if (imageBytes != null) {
            Log.d("ImageActivity", "Image is not null.");
            // Glide decodes the byte array asynchronously into the view, using the image view's
            // context.
            Glide.with(imageView.getContext()).load(imageBytes).into(imageView);
        } else {
            Log.d("ImageActivity", "Image is null.");
        }
        if(plantName != null){
            titleView.setText(plantName);
        }
        if(entryDate != null){
            dateView.setText(entryDate);
        }
        // The botanical flag italicizes the date view, not the title.
        if(isBotanical){
            dateView.setTypeface(null, Typeface.ITALIC);
        }
        if(entryText != null){
            entryTextView.setText(entryText);
        }
    }
}
