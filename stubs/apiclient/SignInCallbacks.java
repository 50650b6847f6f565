// Stand-in for the gms GoogleApiManager sign-in callbacks of one client.
package apiclient;

import connection.ConnectionStatus;

public abstract class SignInCallbacks {
    public Object apiManager;
    public Object apiKey;
    public Object client;
    public Object accountAccessor;
    public Object scopes;
    public boolean readyForService;

    public abstract void onSignInFailed(ConnectionStatus status);
}
