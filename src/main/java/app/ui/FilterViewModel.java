/*
 * Holds two flags, firstLoad starting true and loading false, in a lifecycle ViewModel.
 */
package app.ui;

import androidx.lifecycle.ViewModel;

public final class FilterViewModel extends ViewModel {
    public boolean firstLoad;
    public boolean loading;
    public FilterViewModel() {
        firstLoad = true;
        loading = false;
    }
}
