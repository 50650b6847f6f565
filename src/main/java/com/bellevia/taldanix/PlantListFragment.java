/*
 * Shows the plant list screen: onCreateView loads plants through PlantOps with a filter and sort
 * order taken from activity fields, premium-only saved preferences, or fixed defaults, then feeds
 * them with HistoryOps history data into a PlantAdapter on a RecyclerView. The options menu opens
 * other activities, navigates, or builds a filter dialog whose chips and switches are seeded from
 * activity state or preferences and handed to listener objects that act on save, clear and cancel.
 * The scroll position goes into the "PREFERENCE" shared preferences in onPause and comes back in
 * onViewCreated. onStart may show a rating prompt and, depending on FilterViewModel flags, a
 * progress dialog while a MaintenanceTask runs on a background thread.
 */
package com.bellevia.taldanix;

import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import callbacks.ListItemCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.support.MaintenanceTask;

import app.ui.AddPlantClickListener;
import app.ui.ChipSelectionListener;
import app.ui.DialogCancelListener;
import app.ui.DialogClickHandler;
import app.ui.DialogClickListener;
import app.ui.FilterDialogClickListener;
import app.ui.FilterRestoreClickListener;
import app.ui.FilterViewModel;
import app.ui.MultiToggleClickListener;
import app.ui.TagChipCheckListener;

import taldanix.list.Location;
import taldanix.list.PlantAdapter;
import taldanix.list.PlantClickTarget;

/**
 * Its public fields are reachable by the helper objects that receive this fragment in their
 * constructors, such as PlantClickTarget, FilterDialogClickListener and MaintenanceTask.
 */
public class PlantListFragment
        extends Fragment {
    /**
     * Simple class name, used as the tag for every Log call here.
     */
    public final String tag = this.getClass().getSimpleName();

    // UI references.
    public RecyclerView recyclerView;
    /**
     * Progress dialog built in onStart while the maintenance task runs; dismissed in onPause when
     * set.
     */
    public AlertDialog resizeDialog;

    /**
     * Built in onCreateView from the plant list and the history list.
     */
    public PlantAdapter plantAdapter;

    /**
     * Obtained from ViewModelProvider(this), so it is scoped to this fragment; its loading and
     * firstLoad flags choose which resize branch onStart takes.
     */
    public FilterViewModel resizeState;
    /**
     * Rating dialog built in onStart only at certain start counts; dismissed in onPause when set.
     */
    public AlertDialog rateDialog;

    /**
     * Raw list, replaced in onCreateView by the result of getFilteredPlantList.
     */
    public ArrayList plants = new ArrayList<>();

    /**
     * Replaced in onCreateView by the history list and passed to the adapter.
     */
    public ArrayList imgList = new ArrayList<>();
    public LinearLayoutManager layoutManager;

    public View rootView;

    /**
     * Created in onCreateView and given the activity's content resolver before any query.
     */
    public PlantOps plantProvider;
    public HistoryOps historyProvider;

    /**
     * context and activity are assigned in onCreateView, and onStart, onResume, onViewCreated and
     * the helper methods dereference them, so they rely on onCreateView having run first.
     */
    public Context context;
    public MainActivity activity;

    /**
     * Assigned in onStart from the application context; the second resize branch passes it to
     * MaintenanceTask.
     */
    public SharedPreferences prefs;

    /**
     * Only logs; all setup happens in onCreateView.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate called.");
    }

    // Inflate the menu and activate menu items.
    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Shows the create-account, filter, settings, locations and tags entries and hides
        // change_theme; this is only called because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.list_menu, menu);
        menu.findItem(R.id.list_menu_create_account)
                .setVisible(true);
        menu.findItem(R.id.list_filter)
                .setVisible(true);
        menu.findItem(R.id.change_theme)
                .setVisible(false);
        menu.findItem(R.id.settings)
                .setVisible(true);
        menu.findItem(R.id.locations_menu_item)
                .setVisible(true);
        menu.findItem(R.id.tags_menu_item)
                .setVisible(true);
    }

    /**
     * Builds the list in a fixed order: activity and context, layout, view model, back handling,
     * providers, query, then adapter and layout manager.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
                        final ViewGroup container, final Bundle savedInstanceState) {
        Log.d(tag, "onCreateView called.");

        // Assign the container Activity.
        activity = (MainActivity) getActivity();
        if (activity == null) {
            Log.e(tag, "Activity is not null");
        }

        // Assign the Context.
        context = getContext();

        // Set up the View and Button.
        rootView = inflater.inflate(
                R.layout.plant_list_content_layout, container, false
        );
        // ViewModelProvider(this) returns the same FilterViewModel for this fragment on each
        // recreation of its view.
        resizeState =
                new ViewModelProvider(this).get(FilterViewModel.class);

        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        // Set up the ActionBar title.
        activity.setTitle(R.string.title_plant_list_view);

        // Override the "Back" button for this fragment.
        final BackPressedCallback callback = new BackPressedCallback(3, this);
        // Registered against the view lifecycle owner, so the callback is removed when this view
        // is destroyed instead of piling up each time the view is recreated.
        activity.getOnBackPressedDispatcher()
                .addCallback(
                        getViewLifecycleOwner(), callback
                );

        final FloatingActionButton createFab =
                rootView.findViewById(
                        R.id.plantlist_content_layout_fab
                );
        // AddPlantClickListener receives the fragment itself and handles the create button.
        createFab.setOnClickListener(
                new AddPlantClickListener(this)
        );

        // Sort (order by) the list
        plantProvider = new PlantOps();
        // The resolver must be set before getFilteredPlantList below, which queries through this
        // provider.
        plantProvider.resolver = this.getActivity().getContentResolver();

        historyProvider = new HistoryOps(this);

        // A filter or sort string from the activity is used only when non-null and longer than 3
        // characters; otherwise premium users get the saved "plant_list_def_filter" /
        // "plant_list_def_sort" values and everyone else gets "endDate = 0" and "createdDate
        // DESC". For example, a filter "a=1" (length 3) is ignored and falls back to the default.
        plants = plantProvider.getFilteredPlantList(
                activity.plantListFilter != null && activity.plantListFilter.length() > 3
                        ? activity.plantListFilter : (
                                activity.hasPremium ?
                                        (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)).getString(
                                                "plant_list_def_filter", "endDate = 0") : "endDate = 0"
                        ),
                activity.plantListSortOrder != null && activity.plantListSortOrder.length() > 3
                        ? activity.plantListSortOrder : (
                                activity.hasPremium ?
                                        (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)).getString(
                                                "plant_list_def_sort", "createdDate DESC"
                                        ) : "createdDate DESC"
                        )
        );

        // The history list is fetched without pictures and given to the adapter next to the
        // plants.
        imgList = historyProvider.getHistoryListSansPictures()   ;

        //hide textview for nodata, showing it instead on empty list
        if (plants.size() > 0) {
            // The empty-list text is hidden only when at least one plant was found; for an empty
            // list it keeps its layout visibility.
            rootView.findViewById(
                    R.id.no_plant_data_layout_textview
            ).setVisibility(View.INVISIBLE);
        }

        //---------list-------------------------------------------------
        recyclerView = rootView.findViewById(
                R.id.plant_list_recycler_view);
        // Item clicks are routed to PlantClickTarget, which gets this fragment.
        final PlantClickTarget itemClickHandler =
                new PlantClickTarget(this);

        // The adapter gets the same list instances as the fields, plus the activity and history
        // provider.
        plantAdapter = new PlantAdapter(
                getContext(),
                plants,
                imgList,
                itemClickHandler, activity, historyProvider);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off on the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setSaveEnabled(true);

        // setHasStableIds must come before setAdapter, because RecyclerView throws
        // IllegalStateException if the adapter already has registered observers.
        plantAdapter.setHasStableIds(true);
        recyclerView.setAdapter(plantAdapter);

        // Throws IllegalStateException if the RecyclerView is currently in layout or scroll; with
        // a null message nothing extra is logged.
        layoutManager.assertNotInLayoutOrScroll(
                null
        );

        return rootView;
    }

    // Handle options menu item clicks.

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Only the settings item returns true; every other branch, handled or not, ends at the
        // final return false.
        final int itemId = item.getItemId();
        if (itemId == R.id.settings) {
            // User chose the "Settings" item, show the app settings UI.
            final Intent settingsIntent = new Intent(
                    getActivity(), SettingsActivity.class
            );
            startActivity(settingsIntent);

            return true;

        } else if (itemId == R.id.list_filter) {

            // The filter dialog is built fresh on each selection of the filter item, so its chips
            // reflect the current activity state.
            final MaterialAlertDialogBuilder filterDialogBuilder = new MaterialAlertDialogBuilder(this.activity);

            final View filterDialogView = getLayoutInflater().inflate(
                    R.layout.plant_list_filter_layout, null
            );
            filterDialogBuilder.setView(filterDialogView);
            // Local prefs shadows the field and is handed to FilterDialogClickListener for saving.
            SharedPreferences prefs = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            final ChipGroup tagChipGroup =
                    filterDialogView.findViewById(
                            R.id.TagsChipGroup_for_plant_editor);
            final SwitchMaterial switchInclude =
                    filterDialogView.findViewById(
                            R.id.filter_include_inactive_switch);

            // includeNoncurrent and starredOnly are Booleans; null means no choice was made this
            // session, so the saved preference is used with premium, else false.
            boolean include_noncurrent = activity.includeNoncurrent != null ? activity.includeNoncurrent :
                    (activity.hasPremium && activity.hasPremium ?
                            (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)).getBoolean(
                                    "plant_list_filter_include_noncurrent", false) : false);
            // The switch is only ever set to checked here; when false it keeps its layout state.
            if (include_noncurrent) switchInclude.setChecked(true);


            final SwitchMaterial switchStarred =
                    filterDialogView.findViewById(
                            R.id.filter_starred_switch);
            boolean starred_only = activity.starredOnly != null ? activity.starredOnly :
                    (activity.hasPremium && activity.hasPremium ?
                            (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)).getBoolean(
                                    "plant_list_filter_starred_only", false) : false);
            if (starred_only) switchStarred.setChecked(true);

            final Button switchesToggle =
                    filterDialogView.findViewById(
                            R.id.filter_toggle_switches_btn);
            final Button filterClear =
                    filterDialogView.findViewById(
                            R.id.filter_clear_filters_btn);

            // For premium users two text views in the dialog layout are made invisible.
            if (this.activity.hasPremium) {
                ((TextView) filterDialogView.findViewById(2131296944)).setVisibility(View.INVISIBLE);
                ((TextView) filterDialogView.findViewById(2131296945)).setVisibility(View.INVISIBLE);
            }

            final ChipGroup dateChipGroup =
                    filterDialogView.findViewById(
                            R.id.DateChipGroup_for_plant_filter);
            // Date chip index: activity.selectedId when 0 or more, else the premium default from
            // getDefaultSortOption, else 2 for non-premium.
            int selectedId = activity.selectedId > -1 ? activity.selectedId :
                    (activity.hasPremium ?
                            (getDefaultSortOption()) : 2);

            // A one-element array gives the chip listeners and the dialog listeners one shared,
            // mutable slot, which a plain local int could not offer.
            final int[] finalSelectedId = {selectedId}; //the id to save
            // Date chips: set tag and selection listener.
            for (int i = 0; i < dateChipGroup.getChildCount(); i++) {
                final Chip chip =
                        (Chip) dateChipGroup.getChildAt(i);
                // The tag is the child index, the same index used by getChildAt when the default
                // chip is checked below.
                chip.setTag(i);

                chip.setOnCheckedChangeListener(new ChipSelectionListener(chip, finalSelectedId));
            }

            //check the default sort option chip.
            selectedId = activity.selectedId > -1 ? activity.selectedId :
                    (activity.hasPremium ?
                            (getDefaultSortOption()) : 2);
            // getChildAt returns null for an index outside the group, e.g. a stored option number
            // larger than the chip count, and then no date chip is checked; because the listeners
            // were attached above, setChecked runs ChipSelectionListener for the chosen chip.
            final Chip defaultSortChip =
                    (Chip) dateChipGroup.getChildAt(selectedId);
            if (defaultSortChip != null) {
                defaultSortChip.setChecked(true);
            }

            // One Boolean per location chip, in the same index order as allLocations and the chip
            // tags.
            final ArrayList<Boolean> locationChipStates = new ArrayList<>();

            LocationOps locationProvider = new LocationOps();
            locationProvider.resolver = this.getActivity().getContentResolver();

            ArrayList<Location> locations = locationProvider.getLocationList();

            // One slot longer than the location list so the last slot holds the localized
            // no-location label; with 3 locations the array has 4 entries and index 3 is the
            // label.
            String[] allLocations = new String[locations.size() + 1];
            for (int i = 0; i < locations.size(); i++) {
                allLocations[i] = locations.get(i).name;
            }
            Log.v(tag, "allLocations array size: " + allLocations.length);
            allLocations[locations.size()] = getText(
                    R.string.locations_no_location
                            // Dynamically get any language's translation for this information.
            ).toString();

            // Prior selections come from activity.items when non-empty, else from
            // getDefaultLocations for premium users, else an empty list.
            ArrayList<String> checkedLocations = activity.items != null && activity.items.size() > 0 ? activity.items :
                    (activity.hasPremium ? getDefaultLocations() : new ArrayList<>());
            //loop through location array and add to location chip group
            for (int i = 0; i < allLocations.length; i++) {
                Log.v(tag, "Adding chip id: " + i + ", name: " + allLocations[i]);
                // Chips are created in code, so each gets a generated view id, and its tag i
                // indexes both allLocations and locationChipStates.
                final Chip chip = new Chip(filterDialogView.getContext(), null);
                int id = View.generateViewId();
                chip.setId(id);
                chip.setTag(i);
                chip.setCheckedIconVisible(true);
                chip.setText(allLocations[i]);
                chip.setCheckable(true);



                // The listener is attached before setChecked, so initial checking can already
                // reach TagChipCheckListener.
                chip.setOnCheckedChangeListener(new TagChipCheckListener(this, chip, locationChipStates, 1));
                // add in all chips with previous selections if any or else as all checked
                if (checkedLocations != null && checkedLocations.size() > 0) {
                    // Matching is by display name, so a chip is checked when its name is in the
                    // prior selection; the state entry for index i is added before setChecked, so
                    // it exists when the listener runs.
                    if (checkedLocations.contains(allLocations[i])) {
                        locationChipStates.add(true);
                        chip.setChecked(true);
                    } else {
                        locationChipStates.add(false);
                        chip.setChecked(false);
                    }
                } else {
                    // With no prior selection every chip, including the no-location chip, starts
                    // checked and is stored as true.
                    locationChipStates.add(true);
                    chip.setChecked(true);
                }
                Log.v(tag, "Just before addChip.");
                tagChipGroup.addView(chip);
            }

            Log.v(tag, "Before invalidate");
            // Redraws the group after all chips are added.
            tagChipGroup.invalidate();

            Log.v(tag, "Before setOnCheckedListener");
            // Group-level changes go to ListItemCallback with this fragment.
            tagChipGroup.setOnCheckedChangeListener(new ListItemCallback(9, this));

            Log.v(tag, "Before OnCheckedListener");
            // A one-element array shared by MultiToggleClickListener and
            // FilterDialogClickListener; for non-premium users no toggle listener is set, so it
            // stays false.
            final boolean[] defaultSwitches = {false};
            if (activity.hasPremium) {
                switchesToggle.setOnClickListener(new MultiToggleClickListener(this, defaultSwitches, switchesToggle, 2));

                // The clear button gets every control and shared array it may need to reset:
                // switches, chip states, location names, both chip groups and the selected date
                // index.
                filterClear.setOnClickListener(new FilterRestoreClickListener(this, switchInclude, switchStarred, locationChipStates, allLocations, tagChipGroup, dateChipGroup, finalSelectedId));

            }

            filterDialogBuilder.setTitle(R.string.dialog_list_filter_title);
            // The save button receives the location list and every piece of dialog state; nothing
            // is applied until it is pressed.
            filterDialogBuilder.setPositiveButton(R.string.dialog_list_save_btn_txt, new FilterDialogClickListener(this, locations, locationChipStates, switchInclude, switchStarred, finalSelectedId, defaultSwitches, prefs));

            filterDialogBuilder.setNegativeButton(
                    R.string.cancel,
                    new DialogCancelListener(3));
            // The dialog is only created and shown here, after all views and listeners are wired.
            final AlertDialog dialog =
                    (filterDialogBuilder).create();
            dialog.show();

        } else if (itemId == R.id.tags_menu_item) {
            // User chose the "Tags" item.
            final Intent editIntent = new Intent(
                    getActivity(), TagsActivity.class
            );
            startActivity(editIntent);

        } else if (itemId == R.id.locations_menu_item) {
            // User chose the "Locations" item.
            final Intent editIntent = new Intent(
                    getActivity(), LocationsActivity.class
            );
            startActivity(editIntent);

        } else if (itemId == R.id.todo_menu_item) {
            NavHostFragment.findNavController(this).navigate(R.id.todo_fragment);

        } else if (itemId == R.id.list_menu_create_account) {
            // Uses the named action from the plant list to the create-account screen, with no
            // arguments.
            final NavController navController =
                    NavHostFragment.findNavController(PlantListFragment.this);
            navController.navigate(
                    R.id.action_plant_list_to_create_account_fragment, null
            );

        }
        return false;
    }

    /**
     * Returns the date chip index for premium users: the stored
     * "plant_list_order_by_option_number" when 0 or more; otherwise the saved
     * "plant_list_def_sort" string maps "name" to 0, "botanicalName" to 1 and "startDate ASC" to
     * 3, and any other or missing value gives 2. Non-premium users always get 2. Example: no
     * option number and a saved sort of "startDate ASC" gives 3.
     */
    public final int getDefaultSortOption() {
        int def = 2;
        if (activity.hasPremium) {
            SharedPreferences prefs = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

            // -1 is the marker for "no option number stored", since getInt returns the default
            // only when the key is missing.
            int defInt = prefs.getInt("plant_list_order_by_option_number", -1);

            String sort;
            def = defInt > -1 ? prefs.getInt("plant_list_order_by_option_number", 2) :
                    (prefs.contains("plant_list_def_sort") ?
                            ((sort = prefs.getString("plant_list_def_sort", "createdDate DESC")).equals("name") ? 0 :
                                    (sort.equals("botanicalName") ? 1 :
                                            (sort.equals("startDate ASC") ? 3 :
                                                    def))) : def)
            ;
        }
        return def;
    }

    /**
     * Stores the first fully visible item position so onViewCreated can scroll back to it.
     */
    @Override
    public final void onPause() {

        super.onPause();
        Log.d(tag, "onPause called.");

        // Save the current position of the RecyclerView.
        if ((recyclerView.getLayoutManager() != null) &&
                (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager)
                            recyclerView.getLayoutManager();

            // This returns RecyclerView.NO_POSITION (-1) when no item is fully visible, e.g. for
            // an empty list, and that value is stored as is.
            int plantHistoryListPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition();

            SharedPreferences.Editor editor =
                    (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)).edit();
            editor.putInt(
                    "plantlistfragment_recycler_layout_on_pause", plantHistoryListPosition
            );
            // apply writes asynchronously, so pausing does not wait on disk.
            editor.apply();
        }

        // Both dialogs are dismissed on pause so they do not stay attached to the window while the
        // screen is not visible.
        if (rateDialog != null) {
            rateDialog.dismiss();
        }

        if (resizeDialog != null) {
            resizeDialog.dismiss();
        }
    }

    /**
     * The title is set on every resume as well as in onCreateView, and the support action bar is
     * only touched when it exists.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.d(tag, "onResume called.");

        // Set the ActionBar title.
        activity.setTitle(
                getString(R.string.title_plant_list_view)
        );


        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(
                    getString(R.string.title_plant_list_view)
            );
        }
    }

    /**
     * Decides on the rating prompt and then on the resize dialog, in that order.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Log.d(tag, "onStart called.");

        // Get a SharedPreferences object.
        prefs = activity.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // The prompt is skipped for good once either "has_reviewed" or "no_review_reminder" is
        // true.
        boolean rated = prefs.getBoolean("has_reviewed", false);
        boolean remind_me_no = prefs.getBoolean("no_review_reminder", false);

        if (!rated && !remind_me_no) {

            // Determine whether to display the app rating dialog.
            int appStartCount = prefs.getInt(
                    "app_start_count", 1
            );

            // The prompt appears only when the stored count is exactly 10, 25, 50 or 75; a missing
            // count reads as 1.
            if ((appStartCount == 10) ||
                    (appStartCount == 25) ||
                    (appStartCount == 50) ||
                    (appStartCount == 75)) {
                Log.d(tag, "Popping up the rate prompt. StartCount was " + appStartCount);
                // Create and show the app rating Dialog.
                final MaterialAlertDialogBuilder ratingDialogBuilder =
                        new MaterialAlertDialogBuilder(
                                this.activity
                        );

                ratingDialogBuilder.setTitle(
                        R.string.dialog_rating_title
                );
                ratingDialogBuilder.setMessage(
                        R.string.dialog_rating_message
                );


                // Increment the value of the "app start" counter,
                // and save the updated value.
                prefs = activity.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                // The counter is only incremented inside this branch, after the prompt is decided;
                // e.g. a stored 10 shows the prompt and saves 11.
                appStartCount = prefs.getInt(
                        "app_start_count", 1
                );
                appStartCount += 1;

                final SharedPreferences.Editor editor =
                        prefs.edit();
                editor.putInt(
                        "app_start_count",
                        appStartCount
                );
                editor.apply();


                // The same editor is given to the positive and neutral handlers so they can write
                // further preference changes.
                ratingDialogBuilder.setPositiveButton(
                        R.string.dialog_rating_positive_button_text,
                        new DialogClickListener(this, editor, 0)
                );

                ratingDialogBuilder.setNegativeButton(
                        R.string.dialog_rating_negative_button_text,
                        new DialogCancelListener(2)
                );
                ratingDialogBuilder.setNeutralButton(
                        R.string.dialog_rating_neutral_button_text,
                        new DialogClickHandler(3, editor)
                );

                rateDialog = ratingDialogBuilder.create();
                rateDialog.show();

                // The message view is looked up after show(), because the dialog's views exist
                // only once it is created; link handling makes links in the message clickable.
                TextView messageText = (TextView) rateDialog.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setLinksClickable(true);
                    messageText.setClickable(true);
                    messageText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
        // A stored "pictureResized" flag marks the view model as loading, which keeps the first
        // resize branch from running.
        if (!this.resizeState.loading && prefs.getBoolean("pictureResized", false)) {
            this.resizeState.loading = true;
        }

        // With loading false and firstLoad true the first branch runs and clears firstLoad; on a
        // later onStart with the same view model firstLoad is false, so the second branch runs
        // whatever loading is.
        if (!this.resizeState.loading && this.resizeState.firstLoad) {
            this.resizeState.firstLoad = false;
            Log.d(tag, "Started creating checkPictureSizeDialog");
            final MaterialAlertDialogBuilder resizeDialogBuilder =
                    new MaterialAlertDialogBuilder(
                            this.activity
                    );
            resizeDialogBuilder.setTitle(
                    R.string.resize_pictures_dialog_title_text);
            resizeDialogBuilder.setMessage(
                    R.string.resize_pictures_dialog_message_text
            );

            // Created on the main thread during onStart, so it is bound to the main looper; it is
            // handed to the task with progressBar, while the task itself runs on a separate
            // thread.
            Handler handler = new Handler();

            //Add a progressbar to show status of resizing.
            android.widget.TableLayout progressLayout =
                    new android.widget.TableLayout(activity);
            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setProgress(0);
            progressLayout.addView(progressBar);

            Space space = new Space(activity);
            space.setMinimumHeight(30);
            progressLayout.addView(space);

            resizeDialogBuilder.setView(progressLayout);

            resizeDialog =
                    resizeDialogBuilder.create();
            resizeDialog.show();

            // This local prefs comes from the activity and shadows the field for the task started
            // below.
            SharedPreferences prefs = activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            Log.d(tag, "Before resize Thread");

            // Mode 2 is used for the first-load run.
            new Thread(new MaintenanceTask(this, handler, progressBar, prefs, 2)).start();

        } else if (!resizeState.firstLoad) {
            Log.d(tag, "Started creating checkPictureSizeDialog");
            final MaterialAlertDialogBuilder resizeDialogBuilder =
                    new MaterialAlertDialogBuilder(
                            this.activity
                    );
            resizeDialogBuilder.setTitle(
                    R.string.resize_pictures_dialog_title_text);
            resizeDialogBuilder.setMessage(
                    R.string.resize_pictures_dialog_message_text
            );

            // Same dialog and handler setup as the first branch, repeated for the second branch.
            Handler handler = new Handler();

            //Add a progressbar to show status of resizing.
            android.widget.TableLayout progressLayout =
                    new android.widget.TableLayout(activity);
            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setProgress(0);
            progressLayout.addView(progressBar);

            Space space = new Space(activity);
            space.setMinimumHeight(30);
            progressLayout.addView(space);

            resizeDialogBuilder.setView(progressLayout);

            resizeDialog =
                    resizeDialogBuilder.create();
            resizeDialog.show();

            Log.d(tag, "Before resize Thread");

            // Mode 3 is used here, with the prefs field set at the top of onStart.
            new Thread(new MaintenanceTask(this, handler, progressBar, prefs, 3)).start();

        }
    }

    /**
     * Runs after onCreateView, so recyclerView and its LinearLayoutManager already exist; the
     * position saved in onPause is restored, defaulting to 0.
     */
    @Override
    public final void onViewCreated(final View view,
                        final Bundle savedInstanceState) {
        Log.d(tag, "onViewCreated called.");

        // Restore the position of the RecyclerView.
        int plantHistoryListPosition = (context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE))
                .getInt(
                        "plantlistfragment_recycler_layout_on_pause", 0
                );

        if ((recyclerView.getLayoutManager() != null) &&
                (recyclerView.getLayoutManager()
                        instanceof LinearLayoutManager)) {
            ((LinearLayoutManager)
                    recyclerView.getLayoutManager()).scrollToPosition(
                    plantHistoryListPosition
            );
        }

        // Passes 1 to the activity's action bar update.
        activity.updateActionBar(1);
    }

    /**
     * Returns the saved "plant_list_filter_locations" names for premium users and an empty list
     * otherwise or when none are saved; the set has no defined order, which is fine because
     * callers only use contains on it.
     */
    public final ArrayList<String> getDefaultLocations() {
        String[] defLocations;

        ArrayList<String> returnList = new ArrayList<>();
        if (this.activity.hasPremium) {
            SharedPreferences prefSettings = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

            Set<String> defLocSet = new HashSet<>();

            defLocSet =
                    prefSettings.getStringSet("plant_list_filter_locations",
                            defLocSet);
            // The returned set is copied into an array and then into a new list, so the caller
            // never holds the preference's own set.
            defLocations = defLocSet.toArray(new String[defLocSet.size()]);
            String defLocationsAsStr = "defLocations set String: " + defLocSet.toString();
            Log.d(tag, defLocationsAsStr);
            if (defLocations != null && defLocations.length > 0) {
                returnList = new ArrayList<>();
                returnList.addAll(Arrays.asList(defLocations));
            }
        }
        return returnList;
    }
}
