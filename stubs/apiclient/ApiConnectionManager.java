// Stand-in for the gms GoogleApiManager (play-services-base is not in the build).
package apiclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiConnectionManager {
    public final Map clients = new ConcurrentHashMap();
}
