package pl.dormeren.amistad.pttk.stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * The content of data.json with what follows from it: route points and segment lengths, trip lengths and durations,
 * places on trips, plans, ground elevation, HGT grids and weather.
 */
@SuppressWarnings("unchecked")
final class Content {
    /**
     * Real SRTM HGT tiles have 1201 or 3601 samples per side, but the grids built here have 121.
     * Each height in them is computed by ground from the data's samples rather than measured.
     */
    static final int HGT_SIDE = 121;

    final long lastModified, site;
    final List<Object> colorParams;
    private final Map<String, Object> climate, speeds;
    private final List<Map<String, Object>> plans;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<Long, List<double[]>> segmentPoints = new LinkedHashMap<>();
    /** Ground samples: latitude, longitude, elevation. */
    private final List<double[]> samples = new ArrayList<>();

    Content(Path file) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(file));
        lastModified = num(data.get("lastModified")).longValue();
        site = num(data.get("site")).longValue();
        colorParams = (List<Object>) data.get("colorParams");
        climate = (Map<String, Object>) data.get("climate");
        speeds = (Map<String, Object>) data.get("speeds");
        plans = (List<Map<String, Object>>) data.get("plans");
        ((Map<String, Object>) data.get("tables")).forEach((name, rows) -> tables.put(name, (List<Map<String, Object>>) rows));

        List<Map<String, Object>> points = table("route_point");
        for (Map<String, Object> segment : table("route_segment")) {
            long id = num(segment.get("id")).longValue();
            List<double[]> list = new ArrayList<>();
            for (Object p : (List<Object>) segment.remove("points")) {
                List<Object> c = (List<Object>) p;
                double[] point = {num(c.get(0)).doubleValue(), num(c.get(1)).doubleValue(), num(c.get(2)).doubleValue()};
                points.add(row("id", id * 1000 + list.size(), "route_segment_id", id, "ordinal", (long) list.size(),
                    "latitude", point[0], "longitude", point[1], "elevation", point[2], "zoom", 0L));
                list.add(point);
                samples.add(point);
            }
            segmentPoints.put(id, list);
            segment.put("distance", round(length(list), 1));
        }

        List<Map<String, Object>> tripSegments = table("trip_has_route_segment"), tripObjects = table("trip_has_object");
        for (Map<String, Object> trip : table("trip")) {
            long tripId = num(trip.get("item_id")).longValue();
            List<double[]> path = new ArrayList<>();
            long ordinal = 0;
            for (Object s : (List<Object>) trip.remove("segments")) {
                long segmentId = num(((List<Object>) s).get(0)).longValue(), reversed = num(((List<Object>) s).get(1)).longValue();
                tripSegments.add(row("trip_id", tripId, "route_segment_id", segmentId, "ordinal", ordinal++, "reversed", reversed));
                path.addAll(walked(segmentId, reversed != 0));
            }
            double ascent = 0, descent = 0, min = Double.MAX_VALUE;
            for (int i = 0; i < path.size(); i++) {
                min = Math.min(min, path.get(i)[2]);
                if (i > 0) {
                    double climb = path.get(i)[2] - path.get(i - 1)[2];
                    if (climb > 0) ascent += climb; else descent -= climb;
                }
            }
            double km = length(path) / 1000;
            double minutes = km / num(speeds.get(String.valueOf(item(tripId).get("category_id")))).doubleValue() * 60;
            trip.put("distance", round(km, 2));
            trip.put("duration", Math.round(minutes + ascent / 10));
            trip.put("reversed_duration", Math.round(minutes + descent / 10));
            trip.put("min_altitude", Math.round(min));
            // Places within 700 m of the trip, at the distance walked to the trip's nearest point.
            for (Map<String, Object> place : table("item")) {
                if (!"place".equals(place.get("type"))) continue;
                double[] at = {num(place.get("latitude")).doubleValue(), num(place.get("longitude")).doubleValue()};
                double best = Double.MAX_VALUE, along = 0, walked = 0;
                for (int i = 0; i < path.size(); i++) {
                    if (i > 0) walked += distance(path.get(i - 1), path.get(i));
                    double d = distance(at, path.get(i));
                    if (d < best) { best = d; along = walked; }
                }
                if (best < 700) tripObjects.add(row("trip_id", tripId, "object_id", place.get("id"), "distance", round(along / 1000, 2)));
            }
        }
        for (Map<String, Object> param : table("item_param")) {
            if (num(param.get("param_id")).intValue() != 4) continue;
            Map<String, Object> place = item(num(param.get("item_id")).longValue());
            samples.add(new double[] {num(place.get("latitude")).doubleValue(), num(place.get("longitude")).doubleValue(), num(param.get("value")).doubleValue()});
        }
    }

    /** Whether a request's site parameter (none counts) names the data's site. */
    boolean site(String id) {
        return id == null || id.equals(String.valueOf(site));
    }

    /** Every table as UpdateModel {table, structure, data} when [from] is older than the data, else nothing. */
    List<Object> update(long from) {
        List<Object> models = new ArrayList<>();
        if (from >= lastModified) return models;
        tables.forEach((name, rows) -> {
            Set<String> structure = new LinkedHashSet<>();
            rows.forEach(r -> structure.addAll(r.keySet()));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                List<Object> values = new ArrayList<>();
                for (String column : structure) values.add(r.get(column));
                data.add(values);
            }
            models.add(row("table", name, "structure", new ArrayList<>(structure), "data", data));
        });
        return models;
    }

    boolean exists(String table, long id) {
        return table(table).stream().anyMatch(r -> num(r.get("id")).longValue() == id);
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The plan for a code of data.json's plans (with the plan's status there, else OK) or a trail code (item.www), or null. */
    Map<String, Object> plan(String code) {
        for (Map<String, Object> plan : plans)
            if (code.equals(plan.get("code"))) {
                Map<String, Object> answer = plan((String) plan.get("title"), (List<Object>) plan.get("trips"));
                answer.put("status", plan.getOrDefault("status", "OK"));
                return answer;
            }
        for (Map<String, Object> item : table("item"))
            if ("trip".equals(item.get("type")) && code.equals(item.get("www"))) return plan((String) item.get("name"), List.of(item.get("id")));
        return null;
    }

    private Map<String, Object> plan(String title, List<Object> tripIds) {
        List<Object> segments = new ArrayList<>(), items = new ArrayList<>();
        double km = 0, minutes = 0;
        for (Object id : tripIds) {
            long tripId = num(id).longValue();
            for (Map<String, Object> s : table("trip_has_route_segment")) {
                if (num(s.get("trip_id")).longValue() != tripId) continue;
                long segmentId = num(s.get("route_segment_id")).longValue();
                List<Object> coordinates = new ArrayList<>();
                for (double[] p : walked(segmentId, num(s.get("reversed")).longValue() != 0)) coordinates.add(List.of(p[1], p[0], p[2]));
                double length = length(segmentPoints.get(segmentId)) / 1000;
                segments.add(row("id", String.valueOf(segmentId), "coordinates", coordinates, "length", round(length, 3), "rev", s.get("reversed")));
            }
            for (Map<String, Object> o : table("trip_has_object"))
                if (num(o.get("trip_id")).longValue() == tripId && items.stream().noneMatch(i -> ((Map<String, Object>) i).get("id").equals(o.get("object_id"))))
                    items.add(row("id", o.get("object_id"), "distance", round(km + num(o.get("distance")).doubleValue(), 2)));
            Map<String, Object> trip = table("trip").stream().filter(t -> num(t.get("item_id")).longValue() == tripId).findFirst().orElseThrow();
            km += num(trip.get("distance")).doubleValue();
            minutes += num(trip.get("duration")).doubleValue();
        }
        items.sort(Comparator.comparingDouble(o -> num(((Map<String, Object>) o).get("distance")).doubleValue()));
        return plan(title, km, minutes, items, segments);
    }

    /** A plan of one segment through [points] (latitude, longitude, elevation), as for an uploaded track. */
    Map<String, Object> trackPlan(String title, List<double[]> points) {
        List<Object> coordinates = new ArrayList<>();
        for (double[] p : points) coordinates.add(List.of(p[1], p[0], p[2]));
        double km = length(points) / 1000;
        List<Object> segments = List.of(row("id", "1", "coordinates", coordinates, "length", round(km, 3), "rev", 0L));
        return plan(title, round(km, 2), (double) Math.round(km / 4 * 60), List.of(), segments);
    }

    private static Map<String, Object> plan(String title, double km, double minutes, List<Object> items, List<Object> segments) {
        return row("id", 0L, "status", "OK", "data",
            row("title", title, "length", round(km, 2), "duration", minutes, "items", items, "segments", segments));
    }

    /** Ground elevation in metres: the inverse-distance-weighted mean of the data's samples. */
    double ground(double lat, double lon) {
        double sum = 0, weights = 0;
        for (double[] s : samples) {
            double d = distance(new double[] {lat, lon}, s);
            if (d < 1) return s[2];
            sum += s[2] / (d * d);
            weights += 1 / (d * d);
        }
        return sum / weights;
    }

    /** The HGT files (1°×1° each) covering the data's samples. */
    List<String> hgtFiles() {
        Set<String> names = new TreeSet<>();
        for (double[] s : samples) names.add(String.format("N%02dE%03d.hgt", (int) Math.floor(s[0]), (int) Math.floor(s[1])));
        return new ArrayList<>(names);
    }

    /** The grid of [name] (e.g. N50E016.hgt): HGT_SIDE² big-endian shorts, rows north to south. */
    byte[] hgt(String name) {
        int lat = Integer.parseInt(name.substring(1, 3)), lon = Integer.parseInt(name.substring(4, 7));
        ByteBuffer grid = ByteBuffer.allocate(HGT_SIDE * HGT_SIDE * 2);
        for (int row = 0; row < HGT_SIDE; row++)
            for (int col = 0; col < HGT_SIDE; col++)
                grid.putShort((short) Math.round(ground(lat + 1 - row / (HGT_SIDE - 1.0), lon + col / (HGT_SIDE - 1.0))));
        return grid.array();
    }

    /**
     * A 3-hourly forecast for 5 days from [now]: temperature from the month's mean, the lapse rate to the ground
     * elevation there and the time of day; the rest from a draw seeded by the quarter of the day and the place.
     */
    List<Object> weather(double lat, double lon, long now) {
        double elevation = ground(lat, lon);
        List<Object> list = new ArrayList<>();
        long start = now / 10_800_000 * 10_800_000;
        for (int i = 0; i < 40; i++) {
            long time = start + i * 10_800_000L;
            ZonedDateTime at = Instant.ofEpochMilli(time).atZone(ZoneId.of("Europe/Warsaw"));
            Random day = new Random(time / 21_600_000 * 31 + Math.round(lat * 10) * 1009 + Math.round(lon * 10));
            int month = at.getMonthValue() - 1;
            double temperature = num(((List<Object>) climate.get("monthlyMean")).get(month)).doubleValue()
                - num(climate.get("lapseRate")).doubleValue() * (elevation - num(climate.get("referenceElevation")).doubleValue())
                + num(climate.get("dailyRange")).doubleValue() / 2 * Math.sin(Math.PI * (at.getHour() - 9) / 12)
                + (day.nextDouble() - 0.5) * 6;
            boolean wet = day.nextDouble() < num(((List<Object>) climate.get("monthlyRainDays")).get(month)).doubleValue() / 30;
            int cloudiness = wet ? 70 + day.nextInt(31) : day.nextInt(80);
            double fall = wet ? round(0.2 + day.nextDouble() * 2.5, 1) : 0;
            double wind = round(num(climate.get("windSpeed")).doubleValue() * (0.5 + day.nextDouble()) + elevation / 100, 1);
            String condition = wet ? (temperature < 1 ? "snow" : "rain") : cloudiness > 50 ? "clouds" : "clear";
            list.add(row("time", time, "temperature", round(temperature, 1), "windSpeed", wind,
                "humidity", (long) Math.min(100, 55 + cloudiness / 3 + (wet ? 12 : 0)), "cloudiness", (long) cloudiness,
                "pressure", Math.round(num(climate.get("seaLevelPressure")).doubleValue() - (wet ? 9 : 0) - cloudiness / 20.0),
                "rain", "rain".equals(condition) ? fall : 0.0, "snow", "snow".equals(condition) ? fall : 0.0, "condition", condition));
        }
        return list;
    }

    private Map<String, Object> item(long id) {
        return table("item").stream().filter(r -> num(r.get("id")).longValue() == id).findFirst().orElseThrow();
    }

    private List<double[]> walked(long segmentId, boolean reversed) {
        List<double[]> points = new ArrayList<>(segmentPoints.get(segmentId));
        if (reversed) java.util.Collections.reverse(points);
        return points;
    }

    static double length(List<double[]> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += distance(points.get(i - 1), points.get(i));
        return sum;
    }

    /** Metres between two latitude/longitude points (haversine). */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    static Number num(Object o) {
        return (Number) o;
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
