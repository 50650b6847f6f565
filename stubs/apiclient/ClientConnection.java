// Stand-in for a gms GoogleApiManager client connection.
package apiclient;

import connection.ConnectionStatus;

public interface ClientConnection {
    void onConnectionFailed(ConnectionStatus status, Exception exception);
}
