package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bellevia.taldanix.ImageActivity;
import com.bellevia.taldanix.PlantViewFragment;
import com.bellevia.taldanix.R;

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
            // Kind 0 shows a dialog that uses the delete title with the plant notes as its
            // message; other kinds open the image screen.
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.delete_dialog_title);
                builder.setMessage(fragment.plant.notes);
                // Clicking OK just closes the dialog.
                builder.setPositiveButton(R.string.string_ok, new DialogCancelListener(3));
                builder.create().show();
                return;}
            default: {
                // Open the image view for this plant
                Intent i = new Intent(fragment.context, ImageActivity.class);
                i.putExtra("from", "PlantViewFragment");
                i.putExtra("plantId", fragment.plantId);
                // The botanical name goes in the date line, shown in italics (isBotanical).
                i.putExtra("entryDate", fragment.plant.botanicalName);
                // Passed to ImageActivity along with the plant id and entry date.
                i.putExtra("isBotanical", true);
                fragment.startActivity(i);
                return;
            }
        }
    }
}
