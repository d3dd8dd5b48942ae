/* Stand-in for the ADX ad server (a server that cannot be had): in process on 127.0.0.1. */
package com.lannevel.adx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ADX ad server, which can't be had: an in-process HTTP server on 127.0.0.1 at a
 * port the caller picks, serving the JSON it is given or reads from a file:
 * {"setting": {...the ad config...}, "bids": {"<slotId>": [bid, ...]}, "backup": {"<slotId>": ["__sdk__tt"]}}.
 * POST /config answers the setting; POST /bid answers the bids (and backup list) of the slot id
 * in the request, or code 20001 when it has none. Every request body is kept in requests().
 */
public final class AdxServer {
    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

    public AdxServer(int port, String json) throws Exception {
        data = new JSONObject(json);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                read(exchange);
                JSONObject setting = data.optJSONObject("setting");
                answer(exchange, setting == null ? "{}" : setting.toString());
            }
        });
        server.createContext("/bid", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String slotId = read(exchange).optString("slotId");
                JSONObject bids = data.optJSONObject("bids");
                JSONObject backup = data.optJSONObject("backup");
                JSONArray slotBids = bids == null ? null : bids.optJSONArray(slotId);
                JSONArray slotBackup = backup == null ? null : backup.optJSONArray(slotId);
                try {
                    answer(exchange, slotBids == null && slotBackup == null
                            ? new JSONObject().put("code", 20001).put("msg", "no ad for slot " + slotId).toString()
                            : new JSONObject().put("code", 0).put("bids", slotBids == null ? new JSONArray() : slotBids)
                                    .put("backupList", slotBackup == null ? new JSONArray() : slotBackup).toString());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        server.start();
    }

    public static AdxServer fromFile(int port, String path) throws Exception {
        return new AdxServer(port, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** The address to give AdTool's init. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONObject> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            JSONObject body = new JSONObject(bytes.toString("UTF-8"));
            requests.add(body.put("path", exchange.getRequestURI().getPath()));
            return body;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
