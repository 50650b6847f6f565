// A stand-in for the update server: serves the version JSON that UpdateCheckTask reads, from
// this machine (values/system.xml update_check_url points at port 8765). For runs and tests.
package update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class VersionServer {

    public final HttpServer server;

    /** Serves json at http://127.0.0.1:port/version.json until stop(). */
    public VersionServer(int port, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version.json", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** java update.VersionServer [port] [json] */
    public static void main(String[] args) throws IOException {
        new VersionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : "{\"versionCode\":16,\"versionName\":\"1.16\"}");
    }
}
