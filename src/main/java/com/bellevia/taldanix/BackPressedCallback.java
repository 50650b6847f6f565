package com.bellevia.taldanix;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.AppUtils;

/**
 * The app's back handling, registered per screen: kind 2 PlantEditFragment, 3 PlantListFragment,
 * 4 PlantViewFragment, 5 TodoFragment. Back goes up to the screen below on the back stack; the
 * start screen has none, so there it closes the app. The edit screen first hides the keyboard.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object fragment;

    public BackPressedCallback(int kind, Object fragment) {
        // true: enabled from the start, so it takes back presses as soon as it is registered.
        super(true);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        Fragment f = (Fragment) fragment;
        if (kind == 2) {
            // Done before navigating, while the view still exists; requireView throws once there
            // is none.
            AppUtils.hideKeyboard(f.requireActivity(), f.requireView());
        }
        if (!NavHostFragment.findNavController(f).navigateUp()) {
            f.requireActivity().finish();
        }
    }
}
