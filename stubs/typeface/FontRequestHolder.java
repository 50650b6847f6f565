// Stand-in for the androidx.core font request that holds a ResourcesCompat.FontCallback.
package typeface;

public final class FontRequestHolder {
    public final Object callback;

    public FontRequestHolder(Object callback) {
        this.callback = callback;
    }
}
