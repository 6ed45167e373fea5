/*
 * Stand-in for the app's servers (updates.example with app/update.json and the files it names,
 * images.example with the donation QR image), whose hosts are placeholders: a plain HTTP server on
 * 127.0.0.1 that answers GET /<path> with the file <root>/<path>, or 404. The start command and
 * the tests start it and point the app's setting "server" (helper.ServerHelper) at url().
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer {

    private final File root;
    private final HttpServer server;

    private UpdateServer(File root, HttpServer server) {
        this.root = root;
        this.server = server;
    }

    /** Serves root on the port (0: a free one). */
    public static UpdateServer start(File root, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        UpdateServer server = new UpdateServer(root.getCanonicalFile(), http);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }
}
