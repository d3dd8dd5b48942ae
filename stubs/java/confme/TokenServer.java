/* Stand-in for the STS-token ("confme") server, which can't be had: an in-process HTTPS server on
 * 127.0.0.1 at the port the caller chooses (0: any free port), with the JVM's default TLS context
 * (the build's self-signed key store for 127.0.0.1, set as javax.net.ssl.keyStore by the tests).
 * GET /sls/token answers with a new token it makes for each request, valid for the lifetime the
 * caller gives; every request it gets is recorded with its query and headers, and the last body
 * (gunzipped when sent with Content-Encoding gzip). */
package confme;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

public final class TokenServer {
    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    public final List<URI> requests = new CopyOnWriteArrayList<>();
    public volatile Map<String, List<String>> lastHeaders;
    public volatile String lastBody;

    private TokenServer(int port, long tokenLifetimeMillis) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            lastHeaders = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            lastBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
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

    public static TokenServer start(int port, long tokenLifetimeMillis) throws IOException, GeneralSecurityException {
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
