/*
 * Keeps the static pager in PlantViewFragment in step with the tabs by showing the page at the
 * selected tab's position; unselect and reselect do nothing.
 */
package app.ui;

import com.bellevia.taldanix.PlantViewFragment;
import com.google.android.material.tabs.TabLayout;

public final class PlantPageSelectListener implements TabLayout.OnTabSelectedListener {
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        PlantViewFragment.pagerView.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
