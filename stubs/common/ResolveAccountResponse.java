// Stand-in for the gms ResolveAccountResponse.
package common;

import android.os.IBinder;

import connection.ConnectionStatus;

public final class ResolveAccountResponse {
    public final ConnectionStatus connectionStatus;
    public final IBinder accountAccessorBinder;

    public ResolveAccountResponse(ConnectionStatus connectionStatus, IBinder accountAccessorBinder) {
        this.connectionStatus = connectionStatus;
        this.accountAccessorBinder = accountAccessorBinder;
    }
}
