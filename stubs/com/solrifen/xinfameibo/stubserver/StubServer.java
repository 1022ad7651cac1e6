/*
 * Every request closes its exchange, and any exception becomes a 500 whose body is the exception's
 * text. The init and patch.zip routes rebuild the zip from disk on each request, so edits to the
 * data folder take effect without a restart.
 */
package com.solrifen.xinfameibo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend (GET /app/init, GET /app/patch.zip, computed from the bundles in a
 * data folder) and for OSS (PUT and GET /&lt;bucket&gt;/&lt;key&gt;, kept in memory), on loopback.
 * Data folder: version.json {"baseZip": path of the shipped bundle zip, "appVersion", "updateType",
 * "patchVersion", optional "code", "patchHash", "bundleHash" overriding the computed values} and
 * new/ (index.android.bundle plus assets/). Run alone with: port dataDir.
 */
public class StubServer {

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                route(ex);
            } catch (Exception e) {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer(port, dataDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.equals("/app/init")) {
            init(ex);
        } else if (method.equals("GET") && path.equals("/app/patch.zip")) {
            send(ex, 200, patchZip());
        } else if (method.equals("PUT")) {
            byte[] body = read(ex.getRequestBody());
            objects.put(path, body);
            ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(ex, 200, new byte[0]);
        } else if (method.equals("GET")) {
            byte[] body = objects.get(path);
            // A missing object gives an empty 404 here, where OSS returns an XML NoSuchKey error
            // body.
            send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
        } else {
            send(ex, 405, new byte[0]);
        }
    }

    private void init(HttpExchange ex) throws Exception {
        JsonObject s = settings();
        byte[] zip = patchZip();
        JsonObject app = new JsonObject();
        app.add("version", s.get("appVersion"));
        app.add("updateType", s.get("updateType"));
        JsonObject patch = new JsonObject();
        patch.add("version", s.get("patchVersion"));
        patch.addProperty("patchUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/patch.zip");
        // patchHash defaults to the MD5 of the zip just built, so it matches what /app/patch.zip
        // serves while the inputs are unchanged.
        patch.addProperty("patchHash", s.has("patchHash") ? s.get("patchHash").getAsString() : md5(zip));
        patch.addProperty("bundleHash", s.has("bundleHash") ? s.get("bundleHash").getAsString()
                : md5(Files.readAllBytes(new File(dataDir, "new/index.android.bundle").toPath())));
        patch.addProperty("patchFileSize", zip.length);
        JsonObject data = new JsonObject();
        data.add("androidAppVersion", app);
        data.add("androidPatchVersion", patch);
        JsonObject result = new JsonObject();
        result.addProperty("code", s.has("code") ? s.get("code").getAsInt() : 200);
        result.addProperty("msg", "ok");
        result.add("data", data);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** index.android.bundle.pat (base -> new) plus new/assets; fixed entry times keep the MD5 stable. */
    private byte[] patchZip() throws Exception {
        String base;
        try (ZipFile shipped = new ZipFile(settings().get("baseZip").getAsString())) {
            base = new String(read(shipped.getInputStream(shipped.getEntry("index.android.bundle"))),
                    StandardCharsets.UTF_8);
        }
        File newDir = new File(dataDir, "new");
        String bundle = new String(Files.readAllBytes(new File(newDir, "index.android.bundle").toPath()),
                StandardCharsets.UTF_8);
        DiffMatchPatch dmp = new DiffMatchPatch();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "index.android.bundle.pat",
                    dmp.patchToText(dmp.patchMake(base, bundle)).getBytes(StandardCharsets.UTF_8));
            Path assets = new File(newDir, "assets").toPath();
            if (Files.isDirectory(assets)) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(assets)) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path f : files) {
                    put(zip, "assets/" + assets.relativize(f).toString().replace(File.separatorChar, '/'),
                            Files.readAllBytes(f));
                }
            }
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] body) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(946684800000L);
        zip.putNextEntry(e);
        zip.write(body);
        zip.closeEntry();
    }

    private JsonObject settings() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "version.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
