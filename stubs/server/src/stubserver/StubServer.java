/*
 * Stand-in server for runs and tests on this machine; not part of the app. It serves a folder of
 * files under /files/ (extension packages, block lists, user scripts, the update feed and its APK)
 * and is the sync relay under /relay/ (kept in memory): PUT /relay/<group>/<device> stores a body,
 * GET /relay/<group> answers the group's bodies as a JSON array, DELETE /relay/<group>/<device>
 * removes one. Every relay request carries "Authorization: Bearer <token>"; a group keeps the token
 * it was first written with and refuses any other with 403.
 *
 * Run: java stubs/server/src/stubserver/StubServer.java <port> <folder>
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json",
            "html", "text/html; charset=utf-8",
            "txt", "text/plain; charset=utf-8",
            "js", "text/javascript; charset=utf-8",
            "zip", "application/zip",
            "crx", "application/x-chrome-extension",
            "apk", "application/vnd.android.package-archive");

    /** A relay group: the token it was first written with, and the bodies by device. */
    private static final class Group {
        final String token;
        final Map<String, String> bodies = new LinkedHashMap<>();

        Group(String token) {
            this.token = token;
        }
    }

    private final Path root;
    private final Map<String, Group> groups = new HashMap<>();

    private StubServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Starts the server on 127.0.0.1:port, serving root under /files/. */
    public static HttpServer start(int port, Path root) throws IOException {
        StubServer stub = new StubServer(root);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/", stub::file);
        server.createContext("/relay/", stub::relay);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }

    private void file(HttpExchange ex) throws IOException {
        Path path = root.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!ex.getRequestMethod().equals("GET") || !path.startsWith(root) || !Files.isRegularFile(path)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String name = path.getFileName().toString();
        String type = TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
        send(ex, 200, type, Files.readAllBytes(path));
    }

    private void relay(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/relay/".length()).split("/");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String method = ex.getRequestMethod();
        boolean device = parts.length == 2;
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(ex, 401, "text/plain", "no token");
            return;
        }
        if (parts[0].isEmpty() || parts.length > 2 || device == method.equals("GET")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String token = auth.substring("Bearer ".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        synchronized (groups) {
            Group group = groups.get(parts[0]);
            if (group == null && method.equals("PUT")) {
                group = new Group(token);
                groups.put(parts[0], group);
            }
            if (group != null && !group.token.equals(token)) {
                send(ex, 403, "text/plain", "wrong token");
                return;
            }
            switch (method) {
                case "PUT" -> group.bodies.put(parts[1], new String(body, StandardCharsets.UTF_8));
                case "DELETE" -> {
                    if (group != null) group.bodies.remove(parts[1]);
                }
                case "GET" -> {}
                default -> {
                    send(ex, 405, "text/plain", "method not allowed");
                    return;
                }
            }
            answer = !method.equals("GET") ? "" : group == null ? "[]" : "[" + String.join(",", group.bodies.values()) + "]";
        }
        send(ex, 200, "application/json", answer);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
