/*
 * Shows the user's tags in a list. It applies the saved theme, makes the layout's toolbar the
 * action bar, and loads all history and tag records once. Both lists go to a TagsAdapter backing
 * the RecyclerView, and two TagsClickListener instances, told apart by codes 0 and 1, handle
 * navigation and the add button. The loaded lists and helpers are kept in public fields.
 */
package com.bellevia.taldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.ui.TagsClickListener;

import taldanix.list.HistoryRecord;
import taldanix.list.TagRecord;
import taldanix.list.TagsAdapter;

public class TagsActivity extends AppCompatActivity {

    public final String tag = this.getClass().getSimpleName();
    public HistoryOps historyHelper;
    public TagOps tagHelper;
    public ArrayList<TagRecord> tagRecords;
    public ArrayList<HistoryRecord> historyRecords;
    public RecyclerView tagsRecyclerView;
    public TagsAdapter adapter;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set theme based on user preference
        Context context = getApplicationContext();
        // Reads the same "PREFERENCE" file and "theme_setting" key as the settings screen.
        // NoActionBar styles are used because the toolbar below becomes the action bar, and
        // setTheme runs before setContentView so the theme applies.
        SharedPreferences preference = context.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        String themeChoice = preference.getString("theme_setting", "def");
        if (themeChoice.equals("pink")) {
            this.setTheme(R.style.Pink_NoActionBar);
        } else if (themeChoice.equals("blue")) {
            this.setTheme(R.style.Blue_NoActionBar);
        } else if (themeChoice.equals("green")) {
            this.setTheme(R.style.Green_NoActionBar);
        } else {
            this.setTheme(R.style.Default_NoActionBar);
        }

        setContentView(R.layout.tags_activity);
        Toolbar toolbar = findViewById(R.id.tagsToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new TagsClickListener(this, 0));

        //Load the data -> Pull from database
        historyHelper = new HistoryOps(this);
        // HistoryOps is given the activity, while TagOps is given the activity's content resolver.
        tagHelper = new TagOps(this.getContentResolver());
        historyRecords = historyHelper.getHistoryList();
        tagRecords = tagHelper.getTagList();

        // With no tags the placeholder text stays visible. INVISIBLE hides it but keeps its layout
        // space.
        if (tagRecords.size() > 0) {
            //Make the label disappear
            View defText = findViewById(R.id.noTags);
            defText.setVisibility(View.INVISIBLE);
        }

        tagsRecyclerView = findViewById(R.id.tagsRecyclerView);

        //When user presses the add button
        FloatingActionButton addTag = findViewById(R.id.addTagButton);
        // Code 1 marks the add button; code 0 is used for toolbar navigation above.
        addTag.setOnClickListener(new TagsClickListener(this, 1));

        //Create the adapter
        adapter = new TagsAdapter(this, this, tagRecords, historyRecords);

        //Set the tagsRecyclerView
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tagsRecyclerView.setAdapter(adapter);
    }

}
