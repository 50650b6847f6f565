package androidx.viewpager2.adapter;

/**
 * The plant list's row-click callback (kind 19): PlantAdapter hands it to app.ui.ClickHandler,
 * which opens the clicked plant through the list fragment held in g.
 */
public final class a_2 {
    public final int kind;
    public final Object g;

    public a_2(int kind, Object g) {
        this.kind = kind;
        this.g = g;
    }
}
