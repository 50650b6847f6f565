package taldanix.list;

/**
 * The plant list's row-click target: PlantAdapter hands it to app.ui.ClickHandler, which opens
 * the clicked plant through the plant list fragment it holds.
 */
public final class PlantClickTarget {
    public final Object fragment;

    public PlantClickTarget(Object fragment) {
        // Kept as Object; it must hold the plant list fragment.
        this.fragment = fragment;
    }
}
