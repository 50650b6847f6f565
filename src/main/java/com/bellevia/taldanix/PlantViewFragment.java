/*
 * Shows one plant read from a content provider by the "id" argument, with menu actions that change
 * that plant. onCreateView builds the record helpers and reads the tag map. onViewCreated queries
 * the plant, fills the header texts, photos, date span and location, and connects a tab bar to a
 * pager whose pages register in the static pagerFragments map. Choosing a gallery image or
 * rotating the current one replaces plant.image, persists it, inserts a history row holding the
 * image, and pushes that row into the open log and photo pages through showNewPhotoEntry. The
 * static helpers and pagerView are reassigned by each new view, so they hold the objects of the
 * view created most recently.
 */
package com.bellevia.taldanix;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ui.DeletePlantListener;
import app.ui.HistoryFragment2;
import app.ui.PlantViewClickListener;
import app.ui.DialogCancelListener;
import app.ui.AppUtils;
import app.ui.PlantCareFragment;
import app.ui.HistoryFragment;
import app.ui.PlantDetailFragment;
import app.ui.PlantPageSelectListener;
import app.ui.PlantPagerAdapter;

import taldanix.list.HistoryContract;
import taldanix.list.HistoryRecord;
import taldanix.list.LocationContract;
import taldanix.list.PlantContract;
import taldanix.list.PlantRecord;

/**
 * Plant view.
 * Shows the details of one plant.
 */
public class PlantViewFragment extends Fragment {

    /**
     * Set in onCreateView from getContext(); used to load the picked image and to resolve theme
     * colors.
     */
    public Context context;
    public Resources resources;

    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public TableLayout tableLayout; // texts in a table
    /**
     * Set once at the end of onViewCreated to twice the sum of the table height, titleMargin and
     * toolbarPadding; for example a height of 100 with margins of 8 and 16 gives 248.
     */
    public int tableMaxHeight; // final height value for the full size layout
    /**
     * Latest offset from the app bar listener: 0 when fully expanded, falling to minus the total
     * scroll range when fully collapsed.
     */
    public int verticalOffset;

    public ImageView photoView;
    public ImageView backgroundPhotoView;
    public MaterialCardView photoCard;
    public MaterialCardView noteCard;
    public TextView nameText;
    public TextView scientificNameText;
    public TextView familyText;
    public TextView detailsText;
    public TextView descriptionText;
    public TextView locationText;

    /**
     * Filled in onViewCreated with getDimension, so each value is in pixels for the current
     * density.
     */
    public float imageHeight;
    public float titleMargin;
    public float toolbarPadding;
    public float imageSpacing;
    public float cardMargin;
    public float iconSize;

    /**
     * Text colors of nameText captured in onViewCreated, before any text is changed.
     */
    public ColorStateList defaultTextColors;
    /**
     * Static and assigned in onViewCreated, so it refers to the pager of the view created most
     * recently.
     */
    public static ViewPager2 pagerView;

    public View rootView;

    /**
     * Simple name of the runtime class; every log call here uses it as its tag.
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * Cast from getActivity() in onCreateView, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    public MainActivity activity;

    /////////////////////////////////////////////
    // Variables for the view
    public Long plantId;

    /**
     * Read from the "fragment" argument in onViewCreated.
     */
    public int fragmentType;


    /**
     * Null until onViewCreated finds the row; the menu handlers and savePlant read and change this
     * in-memory copy.
     */
    public PlantRecord plant;
    /**
     * Replaced in each onCreateView by a new helper bound to the activity's content resolver.
     */
    public static PlantOps plantRecords;
    public static LocationOps locationRecords;
    public static AppUtils imageUtils;
    /**
     * Shared map from pager position to page fragment. It is cleared in onViewCreated before the
     * adapter is set. showNewPhotoEntry reads positions 2 and 3. The map is raw, so values must be
     * cast.
     */
    public static final HashMap pagerFragments = new HashMap();

    /**
     * Default tag ids, read when the view is created.
     */
    public HashMap cachedValues;

    /**
     * Pages of the pager: care, notes and care log.
     */
    public final ArrayList fragmentList = new ArrayList();

    /**
     * Reacts only to request code 100 with RESULT_OK, the gallery pick started by the camera_roll
     * item; any other result is ignored.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Any exception in the outer try is only logged; the steps after the throwing one are
        // skipped for that result.
        super.onActivityResult(requestCode, resultCode, data);

        Log.v(this.logTag, "Entering onActivityResult, resultCode: " + resultCode);

        try {
            Bitmap bitmap;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 100) {
                    // With ACTION_PICK, getData() holds the content uri of the chosen image.
                    Uri photoUri = data.getData();
                    bitmap = PlantViewFragment.imageUtils.loadBitmap(this.context, photoUri);
                    // A null bitmap means loading failed; the user gets an error snackbar and no
                    // save or history step runs.
                    if (bitmap == null) {
                        Snackbar snackbar = Snackbar.make(this.rootView, R.string.error_image_load_failed, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    this.photoView.setImageBitmap(bitmap);
                    this.backgroundPhotoView.setImageBitmap(bitmap);

                    // Only a non-null bitmap with a pixel byte count over 10 is stored; for
                    // example a 100x100 ARGB_8888 bitmap counts 40000 bytes.
                    if (bitmap != null && bitmap.getByteCount() > 10) {
                        Log.d(this.logTag, "Bitmap getByteCount gives over 10.");
                        this.plant.image = PlantViewFragment.imageUtils.bitmapToBytes(bitmap);

                        // The size is encoded again just for this log and divided by 1000 with
                        // integer division, so 2500 bytes logs as 2 kb.
                        Log.d(this.logTag, "Bitmap size: " + PlantViewFragment.imageUtils.bitmapToBytes(bitmap).length / 1000 + " kb");

                        try {
                            // A failed image update is only logged; the history insert below still
                            // runs.
                            plantRecords.updatePlantImage(this.plantId, this.plant.image);
                        } catch (Exception remoteException) {
                            String exception = "exception " + remoteException;
                            Log.d(this.logTag, exception);
                        }

                        ContentResolver resolver = getActivity().getContentResolver();

                        // getClass() on the id and, below, on the tag throws NullPointerException
                        // when either is null, which skips the insert and reaches the outer catch.
                        Long id = this.plantId;
                        id.getClass();
                        String note = getText(R.string.history_image).toString();
                        // The history tag is whatever fetchTagEquivalents stored under key 12 in
                        // cachedValues.
                        Long tag = (Long) this.cachedValues.get(12);
                        tag.getClass();
                        long now = System.currentTimeMillis();
                        // The history row gets its own encoding of the bitmap, separate from the
                        // array kept on the plant.
                        byte[] imageStored = PlantViewFragment.imageUtils.bitmapToBytes(bitmap);

                        // These keys must match the history table columns the provider expects.
                        ContentValues values = new ContentValues();
                        values.put("plantid", id);
                        values.put("note", note);
                        values.put("tag", tag);
                        values.put("date", now);
                        values.put("image", imageStored);

                        // The insert must come before showNewPhotoEntry, whose photo page query
                        // fetches the plant's last history entry.
                        resolver.insert(HistoryContract.CONTENT_URI, values);

                        showNewPhotoEntry();

                        Snackbar snackbar2 = Snackbar.make(this.rootView, R.string.plant_save_success, Snackbar.LENGTH_SHORT);
                        snackbar2.show();
                    }

                }
            }
        } catch (Exception e) {
            Log.v(this.logTag, "Exception: " + e);
        }
    }

    /**
     * Handle the conditional appearance of items in options menu.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every listed item is forced visible, and save is moved into the overflow menu.
        inflater.inflate(R.menu.plant_view, menu);
        menu.findItem(R.id.camera_roll).setVisible(true);
        menu.findItem(R.id.rotate).setVisible(true);
        menu.findItem(R.id.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.findItem(R.id.duplicate_plant).setVisible(true);
        menu.findItem(R.id.edit_plant).setVisible(true);
        menu.findItem(R.id.star_toggle).setVisible(true);
        // A starred value of 1 shows the filled star and any other value shows the outline; while
        // plant is still null, the icon from the menu resource stays.
        if (this.plant != null) {
            if (this.plant.starred == 1) {
                menu.findItem(R.id.star_toggle).setIcon(R.drawable.ic_star_24dp);
            } else {
                menu.findItem(R.id.star_toggle).setIcon(R.drawable.ic_star_border_24dp);
            }
        }
    }

    /**
     * Standard action for creating the view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.logTag, "onCreateView called.");


        // The layout is only inflated here; views are looked up in onViewCreated, which also
        // relies on the helpers built below.
        this.rootView = inflater.inflate(R.layout.fragment_plant_to_love, container, false);
        this.activity = (MainActivity) getActivity();
        this.context = getContext();

        setHasOptionsMenu(true);
        // Each call replaces the static helpers, binding them to the current activity's content
        // resolver.
        plantRecords = new PlantOps();
        plantRecords.resolver = getActivity().getContentResolver();
        locationRecords = new LocationOps();
        locationRecords.resolver = getActivity().getContentResolver();

        imageUtils = new AppUtils(0);
        this.resources = this.context.getResources();

        TagOps tagOps = new TagOps();
        tagOps.resolver = getActivity().getContentResolver();
        // The tag map read here supplies the tag for the history rows written after a photo
        // change.
        cachedValues = tagOps.fetchTagEquivalents();

        // Registering with the view lifecycle owner removes the callback when the view is
        // destroyed, so a recreated view does not stack callbacks.
        BackPressedCallback callback = new BackPressedCallback(4, this);

        this.activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Log.d(this.logTag, "onDestroyView called");
    }

    /**
     * Standard response to the action button
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only home returns true; every other branch, handled or not, falls through to return
        // false.
        int itemId = item.getItemId();

        if (itemId == R.id.home) {
            return true;
        }

        // The save item opens a delete-plant confirmation; the positive button's listener receives
        // this fragment.
        if (itemId == R.id.save) {
            Log.d(logTag, "checkBeforeDeleteAlertDialog called, id: " + this.plantId);

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setMessage(R.string.dialog_title_delete_plant);
            builder.setPositiveButton(R.string.dialog_button_delete, new DeletePlantListener(this, 1));
            builder.setNegativeButton(R.string.dialog_button_cancel, new DialogCancelListener(4));
            builder.create().show();

        } else if (itemId == R.id.duplicate_plant) {
            try {
                // db will return the new plant added
                PlantRecord plantRecord = this.plant;
                // The copy takes each field of the current plant, with the literal values 0L, 0L
                // and 1 in place of the three fields after the image.
                Uri addPlantUri = plantRecords.insertPlant(
                        plantRecord.name, plantRecord.botanicalName, plantRecord.alias,
                        plantRecord.image, 0L, 0L, 1, plantRecord.notes,
                        plantRecord.waterFrequency, plantRecord.waterReq, plantRecord.fertilizingReq,
                        plantRecord.lightReq, plantRecord.soilReq, plantRecord.locationId,
                        plantRecord.fertilizeFreq, plantRecord.mistFreq, plantRecord.rotateFreq,
                        plantRecord.miscReq, plantRecord.temperatureReq, plantRecord.humidityReq,
                        plantRecord.propagationReq
                );

                // The returned uri is queried to learn the id the provider assigned; with no row,
                // the cursor is closed and no navigation happens.
                Cursor cursor = this.plantRecords.resolver.query(addPlantUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    PlantRecord loadedPlant = new PlantRecord(cursor);
                    cursor.close();
                    // goto it
                    long newItemId = loadedPlant.id;
                    Bundle navigationBundle = new Bundle();
                    navigationBundle.putLong("id", newItemId);
                    // The new plant's id is passed under "id", the argument key that onViewCreated
                    // reads.
                    NavHostFragment.findNavController(this).navigate(R.id.action_go_to_plant_list, navigationBundle);
                } else {
                    cursor.close();
                }
            } catch (Exception remoteException) {
                Log.d(logTag, "exception " + remoteException);
            }

        } else if (itemId == R.id.camera_roll) {

            // get selected image
            Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 100 routes the picked image to onActivityResult.
            startActivityForResult(getImageIntent, 100);

        } else if (itemId == R.id.rotate) {

            // Rotation needs a stored encoded image longer than 10 bytes; otherwise a snackbar
            // asks the user to save one first.
            boolean hasImage = (this.plant.image != null && this.plant.image.length > 10);
            if (hasImage) {

                Matrix matrix = new Matrix();
                // Each tap turns the stored image 90 degrees clockwise, so four taps bring back
                // the first orientation.
                matrix.postRotate(90.0F);

                Bitmap originalBitmap = BitmapFactory.decodeByteArray(this.plant.image, 0, this.plant.image.length);
                // Passing the rotation matrix to createBitmap swaps the dimensions, so a 400x300
                // image becomes 300x400.
                Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);
                this.photoView.setImageBitmap(bitmap);
                this.backgroundPhotoView.setImageBitmap(bitmap);

                this.plant.image = PlantViewFragment.imageUtils.bitmapToBytes(bitmap);

                // The rotated bytes are written to the plant row before the history entry is
                // added.
                savePlant();

                // store the rotated image in the history as well
                ContentResolver resolver = getActivity().getContentResolver();
                try {
                    Long id = this.plantId;
                    // As in onActivityResult, a null id or tag throws here; the catch logs it and
                    // skips the insert.
                    id.getClass();
                    String note = getText(R.string.history_image).toString();
                    Long tag = (Long) this.cachedValues.get(12);
                    tag.getClass();
                    long now = System.currentTimeMillis();
                    byte[] image = PlantViewFragment.imageUtils.bitmapToBytes(bitmap);

                    ContentValues values = new ContentValues();
                    values.put("plantid", id);
                    values.put("note", note);
                    values.put("tag", tag);
                    values.put("date", now);
                    values.put("image", image);

                    resolver.insert(HistoryContract.CONTENT_URI, values);

                    // Runs only after the insert succeeded, so the open pages pick up the new row.
                    showNewPhotoEntry();
                } catch (Exception e) {
                    Log.v(this.logTag, "Exception: " + e);
                }

            } else {
                Snackbar snackbar = Snackbar.make(rootView, R.string.error_write_before_image_save, Snackbar.LENGTH_SHORT);
                snackbar.show();

            }
        } else if (itemId == R.id.edit_plant) {
            Bundle navigationBundle = new Bundle();
            navigationBundle.putLong("id", this.plantId);
            // Leads to the same navigation action as duplicating, but with this plant's id.
            NavHostFragment.findNavController(this).navigate(R.id.action_go_to_plant_list, navigationBundle);

        } else if (itemId == R.id.star_toggle) {

            // A starred value of 0 becomes 1 and any other value becomes 0; the item icon follows
            // the new value.
            if (this.plant != null) {
                if (this.plant.starred == 0) {
                    item.setIcon(R.drawable.ic_star_24dp);
                    this.plant.starred = 1;
                } else {
                    item.setIcon(R.drawable.ic_star_border_24dp);
                    this.plant.starred = 0;
                }
            }
            // savePlant runs even when plant is null; reading its fields then throws inside
            // savePlant's try, and the error is only logged.
            savePlant();
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.d(this.logTag, "onPause called");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(this.logTag, "onResume called");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d(this.logTag, "onStop called");
    }

    /**
     * Reads the id and fragment arguments and fills the views with the plant's data.
     */
    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {

        Log.v(this.logTag, "onViewCreated -->");

        // Assigns the static pager from this view's layout.
        this.pagerView = (ViewPager2) rootView.findViewById(R.id.big_pager_view);

        PlantCareFragment plantCareFragment = new PlantCareFragment();
        // these need to be as they can be used as index values to get particular fragments
        this.fragmentList.add(plantCareFragment);
        this.fragmentList.add(new PlantDetailFragment());
        this.fragmentList.add(new HistoryFragment2());

        AppUtils.resolveThemeColor(this.context, R.attr.colorOnSurfaceVariant);
        AppUtils.resolveThemeColor(this.context, R.attr.colorPrimary);

        // These dimensions are read once per view and kept as pixel values in the fields.
        this.imageHeight = this.resources.getDimension(R.dimen.plant_to_love_image_size);
        this.titleMargin = this.resources.getDimension(R.dimen.plant_to_love_half_margin);
        this.toolbarPadding = this.resources.getDimension(R.dimen.plant_to_love_display_name_margin_end);
        this.imageSpacing = this.resources.getDimension(R.dimen.plant_to_love_info_height);
        this.cardMargin = this.resources.getDimension(R.dimen.plant_to_love_indentation);
        this.iconSize = this.resources.getDimension(R.dimen.plant_to_love_action_image_size);
        this.resources.getDimension(R.dimen.text_size_header_default);
        this.resources.getDimension(R.dimen.text_size_header_small);

        this.toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar gets its own menu and then replaces the activity's action bar; the previous
        // bar is hidden first.
        this.toolbar.inflateMenu(R.menu.plant_view);
        if (this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().hide();
        } else {
            Log.e(this.logTag, "activity.getSupportActionBar() was null");
        }
        this.activity.setSupportActionBar(this.toolbar);
        // The title stays empty until the plant row is found.
        this.activity.setTitle("");

        this.collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbar_layout);

        ConstraintLayout mainLayout = (ConstraintLayout) rootView.findViewById(R.id.main_layout);

        this.appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        this.tableLayout = rootView.findViewById(R.id.table_layout);

        this.verticalOffset = 0;
        this.appBarLayout.getTotalScrollRange();
        // The table and the note card fade out while the bar collapses.
        this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, offset) -> {
            this.verticalOffset = offset;
            // The alpha is 1 + offset / range: offset 0 gives 1, fully shown, and offset -range
            // gives 0; with a range of 300 and offset -150 it is 0.5. Math.max prevents division
            // by zero when nothing can scroll.
            float shown = 1.0F + offset / (float) Math.max(1, bar.getTotalScrollRange());
            this.tableLayout.setAlpha(shown);
            this.noteCard.setAlpha(shown);
        });

        // The pages of an earlier plant view leave the shared map; this view's pages register as
        // they are created.
        pagerFragments.clear();
        // The adapter uses this fragment's child fragment manager and lifecycle, so the pages live
        // and die with this fragment.
        PlantPagerAdapter plantPagerAdapter = new PlantPagerAdapter(this, getChildFragmentManager(), getLifecycle());
        this.pagerView.setAdapter(plantPagerAdapter);

        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

        // connect the tabs to the pager; titles: care, notes, care log, photos
        new TabLayoutMediator(tabLayout, this.pagerView, (tab, position) -> tab.setText(new int[]{R.string.tab_care, R.string.tab_notes, R.string.tab_log, R.string.tab_photos}[position])).attach();
        // Puts the tab indicator on the pager's current page right away, without waiting for a
        // scroll.
        tabLayout.setScrollPosition(this.pagerView.getCurrentItem(), 0.0F, true, true);

        tabLayout.addOnTabSelectedListener(new PlantPageSelectListener());

        // Arguments with plant info
        if (getArguments() != null) {
            // getLong returns 0 when "id" is absent; without any arguments, plantId stays null.
            this.plantId = getArguments().getLong("id");
            this.fragmentType = getArguments().getInt("fragment");

        }

        Log.v(this.logTag, "Received id " + this.plantId + ", continuing on to fetch the uri for it");

        // When the query finds no row, plant stays null and the title is left empty.
        Uri queryUri = PlantContract.buildPlantUri(this.plantId);
        Cursor cursor = this.plantRecords.resolver.query(queryUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            this.plant = new PlantRecord(cursor);
        }

        cursor.close();

        if (this.plant != null) {

            // Set the title only if plant was found
            this.activity.setTitle(this.plant.name);
            // The plant name goes to the activity title while the toolbar's own title is kept
            // empty.
            this.toolbar.setTitle("");

        } else {
            this.activity.setTitle("");
        }

        this.photoView = rootView.findViewById(R.id.plant_image_small);
        this.backgroundPhotoView = rootView.findViewById(R.id.background_image);

        MaterialCardView smallPhotoCard = rootView.findViewById(2131297028);
        this.photoCard = rootView.findViewById(R.id.photo_cardview);
        this.noteCard = rootView.findViewById(R.id.note_text_cardview);
        this.nameText = rootView.findViewById(R.id.plant_to_love_name_text);
        this.scientificNameText = rootView.findViewById(R.id.plant_card_view_sci_name_text);
        this.familyText = rootView.findViewById(R.id.plant_card_view_family_text);
        this.detailsText = rootView.findViewById(R.id.plant_card_view_planted_text);
        this.descriptionText = rootView.findViewById(R.id.plant_card_view_description_text);
        this.locationText = rootView.findViewById(R.id.plant_to_love_location_text);

        TextView scientificNameHeader = rootView.findViewById(R.id.plant_card_view_sci_name_header);
        TextView dateHeader = rootView.findViewById(R.id.plant_card_view_planted_header);
        TextView notesHeader = rootView.findViewById(R.id.plant_card_view_description_header);
        TextView locationHeader = rootView.findViewById(R.id.plant_to_love_location_header);

        this.defaultTextColors = this.nameText.getTextColors();
        this.familyText.getTextColors();
        this.familyText.getTextColors();
        this.descriptionText.setOnClickListener(new PlantViewClickListener(this, 0));
        // The photo becomes clickable only when the plant has a stored image.
        if (!(this.plant == null || this.plant.image == null)) {
            this.photoView.setOnClickListener(new PlantViewClickListener(this, 1));
        }

        Log.d(this.logTag, "updateViews -->");

        // Glide decodes the stored byte array and center-crops it to fill both image views.
        if (!(this.plant == null || this.plant.image == null)) {

            // load the stored image into both the small and the background image
            Glide.with(this.photoView.getContext()).load(this.plant.image).centerCrop().into(this.photoView);

            Glide.with(this.backgroundPhotoView.getContext()).load(this.plant.image).centerCrop().into(this.backgroundPhotoView);

        }

        // Make all the changes to the UI elements
        this.nameText.setText(this.plant.name);
        this.scientificNameText.setText(this.plant.botanicalName);
        this.familyText.setText(this.plant.alias);
        this.descriptionText.setText(this.plant.notes);

        StringBuilder totalInfo = new StringBuilder();
        // The first part of the details line is "start - end", each date formatted by formatDate.
        totalInfo.append(PlantViewFragment.imageUtils.formatDate(this.plant.startDate));
        totalInfo.append(" - ");
        totalInfo.append(PlantViewFragment.imageUtils.formatDate(this.plant.endDate));

        StringBuilder timeText = new StringBuilder();
        long durationMillis = 0;

        // Both dates positive gives end minus start; a start with end 0 counts up to now; any
        // other case leaves 0, and no duration is shown.
        if (this.plant.startDate > 0 && this.plant.endDate > 0) {

            // plant start date and end date are available, get the time from that
            durationMillis = this.plant.endDate - this.plant.startDate;
        }
        if (this.plant.startDate > 0 && this.plant.endDate == 0) {

            // plant start date but no end date, it means it is alive and ongoing
            // let's calculate the time from the current date
            long currentTime = System.currentTimeMillis();
            durationMillis = currentTime - this.plant.startDate;

        }
        if (durationMillis != 0) {

            // Years are whole 365-day blocks and months whole 30-day blocks of the rest; 800 days
            // gives 2 years with 70 left, so 2 months. 20 days gives neither, so no text is added.
            // A negative span gives no positive part, so nothing is appended.
            long totalDays = TimeUnit.MILLISECONDS.toDays(durationMillis);
            long years = totalDays / 365;
            long remainingDays = totalDays % 365;
            long months = remainingDays / 30;


            if (years > 0) {
                timeText.append(years);
                timeText.append(this.resources.getText(R.string.years));
            }

            // Only add space if there are years before months
            if (years > 0 && months > 0) {
                // The space goes in only when both parts are present.
                timeText.append(" ");
            }

            if (months > 0) {
                timeText.append(months);
                timeText.append(this.resources.getText(R.string.months));
            }

            // The parenthesized duration is added only when at least one part was written.
            if (timeText.length() > 0) {
                totalInfo.append("   (");
                totalInfo.append(timeText.toString());
                totalInfo.append(")");
            }
        }

        this.detailsText.setText(totalInfo.toString());

        long locationId = this.plant.locationId;
        Log.v(this.logTag, "Fetched location id from the plant record and it is: " + locationId);

        // Only a positive location id is looked up; otherwise, or when no row matches,
        // locationText keeps its layout text.
        if (locationId > 0) {
            Uri selectedLocationUri = ContentUris.withAppendedId(LocationContract.CONTENT_URI, locationId);

            Cursor cursor1 = this.locationRecords.resolver.query(selectedLocationUri, null, null, null, null);

            if (cursor1.moveToFirst()) {

                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's row
                // lacks one of these columns.
                long id = cursor1.getLong(cursor1.getColumnIndexOrThrow("id"));
                String locationName = cursor1.getString(cursor1.getColumnIndexOrThrow("locationname"));
                long dateCreated = cursor1.getLong(cursor1.getColumnIndexOrThrow("datecreated"));

                Log.v(this.logTag, "Location record from cursor, getLocationName: " + locationName);

                this.locationText.setText(locationName);

            }
            cursor1.close();
        }

        this.activity.updateActionBar(2);

        // Uses the table height at the moment this line runs.
        this.tableMaxHeight = (int) ((this.tableLayout.getHeight() + this.titleMargin + this.toolbarPadding) * 2);


        Log.v(this.logTag, "Leaving onViewCreated, id = " + this.plantId);
    }

    /** Adds the photo entry just inserted to the care log and photo pages that are open. */
    private void showNewPhotoEntry() {
        // Must run after the history insert. The page at position 2 is told to prepend the entry;
        // the page at position 3 reads the plant's latest history entry and puts it at the top.
        if (pagerFragments.get(2) != null) {
            // refresh the care log page if it has already been added to the map
            ((HistoryFragment2) pagerFragments.get(2)).prependEntry();
        }
        if (pagerFragments.get(3) != null) {
            // the detailed info page sits in the last slot of the pager, index 3
            HistoryFragment detailedInfoFragment = (HistoryFragment) pagerFragments.get(3);
            // The page's history repository is created on first use, bound to that page.
            if(detailedInfoFragment.historyRepo == null) detailedInfoFragment.historyRepo = new HistoryOps(detailedInfoFragment);
            HistoryRecord historyRecord = detailedInfoFragment.historyRepo.getLastHistoryEntryOfPlant(detailedInfoFragment.plantId);
            // The record goes in at index 0 and the adapter is notified of that single insert,
            // then the list scrolls to show it.
            detailedInfoFragment.historyItems.add(0, historyRecord);
            detailedInfoFragment.historyAdapter.notifyItemInserted(0);
            detailedInfoFragment.historyList.scrollToPosition(0);
        }
    }

    /**
     * Writes what this screen changes, the star and the photo, to the plant's uri; the tabs save
     * their own fields, which this screen's older copy of the record must not undo. A
     * RemoteException is only logged.
     */
    public final void savePlant() {
        // Only the starred and image columns are written; all other columns of the row keep their
        // stored values.
        try {
            Uri buildPlantUri = PlantContract.buildPlantUri(this.plantId);
            PlantRecord plantRecord = this.plant;
            ContentValues values = new ContentValues();
            values.put("starred", plantRecord.starred);
            values.put("image", plantRecord.image);
            plantRecords.resolver.update(buildPlantUri, values, null, null);
        } catch (Exception remoteException) {
            String exception = "exception " + remoteException;
            Log.d(this.logTag, exception);
        }
    }

}
