// Stand-in for the game's backend server, which can't be had here: a small HTTP server on
// 127.0.0.1 and a free port that does the player service's work (register, get_meta, set_meta),
// serves a folder of patch files and records push tokens and analytics events, keeping everything
// in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private final HttpServer server;
    // realm + device id -> the player's JSON (keys and name)
    private final Map<String, JSONObject> players = new HashMap<>();
    // private key -> public key
    private final Map<String, String> privateKeys = new HashMap<>();
    // public key + "/" + meta key -> stored text
    private final Map<String, String> meta = new HashMap<>();

    // Paths of the patch files asked for, in order.
    public final List<String> requests = new CopyOnWriteArrayList<>();

    // The push tokens posted to /push/token (platform, token, package, paid), in order.
    public final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();

    // The analytics events posted to /log, in order.
    public final List<String> events = new CopyOnWriteArrayList<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/register/", exchange -> respond(exchange, () -> register(form(exchange))));
        server.createContext("/get_meta", exchange -> respond(exchange, () -> getMeta(query(exchange))));
        server.createContext("/set_meta/", exchange -> respond(exchange, () -> setMeta(form(exchange))));
        server.createContext("/log", exchange -> respond(exchange, () -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            return "{\"success\":true}";
        }));
        server.createContext("/push/token", exchange -> respond(exchange, () -> {
            pushTokens.add(form(exchange));
            return "{\"success\":true}";
        }));
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // Serves the files of a folder under /patch/, as the patch server does.
    public void servePatchFiles(File folder) {
        server.createContext("/patch/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/patch/".length()));
            answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String register(Map<String, String> form) throws Exception {
        String id = form.get("realm") + "/" + form.get("device_id");
        JSONObject player = players.get(id);
        boolean isNew = player == null;
        if (isNew) {
            player = new JSONObject();
            player.put("public_key", UUID.randomUUID().toString());
            player.put("private_key", UUID.randomUUID().toString());
            player.put("name", "player" + (players.size() + 1));
            player.put("realm", form.get("realm"));
            players.put(id, player);
            privateKeys.put(player.getString("private_key"), player.getString("public_key"));
        }
        return new JSONObject(player.toString()).put("new", isNew).toString();
    }

    private synchronized String getMeta(Map<String, String> query) {
        String value = meta.get(query.get("public_key") + "/" + query.get("key"));
        return value == null ? "{}" : value;
    }

    private synchronized String setMeta(Map<String, String> form) throws Exception {
        String publicKey = privateKeys.get(form.get("private_key"));
        boolean known = publicKey != null && form.get("key") != null && form.get("value") != null;
        if (known)
            meta.put(publicKey + "/" + form.get("key"), form.get("value"));
        return new JSONObject().put("success", known).toString();
    }

    private interface Handler {
        String handle() throws Exception;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null)
            return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void respond(HttpExchange exchange, Handler handler) throws IOException {
        try {
            answer(exchange, 200, handler.handle().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 500, new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
