// Stand-in for the app's API server: register, status and report on the JDK's HttpServer, no dependencies.
// Run from the project root: java stubs/server/apiserver/ApiServer.java [port]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** Credentials per client id: {username, password}. */
    public static final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Each report received, as its id, server and token fields. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Path.of("stubs/server/servers.json"));
    }

    public static HttpServer start(int port, Path serversFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/register", ex -> {
            final String[] account = accounts.computeIfAbsent(field(body(ex), "id"), k -> new String[] {"user" + hex(4), hex(12)});
            send(ex, "{\"data\":{\"account\":{\"account_info\":\"Free plan for " + account[0] + "\",\"username\":\"" + account[0] + "\",\"password\":\"" + account[1] + "\"}}}");
        });
        server.createContext("/status", ex -> {
            body(ex);
            send(ex, Files.readString(serversFile));
        });
        server.createContext("/report", ex -> {
            final String request = body(ex);
            final Map<String, String> report = new HashMap<>();
            for (String k : new String[] {"id", "server", "token"}) report.put(k, field(request, k));
            reports.add(report);
            System.out.println("report id=" + report.get("id") + " server=" + report.get("server") + " token=" + report.get("token"));
            send(ex, "{\"data\":{}}");
        });
        server.start();
        System.out.println("ApiServer listening on http://localhost:" + server.getAddress().getPort() + "/ (servers from " + serversFile + ")");
        return server;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The string value of a top-level JSON field, "" when absent or not a string. */
    private static String field(String json, String key) {
        final Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String hex(int bytes) {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        final byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
