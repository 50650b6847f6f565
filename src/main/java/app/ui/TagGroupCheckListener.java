/*
 * Logs the id a chip group reports when its checked chip changes; in the filter dialog chip ids
 * are their indexes, so the id is the chip's position. Per-chip state is kept by
 * TagChipCheckListener instead.
 */
package app.ui;

import android.util.Log;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class TagGroupCheckListener
        implements ChipGroup.OnCheckedChangeListener {

    public final HistoryFragment2 fragment;

    public TagGroupCheckListener(HistoryFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {

        String txt = "ChipGroup.setOnCheckedChangeListener, " +
                "OnCheckedChanged called, i = " + checkedId;

        Log.v(fragment.logTag, txt);

        Chip checked = group.findViewById(checkedId);

        Log.v(fragment.logTag, "onCheckedChanged, checkedId: " + checkedId);

    }
}
