/*
 * Makes one care button of a plant card visible on the UI thread, chosen by index: 0 water, 1
 * fertilize, 2 mist, and any other value rotate.
 */
package taldanix.list;

import android.view.View;

public final class ShowButtonTask implements Runnable {
    public final int buttonIndex;
    public final PlantViewHolder holder;
    public ShowButtonTask(PlantViewHolder holder, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.holder = holder;
    }
    @Override
    public void run() {
        switch (buttonIndex) {
            case 0: holder.waterButton.setVisibility(View.VISIBLE); break;
            case 1: holder.fertilizeButton.setVisibility(View.VISIBLE); break;
            case 2: holder.mistButton.setVisibility(View.VISIBLE); break;
            default: holder.rotateButton.setVisibility(View.VISIBLE);
        }
    }
}
