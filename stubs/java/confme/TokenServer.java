/* Stand-in for the STS-token ("confme") server, which can't be had: an in-process HTTP server on
 * 127.0.0.1 at the port the caller chooses (0: any free port). GET /sls/token answers with a new
 * token it makes for each request, valid for the lifetime the caller gives; every request it gets
 * is recorded with its query and headers. */
package confme;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TokenServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    public final List<URI> requests = new CopyOnWriteArrayList<>();
    public volatile Map<String, List<String>> lastHeaders;

    private TokenServer(int port, long tokenLifetimeMillis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            lastHeaders = exchange.getRequestHeaders();
            byte[] body = new byte[0];
            int status = 404;
            if ("/sls/token".equals(exchange.getRequestURI().getPath())) {
                status = 200;
                body = ("{\"access_key_id\":\"STS." + hex(8) + "\",\"access_key_secret\":\"" + hex(16)
                        + "\",\"token\":\"" + hex(32) + "\",\"token_expire_time\":" + tokenLifetimeMillis + "}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static TokenServer start(int port, long tokenLifetimeMillis) throws IOException {
        return new TokenServer(port, tokenLifetimeMillis);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
