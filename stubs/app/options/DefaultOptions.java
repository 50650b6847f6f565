// Stand-in for lifecycle-viewmodel 2.5 CreationExtras.Empty.
package app.options;

public final class DefaultOptions extends BaseOptions {
    public static final DefaultOptions INSTANCE = new DefaultOptions();
}
