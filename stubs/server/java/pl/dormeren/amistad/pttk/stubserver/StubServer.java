/*
 * Runs localhost HTTP and HTTPS listeners that share one handler. Each request becomes a
 * method-and-path string plus form fields from the query and from a form or multipart body, and
 * route matches it to a generated PNG, a reply from Content or a record of what was posted. start
 * builds the server once on a daemon thread and retries busy ports until a deadline. stop closes
 * the listeners and the executor.
 */
package pl.dormeren.amistad.pttk.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static pl.dormeren.amistad.pttk.stubserver.Content.row;

/**
 * Plays the app's outside hosts on 127.0.0.1 (the names map there through stubs/hosts): the content server
 * trails.example (https, port 443), the tile servers tiles.example and tile.maptiles.example (http, port 80) and the
 * review server review-server.example (https, port 8443), and the WMS map servers of tiles/TileProviderFactory.kt
 * (mapy.geoportal.gov.pl, zbgisws.skgeodesy.sk; http and https). Every port answers every path; /work/coord/server-api.md
 * lists them. Answers come from stubs/server/data.json; what the app sends is kept in memory and under the store dir.
 *
 * System properties: stub.https.port, stub.http.port, stub.review.port (a negative port is not opened), stub.data,
 * stub.keystore, stub.keystore.password (changeit), stub.store, stub.log=true (one line per request on stderr).
 */
public final class StubServer {
    private static final Map<String, Integer> SIZES = Map.of("xsmall", 64, "small", 128, "medium", 320, "xxlarge", 800);
    private static final String RUNNING = "stub.server.running";
    private static StubServer running;

    private final Content content;
    private final Path store;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    /** Uploaded GPX by hash, sign reports, reviews, and push subscribers with their events. */
    public final Map<String, String> tracks = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<Object> reviews = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, String> trackNames = new ConcurrentHashMap<>();

    private StubServer() throws Exception {
        Path base = locate("stubs/server");
        content = new Content(Paths.get(System.getProperty("stub.data", base.resolve("data.json").toString())));
        store = Paths.get(System.getProperty("stub.store", base.resolve("target/store").toString()));
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", base.resolve("target/stub-keystore.p12").toString())))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        // Another JVM's stub server (a parallel test run) holds the ports until that JVM ends: wait for them
        // (stub.bind.wait ms, 15 minutes by default).
        long deadline = System.currentTimeMillis() + Long.getLong("stub.bind.wait", 900_000L);
        while (true) {
            try {
                open(Integer.getInteger("stub.https.port", 443), ssl);
                open(Integer.getInteger("stub.http.port", 80), null);
                open(Integer.getInteger("stub.review.port", 8443), ssl);
                return;
            } catch (IOException e) {
                servers.forEach(s -> s.stop(0));
                servers.clear();
                if (!(e instanceof java.net.BindException) || System.currentTimeMillis() > deadline) {
                    executor.shutdownNow();
                    throw e;
                }
                System.err.println("stub server: ports in use, waiting");
                Thread.sleep(2000);
            }
        }
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one, or null when a copy of this
     * class in another class loader (another Robolectric sandbox) runs it. It starts on a daemon thread, so its
     * dispatcher threads are daemons too and never keep the JVM alive.
     */
    public static synchronized StubServer start() throws Exception {
        if (running == null && System.getProperty(RUNNING) == null) {
            FutureTask<StubServer> task = new FutureTask<>(StubServer::new);
            Thread thread = new Thread(task, "stub-server-start");
            thread.setDaemon(true);
            thread.start();
            try {
                running = task.get();
                System.setProperty(RUNNING, "true");
            } catch (ExecutionException e) {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.servers.forEach(s -> s.stop(0));
        running.executor.shutdownNow();
        running = null;
        System.clearProperty(RUNNING);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server running");
        new CountDownLatch(1).await();
    }

    private void open(int port, SSLContext ssl) throws IOException {
        if (port < 0) return;
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (ssl == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        servers.add(server);
    }

    /** The first of ./[relative] and ../[relative] that exists (tests run in a module directory). */
    private static Path locate(String relative) {
        Path here = Paths.get(relative).toAbsolutePath();
        return Files.exists(here) ? here : Paths.get("..", relative).toAbsolutePath().normalize();
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(Png png) {
            return new Reply(200, "image/png", png.encode());
        }
    }

    private static final Reply NOT_FOUND = Reply.json(404, Map.of("status", "NOT_FOUND"));

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) fields.putAll(form(new String(body, StandardCharsets.UTF_8)));
            if (type.startsWith("multipart/form-data")) fields.putAll(multipart(body, type));
            reply = route(exchange.getRequestMethod() + " " + path, fields, body);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (Boolean.getBoolean("stub.log")) System.err.println("stub: " + exchange.getRequestMethod() + " " + path + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String request, Map<String, String> f, byte[] body) throws Exception {
        Matcher m;
        if ((m = match(request, "GET /osm/(\\d+)/(\\d+)/(\\d+)\\.png")) != null) return tile(m);
        // Only the lower-case parameter names request, bbox, width and height are read, and a PNG
        // is always returned, whereas a WMS server takes parameter names in any case and honours
        // the requested format.
        if (match(request, "GET /(wss/service|zbgis_ortofoto_wms)/.+") != null && "GetMap".equals(f.get("request"))) return getMap(request, f);
        if ((m = match(request, "GET /media/photo/(\\d+)/(\\w+)\\.png")) != null) return picture("multimedia", m.group(1), m.group(2), 1000);
        if ((m = match(request, "GET /media/category/(\\d+)/(icon|marker)-(\\w+)\\.png")) != null) return picture("item_category", m.group(1), m.group(3), 2000);
        if ((m = match(request, "GET /media/page/(\\d+)/[\\w-]+\\.png")) != null) return picture("page", m.group(1), "medium", 3000);
        if ((m = match(request, "GET /media/elevation/(N\\d\\dE\\d\\d\\d\\.hgt)")) != null && content.hgtFiles().contains(m.group(1)))
            return new Reply(200, "application/octet-stream", content.hgt(m.group(1)));
        if ((m = match(request, "GET /trasa/(\\w+)")) != null && tracks.containsKey(m.group(1)))
            return new Reply(200, "application/gpx+xml", tracks.get(m.group(1)).getBytes(StandardCharsets.UTF_8));
        if ((m = match(request, "POST /push/api/(\\w+)")) != null) return push(m.group(1), f);
        switch (request) {
            case "GET /api/update/time": {
                if (!content.site(f.get("site"))) return NOT_FOUND;
                Long t = content.lastModified;
                return Reply.json(200, row("lastModifiedTime", t, "lastModifiedBusTime", null, "lastModifiedQuestTime", null,
                    "lastModifiedStoreTime", null, "lastModifiedContentTime", t, "lastModifiedRouteTime", t));
            }
            case "GET /api/update":
                return content.site(f.get("site")) ? Reply.json(200, content.update(Long.parseLong(f.getOrDefault("since", "0")))) : NOT_FOUND;
            case "GET /api/colors":
                return content.site(f.get("site")) ? Reply.json(200, content.colorParams) : NOT_FOUND;
            case "GET /api/plan": {
                String code = f.getOrDefault("code", "").trim();
                Map<String, Object> plan = content.plan(code);
                if (plan == null && tracks.containsKey(code)) plan = content.trackPlan(trackNames.get(code), gpxPoints(tracks.get(code)));
                return plan == null ? NOT_FOUND : Reply.json(200, plan);
            }
            case "POST /api/uploadTrack": {
                String gpx = f.getOrDefault("gpx", "");
                if (gpx.isBlank()) return Reply.json(400, Map.of("status", "ERROR"));
                String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(gpx.getBytes(StandardCharsets.UTF_8))).substring(0, 10);
                trackNames.put(hash, f.getOrDefault("name", hash));
                tracks.put(hash, gpx);
                keep("tracks/" + hash + ".gpx", gpx.getBytes(StandardCharsets.UTF_8));
                keep("tracks/" + hash + ".json", Json.write(Map.of("name", f.getOrDefault("name", ""), "description",
                    f.getOrDefault("description", ""), "date_create", f.getOrDefault("date_create", ""))).getBytes(StandardCharsets.UTF_8));
                return Reply.json(200, row("status", "OK", "hash", hash));
            }
            case "POST /api/sign": {
                if (f.getOrDefault("email", "").isBlank() || f.getOrDefault("description", "").isBlank())
                    return Reply.json(400, Map.of("status", false));
                Map<String, Object> report = new LinkedHashMap<>(f);
                reports.add(report);
                keep("sign/" + reports.size() + ".json", Json.write(report).getBytes(StandardCharsets.UTF_8));
                return Reply.json(200, Map.of("status", true));
            }
            case "GET /api/weather":
                return Reply.json(200, content.weather(Double.parseDouble(f.get("lat")), Double.parseDouble(f.get("lon")), System.currentTimeMillis()));
            case "GET /api/elevation": {
                List<String> files = content.hgtFiles();
                return Reply.json(200, row("url", "https://trails.example/media/elevation/", "files", files,
                    "size", (long) files.size() * Content.HGT_SIDE * Content.HGT_SIDE * 2));
            }
            case "POST /review/reviews": {
                Object review = Json.parse(new String(body, StandardCharsets.UTF_8));
                reviews.add(review);
                keep("review/" + reviews.size() + ".json", body);
                return Reply.json(201, row("status", "OK", "id", (long) reviews.size()));
            }
            case "GET /review/reviews":
                return Reply.json(200, new ArrayList<>(reviews));
            default:
                return NOT_FOUND;
        }
    }

    private static Matcher match(String request, String regex) {
        Matcher m = Pattern.compile(regex).matcher(request);
        return m.matches() ? m : null;
    }

    /** A flat colour of its own, the tile's top and left edge as grid lines, and "z/x/y" written in the middle. */
    private static Reply tile(Matcher m) {
        int z = Integer.parseInt(m.group(1));
        long x = Long.parseLong(m.group(2)), y = Long.parseLong(m.group(3));
        if (z > 19 || x >= 1L << z || y >= 1L << z) return NOT_FOUND;
        Png png = new Png(256, 256, Png.pastel((z * 1_000_003L + x) * 1_000_003L + y));
        png.rect(0, 0, 256, 2, 0x808080);
        png.rect(0, 0, 2, 256, 0x808080);
        String text = z + "/" + x + "/" + y;
        png.text(text, Math.min(8, 240 / (text.length() * 4 - 1)), 0x303030);
        return Reply.png(png);
    }

    /** A WMS GetMap answer: the requested size in a flat colour of the layer's own, with the requested box written on it. */
    private static Reply getMap(String layer, Map<String, String> f) {
        String box = f.getOrDefault("bbox", "");
        // A bad box gets a JSON 400 here, where a WMS server reports errors as a service exception
        // document.
        if (!box.matches("-?[\\d.]+(,-?[\\d.]+){3}")) return Reply.json(400, Map.of("status", "ERROR"));
        Png png = new Png(Integer.parseInt(f.getOrDefault("width", "256")), Integer.parseInt(f.getOrDefault("height", "256")), Png.pastel(layer.hashCode()));
        png.text(box, Math.max(1, Math.min(8, (png.width - 16) / (box.length() * 4 - 1))), 0x303030);
        return Reply.png(png);
    }

    /** A square of the size's width in a colour of the row's own, with the row's id written on it. */
    private Reply picture(String table, String id, String size, int seed) {
        if (!SIZES.containsKey(size) || !content.exists(table, Long.parseLong(id))) return NOT_FOUND;
        int side = SIZES.get(size);
        Png png = new Png(side, side, Png.pastel(seed + Long.parseLong(id)));
        png.text(id, Math.max(1, side / (id.length() * 4 + 2)), 0x404040);
        return Reply.png(png);
    }

    private Reply push(String action, Map<String, String> f) {
        String token = f.containsKey("subscriber") ? f.get("subscriber") : f.get("token");
        if (token == null || token.isBlank()) return Reply.json(400, Map.of("status", "ERROR"));
        if (action.equals("register")) {
            subscribers.putIfAbsent(token, Collections.synchronizedSet(new TreeSet<>()));
            return Reply.json(200, row("status", "OK", "subscriber", token));
        }
        Set<String> events = subscribers.get(token);
        if (events == null) return NOT_FOUND;
        switch (action) {
            case "subscribe": events.add(f.getOrDefault("event", "")); break;
            case "unsubscribe": events.remove(f.getOrDefault("event", "")); break;
            case "subscriptions": case "ping": break;
            default: return NOT_FOUND;
        }
        return Reply.json(200, action.equals("ping") ? Map.of("status", "OK") : row("status", "OK", "events", new ArrayList<>(events)));
    }

    private void keep(String name, byte[] data) throws IOException {
        Path file = store.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The text parts of a multipart/form-data body by name (a file part gives its file name). */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> map = new HashMap<>();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            map.put(name.group(1), file.find() ? file.group(1) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Track points (latitude, longitude, elevation; the ground's where the GPX has none) of a GPX document. */
    private List<double[]> gpxPoints(String gpx) {
        List<double[]> points = new ArrayList<>();
        String[] chunks = gpx.split("<(?:trkpt|rtept)\\b");
        for (int i = 1; i < chunks.length; i++) {
            String lat = find(chunks[i], "lat=\"([^\"]+)\""), lon = find(chunks[i], "lon=\"([^\"]+)\""), ele = find(chunks[i], "<ele>([^<]+)</ele>");
            if (lat == null || lon == null) continue;
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
            points.add(new double[] {la, lo, ele == null ? Math.round(content.ground(la, lo)) : Double.parseDouble(ele.trim())});
        }
        return points;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
