// Part of the tracking-server stand-in (see TrackingServerStub): the sample data it answers from.
package com.jalberix.wialon.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file in memory: items by id, the simulated clock, the messages of each unit and what is
 * derived from them (position, counters, unit state, geofence hits, nearest place).
 */
final class StubData {
    static final double NO_VALUE = -348201.3876;

    final JsonObject root;
    final Map<Long, JsonObject> items = new LinkedHashMap<>();
    private final long dayStart;
    private long startOffset;
    private final double speed;
    private long startedAt = System.currentTimeMillis();

    StubData(Path file) throws IOException {
        root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("items")) {
            items.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        // Message times in the file are seconds of the day; the day is today (UTC) and the clock
        // starts at clock.start and runs clock.speed times faster than real time.
        dayStart = startedAt / 1000 / 86400 * 86400;
        JsonObject clock = root.getAsJsonObject("clock");
        startOffset = clock.get("start").getAsLong();
        speed = clock.get("speed").getAsDouble();
    }

    /**
     * Time here is simulated: today's UTC midnight plus clock.start, advanced clock.speed times
     * faster than real time, so speed 0 stands the clock still. A real server answers with its
     * actual current time instead.
     */
    long now() {
        return dayStart + startOffset + (long) ((System.currentTimeMillis() - startedAt) / 1000.0 * speed);
    }

    /** Moves the clock to the given second of the day; it runs on from there at its speed. */
    void setClock(long secondOfDay) {
        startOffset = secondOfDay;
        startedAt = System.currentTimeMillis();
    }

    long abs(long secondOfDay) {
        return dayStart + secondOfDay;
    }

    static String type(JsonObject item) {
        return item.get("cls").getAsString();
    }

    List<JsonObject> ofType(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (type(item).equals(type)) list.add(item);
        }
        return list;
    }

    /** Messages of a unit up to now, in the wire form {t, f, tp, pos{x,y,z,s,c,sc}, p}. */
    List<JsonObject> messages(long unitId, long now) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray raw = root.getAsJsonObject("messages").getAsJsonArray(String.valueOf(unitId));
        if (raw == null) return list;
        for (JsonElement e : raw) {
            JsonObject m = e.getAsJsonObject();
            long t = abs(m.get("t").getAsLong());
            if (t > now) break;
            JsonObject pos = new JsonObject();
            pos.addProperty("t", t);
            pos.add("x", m.get("x"));
            pos.add("y", m.get("y"));
            // When the data file leaves them out, altitude is filled in as 40 and the satellite
            // count as 10. A real server sends what the device reported.
            pos.addProperty("z", m.has("z") ? m.get("z").getAsDouble() : 40.0);
            pos.add("s", m.get("s"));
            pos.add("c", m.get("c"));
            pos.addProperty("sc", m.has("sc") ? m.get("sc").getAsInt() : 10);
            JsonObject msg = new JsonObject();
            msg.addProperty("t", t);
            msg.addProperty("f", 1);
            msg.addProperty("tp", "ud");
            msg.add("pos", pos);
            msg.add("p", m.get("p").deepCopy());
            list.add(msg);
        }
        return list;
    }

    JsonObject last(long unitId, long now) {
        List<JsonObject> list = messages(unitId, now);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The item with the keys that change over time (position, last message, counters...). */
    JsonObject full(JsonObject item, long now) {
        JsonObject o = item.deepCopy();
        if (!type(item).equals("avl_unit")) return o;
        long id = item.get("id").getAsLong();
        List<JsonObject> msgs = messages(id, now);
        if (msgs.isEmpty()) return o;
        JsonObject lmsg = msgs.get(msgs.size() - 1);
        o.add("pos", lmsg.get("pos"));
        o.add("lmsg", lmsg);
        // netconn is 1 when the last message is less than 900 seconds old on the simulated clock.
        // A real server reports whether the device is actually connected.
        o.addProperty("netconn", now - lmsg.get("t").getAsLong() < 900 ? 1 : 0);
        JsonObject prms = new JsonObject();
        for (Map.Entry<String, JsonElement> p : lmsg.getAsJsonObject("p").entrySet()) {
            JsonObject v = new JsonObject();
            v.add("v", p.getValue());
            v.add("ct", lmsg.get("t"));
            prms.add(p.getKey(), v);
        }
        o.add("prms", prms);
        double mileage = item.has("cnm") ? item.get("cnm").getAsDouble() : 0;
        o.addProperty("cnm", mileage + Math.round(distance(msgs, 0) / 100) / 10.0);
        return o;
    }

    /** The item as a session with these data flags sees it: keys whose flag bit is not set are left out. */
    JsonObject view(JsonObject item, long flags, long now) {
        JsonObject keys = root.getAsJsonObject("flagKeys").getAsJsonObject(type(item));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : full(item, now).entrySet()) {
            JsonElement bit = keys == null ? null : keys.get(e.getKey());
            if (bit == null || (bit.getAsLong() & flags) != 0) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Unit state as core/check_updates and events' units_update carry it: [{trips}, {ignition}, {lls}, {sensors}]. */
    JsonArray state(JsonObject unit, long now) {
        JsonArray out = new JsonArray();
        List<JsonObject> msgs = messages(unit.get("id").getAsLong(), now);
        if (msgs.isEmpty()) return out;
        JsonObject last = msgs.get(msgs.size() - 1);
        JsonObject pos = last.getAsJsonObject("pos");
        boolean moving = pos.get("s").getAsInt() > 0;
        int from = msgs.size() - 1;
        while (from > 0 && (msgs.get(from - 1).getAsJsonObject("pos").get("s").getAsInt() > 0) == moving) from--;
        int max = 0;
        for (JsonObject m : msgs.subList(from, msgs.size())) max = Math.max(max, m.getAsJsonObject("pos").get("s").getAsInt());
        double dist = distance(msgs, from);
        long dt = last.get("t").getAsLong() - msgs.get(from).get("t").getAsLong();
        JsonObject trip = new JsonObject();
        trip.addProperty("state", moving ? 1 : 0);
        trip.add("from", point(msgs.get(from)));
        trip.add("to", point(last));
        trip.add("curr_speed", pos.get("s"));
        trip.addProperty("max_speed", max);
        trip.addProperty("avg_speed", dt > 0 ? Math.round(dist / dt * 3.6) : 0);
        trip.addProperty("distance", Math.round(dist));
        trip.addProperty("odometer", Math.round(full(unit, now).get("cnm").getAsDouble() * 1000));
        trip.add("course", pos.get("c"));
        trip.add("altitude", pos.get("z"));
        out.add(wrap("trips", trip));
        JsonObject ignition = new JsonObject();
        JsonObject lls = new JsonObject();
        JsonObject sensors = new JsonObject();
        JsonObject params = last.getAsJsonObject("p");
        JsonObject sens = unit.has("sens") ? unit.getAsJsonObject("sens") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : sens.entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            JsonElement p = params.get(s.get("p").getAsString());
            double v = p == null ? NO_VALUE : p.getAsDouble();
            JsonObject value = new JsonObject();
            value.addProperty("value", v);
            String t = s.get("t").getAsString();
            if (t.equals("engine operation")) ignition.add(e.getKey(), value.deepCopy());
            if (t.equals("fuel level")) lls.add(e.getKey(), value.deepCopy());
            JsonObject format = new JsonObject();
            format.addProperty("value", t.equals("engine operation") ? (v != 0 ? "On" : "Off")
                    : (p == null ? "" : p.getAsString()) + " " + s.get("m").getAsString());
            value.add("format", format);
            sensors.add(e.getKey(), value);
        }
        out.add(wrap("ignition", ignition));
        out.add(wrap("lls", lls));
        out.add(wrap("sensors", sensors));
        return out;
    }

    static JsonObject point(JsonObject msg) {
        JsonObject p = new JsonObject();
        p.add("t", msg.get("t"));
        p.add("x", msg.getAsJsonObject("pos").get("x"));
        p.add("y", msg.getAsJsonObject("pos").get("y"));
        return p;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static double distance(List<JsonObject> msgs, int from) {
        double d = 0;
        for (int i = from + 1; i < msgs.size(); i++) {
            JsonObject a = msgs.get(i - 1).getAsJsonObject("pos");
            JsonObject b = msgs.get(i).getAsJsonObject("pos");
            d += meters(a.get("y").getAsDouble(), a.get("x").getAsDouble(), b.get("y").getAsDouble(), b.get("x").getAsDouble());
        }
        return d;
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Zone types: 1 line (within w meters of a point), 2 polygon (ray casting), 3 circle (p[0] with radius r). */
    static boolean inZone(JsonObject zone, double lat, double lon) {
        JsonArray p = zone.getAsJsonArray("p");
        int type = zone.get("t").getAsInt();
        if (type == 3 || type == 1) {
            for (JsonElement e : p) {
                JsonObject c = e.getAsJsonObject();
                double r = type == 3 ? c.get("r").getAsDouble() : zone.get("w").getAsDouble();
                if (meters(lat, lon, c.get("y").getAsDouble(), c.get("x").getAsDouble()) <= r) return true;
            }
            return false;
        }
        boolean in = false;
        for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
            double xi = x(p, i), yi = y(p, i), xj = x(p, j), yj = y(p, j);
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** Zone details (area and perimeter in m² and m), with the points only when asked. */
    static JsonObject zoneDetails(JsonObject zone, long resourceId, boolean points) {
        JsonObject o = zone.deepCopy();
        if (!points) o.remove("p");
        o.addProperty("rid", resourceId);
        JsonArray p = zone.getAsJsonArray("p");
        double area = 0;
        double perimeter = 0;
        if (zone.get("t").getAsInt() == 3) {
            double r = p.get(0).getAsJsonObject().get("r").getAsDouble();
            area = Math.PI * r * r;
            perimeter = 2 * Math.PI * r;
        } else {
            // Flat projection around the first point, fine for zones of a few kilometres.
            double k = Math.cos(Math.toRadians(y(p, 0))) * 111320;
            for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
                area += (x(p, j) * k) * (y(p, i) * 110540) - (x(p, i) * k) * (y(p, j) * 110540);
                if (i > 0 || zone.get("t").getAsInt() == 2) perimeter += meters(y(p, i), x(p, i), y(p, j), x(p, j));
            }
            area = zone.get("t").getAsInt() == 2 ? Math.abs(area) / 2 : perimeter * zone.get("w").getAsDouble();
        }
        o.addProperty("ar", Math.round(area));
        o.addProperty("pr", Math.round(perimeter));
        return o;
    }

    private static double x(JsonArray p, int i) {
        return p.get(i).getAsJsonObject().get("x").getAsDouble();
    }

    private static double y(JsonArray p, int i) {
        return p.get(i).getAsJsonObject().get("y").getAsDouble();
    }

    /** The nearest named place, with the distance when it is more than 100 m away. */
    String address(double lat, double lon) {
        // Addresses come only from the data's places list. A point within 100 m of the nearest
        // place gets its name, and a point 2,345 m away gets "2.3 km from" that name. A real
        // geocoder resolves street addresses instead.
        String best = "";
        double bestDist = Double.MAX_VALUE;
        for (JsonElement e : root.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            double d = meters(lat, lon, pl.get("y").getAsDouble(), pl.get("x").getAsDouble());
            if (d < bestDist) {
                bestDist = d;
                best = pl.get("n").getAsString();
            }
        }
        return bestDist <= 100 ? best : String.format(java.util.Locale.ROOT, "%.1f km from %s", bestDist / 1000, best);
    }
}
