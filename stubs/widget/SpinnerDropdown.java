// Stand-in for AppCompatSpinner's package-private DropdownPopup.
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

public class SpinnerDropdown extends ListPopupWindow {
    public final View spinnerView;
    public final Rect visibleRect = new Rect();

    public SpinnerDropdown(Context context, View spinnerView) {
        super(context);
        this.spinnerView = spinnerView;
    }

    public void updateContentWidth() {
        setContentWidth(spinnerView.getWidth());
    }

    /**
     * Unlike the library's, skips sizing, single-choice mode and selecting the current item.
     */
    public void show(int textDirection, int textAlignment) {
        show();
        ListView list = getListView();
        list.setTextDirection(textDirection);
        list.setTextAlignment(textAlignment);
    }
}
