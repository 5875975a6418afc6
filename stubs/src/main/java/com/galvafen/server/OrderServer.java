// Stand-in for the game's order server (/pay/getOrderID), reached as an HTTP proxy on 127.0.0.1.
package com.galvafen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers /pay/getOrderID with a fresh order number; requests arrive with absolute URIs because
 * the JVM's http.proxyHost/http.proxyPort point here.
 */
public class OrderServer {

    private static HttpServer server;
    /** The parameters of the last request and the answer it got, for tests to check. */
    public static volatile Map<String, String> lastParams;
    public static volatile String lastAnswer;

    /** Starts the server once, points the JVM's HTTP proxy at it and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/pay/getOrderID", OrderServer::getOrderId);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static void getOrderId(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        if (isEmpty(params.get("sign")) || isEmpty(params.get("productID"))) {
            String missing = isEmpty(params.get("sign")) ? "sign" : "productID";
            answer = "{\"status\":0,\"message\":" + JSONObject.quote("missing parameter: " + missing) + ",\"data\":[]}";
        } else {
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            String extension = isEmpty(params.get("extension")) ? "ext-" + orderNo : params.get("extension");
            answer = "{\"status\":1,\"message\":\"ok\",\"data\":{\"orderNo\":" + JSONObject.quote(orderNo)
                    + ",\"extension\":" + JSONObject.quote(extension) + "}}";
        }
        lastParams = params;
        lastAnswer = answer;
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
