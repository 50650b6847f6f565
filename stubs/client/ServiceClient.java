// Stand-in for the gms Api.Client interface.
package client;

import java.util.Set;

import common.AccountAccessor;

public interface ServiceClient {
    boolean isConnected();

    void requestService(AccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);

    void close();
}
