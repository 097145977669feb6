// A local stand-in for the tracking server, for runs and tests: it answers the app's svc calls on
// <url>/wialon/ajax.html from a JSON data file (sample-data.json), keeping sessions in memory.
package com.jalberix.wialon.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class TrackingServerStub {
    // Error codes, answered as {"error":N} with HTTP 200.
    static final int ERR_SESSION = 1, ERR_NOT_FOUND = 2, ERR_INPUT = 4, ERR_SVC = 5, ERR_TOKEN = 8;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final StubData data;
    /**
     * Sessions live only in this map. They end on core/logout or when the process stops, and
     * nothing here times them out the way a real server's sessions expire.
     */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> locators = new HashMap<>();

    /** What one session has subscribed to and what it has already been told. */
    private static final class Session {
        final long userId;
        final Map<Long, Long> flags = new LinkedHashMap<>();
        final Map<Long, Long> sentTime = new HashMap<>();
        final Set<Long> events = new LinkedHashSet<>();
        final Map<Long, String> sentState = new HashMap<>();
        final List<JsonObject> pending = new ArrayList<>();

        Session(long userId) {
            this.userId = userId;
        }
    }

    private TrackingServerStub(int port, Path dataFile) throws IOException {
        data = new StubData(dataFile);
        // The server listens only on the loopback address, so only the same machine can reach it.
        // Port 0 lets the system pick a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static TrackingServerStub start(int port, Path dataFile) {
        try {
            return new TrackingServerStub(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Moves the clock to the given second of today (tests stand it still with clock.speed 0 and move it). */
    public synchronized void setClock(long secondOfDay) {
        data.setClock(secondOfDay);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port (default 8080)] [data file (default stubs/server/sample-data.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/server/sample-data.json");
        System.out.println("Tracking server stand-in at " + start(port, file).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = fields(ex);
            if (path.equals("/wialon/ajax.html")) {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                JsonElement answer;
                synchronized (this) {
                    answer = call(f.get("svc"), f.get("params"), f.get("sid"), base);
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/avl_library_image/") || path.startsWith("/avl_item_image/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/locator")) {
                JsonElement units;
                synchronized (this) {
                    units = locator(f.get("t"));
                }
                send(ex, units == null ? 404 : 200, "application/json; charset=utf-8",
                        String.valueOf(units).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Query-string fields, plus form-encoded body fields for POST. */
    private static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : new String[]{query, body}) {
            if (s == null || s.isEmpty()) continue;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                f.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private JsonElement call(String svc, String params, String sid, String base) {
        try {
            JsonElement p = params == null || params.isEmpty() ? new JsonObject() : JsonParser.parseString(params);
            if ("token/login".equals(svc) || "core/use_auth_hash".equals(svc)) return login(p.getAsJsonObject());
            Session s = sid == null ? null : sessions.get(sid);
            if (s == null) return error(ERR_SESSION);
            if ("core/logout".equals(svc)) {
                sessions.remove(sid);
                return new JsonObject();
            }
            return run(s, svc, p, base);
        } catch (RuntimeException e) {
            return error(ERR_INPUT);
        }
    }

    /** token/login {"token"} or core/use_auth_hash {"authHash"}, checked against the data's tokens list. */
    private JsonObject login(JsonObject p) {
        String key = p.has("token") ? "token" : "authHash";
        for (JsonElement e : data.root.getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has(key) || !t.get(key).getAsString().equals(p.get(key).getAsString())) continue;
            String sid = UUID.randomUUID().toString().replace("-", "");
            long userId = t.get("userId").getAsLong();
            sessions.put(sid, new Session(userId));
            JsonObject o = data.root.getAsJsonObject("loginInfo").deepCopy();
            o.addProperty("eid", sid);
            o.addProperty("tm", data.now());
            o.add("user", data.items.get(userId).deepCopy());
            o.add("au", data.items.get(userId).get("nm"));
            return o;
        }
        return error(ERR_TOKEN);
    }

    private JsonElement run(Session s, String svc, JsonElement pe, String base) {
        JsonObject p = pe.isJsonObject() ? pe.getAsJsonObject() : new JsonObject();
        long now = data.now();
        switch (svc.startsWith("/") ? svc.substring(1) : svc) {
            case "core/batch": {
                JsonArray calls = pe.isJsonArray() ? pe.getAsJsonArray() : p.getAsJsonArray("params");
                JsonArray out = new JsonArray();
                for (JsonElement c : calls) {
                    JsonObject call = c.getAsJsonObject();
                    JsonElement cp = call.has("params") ? call.get("params") : new JsonObject();
                    try {
                        out.add(run(s, call.get("svc").getAsString(), cp, base));
                    } catch (RuntimeException e) {
                        out.add(error(ERR_INPUT));
                    }
                }
                return out;
            }
            case "core/check_session": {
                JsonObject o = new JsonObject();
                o.addProperty("tm", now);
                o.addProperty("user_id", s.userId);
                return o;
            }
            case "core/search_items":
                return search(p, now);
            case "core/get_hw_types":
                return hardware(p);
            case "core/search_item": {
                JsonObject item = data.items.get(p.get("id").getAsLong());
                if (item == null) return error(ERR_NOT_FOUND);
                JsonObject o = new JsonObject();
                o.add("item", data.view(item, p.get("flags").getAsLong(), now));
                o.add("flags", p.get("flags"));
                return o;
            }
            case "core/update_data_flags":
                return updateDataFlags(s, p, now);
            case "core/check_updates": {
                JsonObject o = new JsonObject();
                for (long id : s.events.isEmpty() ? s.flags.keySet() : s.events) {
                    JsonObject unit = data.items.get(id);
                    if (unit == null || !StubData.type(unit).equals("avl_unit")) continue;
                    JsonArray st = data.state(unit, now);
                    s.sentState.put(id, st.toString());
                    o.add(String.valueOf(id), st);
                }
                return o;
            }
            case "events/update_units":
                for (JsonElement u : p.getAsJsonArray("units")) {
                    long id = (u.isJsonObject() ? u.getAsJsonObject().get("id") : u).getAsLong();
                    if (p.get("mode").getAsString().equals("remove")) s.events.remove(id);
                    else if (data.items.containsKey(id) && StubData.type(data.items.get(id)).equals("avl_unit")) s.events.add(id);
                    s.sentState.remove(id);
                }
                return new JsonObject();
            case "events/get_events":
                return events(s, now);
            case "events/load":
                return loadEvents(p, now);
            case "item/update_custom_property": {
                JsonObject item = item(p);
                if (!item.has("prp")) item.add("prp", new JsonObject());
                item.getAsJsonObject("prp").add(p.get("name").getAsString(), p.get("value"));
                changed(item, "prp");
                JsonObject o = new JsonObject();
                o.add("n", p.get("name"));
                o.add("v", p.get("value"));
                return o;
            }
            case "item/update_name": {
                JsonObject item = item(p);
                item.add("nm", p.get("name"));
                return changed(item, "nm");
            }
            case "item/update_text_icon":
            case "unit/update_image": {
                JsonObject item = item(p);
                item.addProperty("uri", "/avl_library_image/" + p.get("libId").getAsLong() + "/32/" + p.get("path").getAsString());
                item.addProperty("ugi", item.has("ugi") ? item.get("ugi").getAsInt() + 1 : 1);
                return changed(item, "uri", "ugi");
            }
            case "unit/update_video_settings":
                item(p).add("vs", p.get("settings"));
                return new JsonObject();
            case "unit/get_video_settings": {
                JsonObject item = item(p);
                return item.has("vs") ? item.get("vs") : new JsonArray();
            }
            case "unit/exec_cmd": {
                JsonObject unit = item(p);
                String name = p.get("commandName").getAsString();
                boolean known = false;
                for (JsonElement c : unit.getAsJsonArray("cmds")) known |= c.getAsJsonObject().get("n").getAsString().equals(name);
                if (!known) return error(ERR_NOT_FOUND);
                JsonObject cmd = new JsonObject();
                cmd.addProperty("n", name);
                cmd.add("p", p.has("param") ? p.get("param") : JsonNull.INSTANCE);
                cmd.addProperty("t", now);
                unit.add("lcmd", cmd);
                changed(unit, "lcmd");
                return new JsonObject();
            }
            case "core/create_locator_link": {
                String token = UUID.randomUUID().toString().replace("-", "");
                JsonObject l = new JsonObject();
                l.add("units", p.get("unitIds"));
                l.addProperty("expires", now + p.get("duration").getAsLong());
                locators.put(token, l);
                JsonObject o = new JsonObject();
                o.addProperty("url", base + "/locator?t=" + token);
                return o;
            }
            case "file/type_library": {
                JsonObject lib = data.root.getAsJsonObject("typeLibrary");
                if (lib == null || lib.getAsJsonArray("items").isEmpty()) return error(ERR_NOT_FOUND);
                JsonObject o = new JsonObject();
                JsonArray roots = new JsonArray();
                roots.add(lib);
                o.add("items", roots);
                return o;
            }
            case "file/library": {
                JsonArray files = new JsonArray();
                JsonArray names = data.root.getAsJsonObject("iconLibrary").getAsJsonArray(p.get("type").getAsString());
                for (int i = 0; names != null && i < names.size(); i++) {
                    JsonObject file = new JsonObject();
                    file.addProperty("id", i);
                    file.add("name", names.get(i));
                    files.add(file);
                }
                JsonObject o = new JsonObject();
                o.add("0", files);
                return o;
            }
            case "messages/load_interval":
                return loadInterval(p, now);
            case "messages/get_notification_messages":
                return notificationMessages(p, now);
            case "messages/unload":
                return new JsonObject();
            case "resource/update_notification":
                return updateNotification(p);
            case "resource/get_notification_data": {
                JsonObject unf = item(p).getAsJsonObject("unf");
                JsonArray out = new JsonArray();
                JsonArray col = p.has("col") ? p.getAsJsonArray("col") : new JsonArray();
                for (Map.Entry<String, JsonElement> e : unf.entrySet()) {
                    if (col.isEmpty() || col.contains(e.getValue().getAsJsonObject().get("id"))) out.add(e.getValue());
                }
                return out;
            }
            case "resource/update_zone":
                return updateSubItem(p, "zl");
            case "resource/update_zones_group":
                return updateSubItem(p, "zg");
            case "resource/get_zones_by_point":
                return zonesByPoint(p);
            case "resource/get_zone_data": {
                JsonObject zl = item(p).getAsJsonObject("zl");
                JsonArray out = new JsonArray();
                boolean points = p.has("flags") && (p.get("flags").getAsLong() & 1) != 0;
                for (JsonElement id : p.getAsJsonArray("col")) {
                    JsonObject zone = zl.getAsJsonObject(id.getAsString());
                    if (zone != null) out.add(StubData.zoneDetails(zone, p.get("itemId").getAsLong(), points));
                }
                return out;
            }
            case "gis/get_addresses": {
                JsonArray out = new JsonArray();
                for (JsonElement c : p.getAsJsonArray("coords")) {
                    out.add(data.address(c.getAsJsonObject().get("lat").getAsDouble(), c.getAsJsonObject().get("lon").getAsDouble()));
                }
                return out;
            }
            default:
                return error(ERR_SVC);
        }
    }

    private JsonObject item(JsonObject p) {
        JsonObject item = data.items.get(p.get("itemId").getAsLong());
        if (item == null) throw new IllegalArgumentException("no item");
        return item;
    }

    /** Queues an item event {"i":id,"t":"u","d":{changed keys}} for each session holding the item; answers d. */
    private JsonObject changed(JsonObject item, String... keys) {
        long id = item.get("id").getAsLong();
        JsonObject d = new JsonObject();
        for (String k : keys) d.add(k, item.get(k).deepCopy());
        for (Session s : sessions.values()) {
            if (s.flags.containsKey(id)) s.pending.add(event(id, d));
        }
        return d;
    }

    private static JsonObject event(long id, JsonObject d) {
        JsonObject e = new JsonObject();
        e.addProperty("i", id);
        e.addProperty("t", "u");
        e.add("d", d);
        return e;
    }

    private JsonArray hardware(JsonObject p) {
        JsonArray out = new JsonArray();
        JsonArray ids = p.getAsJsonArray("filterValue");
        for (JsonElement hw : data.root.getAsJsonArray("hwTypes")) {
            if (ids.contains(hw.getAsJsonObject().get("id"))) out.add(hw);
        }
        return out;
    }

    private JsonObject search(JsonObject p, long now) {
        JsonObject spec = p.getAsJsonObject("spec");
        String propName = spec.get("propName").getAsString();
        String mask = spec.get("propValueMask").getAsString();
        boolean byItemName = spec.has("propType") && spec.get("propType").getAsString().equals("propitemname");
        Pattern glob = Pattern.compile(("\\Q" + mask + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : data.ofType(spec.get("itemsType").getAsString())) {
            if (matches(item, propName, mask, byItemName, glob)) found.add(item);
        }
        if (spec.has("sortType") && spec.get("sortType").getAsString().equals("sys_name")) {
            found.sort(Comparator.comparing(i -> i.get("nm").getAsString()));
        }
        long flags = p.get("flags").getAsLong();
        int from = p.get("from").getAsInt();
        int to = p.get("to").getAsInt();
        // to = 0 means "to the end".
        int last = to == 0 ? found.size() - 1 : Math.min(to, found.size() - 1);
        JsonArray items = new JsonArray();
        for (int i = from; i <= last; i++) items.add(data.view(found.get(i), flags, now));
        JsonObject o = new JsonObject();
        o.add("searchSpec", spec);
        o.addProperty("dataFlags", flags);
        o.addProperty("totalItemsCount", found.size());
        o.addProperty("indexFrom", from);
        o.addProperty("indexTo", to);
        o.add("items", items);
        return o;
    }

    /** sys_name/sys_id, a sub-collection's entry names (propType propitemname), or a custom property / item key ("!null" = set). */
    private static boolean matches(JsonObject item, String propName, String mask, boolean byItemName, Pattern glob) {
        if (byItemName) {
            String key = Map.of("reporttemplates", "rep", "notifications", "unf", "zones_library", "zl", "drivers", "drvrs")
                    .getOrDefault(propName, propName);
            if (!item.has(key)) return false;
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject(key).entrySet()) {
                if (glob.matcher(e.getValue().getAsJsonObject().get("n").getAsString()).matches()) return true;
            }
            return false;
        }
        JsonElement v = propName.equals("sys_name") ? item.get("nm") : propName.equals("sys_id") ? item.get("id")
                : item.has("prp") && item.getAsJsonObject("prp").has(propName) ? item.getAsJsonObject("prp").get(propName) : item.get(propName);
        if (v == null || v.isJsonNull()) return false;
        if (mask.equals("!null")) return !v.isJsonPrimitive() || !v.getAsString().isEmpty();
        return v.isJsonPrimitive() && glob.matcher(v.getAsString()).matches();
    }

    /** Spec entries: type "id" (one id), "col" (ids) or "type" (all items of a type, up to max_items); mode 0 set, 1 add, 2 remove. */
    private JsonArray updateDataFlags(Session s, JsonObject p, long now) {
        JsonArray specs = p.get("spec").isJsonArray() ? p.getAsJsonArray("spec") : new JsonArray();
        if (p.get("spec").isJsonObject()) specs.add(p.get("spec"));
        JsonArray out = new JsonArray();
        for (JsonElement se : specs) {
            JsonObject spec = se.getAsJsonObject();
            if (!spec.has("type")) continue;
            List<Long> ids = new ArrayList<>();
            String type = spec.get("type").getAsString();
            if (type.equals("id")) ids.add(spec.get("data").getAsLong());
            if (type.equals("col")) for (JsonElement id : spec.getAsJsonArray("data")) ids.add(id.getAsLong());
            if (type.equals("type")) {
                int max = spec.has("max_items") ? spec.get("max_items").getAsInt() : -1;
                for (JsonObject item : data.ofType(spec.get("data").getAsString())) {
                    if (max < 0 || ids.size() < max) ids.add(item.get("id").getAsLong());
                }
            }
            int mode = spec.get("mode").getAsInt();
            long flags = spec.get("flags").getAsLong();
            for (long id : ids) {
                JsonObject item = data.items.get(id);
                if (item == null) continue;
                long old = s.flags.getOrDefault(id, 0L);
                long nw = mode == 0 ? flags : mode == 1 ? old | flags : old & ~flags;
                JsonObject e = new JsonObject();
                e.addProperty("i", id);
                if (nw == 0) {
                    s.flags.remove(id);
                    s.events.remove(id);
                    e.add("d", JsonNull.INSTANCE);
                } else {
                    s.flags.put(id, nw);
                    JsonObject last = data.last(id, now);
                    if (old == 0 && last != null) s.sentTime.put(id, last.get("t").getAsLong());
                    e.add("d", data.view(item, nw, now));
                }
                e.addProperty("f", nw);
                out.add(e);
            }
        }
        return out;
    }

    /** What changed since the session's last call: queued item changes, new positions, changed unit states. */
    private JsonObject events(Session s, long now) {
        JsonArray events = new JsonArray();
        s.pending.forEach(events::add);
        s.pending.clear();
        for (Map.Entry<Long, Long> f : s.flags.entrySet()) {
            JsonObject last = data.last(f.getKey(), now);
            if (last == null || last.get("t").getAsLong() <= s.sentTime.getOrDefault(f.getKey(), 0L)) continue;
            JsonObject view = data.view(data.items.get(f.getKey()), f.getValue(), now);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"pos", "lmsg", "prms", "netconn", "cnm"}) {
                if (view.has(k)) d.add(k, view.get(k));
            }
            if (d.size() == 0) continue;
            s.sentTime.put(f.getKey(), last.get("t").getAsLong());
            events.add(event(f.getKey(), d));
        }
        JsonObject updates = new JsonObject();
        for (long id : s.events) {
            JsonArray st = data.state(data.items.get(id), now);
            if (st.toString().equals(s.sentState.get(id))) continue;
            s.sentState.put(id, st.toString());
            updates.add(String.valueOf(id), st);
        }
        JsonObject o = new JsonObject();
        o.addProperty("tm", now);
        o.add("events", events);
        if (updates.size() > 0) o.add("units_update", updates);
        return o;
    }

    /**
     * events/load {"itemId","timeFrom","timeTo"} with a selector: the unit's messages in the interval
     * split into trips (speed above 0, state 1) and parkings (state 0), and the intervals with the
     * engine operation sensor on: {"selector":{"trips":[{from,to,state}],"ignition":{"id":[{from,to,state}]}}}.
     * An interval ends at the message that changes it, or at the last message.
     */
    private JsonObject loadEvents(JsonObject p, long now) {
        JsonObject unit = item(p);
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonObject m : data.messages(unit.get("id").getAsLong(), now)) {
            long t = m.get("t").getAsLong();
            if (t >= p.get("timeFrom").getAsLong() && t <= p.get("timeTo").getAsLong()) msgs.add(m);
        }
        JsonObject selector = new JsonObject();
        selector.add("trips", intervals(msgs, m -> m.getAsJsonObject("pos").get("s").getAsInt() > 0, false));
        JsonObject ignition = new JsonObject();
        for (Map.Entry<String, JsonElement> e : unit.getAsJsonObject("sens").entrySet()) {
            JsonObject sensor = e.getValue().getAsJsonObject();
            if (!sensor.get("t").getAsString().equals("engine operation")) continue;
            String param = sensor.get("p").getAsString();
            ignition.add(e.getKey(), intervals(msgs, m -> m.getAsJsonObject("p").has(param)
                    && m.getAsJsonObject("p").get(param).getAsDouble() != 0, true));
        }
        selector.add("ignition", ignition);
        JsonObject o = new JsonObject();
        o.add("selector", selector);
        return o;
    }

    /** Runs of messages with the same value of on, as {from,to,state}; onlyOn keeps the runs where it holds. */
    private static JsonArray intervals(List<JsonObject> msgs, Predicate<JsonObject> on, boolean onlyOn) {
        JsonArray out = new JsonArray();
        for (int i = 0, j; i < msgs.size(); i = j) {
            boolean value = on.test(msgs.get(i));
            for (j = i + 1; j < msgs.size() && on.test(msgs.get(j)) == value; j++) ;
            if (onlyOn && !value) continue;
            JsonObject e = new JsonObject();
            e.add("from", StubData.point(msgs.get(i)));
            e.add("to", StubData.point(msgs.get(Math.min(j, msgs.size() - 1))));
            e.addProperty("state", value ? 1 : 0);
            out.add(e);
        }
        return out;
    }

    private JsonObject loadInterval(JsonObject p, long now) {
        long from = p.get("timeFrom").getAsLong();
        long to = p.get("timeTo").getAsLong();
        long count = p.has("loadCount") ? p.get("loadCount").getAsLong() : Long.MAX_VALUE;
        boolean addresses = p.has("loadLocations") && p.get("loadLocations").getAsBoolean();
        long mask = p.has("flagsMask") ? p.get("flagsMask").getAsLong() : 0;
        long flags = p.has("flags") ? p.get("flags").getAsLong() & mask : 0;
        JsonArray out = new JsonArray();
        for (JsonObject m : data.messages(item(p).get("id").getAsLong(), now)) {
            long t = m.get("t").getAsLong();
            if (t < from || t > to || out.size() >= count || (m.get("f").getAsLong() & mask) != flags) continue;
            JsonObject pos = m.getAsJsonObject("pos");
            if (addresses) m.addProperty("addr", data.address(pos.get("y").getAsDouble(), pos.get("x").getAsDouble()));
            out.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", out.size());
        o.add("messages", out);
        return o;
    }

    /** Notification messages up to now, optionally within timeFrom..timeTo and indexFrom..indexTo: [{"t","tp","p"}]. */
    private JsonArray notificationMessages(JsonObject p, long now) {
        long from = p.has("timeFrom") ? p.get("timeFrom").getAsLong() : 0;
        long to = p.has("timeTo") ? p.get("timeTo").getAsLong() : now;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.root.getAsJsonArray("notificationMessages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            long t = data.abs(m.get("t").getAsLong());
            m.addProperty("t", t);
            if (t >= from && t <= Math.min(to, now)) list.add(m);
        }
        int i0 = p.has("indexFrom") ? p.get("indexFrom").getAsInt() : 0;
        int i1 = p.has("indexTo") ? Math.min(p.get("indexTo").getAsInt(), list.size() - 1) : list.size() - 1;
        JsonArray out = new JsonArray();
        for (int i = i0; i <= i1; i++) {
            JsonObject o = new JsonObject();
            o.add("t", list.get(i).get("t"));
            o.addProperty("tp", "unm");
            o.add("p", list.get(i));
            out.add(o);
        }
        return out;
    }

    /** callMode "create" (a new id, the highest plus one), "enable" (with "e": 0/1), "update" (fields to merge) or "delete"; answers the template. */
    private JsonElement updateNotification(JsonObject p) {
        JsonObject resource = item(p);
        if (!resource.has("unf")) resource.add("unf", new JsonObject());
        JsonObject unf = resource.getAsJsonObject("unf");
        String mode = p.get("callMode").getAsString();
        String key = mode.equals("create") ? String.valueOf(nextId(unf)) : p.get("id").getAsString();
        if (mode.equals("create")) unf.add(key, new JsonObject());
        JsonObject n = unf.getAsJsonObject(key);
        if (n == null) return error(ERR_NOT_FOUND);
        switch (mode) {
            case "enable":
                // Bit 1 of "fl" is the on/off switch.
                n.addProperty("fl", n.get("fl").getAsInt() & ~1 | (p.get("e").getAsInt() != 0 ? 1 : 0));
                break;
            case "delete":
                unf.remove(key);
                break;
            case "create":
            case "update":
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    if (!e.getKey().equals("itemId") && !e.getKey().equals("callMode") && !e.getKey().equals("id")) n.add(e.getKey(), e.getValue());
                }
                n.addProperty("id", Long.parseLong(key));
                break;
            default:
                return error(ERR_INPUT);
        }
        changed(resource, "unf");
        return n;
    }

    /** callMode "create", "update" (fields to merge) or "delete" of a zone ("zl") or zone group ("zg"); answers [id, stored object or null]. */
    private JsonElement updateSubItem(JsonObject p, String key) {
        JsonObject resource = item(p);
        if (!resource.has(key)) resource.add(key, new JsonObject());
        JsonObject all = resource.getAsJsonObject(key);
        String mode = p.get("callMode").getAsString();
        long id = mode.equals("create") ? nextId(all) : p.get("id").getAsLong();
        JsonObject o = all.getAsJsonObject(String.valueOf(id));
        if (o == null && !mode.equals("create")) return error(ERR_NOT_FOUND);
        JsonArray out = new JsonArray();
        out.add(id);
        if (mode.equals("delete")) {
            all.remove(String.valueOf(id));
            out.add(JsonNull.INSTANCE);
        } else {
            if (o == null) all.add(String.valueOf(id), o = new JsonObject());
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                if (!e.getKey().equals("itemId") && !e.getKey().equals("callMode")) o.add(e.getKey(), e.getValue());
            }
            o.addProperty("id", id);
            out.add(o);
        }
        changed(resource, key);
        return out;
    }

    /** The id for a new entry of a resource's sub-item list: the highest plus one. */
    private static long nextId(JsonObject all) {
        return all.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1;
    }

    /** {"spec":{"lat","lon","zoneId"?:{"<resId>":[zoneIds]}}} -> {"<resId>":[ids of the zones holding the point]}. */
    private JsonObject zonesByPoint(JsonObject p) {
        JsonObject spec = p.getAsJsonObject("spec");
        double lat = spec.get("lat").getAsDouble();
        double lon = spec.get("lon").getAsDouble();
        JsonObject out = new JsonObject();
        for (JsonObject res : data.ofType("avl_resource")) {
            String rid = res.get("id").getAsString();
            if (!res.has("zl") || spec.has("zoneId") && !spec.getAsJsonObject("zoneId").has(rid)) continue;
            JsonArray only = spec.has("zoneId") ? spec.getAsJsonObject("zoneId").getAsJsonArray(rid) : new JsonArray();
            JsonArray hits = new JsonArray();
            for (Map.Entry<String, JsonElement> z : res.getAsJsonObject("zl").entrySet()) {
                JsonObject zone = z.getValue().getAsJsonObject();
                if ((only.isEmpty() || only.contains(zone.get("id"))) && StubData.inZone(zone, lat, lon)) hits.add(zone.get("id"));
            }
            if (!hits.isEmpty()) out.add(rid, hits);
        }
        return out;
    }

    /** The units of a live locator link with their current positions, or null when unknown or expired. */
    private JsonElement locator(String token) {
        JsonObject l = token == null ? null : locators.get(token);
        long now = data.now();
        if (l == null || l.get("expires").getAsLong() < now) return null;
        JsonArray out = new JsonArray();
        for (JsonElement id : l.getAsJsonArray("units")) {
            JsonObject unit = data.full(data.items.get(id.getAsLong()), now);
            JsonObject o = new JsonObject();
            o.add("id", unit.get("id"));
            o.add("nm", unit.get("nm"));
            o.add("pos", unit.has("pos") ? unit.get("pos") : JsonNull.INSTANCE);
            out.add(o);
        }
        return out;
    }

    /** A square icon (size from the path's third segment) in a colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        // No stored image is read, unlike a real server, which returns the uploaded picture. Every
        // icon is a filled circle drawn on the spot. For "/avl_library_image/5/48/a.png", split
        // gives ["", "avl_library_image", "5", "48", "a.png"], so parts[3] = 48, clamped to
        // 8..256. The colour is the hash of "a.png" with its alpha byte forced to opaque.
        String[] parts = path.split("/");
        int size = 32;
        try {
            size = Math.max(8, Math.min(256, Integer.parseInt(parts[3])));
        } catch (RuntimeException ignored) {
            // no size in the path: keep 32
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(parts[parts.length - 1].hashCode() | 0xFF000000, true));
        g.fillOval(1, 1, size - 2, size - 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
