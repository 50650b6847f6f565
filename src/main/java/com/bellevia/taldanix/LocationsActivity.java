/*
 * Lists locations in a vertical RecyclerView. onCreate applies the saved color theme before
 * inflating the layout and builds a PlantOps and a LocationOps on the activity's content resolver.
 * It loads the plant list and the location list from them and hands both to a LocationAdapter. The
 * toolbar's navigation button and the add button share LocationsClickListener and are told apart
 * by the second argument, 0 or 1.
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

import app.ui.LocationsClickListener;

import taldanix.list.LocationAdapter;

public class LocationsActivity extends AppCompatActivity {

    public final String tag = this.getClass().getSimpleName();
    public ArrayList locationList;
    public PlantOps locationStore;
    public LocationOps tagStore;
    public RecyclerView recyclerView;
    public LocationAdapter locationAdapter;
    public ArrayList tagList;

    // ********************************************* Android lifecycle callback methods *********************************************

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        String theme = prefs.getString("theme_setting", "def");
        // setTheme must run before setContentView so the inflated views use it. Any value other
        // than pink, blue or green, including the default "def", gets the def theme.
        if (theme.equals("pink")) {
            setTheme(R.style.Theme_MyCustomTheme_pink);
        } else if (theme.equals("blue")) {
            setTheme(R.style.Theme_MyCustomTheme_blue);
        } else if (theme.equals("green")) {
            setTheme(R.style.Theme_MyCustomTheme_green);
        } else {
            setTheme(R.style.Theme_MyCustomTheme_def);
        }
        setContentView(R.layout.activity_locations);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        //click listener for the toolbar's navigation button
        myToolbar.setNavigationOnClickListener(new LocationsClickListener(this, 0));

        // Both stores are built with no-argument constructors and only have their resolver set
        // afterwards, before any query.
        PlantOps newStore = new PlantOps();
        newStore.resolver = getContentResolver();
        locationStore = newStore;
        LocationOps aNew = new LocationOps();
        aNew.resolver = getContentResolver();
        tagStore = aNew;

        // Both lists are read once here in onCreate, and the adapter receives these same list
        // objects.
        locationList = locationStore.getPlantList();
        tagList = tagStore.getLocationList();
        //set info text "you have no locations yet" to invisible if there is at least one location
        if (tagList.size() > 0) {
            findViewById(R.id.address_no_entry_info).setVisibility(View.INVISIBLE);
        }

        recyclerView = findViewById(R.id.address_recycler_view);

        FloatingActionButton fab = findViewById(R.id.add_address_fab);
        fab.setOnClickListener(new LocationsClickListener(this, 1));

        locationAdapter = new LocationAdapter(this,this, tagList, locationList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(locationAdapter);
    }
}
