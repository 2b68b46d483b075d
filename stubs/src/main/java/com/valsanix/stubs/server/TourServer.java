// Stand-in for the tour platform API, the guide API and the asset host: serves the sample tours of
// a data folder (tours/*.json, assets/*) on loopback; what clients post is kept in memory.
package com.valsanix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TourServer {

    private static final String API = "/platform/api/v1", GUIDES = "/guides/api/v1/", ASSETS = "/assets";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final String root;
    private final File assets;
    private final List<JsonObject> tours = new ArrayList<>();
    public final List<JsonObject> contestEntries = new ArrayList<>();
    private final Map<String, JsonArray> subscriptions = new HashMap<>();
    private final Map<String, Set<List<String>>> visits = new HashMap<>();
    private int nextSubscriptionId = 1;

    private TourServer(int port, File dataDir) throws IOException {
        for (File f : new File(dataDir, "tours").listFiles((d, n) -> n.endsWith(".json")))
            tours.add(JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject());
        tours.sort(Comparator.comparingLong(t -> t.get("id").getAsLong()));
        assets = new File(dataDir, "assets");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        root = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static TourServer start(int port, File dataDir) throws IOException {
        return new TourServer(port, dataDir);
    }

    public String baseUrl() {
        return root + API;
    }

    public String guideUrl() {
        return root + "/guides";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TourServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/data"));
        System.out.println(s.baseUrl());
        System.out.println(s.guideUrl());
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int status = 200;
        JsonElement out;
        try {
            JsonObject in = null;
            if (x.getRequestMethod().equals("POST")) {
                String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            }
            if (path.startsWith(ASSETS + "/") && in == null) {
                asset(x, path.substring(ASSETS.length() + 1).split("/"));
                return;
            } else if (path.startsWith(API + "/")) {
                out = platform(path.substring(API.length()), x.getRequestURI().getRawQuery(), in);
            } else if (path.startsWith(GUIDES)) {
                String user = x.getRequestHeaders().getFirst("Authorization");
                user = user != null && user.startsWith("FBT standin:") && user.length() > 12 ? user.substring(12) : null;
                out = guides(path.substring(GUIDES.length()), user, in);
            } else {
                out = null;
            }
            if (out == null)
                status = 404;
            else if (in != null)
                status = 201;
        } catch (Status e) {
            status = e.code;
            out = null;
        } catch (RuntimeException e) {
            status = 400;
            out = null;
        }
        send(x, status, out == null ? null : GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Answers a platform API path; null means not found. */
    private JsonElement platform(String path, String query, JsonObject in) {
        if (in != null) {
            if (!path.equals("/contest_entries"))
                return null;
            for (String field : new String[]{"tour_token", "contest_token", "name", "email_address"})
                if (!in.has(field) || in.get(field).isJsonNull())
                    throw new Status(400);
            contestEntries.add(in);
            return in;
        }
        if (path.equals("/config"))
            return single("asset_url", root + ASSETS);
        if (path.equals("/tours")) {
            String lat = param(query, "lat"), lng = param(query, "lng");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : tours) {
                JsonObject o = tourOut(t);
                if (lat != null && lng != null) {
                    Double d = distance(t, Double.parseDouble(lat), Double.parseDouble(lng));
                    o.addProperty("distance", d);
                }
                list.add(o);
            }
            list.sort(Comparator.comparing(o -> o.has("distance") && !o.get("distance").isJsonNull()
                    ? o.get("distance").getAsDouble() : Double.MAX_VALUE));
            JsonArray arr = new JsonArray();
            list.forEach(arr::add);
            return single("tours", arr);
        }
        if (path.equals("/tours/search")) {
            String q = param(query, "query");
            q = q == null ? "" : q;
            JsonArray arr = new JsonArray();
            for (JsonObject t : tours) {
                StringBuilder text = new StringBuilder(str(t, "title") + " " + str(t, "description"));
                for (JsonElement l : t.getAsJsonArray("locations"))
                    text.append(' ').append(str(l.getAsJsonObject(), "title")).append(' ')
                            .append(str(l.getAsJsonObject(), "subtitle")).append(' ')
                            .append(str(l.getAsJsonObject(), "description"));
                String lower = text.toString().toLowerCase();
                Set<String> matched = new LinkedHashSet<>();
                for (String w : q.trim().split("\\s+"))
                    if (!w.isEmpty() && lower.contains(w.toLowerCase()))
                        matched.add(w);
                if (!matched.isEmpty()) {
                    JsonObject o = tourOut(t);
                    o.addProperty("matched", String.join(",", matched));
                    arr.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("query", q);
            o.add("tours", arr);
            return o;
        }
        if (path.startsWith("/tour-by-token/")) {
            JsonObject t = tour(path.substring(15));
            return t == null ? null : single("tour", tourOut(t));
        }
        return null;
    }

    /** Answers a guide API path for the signed-in user (null when no valid token); null means not found. */
    private JsonElement guides(String path, String user, JsonObject in) {
        if (path.equals("guides_by_token/") && in == null) {
            JsonArray arr = new JsonArray();
            for (JsonObject t : tours)
                arr.add(guide(t));
            return arr;
        }
        if (user == null)
            throw new Status(401);
        JsonArray subs = subscriptions.computeIfAbsent(user, u -> new JsonArray());
        Set<List<String>> visited = visits.computeIfAbsent(user, u -> new LinkedHashSet<>());
        if (path.equals("guidesubscriptions/") && in == null)
            return subs;
        if (path.equals("awards/") && in == null)
            return awards(visited);
        if (path.equals("visit_poi/") && in != null) {
            JsonObject t = tour(str(in, "guide_token"));
            if (t == null || location(t, str(in, "poi_token")) == null)
                throw new Status(400);
            visited.add(Arrays.asList(str(in, "guide_token"), str(in, "poi_token")));
            return in;
        }
        String[] p = path.split("/");
        if (p.length == 3 && p[0].equals("guides_by_token") && p[2].equals("subscribe") && in != null) {
            JsonObject t = tour(p[1]);
            if (t == null)
                return null;
            String guideUrl = guideUrl() + "/api/v1/guides/" + t.get("id").getAsLong() + "/";
            for (JsonElement s : subs)
                if (s.getAsJsonObject().get("guide").getAsString().equals(guideUrl))
                    return s;
            JsonObject s = new JsonObject();
            s.addProperty("id", nextSubscriptionId++);
            s.addProperty("guide", guideUrl);
            subs.add(s);
            return s;
        }
        return null;
    }

    /** One award per badge the user's visits count towards: points = visited locations sharing the badge's metadata. */
    private JsonArray awards(Set<List<String>> visited) {
        JsonArray arr = new JsonArray();
        for (JsonObject t : tours) {
            for (JsonElement b : t.getAsJsonArray("badges")) {
                JsonObject badge = b.getAsJsonObject().deepCopy();
                long points = 0;
                for (List<String> v : visited) {
                    JsonObject loc = v.get(0).equals(str(t, "token")) ? location(t, v.get(1)) : null;
                    if (loc != null) {
                        for (JsonElement m : loc.getAsJsonArray("metadata")) {
                            if (badge.getAsJsonArray("metadata").contains(m)) {
                                points++;
                                break;
                            }
                        }
                    }
                }
                if (points > 0) {
                    badge.add("guide", t.get("id"));
                    JsonObject award = new JsonObject();
                    award.add("id", badge.get("id"));
                    award.addProperty("points", points);
                    award.add("badge", badge);
                    arr.add(award);
                }
            }
        }
        return arr;
    }

    private void asset(HttpExchange x, String[] p) throws IOException {
        File f = p.length == 2 && tours.stream().anyMatch(t -> t.get("id").getAsString().equals(p[0]))
                ? new File(assets, p[1]) : null;
        if (f == null || !f.isFile())
            send(x, 404, null, null);
        else
            send(x, 200, Files.readAllBytes(f.toPath()), p[1].endsWith(".png") ? "image/png"
                    : p[1].endsWith(".wav") ? "audio/wav" : "application/octet-stream");
    }

    private static void send(HttpExchange x, int status, byte[] body, String type) throws IOException {
        if (body != null)
            x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream os = x.getResponseBody()) {
                os.write(body);
            }
        }
        x.close();
    }

    /** The tour as sent: a relative splash_url becomes an asset URL of the tour. */
    private JsonObject tourOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        String splash = str(o, "splash_url");
        if (splash != null && !splash.startsWith("http"))
            o.addProperty("splash_url", root + ASSETS + "/" + o.get("id").getAsString() + "/" + splash);
        return o;
    }

    private JsonObject tour(String token) {
        for (JsonObject t : tours)
            if (str(t, "token").equals(token))
                return t;
        return null;
    }

    private static JsonObject location(JsonObject t, String token) {
        for (JsonElement l : t.getAsJsonArray("locations"))
            if (str(l.getAsJsonObject(), "token").equals(token))
                return l.getAsJsonObject();
        return null;
    }

    private static JsonObject guide(JsonObject t) {
        JsonObject g = new JsonObject();
        g.add("id", t.get("id"));
        g.add("token", t.get("token"));
        return g;
    }

    /** Metres from the given point to the tour's nearest location; null for a tour without locations. */
    private static Double distance(JsonObject t, double lat, double lng) {
        Double best = null;
        for (JsonElement e : t.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(l.get("lat").getAsDouble());
            double dp = p2 - p1, dl = Math.toRadians(l.get("lng").getAsDouble() - lng);
            double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            double d = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
            best = best == null ? d : Math.min(best, d);
        }
        return best;
    }

    private static JsonObject single(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String param(String query, String name) {
        if (query != null)
            for (String kv : query.split("&"))
                if (kv.startsWith(name + "="))
                    return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
