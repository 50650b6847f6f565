// Stand-in for ActionMenuItemView's package-private popup callback and item invoker fields.
package widget;

import android.content.Context;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;

public class ActionItemView extends ActionMenuItemView {
    public ActionMenuItemView.PopupCallback popupCallback;
    public MenuBuilder.ItemInvoker itemInvoker;

    public ActionItemView(Context context) {
        super(context);
    }

    @Override
    public void setPopupCallback(ActionMenuItemView.PopupCallback callback) {
        super.setPopupCallback(callback);
        popupCallback = callback;
    }

    @Override
    public void setItemInvoker(MenuBuilder.ItemInvoker invoker) {
        super.setItemInvoker(invoker);
        itemInvoker = invoker;
    }
}
