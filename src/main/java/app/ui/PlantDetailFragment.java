/*
 * Shows one plant's eight text fields and lets the user edit each of them in a dialog.
 * onCreateView inflates the layout and replaces the static repository with a PlantOps bound to the
 * activity's content resolver. onViewCreated reads the plant id from the arguments, starts
 * BackgroundTask 27 on a new thread, then finds sixteen text views and gives each one an
 * EditFieldClickListener. updateViews and showEditDialog both dereference plant, so it must be set
 * before either of them runs.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.bellevia.taldanix.PlantOps;
import com.bellevia.taldanix.R;

import taldanix.list.PlantRecord;
import tasks.BackgroundTask;

public class PlantDetailFragment extends Fragment {

    /**
     * Set to the simple class name in the constructor and used as the tag for every Log call here.
     */
    public final String logTag;

    /**
     * Read from the "id" argument in onViewCreated; a Bundle without that key yields 0.
     */
    public Long plantId;
    /**
     * Null until it is assigned from outside this class; onResume checks it before calling
     * updateViews.
     */
    public PlantRecord plant;

    /**
     * Static, so one instance is shared by every PlantDetailFragment and is replaced each time any
     * of them creates its view.
     */
    public static PlantOps repository;

    public View rootView;

    /**
     * Display views that updateViews fills; their click listeners use kinds 8–15.
     */
    public TextView nameView;
    public TextView waterView;
    public TextView typeView;
    public TextView locationView;
    public TextView potView;
    public TextView lightView;
    public TextView fertilizerView;
    public TextView noteView;

    /**
     * Second set of views with kinds 0–7; each one opens the same dialog as the display view in
     * the same position.
     */
    public TextView nameEdit;
    public TextView waterEdit;
    public TextView typeEdit;
    public TextView locationEdit;
    public TextView potEdit;
    public TextView lightEdit;
    public TextView fertilizerEdit;
    public TextView noteEdit;


    public PlantDetailFragment() {
        this.logTag = this.getClass().getSimpleName();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.d(logTag, "onCreateView -->");

        View view = inflater.inflate(R.layout.fragment_plant_detail, container, false);

        rootView = view;

        // The resolver comes from the activity that hosts this fragment, so the repository is
        // rebuilt whenever a view is created.
        PlantOps ops = new PlantOps();
        ops.resolver = getActivity().getContentResolver();
        PlantDetailFragment.repository = ops;

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d(logTag, "onResume -->");

        // Before the background load has set plant, the load itself updates the views.
        if (this.plant != null) this.updateViews();
    }

    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        Log.d(logTag, "onViewCreated -->");

        // PlantPagerAdapter puts the plant id under "id" before the page is shown.
        this.plantId = getArguments().getLong("id");

        // The task receives this fragment and runs on its own thread, so the view lookups below go
        // on without waiting for it.
        new Thread(new BackgroundTask(27, PlantDetailFragment.this)).start();

        nameView = view.findViewById(R.id.name_detail_view);
        typeView = view.findViewById(R.id.type_detail_view);
        locationView = view.findViewById(R.id.location_detail_view);
        lightView = view.findViewById(R.id.light_detail_view);
        waterView = view.findViewById(R.id.watering_detail_view);
        fertilizerView = view.findViewById(R.id.fertilizer_detail_view);
        potView = view.findViewById(R.id.pot_detail_view);
        noteView = view.findViewById(R.id.note_edit_detail_view);

        // Worked example: locationView gets kind 10, which EditFieldClickListener turns into
        // dialog 3, whose input is pre-filled with plant.lightReq, the same field updateViews
        // shows in locationView.
        nameView.setOnClickListener(new EditFieldClickListener(this, 8));
        typeView.setOnClickListener(new EditFieldClickListener(this, 9));
        locationView.setOnClickListener(new EditFieldClickListener(this, 10));
        lightView.setOnClickListener(new EditFieldClickListener(this, 11));
        waterView.setOnClickListener(new EditFieldClickListener(this, 12));
        fertilizerView.setOnClickListener(new EditFieldClickListener(this, 13));
        potView.setOnClickListener(new EditFieldClickListener(this, 14));
        noteView.setOnClickListener(new EditFieldClickListener(this, 15));

        nameEdit = view.findViewById(R.id.name_edit_detail_view);
        typeEdit = view.findViewById(R.id.type_edit_detail_view);
        locationEdit = view.findViewById(R.id.location_edit_detail_view);
        lightEdit = view.findViewById(R.id.light_edit_detail_view);
        waterEdit = view.findViewById(R.id.watering_edit_detail_view);
        fertilizerEdit = view.findViewById(R.id.fertilizer_edit_detail_view);
        potEdit = view.findViewById(R.id.pot_edit_detail_view);
        noteEdit = view.findViewById(R.id.note_detail_view);

        nameEdit.setOnClickListener(new EditFieldClickListener(this, 0));
        typeEdit.setOnClickListener(new EditFieldClickListener(this, 1));
        locationEdit.setOnClickListener(new EditFieldClickListener(this, 2));
        lightEdit.setOnClickListener(new EditFieldClickListener(this, 3));
        waterEdit.setOnClickListener(new EditFieldClickListener(this, 4));
        fertilizerEdit.setOnClickListener(new EditFieldClickListener(this, 5));
        potEdit.setOnClickListener(new EditFieldClickListener(this, 6));
        noteEdit.setOnClickListener(new EditFieldClickListener(this, 7));
    }

    /**
     * Kinds 1–8 choose a title and pre-fill the input with the plant field that updateViews writes
     * to the display view of the same position. Any other kind leaves both the title and the text
     * unset, but the dialog is still shown.
     */
    public final void showEditDialog(
            int kind
    ) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated with no parent because the dialog provides the container once
        // setView hands it over.
        View dialogView = inflater.inflate(R.layout.dialog_edit_detail_view, null);
        builder.setView(dialogView);

        TextInputEditText input = dialogView.findViewById(R.id.edit_text_view);

        switch (kind) {
            case 1: {
                builder.setTitle(R.string.label_note_label);
                input.setText(plant.waterReq);
                break;
            }
            case 2: {
                builder.setTitle(R.string.label_location_label);
                input.setText(plant.fertilizingReq);
                break;
            }
            case 3: {
                builder.setTitle(R.string.label_pot_label);
                input.setText(plant.lightReq);
                break;
            }
            case 4: {
                builder.setTitle(R.string.label_type_label);
                input.setText(plant.soilReq);
                break;
            }
            case 5: {
                builder.setTitle(R.string.label_watering_label);
                input.setText(plant.miscReq);
                break;
            }
            case 6: {
                builder.setTitle(R.string.label_name_label);
                input.setText(plant.temperatureReq);
                break;
            }
            case 7: {
                builder.setTitle(R.string.label_lighting_label);
                input.setText(plant.humidityReq);
                break;
            }
            case 8: {
                builder.setTitle(R.string.label_fertilizer_label);
                input.setText(plant.propagationReq);
                break;
            }
        }

        // The input view itself goes to the confirm handler together with kind, so both the field
        // being edited and the text as it stands at confirm time reach it.
        builder.setPositiveButton(R.string.confirm_label, new InputConfirmListener(this, input, kind, 1));
        builder.setNegativeButton(R.string.cancel_label, new DialogClickHandler(4, this));

        builder.create().show();
    }

    /**
     * Shows the plant's fields in the detail views.
     */
    public final void updateViews() {
        // Every field of plant is read here, so plant must be loaded.
        Log.d(logTag, "updateViews -->");

        // The eight views are filled in the same order as dialog kinds 1–8, for example waterView,
        // fifth, shows plant.miscReq, which dialog 5 also pre-fills.
        nameView.setText(this.plant.waterReq);
        typeView.setText(this.plant.fertilizingReq);
        locationView.setText(this.plant.lightReq);
        lightView.setText(this.plant.soilReq);
        waterView.setText(this.plant.miscReq);
        fertilizerView.setText(this.plant.temperatureReq);
        potView.setText(this.plant.humidityReq);
        noteView.setText(this.plant.propagationReq);
    }

}
