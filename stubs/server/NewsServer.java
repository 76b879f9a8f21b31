/*
 * Stand-in for the app's news backend, which cannot be reached from here. It answers every
 * com.lanranix.api.NewsApi call on loopback, keeps bookmarks, viewed articles, push
 * registrations, device settings, feedback, negative-rate reports and view/share/advertising
 * counts in memory, and serves its content from backend-data.json beside this file.
 *
 * Run: java server.NewsServer [port]   (default 8089; serves until killed)
 * Tests: NewsServer.start(0) picks a free port; baseUrl() and stop().
 * The data file is read from -Dlanranix.stub.data, else stubs/server/backend-data.json under the
 * working directory, else from the class path beside this class.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewsServer {

    public static final int DEFAULT_PORT = 8089;
    public static final int PAGE_SIZE = 5;

    private static final Pattern ARTICLE = Pattern.compile("/articles/(\\d+)(/share|/view)?");
    private static final Pattern ADVERTISING = Pattern.compile("/advertising/(\\d+)");
    private static final Pattern EVENTS = Pattern.compile("/games/(\\d+)/events");
    private static final Pattern DOCUMENT = Pattern.compile("/documents/([\\w-]+)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final byte[] placeholderImage;
    private final HttpServer http;

    private final Map<String, Set<Integer>> bookmarks = new HashMap<>();
    private final Map<String, Set<Integer>> viewed = new HashMap<>();
    private final Map<Integer, Long> viewTime = new HashMap<>();
    private final Map<Integer, Integer> shares = new HashMap<>();
    private final Map<String, Integer> adCounts = new HashMap<>();
    private final Map<String, Map<String, String>> registrations = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> negativeRates = new ArrayList<>();

    private NewsServer(int port) throws IOException {
        data = loadData();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("publication", now - a.remove("ageHours").getAsLong() * 3600);
            articles.add(a);
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.addProperty("startTime", now + ev.remove("startHours").getAsLong() * 3600);
            ev.addProperty("endTime", now + ev.remove("endHours").getAsLong() * 3600);
            events.add(ev);
        }
        events.sort(Comparator.comparingLong(ev -> ev.get("startTime").getAsLong()));
        placeholderImage = Base64.getDecoder().decode(data.get("placeholderImage").getAsString());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on loopback; port 0 picks a free port. */
    public static NewsServer start(int port) {
        try {
            return new NewsServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in backend could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in news backend at " + server.baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for NewsApiProvider's lanranix.api.url property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // What the server has recorded, for tests.

    public synchronized List<Integer> bookmarks(String deviceToken) {
        return new ArrayList<>(ids(bookmarks, deviceToken));
    }

    public synchronized List<Integer> viewed(String deviceToken) {
        return new ArrayList<>(ids(viewed, deviceToken));
    }

    /** Total reading time sent for an article, in milliseconds. */
    public synchronized long viewTime(int articleId) {
        Long time = viewTime.get(articleId);
        return time == null ? 0 : time;
    }

    public synchronized int shares(int articleId) {
        Integer count = shares.get(articleId);
        return count == null ? 0 : count;
    }

    public synchronized int advertisingCount(int placeId, String action) {
        Integer count = adCounts.get(placeId + "|" + action);
        return count == null ? 0 : count;
    }

    /** The device's push registration (the form fields of subscribe), or null. */
    public synchronized Map<String, String> registration(String deviceToken) {
        return registrations.get(deviceToken);
    }

    /** The query of the device's last init request, or null. */
    public synchronized Map<String, String> settings(String deviceToken) {
        return settings.get(deviceToken);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, String>> negativeRates() {
        return new ArrayList<>(negativeRates);
    }

    // Requests.

    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(method)) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if ("GET".equals(method) && path.startsWith("/images/")) {
                body = placeholderImage;
                type = "image/png";
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = host != null ? "http://" + host + "/" : baseUrl();
                Object result;
                synchronized (this) {
                    result = route(method, path, params, base);
                }
                body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            body = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String method, String path, Map<String, String> p, String base) throws HttpError {
        boolean get = "GET".equals(method);
        Matcher m;
        if (get && path.equals("/languages")) {
            return items(data.get("languages"));
        } else if (get && path.equals("/init")) {
            return init(p);
        } else if (!get && path.equals("/push/subscribe")) {
            registrations.put(required(p, "deviceToken"), p);
            return new JsonObject();
        } else if (!get && path.equals("/push/unsubscribe")) {
            registrations.remove(required(p, "deviceToken"));
            return new JsonObject();
        } else if (get && path.equals("/articles")) {
            int rubricId = number(p, "rubricId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : articles) {
                if (rubricId == -1 || !a.has("rubricId") || a.get("rubricId").getAsInt() == rubricId) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparingLong(a -> -a.get("publication").getAsLong()));
            return page(list, number(p, "page"), base);
        } else if ((m = ARTICLE.matcher(path)).matches()) {
            return article(method, m.group(2), article(Integer.parseInt(m.group(1))), p);
        } else if (!get && (m = ADVERTISING.matcher(path)).matches()) {
            int placeId = Integer.parseInt(m.group(1));
            boolean known = false;
            for (JsonObject a : articles) {
                known |= a.has("placeId") && a.get("placeId").getAsInt() == placeId;
            }
            if (!known) throw new HttpError(404, "unknown advertising place " + placeId);
            required(p, "deviceToken");
            String action = required(p, "action");
            if (!action.equals("view") && !action.equals("click")) throw new HttpError(400, "bad action " + action);
            adCounts.merge(placeId + "|" + action, 1, Integer::sum);
            return new JsonObject();
        } else if (get && path.equals("/bookmarks")) {
            List<JsonObject> list = new ArrayList<>();
            for (int id : ids(bookmarks, required(p, "deviceToken"))) {
                list.add(0, article(id));
            }
            return page(list, number(p, "page"), base);
        } else if (!get && path.equals("/bookmarks/toggle")) {
            int articleId = number(p, "articleId");
            article(articleId);
            Set<Integer> ids = ids(bookmarks, required(p, "deviceToken"));
            int flag = number(p, "bookmarked");
            if (flag == 1) {
                ids.remove(articleId);
                ids.add(articleId);
            } else if (flag == 0) {
                ids.remove(articleId);
            } else {
                throw new HttpError(400, "bookmarked must be 1 or 0");
            }
            return new JsonObject();
        } else if (get && path.equals("/games")) {
            List<JsonObject> list = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject().deepCopy();
                for (JsonObject ev : events) {
                    if (ev.get("gameId").equals(game.get("id")) && ev.get("startTime").getAsLong() > now) {
                        game.add("upcoming", ev.get("name"));
                        break;
                    }
                }
                list.add(game);
            }
            return page(list, number(p, "page"), base);
        } else if (get && (m = EVENTS.matcher(path)).matches()) {
            return events(Integer.parseInt(m.group(1)), number(p, "filter"), number(p, "page"), base);
        } else if (get && path.equals("/feedback/themes")) {
            return items(data.get("feedbackThemes"));
        } else if (!get && path.equals("/feedback")) {
            for (String key : new String[]{"deviceToken", "name", "email", "message", "type"}) {
                required(p, key);
            }
            int themeId = number(p, "themeId");
            boolean known = false;
            for (JsonElement e : data.getAsJsonArray("feedbackThemes")) {
                known |= e.getAsJsonObject().get("id").getAsInt() == themeId;
            }
            if (!known) throw new HttpError(400, "unknown theme " + themeId);
            feedback.add(p);
            return new JsonObject();
        } else if (!get && path.equals("/feedback/negative-rate")) {
            required(p, "deviceToken");
            required(p, "message");
            negativeRates.add(p);
            return new JsonObject();
        } else if (get && (m = DOCUMENT.matcher(path)).matches()) {
            JsonObject texts = data.getAsJsonObject("documents").getAsJsonObject(m.group(1));
            if (texts == null) throw new HttpError(404, "unknown document " + m.group(1));
            JsonElement html = texts.get(required(p, "locale"));
            JsonObject page = new JsonObject();
            page.add("html", html != null ? html : texts.get("en"));
            return page;
        }
        throw new HttpError(404, "no such call: " + method + " " + path);
    }

    private JsonObject init(Map<String, String> p) throws HttpError {
        String deviceToken = required(p, "deviceToken");
        required(p, "locale");
        settings.put(deviceToken, p);
        JsonObject init = new JsonObject();
        init.add("languages", items(data.get("languages")));
        init.add("feedbackThemes", items(data.get("feedbackThemes")));
        init.add("hiddenButton", data.get("hiddenButton"));
        init.add("userBookmarks", gson.toJsonTree(ids(bookmarks, deviceToken)));
        init.add("userViewed", gson.toJsonTree(ids(viewed, deviceToken)));
        init.add("showRating", data.get("showRating"));
        return init;
    }

    /** GET articles/{id}, POST articles/{id}/share and POST articles/{id}/view. */
    private JsonObject article(String method, String action, JsonObject article, Map<String, String> p)
            throws HttpError {
        String deviceToken = required(p, "deviceToken");
        int id = article.get("id").getAsInt();
        if ("GET".equals(method) && action == null) {
            JsonObject result = new JsonObject();
            for (String key : new String[]{"title", "link", "sharingLink", "hasVideo"}) {
                if (article.has(key)) result.add(key, article.get(key));
            }
            return result;
        } else if ("POST".equals(method) && "/share".equals(action)) {
            shares.merge(id, 1, Integer::sum);
        } else if ("POST".equals(method) && "/view".equals(action)) {
            String time = required(p, "time");
            try {
                viewTime.merge(id, Long.parseLong(time), Long::sum);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "time must be a number");
            }
            ids(viewed, deviceToken).add(id);
        } else {
            throw new HttpError(405, method + " not allowed here");
        }
        return new JsonObject();
    }

    private JsonObject events(int gameId, int filter, int page, String base) throws HttpError {
        boolean knownGame = false;
        for (JsonElement e : data.getAsJsonArray("games")) {
            knownGame |= e.getAsJsonObject().get("id").getAsInt() == gameId;
        }
        if (!knownGame) throw new HttpError(404, "unknown game " + gameId);
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> list = new ArrayList<>();
        Set<Integer> categoryIds = new LinkedHashSet<>();
        for (JsonObject ev : events) {
            if (ev.get("gameId").getAsInt() != gameId) continue;
            int category = ev.get("categoryId").getAsInt();
            categoryIds.add(category);
            long start = ev.get("startTime").getAsLong();
            long end = ev.get("endTime").getAsLong();
            if (filter == 0 ? start > now
                    : filter == -1 ? start <= now && now < end
                    : filter == -2 ? end <= now
                    : category == filter) {
                JsonObject item = ev.deepCopy();
                item.remove("gameId");
                item.remove("categoryId");
                list.add(item);
            }
        }
        if (filter < -2 || filter > 0 && !categoryIds.contains(filter)) {
            throw new HttpError(400, "unknown filter " + filter);
        }
        if (filter == -2) Collections.reverse(list);
        JsonArray categories = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (categoryIds.contains(e.getAsJsonObject().get("id").getAsInt())) categories.add(e);
        }
        JsonObject result = page(list, page, base);
        result.add("categories", categories);
        return result;
    }

    // Helpers.

    private JsonObject article(int id) throws HttpError {
        for (JsonObject a : articles) {
            if (a.get("id").getAsInt() == id) return a;
        }
        throw new HttpError(404, "unknown article " + id);
    }

    /** One page of a list with the total page count; image paths become URLs on this server. */
    private static JsonObject page(List<JsonObject> list, int page, String base) throws HttpError {
        if (page < 1) throw new HttpError(400, "page starts at 1");
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JsonObject item = list.get(i).deepCopy();
            item.remove("rubricId");
            if (item.has("image")) item.addProperty("image", base + item.get("image").getAsString());
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return result;
    }

    private static JsonObject items(JsonElement list) {
        JsonObject result = new JsonObject();
        result.add("items", list);
        return result;
    }

    private static Set<Integer> ids(Map<String, Set<Integer>> byDevice, String deviceToken) {
        return byDevice.computeIfAbsent(deviceToken, k -> new LinkedHashSet<>());
    }

    private static String required(Map<String, String> p, String key) throws HttpError {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new HttpError(400, "missing " + key);
        return value;
    }

    private static int number(Map<String, String> p, String key) throws HttpError {
        try {
            return Integer.parseInt(required(p, key));
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " must be a number");
        }
    }

    private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadData() throws IOException {
        String configured = System.getProperty("lanranix.stub.data");
        File file = new File(configured != null ? configured : "stubs/server/backend-data.json");
        InputStream in = file.isFile() ? new FileInputStream(file)
                : NewsServer.class.getResourceAsStream("backend-data.json");
        if (in == null) throw new IOException("backend-data.json not found (set -Dlanranix.stub.data)");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
