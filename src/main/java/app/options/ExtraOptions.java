package app.options;

/**
 * A {@link BaseOptions} subclass that starts from a copy of existing options.
 */
public final class ExtraOptions extends BaseOptions {
  // Starts from the default options; the argument is not used.
  public ExtraOptions(int unused) {
    this(DefaultOptions.INSTANCE);
  }

  public ExtraOptions(BaseOptions initialExtras) {
    super();
    // Copies every entry of the given options, so later changes to this map do not reach
    // initialExtras.
    map.putAll(initialExtras.map);
  }
}
