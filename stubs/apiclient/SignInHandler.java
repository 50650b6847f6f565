// Stand-in for the gms SignInCoordinator.
package apiclient;

import java.util.Set;

import client.ServiceClient;

public final class SignInHandler {
    public final SignInCallbacks callbacks;
    public final ServiceClient signInClient;
    public final Set scopes;

    public SignInHandler(SignInCallbacks callbacks, ServiceClient signInClient, Set scopes) {
        this.callbacks = callbacks;
        this.signInClient = signInClient;
        this.scopes = scopes;
    }
}
