// Stand-in for ActionMenuPresenter.OverflowMenuButton.
package widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class OverflowButton extends AppCompatImageView {
    public final MenuBarPresenter presenter;

    public OverflowButton(Context context, MenuBarPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }
}
