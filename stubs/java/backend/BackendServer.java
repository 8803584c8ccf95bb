// Stand-in for the app's backend: a small static file server for the data set in stubs/backend.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the files under a root folder over HTTP on localhost, answering only GET, with 405 for
 * other methods and 404 for any path that doesn't resolve, after canonicalizing, to a regular file
 * strictly inside the root. The Content-Type is chosen from the file's suffix.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Serves stubs/backend (relative to the working directory) on port 8765. */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_PORT, new File("stubs/backend"));
    }

    public static BackendServer start(int port, File root) throws IOException {
        final File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, base));
        server.start();
        return new BackendServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange, File base) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "Method Not Allowed".getBytes("UTF-8"));
                return;
            }
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(base.getPath() + File.separator);
            if (!inside || !file.isFile()) {
                send(exchange, 404, "text/plain", "Not Found".getBytes("UTF-8"));
                return;
            }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".html")) {
            return "text/html";
        }
        return "application/octet-stream";
    }
}
