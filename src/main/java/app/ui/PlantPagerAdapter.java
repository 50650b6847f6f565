package app.ui;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bellevia.taldanix.PlantViewFragment;

/**
 * Pager with four pages. The adapter keeps the fragment that owns it, but creates no pages in the
 * code shown here.
 */
public final class PlantPagerAdapter extends FragmentStateAdapter {

    public final PlantViewFragment fragment;

    public PlantPagerAdapter(
            PlantViewFragment fragment,
            FragmentManager fm,
            Lifecycle lifecycle
    ) {
        super(fm, lifecycle);
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        // The page count is fixed at four, so adding a page means changing this number as well.
        return 4;
    }
}
