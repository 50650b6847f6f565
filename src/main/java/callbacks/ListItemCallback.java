package callbacks;

import android.util.Log;

import com.bellevia.taldanix.PlantListFragment;
import com.google.android.material.chip.ChipGroup;

/**
 * Kind 8: HistoryFragment's row listener, HistoryAdapter reaches the fragment through it. Kind 9:
 * logs chip group checks in PlantListFragment's filter dialog; each chip's own listener records
 * its checked state.
 */
public final class ListItemCallback implements ChipGroup.OnCheckedChangeListener {
    public final int kind;
    public final Object fragment;

    public ListItemCallback(int kind, Object target) {
        this.kind = kind;
        this.fragment = target;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // Only kind 9 is set on a chip group.
        Log.v(((PlantListFragment) fragment).tag, "ChipGroup.setOnCheckedChangeListener, " +
                "OnCheckedChanged called, i = " + checkedId);
    }
}
