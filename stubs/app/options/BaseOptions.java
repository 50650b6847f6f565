// Stand-in for lifecycle-viewmodel 2.5 CreationExtras (not in the 2.3.1 build).
package app.options;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseOptions {
    public final Map map = new LinkedHashMap();
}
