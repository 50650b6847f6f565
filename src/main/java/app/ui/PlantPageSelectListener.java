package app.ui;

import com.bellevia.taldanix.PlantViewFragment;
import paging.PageChangeEvent;
import paging.PageChangeListener;

public final class PlantPageSelectListener implements PageChangeListener {
    @Override
    public final void onPageSelected(PageChangeEvent event) {
        // Keeps the static shared view pager in step with the selected page position.
        PlantViewFragment.viewPager.setCurrentItem(event.position);
    }
}
