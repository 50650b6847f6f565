// Stand-in for the gms IAccountAccessor.Stub.Proxy: wraps a binder from another process.
package common;

import android.os.IBinder;

public final class AccountAccessorProxy implements AccountAccessor {
    public final IBinder binder;

    public AccountAccessorProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
