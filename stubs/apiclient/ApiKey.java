// Stand-in for the gms ApiKey that indexes GoogleApiManager's clients.
package apiclient;

public final class ApiKey {
}
