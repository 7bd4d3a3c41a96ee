// Stand-in for the parenting web site at Configure.APP_URL, which can't be had here. It listens on
// the loopback address, serves /bundle.js and /city/get-open-cities from the files in
// stubs/server/files, and answers every other path with a small page that names the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    private static final File FILES = new File("stubs/server/files");
    private static HttpServer server;

    /** Starts the server once, on a free port; returns its root URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    System.out.println("stub server: GET " + exchange.getRequestURI());
                    byte[] body;
                    if (path.equals("/bundle.js")) {
                        body = Files.readAllBytes(new File(FILES, "bundle.js").toPath());
                        exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
                    } else if (path.equals("/city/get-open-cities")) {
                        body = Files.readAllBytes(new File(FILES, "cities.json").toPath());
                        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    } else {
                        body = ("<html><head><title>" + path + "</title></head><body>" + exchange.getRequestURI()
                                + "</body></html>").getBytes(StandardCharsets.UTF_8);
                        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    }
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            });
            server.start();
        }
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }
}
