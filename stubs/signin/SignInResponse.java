// Stand-in for the gms SignInResponse.
package signin;

import common.ResolveAccountResponse;
import connection.ConnectionStatus;

public final class SignInResponse {
    public final ConnectionStatus connectionStatus;
    public final ResolveAccountResponse resolveResponse;

    public SignInResponse(ConnectionStatus connectionStatus, ResolveAccountResponse resolveResponse) {
        this.connectionStatus = connectionStatus;
        this.resolveResponse = resolveResponse;
    }
}
