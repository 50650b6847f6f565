// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo.
package widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuPopupWindow;

public final class ShownMenuInfo {
    public final MenuPopupWindow window;
    public final MenuBuilder menu;

    public ShownMenuInfo(MenuPopupWindow window, MenuBuilder menu) {
        this.window = window;
        this.menu = menu;
    }
}
