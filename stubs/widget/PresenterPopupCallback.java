// Stand-in for ActionMenuPresenter.ActionMenuPopupCallback.
package widget;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ShowableListMenu;

public final class PresenterPopupCallback extends ActionMenuItemView.PopupCallback {
    public final MenuBarPresenter presenter;

    public PresenterPopupCallback(MenuBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ShowableListMenu getPopup() {
        return presenter.actionButtonPopup != null ? presenter.actionButtonPopup.getPopup() : null;
    }
}
