// Stand-in for the androidx.core font request that holds a ResourcesCompat.FontCallback.
package typeface;

import androidx.core.content.res.ResourcesCompat;

public final class FontRequestHolder {
    public final ResourcesCompat.FontCallback callback;

    public FontRequestHolder(ResourcesCompat.FontCallback callback) {
        this.callback = callback;
    }
}
