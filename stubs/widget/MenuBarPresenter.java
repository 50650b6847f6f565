// Stand-in for appcompat's package-private ActionMenuPresenter.
package widget;

import androidx.appcompat.view.menu.MenuPopupHelper;

public class MenuBarPresenter {
    public MenuPopupHelper overflowPopup;
    public MenuPopupHelper actionButtonPopup;
    public Runnable pendingOpen;

    /**
     * Shows at once; the library posts the open.
     */
    public boolean showOverflowMenu() {
        return overflowPopup != null && overflowPopup.tryShow();
    }

    public boolean hideOverflowMenu() {
        if (overflowPopup == null) {
            return false;
        }
        overflowPopup.dismiss();
        return true;
    }
}
