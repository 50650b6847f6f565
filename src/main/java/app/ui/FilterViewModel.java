package app.ui;

import androidx.lifecycle.P_2;

/**
 * Holds the filter screen's flags; it starts in the first-load state, not loading.
 */
public final class FilterViewModel extends P_2 {
    public boolean firstLoad;
    public boolean loading;
    public FilterViewModel() {
        firstLoad = true;
        loading = false;
    }
}
