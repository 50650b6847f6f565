package ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.bellevia.taldanix.PlantEditFragment;
import com.bellevia.taldanix.PlantViewFragment;
import com.bellevia.taldanix.R;

import taldanix.list.HistoryContract;
import taldanix.list.PlantContract;

/**
 * Confirms the delete-plant dialog: deletes the plant and its history entries, then returns to the
 * plant list. Kind 0 is PlantEditFragment, kind 1 PlantViewFragment.
 */
public final class DeletePlantListener implements DialogInterface.OnClickListener {
    public final Object fragment;
    public final int kind;

    public DeletePlantListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Fragment f = (Fragment) fragment;
        // The cast follows kind alone, so a kind that doesn't match the fragment's class throws
        // ClassCastException.
        long id = kind == 0 ? ((PlantEditFragment) f).plantId : ((PlantViewFragment) f).plantId;
        ContentResolver resolver = f.requireActivity().getContentResolver();
        // The provider reads the selection as a column name, so this deletes where plantid = id.
        resolver.delete(HistoryContract.CONTENT_URI, "plantid", new String[]{String.valueOf(id)});
        // Both deletes finish before navigation starts, while the fragment can still reach its
        // activity.
        resolver.delete(PlantContract.buildPlantUri(id), null, null);
        // The edit screen navigates to the main screen through its action. The view screen pops
        // back to the list, which stays on the stack because inclusive is false.
        if (kind == 0) {
            NavHostFragment.findNavController(f).navigate(R.id.action_plantEditFragment_to_mainFragment, null);
        } else {
            NavHostFragment.findNavController(f).popBackStack(R.id.plant_list_fragment, false);
        }
    }
}
