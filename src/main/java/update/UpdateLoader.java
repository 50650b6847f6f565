/*
 * Sends a GET request to the given address and returns the response body as one string. Any status
 * other than 200 throws an IOException instead. Connecting and reading are each limited to 10
 * seconds, and the connection is disconnected on every path, including when it throws.
 */
package update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reads the update server's answer: the body of a GET request, as text. */
public final class UpdateLoader {

    // The number the caller builds this class with, kept as written.
    public final int kind;

    public UpdateLoader(int kind) {
        this.kind = kind;
    }

    public final String load(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // getResponseCode sends the request, so a 404 or a redirect status fails here before
            // any body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                // readLine strips the line breaks, so a body of "a\nb" comes back as "ab".
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    body.append(line);
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
