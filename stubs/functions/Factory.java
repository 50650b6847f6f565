// Stand-in for kotlin.jvm.functions.Function1 (kotlin is not in the build).
package functions;

public interface Factory {
    Object invoke(Object value);
}
