package app.ui;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.R;

/**
 * The plant list's add button: opens PlantEditFragment for a new plant, as the menu item
 * list_menu_create_account does.
 */
public final class AddPlantClickListener implements View.OnClickListener {
    public final PlantListFragment fragment;

    public AddPlantClickListener(PlantListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // findNavController throws unless the fragment sits in a NavHostFragment. No arguments go
        // with the action.
        NavHostFragment.findNavController(fragment).navigate(
                R.id.action_plant_list_to_create_account_fragment, null);
    }
}
