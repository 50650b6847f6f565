// Stand-in for the gms ConnectionResult; status code 0 is success.
package connection;

public final class ConnectionStatus {
    public final int statusCode;

    public ConnectionStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{statusCode=" + statusCode + "}";
    }
}
