package taldanix.list;

/**
 * The plant list's row-click target: PlantAdapter hands it to app.ui.ClickHandler, which opens
 * the clicked plant through the list fragment held in g.
 */
public final class PlantClickTarget {
    public final Object g;

    public PlantClickTarget(Object g) {
        this.g = g;
    }
}
