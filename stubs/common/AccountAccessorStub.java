// Stand-in for the gms IAccountAccessor.Stub.
package common;

public final class AccountAccessorStub {
    public static final int classMarker = 0;
}
