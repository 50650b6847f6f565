/*
 * Supplies ViewPager2 with the pages for one plant and builds each page on demand in
 * createFragment.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bellevia.taldanix.PlantViewFragment;

/**
 * Pager with four pages: 0 care, 1 notes, 2 care log, 3 photo history. Each page gets the plant id
 * and is registered in PlantViewFragment.pagerFragments under its position.
 */
public final class PlantPagerAdapter extends FragmentStateAdapter {

    /**
     * Read each time a page is built, so every page gets the plantId this fragment holds at that
     * moment.
     */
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
        // Fixed count, so createFragment is only asked for positions 0–3.
        return 4;
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment page;
        switch (position) {
            case 0:
                page = new PlantCareFragment();
                break;
            case 1:
                page = new PlantDetailFragment();
                break;
            case 2:
                page = new HistoryFragment2();
                break;
            // Reached only by position 3, since the count limits positions to 0–3.
            default:
                page = new HistoryFragment();
        }
        Bundle args = new Bundle();
        // Every page gets the same argument key, which PlantDetailFragment reads back with
        // getLong("id").
        args.putLong("id", fragment.plantId);
        page.setArguments(args);
        PlantViewFragment.pagerFragments.put(position, page);
        return page;
    }
}
