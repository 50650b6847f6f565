/*
 * Decides, for drag-to-open gestures on menu-bar views, which popup receives forwarded touches and
 * how it opens and closes. The constructor fixes mode: 0 when the source is an action item, whose
 * popup comes from its presenter's action-button popup, and 1 when the source is an overflow
 * button, whose presenter owns the overflow popup. ForwardingListener calls getPopup(),
 * onForwardingStarted() and onForwardingStopped(), and each of them switches on mode to cast
 * source.
 */
package app.support;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

import widget.ActionItemView;

public final class ActionMenuItemForwardingListener extends ForwardingListener {
    public final int mode;
    public final View source;

    public ActionMenuItemForwardingListener(ActionItemView view) {
        super(view);
        this.mode = 0;
        this.source = view;
    }

    /**
     * Touches come from view while the popup is found through menu, so the two views may differ.
     */
    public ActionMenuItemForwardingListener(widget.OverflowButton menu, View view) {
        super(view);
        this.mode = 1;
        this.source = menu;
    }

    @Override // ForwardingListener
    public final ShowableListMenu getPopup() {
        switch (this.mode) {
            case 0:
                ActionMenuItemView.PopupCallback callback = ((ActionItemView) this.source).popupCallback;
                // A missing callback or no open action-button popup gives null, meaning there is
                // nothing to forward to.
                if (callback == null || ((widget.PresenterPopupCallback) callback).presenter.actionButtonPopup == null) {
                    return null;
                }
                return ((widget.PresenterPopupCallback) callback).presenter.actionButtonPopup.getPopup();
            default:
                MenuPopupHelper overflowPopup = ((widget.OverflowButton) this.source).presenter.overflowPopup;
                if (overflowPopup == null) {
                    return null;
                }
                return overflowPopup.getPopup();
        }
    }

    @Override // ForwardingListener
    public final boolean onForwardingStarted() {
        switch (this.mode) {
            case 0:
                ActionItemView actionMenuItemView = (ActionItemView) this.source;
                MenuBuilder.ItemInvoker invoker = actionMenuItemView.itemInvoker;
                if (invoker != null) {
                    // Forwarding begins only if invoking the item succeeded and left a popup
                    // showing.
                    if (invoker.invokeItem(actionMenuItemView.getItemData())) {
                        ShowableListMenu popup = getPopup();
                        if (popup != null && popup.isShowing()) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                ((widget.OverflowButton) this.source).presenter.showOverflowMenu();
                return true;
        }
    }

    @Override // ForwardingListener
    public boolean onForwardingStopped() {
        widget.MenuBarPresenter presenter;
        switch (this.mode) {
            case 1:
                // While an open is still pending the menu is kept and false is returned; otherwise
                // it is hidden.
                if (((widget.OverflowButton) this.source).presenter.pendingOpen != null) {
                    return false;
                }
                presenter = ((widget.OverflowButton) this.source).presenter;
                presenter.hideOverflowMenu();
                return true;
            default:
                return super.onForwardingStopped();
        }
    }
}
