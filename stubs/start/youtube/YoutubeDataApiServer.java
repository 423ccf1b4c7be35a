/*
 * Stand-in for the YouTube Data API's video statistics, which can't be reached here: an HTTP
 * server on 127.0.0.1 that answers /youtube/v3/videos?id=... from stubs/youtube-statistics.json
 * (or the file that the system property "youtube.statistics.file" names). start() also routes the
 * JVM's https URLs to it, once, so the app's requests reach it with their URLs as written.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class YoutubeDataApiServer {
    private static final String PORT_PROPERTY = "youtube.stub.port";

    private YoutubeDataApiServer() {
    }

    /**
     * Starts the server and routes https to it; a second call, from any class loader, does nothing.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!"https".equals(protocol)) return null;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                    }
                };
            }
        });
        System.setProperty(PORT_PROPERTY, Integer.toString(port));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 404;
        String body = "{}";
        // Only the id parameter is read. A comma list of ids is looked up as one key, and part and
        // credentials are ignored, where the YouTube Data API accepts several ids and requires
        // part and credentials.
        if ("/youtube/v3/videos".equals(exchange.getRequestURI().getPath())) {
            String id = null;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("id=")) id = pair.substring(3);
            }
            try {
                String file = System.getProperty("youtube.statistics.file", "stubs/youtube-statistics.json");
                JSONObject statistics = id == null ? null : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optJSONObject(id);
                JSONArray items = new JSONArray();
                // Each item here carries only statistics, without the kind, etag and id that real
                // API items carry.
                if (statistics != null) items.put(new JSONObject().put("statistics", statistics));
                body = new JSONObject().put("items", items).toString();
                status = 200;
            } catch (IOException | JSONException e) {
                status = 500;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
