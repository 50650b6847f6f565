/*
 * Switches a location row between showing its name and editing it, using the shared editing flag
 * to know which state the row is in. The first click fills the EditText with the current name,
 * changes the button icon to save and flips the ViewSwitcher. The next click with non-empty text
 * checks the new name against the other locations in the activity's tagList. If the name is free,
 * it writes the name through the content resolver and restores the display view. A taken name
 * shows a Snackbar and leaves the row in edit mode.
 */
package taldanix.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.res.ResourcesCompat;

import app.ui.AppUtils;

import com.google.android.material.snackbar.Snackbar;

import com.bellevia.taldanix.LocationOps;
import com.bellevia.taldanix.LocationsActivity;
import com.bellevia.taldanix.R;

import java.util.ArrayList;

public final class LocationEditListener implements View.OnClickListener {
	/**
	 * Despite its name this is the adapter, not a view holder; it gives access to the activity,
	 * the context and the log tag.
	 */
	public final LocationAdapter holder;
	/**
	 * A shared one-element flag created by LocationAdapter on each bind; it is true while the
	 * EditText is shown.
	 */
	public final boolean[] editing;
	public final LocationViewHolder viewHolder;
	public final int position;
	public final Resources resources;
	public final Location location;

	public LocationEditListener(
			final LocationAdapter holder,
			final boolean[] editing,
			final LocationViewHolder viewHolder,
			final int position,
			final Resources resources,
			final Location location
	) {
		this.holder = holder;
		this.editing = editing;
		this.viewHolder = viewHolder;
		this.position = position;
		this.resources = resources;
		this.location = location;
	}

	@Override
	public final void onClick(final View clicked) {
		LocationViewHolder viewHolder = this.viewHolder;
		if (editing[0]) {
			// When AppUtils.isEmpty reports the text as empty, nothing happens and the row stays
			// in editing.
			if (!AppUtils.isEmpty(viewHolder.editText.getText().toString())) {
				LocationAdapter holder = this.holder;
				LocationsActivity activity = holder.activity;
				String newName = viewHolder.editText.getText().toString();
				ArrayList locations = activity.tagList;
				long locationId = ((Location) locations.get(position)).locationId;
				boolean reply = true;
				int i = 0;
				// The loop ends in one of three ways. A clash with another name shows the Snackbar
				// and clears reply. Reaching the end of the list writes the name and breaks with
				// reply still true. A RemoteException clears reply.
				while (true) {
					if (i < activity.tagList.size()) {
						// The row's own position is skipped, so saving an unchanged name succeeds.
						// The comparison is exact, so Kitchen and kitchen do not clash.
						if (i == position || !((Location) activity.tagList.get(i)).name.equals(newName)) {
							i++;
							continue;
						}
						// another location already carries this name
						Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.list_root_locations), R.string.location_name_taken, Snackbar.LENGTH_SHORT);
						snackbar.show();
					} else {
						try {
							if (false) {
								throw (RemoteException) null;
							}
							LocationOps ops = activity.tagStore;
							// The row Uri is the contract's content Uri with the location id
							// appended; dateCreated is written back unchanged next to the new
							// name.
							Uri uri = ContentUris.withAppendedId(LocationContract.CONTENT_URI, locationId);
							long dateCreated = ((Location) activity.tagList.get(position)).dateCreated;
							ContentValues values = new ContentValues();
							values.put("locationname", newName);
							values.put("datecreated", Long.valueOf(dateCreated));
							ops.resolver.update(uri, values, null, null);
							break;
						} catch (RemoteException e) {
							Log.d(activity.tag, "exception " + e);
						}
					}
					reply = false;
					break;
				}
				String line = "editTag giving updateOK: " + reply;
				Log.d(holder.tag, line);
				// if data has been updated
				if (reply) {
					// Reached only after a successful write; on any failure the row stays
					// editable.
					viewHolder.saveButton.setImageDrawable(
							ResourcesCompat.getDrawable(
									resources,
									R.drawable.ic_edit_black_24dp,
									holder.context.getTheme()
							)
					);
					// adjust the view
					viewHolder.nameText.setText(viewHolder.editText.getText().toString());
					// Also updating the Location object keeps the new name after a rebind, because
					// the adapter reads location.name.
					location.name = (viewHolder.editText.getText().toString());
					editing[0] = (false);
					// we hide the keyboard
					InputMethodManager imm = (InputMethodManager) holder.context.getSystemService(
							holder.context.INPUT_METHOD_SERVICE
					);
					imm.hideSoftInputFromWindow(viewHolder.editText.getWindowToken(), 0);
					viewHolder.switcher.showNext();
				}
			}
		} else {
			viewHolder.saveButton.setImageDrawable(
					ResourcesCompat.getDrawable(
							resources,
							R.drawable.ic_save_black_24dp,
							holder.context.getTheme()
					)
			);
			// Editing starts from the stored name, with the keyboard action set to Done.
			viewHolder.editText.setText(location.name);
			viewHolder.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editing[0] = true;
			viewHolder.switcher.showNext();
		}
	}
}
