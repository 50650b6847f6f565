/*
 * Keeps a popup in step with its anchor on each global layout pass, with kind choosing how target
 * is cast: 0 a cascading popup, 1 a single popup, 2 a spinner, any other value a spinner dropdown.
 * For kinds 0 and 1, a non-modal popup is dismissed once its anchor is gone or hidden, and
 * otherwise shown again. Kind 2 opens the spinner popup once and then unregisters itself. The
 * dropdown kind shows or dismisses itself by whether the spinner is still on screen.
 */
package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;

import widget.CascadingPopup;
import widget.CompatSpinner;
import widget.ShownMenuInfo;
import widget.SinglePopup;
import widget.SpinnerDropdown;

public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public GlobalLayoutDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                CascadingPopup cascadingPopup = (CascadingPopup) this.target;
                // Only the first shown menu's window is tested for modality, and the size check
                // keeps get(0) from failing on an empty list.
                if (cascadingPopup.isShowing() && cascadingPopup.showingMenus.size() > 0
                        && !cascadingPopup.showingMenus.get(0).window.isModal()) {
                    View anchorView = cascadingPopup.shownAnchorView;
                    if (anchorView == null || !anchorView.isShown()) {
                        cascadingPopup.dismiss();
                        return;
                    }
                    Iterator<ShownMenuInfo> it = cascadingPopup.showingMenus.iterator();
                    while (it.hasNext()) {
                        // Calling show() again on every window lets each menu level follow the
                        // anchor's new position.
                        it.next().window.show();
                    }
                    return;
                }
                return;
            case 1:
                SinglePopup singlePopup = (SinglePopup) this.target;
                if (singlePopup.isShowing() && !singlePopup.window.isModal()) {
                    View shownView = singlePopup.shownAnchorView;
                    if (shownView == null || !shownView.isShown()) {
                        singlePopup.dismiss();
                        return;
                    }
                    singlePopup.window.show();
                    return;
                }
                return;
            case 2:
                CompatSpinner spinner = (CompatSpinner) this.target;
                if (!spinner.getInternalPopup().isShowing()) {
                    spinner.popup.show(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // Removing itself makes kind 2 run once, on the first layout pass after
                    // registration.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            default:
                SpinnerDropdown dropdown = (SpinnerDropdown) this.target;
                View spinnerView = dropdown.spinnerView;
                // getGlobalVisibleRect returns false when no part of the spinner is visible, and
                // it writes the visible area into the dropdown's visibleRect.
                if (spinnerView.isAttachedToWindow() && spinnerView.getGlobalVisibleRect(dropdown.visibleRect)) {
                    dropdown.updateContentWidth();
                    dropdown.show();
                    return;
                }
                dropdown.dismiss();
                return;
        }
    }
}
