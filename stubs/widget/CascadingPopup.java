// Stand-in for appcompat's package-private CascadingMenuPopup.
package widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CascadingPopup {
    public final List<ShownMenuInfo> showingMenus = new ArrayList<>();
    public View shownAnchorView;
    public boolean closeImmediately;

    public boolean isShowing() {
        return showingMenus.size() > 0 && showingMenus.get(0).window.isShowing();
    }

    /**
     * Unlike the library, dismisses every window, first to last.
     */
    public void dismiss() {
        for (ShownMenuInfo info : showingMenus) {
            info.window.dismiss();
        }
    }
}
