package app.ui;

import android.content.Intent;
import android.view.View;

import com.bellevia.taldanix.ImageActivity;
import com.bellevia.taldanix.PlantViewFragment;
import com.bellevia.taldanix.R;
import compat.DialogParams;
import dialog.DialogBuilder;

public final class PlantViewClickListener implements View.OnClickListener{
    public final int kind;
    public final PlantViewFragment fragment;

    public PlantViewClickListener(PlantViewFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        switch(kind) {
            // Kind 0 shows a dialog that uses the delete title with the plant details as its
            // message; other kinds open the image screen.
            case 0: {
                DialogBuilder builder = new DialogBuilder(fragment.h());
                builder.setTitle(R.string.delete_dialog_title);
                ((DialogParams) builder.params).message = fragment.plant.details;
                // Clicking OK goes to PositiveButtonListener kind 3.
                builder.setPositiveButton(R.string.string_ok, new PositiveButtonListener(3));
                builder.create().show();
                return;}
            default: {
                // Open the image view for this plant
                Intent i = new Intent(fragment.context, ImageActivity.class);
                i.putExtra("from", "PlantViewFragment");
                i.putExtra("plantId", fragment.plantId);
                i.putExtra("entryDate", fragment.plant.entryDate);
                // Passed to ImageActivity along with the plant id and entry date.
                i.putExtra("isBotanical", true);
                fragment.c0(i);
                return;
            }
        }
    }
}
