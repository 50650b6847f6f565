// Stand-in for appcompat's package-private StandardMenuPopup.
package widget;

import android.view.View;

import androidx.appcompat.widget.MenuPopupWindow;

public class SinglePopup {
    public final MenuPopupWindow window;
    public View shownAnchorView;

    public SinglePopup(MenuPopupWindow window) {
        this.window = window;
    }

    /**
     * The library also returns false once dismissed.
     */
    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
