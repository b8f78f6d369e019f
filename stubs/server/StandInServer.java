/*
 * Stands in for the app's server: a small working replacement for local runs and tests.
 * Answers the app's api/ and jarvis/ calls from a JSON data file; changes stay in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;

/**
 * Serves every request through one synchronized handler on a loopback HttpServer, merging query
 * and form fields into a name-to-values map before routing by path. A matching username and
 * password at /api/login earns a random UUID token mapped to that user's JSON object; the listed
 * api/ paths read it from the token field and the jarvis/ paths from api_token, answering 401
 * without a match. Answers wrap data with an error flag, and event dates are rebuilt from days_ago
 * relative to today. Status, delete and profile calls edit the shared user objects, and regId
 * reports the last reg_id a profile call stored.
 */
public class StandInServer {

    private static final List<String> PATHS = Arrays.asList("/api/stats", "/api/pengajaran", "/api/publikasi",
            "/api/pengabdian", "/api/penunjang", "/jarvis/events", "/jarvis/events/status", "/jarvis/events/delete",
            "/jarvis/profile");

    private final HttpServer http;
    private final JsonArray users;
    private final byte[] avatar;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> regIds = new HashMap<>();

    private StandInServer(int port, String dataFile) throws IOException {
        Path data = Paths.get(dataFile);
        users = new JsonParser().parse(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("users");
        avatar = Files.readAllBytes(data.resolveSibling("avatar.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Stand-in server listening on http://localhost:" + s.http.getAddress().getPort() + "/");
    }

    /** Starts a server with fresh state read from dataFile. */
    public static StandInServer start(int port, String dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
    }

    /** The reg_id that syncProfile last stored for the user, or null. */
    public synchronized String regId(String username) {
        return regIds.get(username);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        if (p.equals("/images/avatar.png")) {
            send(ex, 200, "image/png", avatar);
            return;
        }
        Map<String, List<String>> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
        if (p.equals("/api/login")) {
            json(ex, 200, login(one(f, "username"), one(f, "password")));
            return;
        }
        if (!PATHS.contains(p)) {
            json(ex, 404, message("Not found"));
            return;
        }
        JsonObject u = tokens.get(one(f, p.startsWith("/api/") ? "token" : "api_token"));
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", true);
            o.addProperty("message", "Unauthorized");
            json(ex, 401, o);
            return;
        }
        JsonArray messages = u.getAsJsonArray("messages");
        switch (p) {
            case "/api/stats":
                JsonObject stats = new JsonObject();
                double total = 0;
                for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("stats").entrySet()) {
                    stats.addProperty(e.getKey(), e.getValue().getAsDouble());
                    total += e.getValue().getAsDouble();
                }
                stats.addProperty("total", total);
                json(ex, 200, answer(stats));
                break;
            case "/jarvis/events":
                JsonArray events = new JsonArray();
                for (JsonElement e : messages) {
                    JsonObject m = e.getAsJsonObject(), ev = new JsonObject(), pivot = new JsonObject();
                    for (String k : new String[]{"id", "event_id", "title", "description"}) ev.add(k, m.get(k));
                    ev.addProperty("created_at", LocalDate.now().minusDays(m.get("days_ago").getAsInt())
                            + " " + m.get("time").getAsString());
                    for (String k : new String[]{"status", "read", "received"}) pivot.add(k, m.get(k));
                    ev.add("pivot", pivot);
                    events.add(ev);
                }
                json(ex, 200, answer(events));
                break;
            case "/jarvis/events/status":
                JsonObject m = find(messages, one(f, "message_id"));
                if (m == null) {
                    json(ex, 404, message("Not found"));
                    return;
                }
                m.addProperty("read", Integer.parseInt(one(f, "read")));
                m.addProperty("status", Integer.parseInt(one(f, "status")));
                json(ex, 200, message("Status updated"));
                break;
            case "/jarvis/events/delete":
                List<JsonObject> gone = new ArrayList<>();
                for (String id : f.getOrDefault("ids[]", Collections.emptyList())) {
                    JsonObject g = find(messages, id);
                    if (g == null) {
                        json(ex, 404, message("Not found"));
                        return;
                    }
                    gone.add(g);
                }
                for (JsonObject g : gone) messages.remove(g);
                json(ex, 200, message("Deleted"));
                break;
            case "/jarvis/profile":
                regIds.put(u.get("username").getAsString(), one(f, "reg_id"));
                u.addProperty("name", one(f, "name"));
                u.addProperty("email", one(f, "email"));
                json(ex, 200, message("Profile synced"));
                break;
            default:
                // pengajaran, publikasi, pengabdian, penunjang: a null list means the data is unavailable
                JsonElement list = u.get(p.substring(5));
                JsonObject o = answer(list.isJsonNull() ? new JsonArray() : list);
                o.addProperty("error", list.isJsonNull());
                json(ex, 200, o);
        }
    }

    private JsonObject login(String username, String password) {
        JsonArray data = new JsonArray();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(username) && u.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JsonObject user = new JsonObject();
                user.addProperty("token", token);
                for (String k : new String[]{"name", "username", "email", "photo_thumb_url"}) user.add(k, u.get(k));
                data.add(user);
            }
        }
        JsonObject o = answer(data);
        o.addProperty("error", data.size() == 0);
        return o;
    }

    private static JsonObject find(JsonArray messages, String id) {
        for (JsonElement e : messages) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.add("data", data);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    /** Adds the fields of a urlencoded query or form body to f; a repeated name keeps every value. */
    private static void parse(String s, Map<String, List<String>> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            f.computeIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    k -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static String one(Map<String, List<String>> f, String name) {
        List<String> v = f.get(name);
        return v == null ? null : v.get(0);
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
