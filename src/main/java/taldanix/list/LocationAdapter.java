/*
 * Shows one row per location, with its name and a caption counting the plant records there that
 * are active (end date zero) and ended. Each bind attaches a fresh LocationEditListener to the
 * save button, which switches the row between showing and renaming the name. It also attaches a
 * DeleteClickListener in mode 0 to the edit button, which asks for confirmation before deleting.
 * Both lists are shared with the caller, so changes made there appear at the next bind.
 */
package taldanix.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.ui.ClickHandler;

import com.bellevia.taldanix.LocationsActivity;
import com.bellevia.taldanix.R;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

public final class LocationAdapter extends RecyclerView.Adapter {

	public final String tag;
	public final Context context;
	public final LocationsActivity activity;
	public final List locations;
	public final List records;

	public LocationAdapter(
			final Context context,
			final LocationsActivity activity,
			final ArrayList locations,
			final ArrayList records
	) {
		super();
		// Log tag, which LocationEditListener also reads.
		this.tag = LocationAdapter.class.getSimpleName();
		this.context = context;
		this.activity = activity;
		this.locations = locations;
		this.records = records;
	}

	@Override
	public final int getItemCount() {
		// Rows follow the locations list; records only feeds the counts.
		return locations.size();
	}

	@Override
	public final long getItemId(final int position) {
		return (long) position;
	}

	@Override
	public final int getItemViewType(final int position) {
		// Every position reports its own view type, and RecyclerView pools holders by type, so a
		// holder is only ever rebound for the position it was created for.
		return position;
	}

	@Override
	public final void onBindViewHolder(
			final RecyclerView.ViewHolder viewHolder,
			final int position
	) {
		LocationViewHolder holder = (LocationViewHolder) viewHolder;
		Location location = (Location) (this.locations.get(position));
		holder.nameText.setText(location.name);
		int activeCount = 0;
		int oldCount = 0;

		// Scans every record on each bind. Three records at this location with end dates 0, 0 and
		// a non-zero value give 2 active and 1 old.
		for (int i = 0; i < this.records.size(); i++) {
			if (((PlantRecord) (records.get(i))).locationId == location.locationId) {
				if (((PlantRecord) (records.get(i))).endDate == 0) {
					++activeCount;
				} else {
					++oldCount;
				}
			}
		}

		Resources resources = context.getResources();
		String description = resources.getString(R.string.caption_which_contains, activeCount, oldCount);
		holder.dateText.setText(description);
		// A one-element array lets the edit listener flip the flag in place. Each bind starts a
		// new flag at false.
		boolean[] editing = new boolean[]{false};
		LocationEditListener editListener = new LocationEditListener(
				this,
				editing,
				holder,
				position,
				resources,
				location
		);
		holder.saveButton.setOnClickListener(editListener);
		// Receives the row position and the sum of both counts; mode 0 selects the location
		// dialog.
		DeleteClickListener deleteListener = new DeleteClickListener(
				this,
				position,
				activeCount + oldCount,
				0
		);
		// The delete dialog is attached to editButton, the view found by R.id.edit_location.
		holder.editButton.setOnClickListener(deleteListener);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
			final ViewGroup viewGroup,
			final int viewType
	) {
		Context context = this.context;
		View view = (LayoutInflater.from(context)).inflate(R.layout.plant_location_item, viewGroup, false);
		LocationViewHolder holder = new LocationViewHolder(view);
		holder.nameText = (TextView) view.findViewById(R.id.location_name);
		holder.editText = (EditText) view.findViewById(R.id.name_to_edit);
		holder.dateText = (TextView) view.findViewById(R.id.date_of_location);
		holder.switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
		holder.editButton = (ImageButton) view.findViewById(R.id.edit_location);
		holder.saveButton = (ImageButton) view.findViewById(R.id.save_edit_location);
		view.setOnClickListener(new ClickHandler(this, holder, 2));
		return holder;
	}
}
