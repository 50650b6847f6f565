// Stand-in for AppCompatSpinner, whose popup and getInternalPopup() are package-private.
package widget;

import android.content.Context;
import android.widget.Spinner;

public class CompatSpinner extends Spinner {
    public SpinnerDropdown popup;

    public CompatSpinner(Context context) {
        super(context);
    }

    public SpinnerDropdown getInternalPopup() {
        return popup;
    }
}
