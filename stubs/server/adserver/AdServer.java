// Stand-in for the project's ad server: answers the SDK's config, control and ad-list requests
// from a data file (stubs/server/ad-server-data.json), each reply DES-encrypted with the key the
// SDK derives from that request's own fields, and records every tracking post it receives.
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP server on 127.0.0.1 for the paths util.ServerHost names: POST /sdk/config, /sdk/control,
 * /sdk/adlist (encrypted replies) and /sdk/track (plain "ok" reply, fields logged and kept).
 * <p>
 * The data file is one JSON object with the sections "config" (a ZyConfigBean), "control" (a
 * ZyControlBean) and "adlist" (per ad type, an array of ZyAdBean). {@link #put} replaces one
 * section while the server runs.
 */
public class AdServer {
    private static final String TAG = "[ad-server] ";

    private final HttpServer server;
    private final ExecutorService executor;
    // "config", "control" and one entry per ad type (a JSON array of ZyAdBean).
    private final Map<String, JsonElement> sections = new ConcurrentHashMap<>();
    private final List<Map<String, String>> trackedPosts = new ArrayList<>();

    private AdServer(int port, JsonObject data) throws IOException {
        sections.put("config", data.get("config"));
        sections.put("control", data.get("control"));
        JsonObject adList = data.getAsJsonObject("adlist");
        if (adList != null) {
            for (Map.Entry<String, JsonElement> entry : adList.entrySet()) {
                sections.put(entry.getKey(), entry.getValue());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ad-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/sdk/config", exchange -> handle(exchange, "config"));
        server.createContext("/sdk/control", exchange -> handle(exchange, "control"));
        server.createContext("/sdk/adlist", exchange -> handle(exchange, "adlist"));
        server.createContext("/sdk/track", exchange -> handle(exchange, "track"));
    }

    /**
     * Reads the data file and starts serving on 127.0.0.1. Port 0 picks any free port.
     */
    public static AdServer start(int port, String dataFile) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            AdServer adServer = new AdServer(port, JsonParser.parseString(text).getAsJsonObject());
            adServer.server.start();
            System.out.println(TAG + "listening on http://127.0.0.1:" + adServer.port() + " data " + dataFile);
            return adServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Replaces one section of the data: "config" (a ZyConfigBean object), "control" (a
     * ZyControlBean object) or an ad type such as "banner" (an array of ZyAdBean).
     */
    public void put(String section, String json) {
        sections.put(section, JsonParser.parseString(json));
    }

    /**
     * The fields of every tracking post so far, oldest first (a copy).
     */
    public List<Map<String, String>> trackedPosts() {
        synchronized (trackedPosts) {
            return new ArrayList<>(trackedPosts);
        }
    }

    private void handle(HttpExchange exchange, String kind) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                send(exchange, 405, "POST only");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = parseForm(body);
            switch (kind) {
                case "config":
                    send(exchange, 200, answerConfig(fields));
                    break;
                case "control":
                    send(exchange, 200, answerControl(fields));
                    break;
                case "adlist":
                    send(exchange, 200, answerAdList(fields));
                    break;
                default:
                    track(fields);
                    send(exchange, 200, "ok");
                    break;
            }
        } catch (Exception e) {
            System.out.println(TAG + kind + " failed: " + e);
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // Config: sign = md5(channel + imei + appKey), key = md5(sign + appKey).
    private String answerConfig(Map<String, String> f) throws Exception {
        String sign = f.get("sign");
        String key = md5(sign + f.get("appKey"));
        String expected = md5(f.get("channel") + f.get("imei") + f.get("appKey"));
        String json = expected.equals(sign) ? String.valueOf(sections.get("config")) : failure();
        log("config appKey=" + f.get("appKey") + " channel=" + f.get("channel") + " imei=" + f.get("imei"), json);
        return encrypt(key, json);
    }

    // Control: sign = md5(channel + model + appKey), key = md5(sign + channel).
    private String answerControl(Map<String, String> f) throws Exception {
        String sign = f.get("sign");
        String key = md5(sign + f.get("channel"));
        String expected = md5(f.get("channel") + f.get("model") + f.get("appKey"));
        String json = expected.equals(sign) ? String.valueOf(sections.get("control")) : failure();
        log("control appKey=" + f.get("appKey") + " channel=" + f.get("channel") + " model=" + f.get("model"), json);
        return encrypt(key, json);
    }

    // Ad list: sign = md5(channel + adType + appKey), key = md5(sign + adType).
    private String answerAdList(Map<String, String> f) throws Exception {
        String sign = f.get("sign");
        String adType = f.get("adType");
        String key = md5(sign + adType);
        String expected = md5(f.get("channel") + adType + f.get("appKey"));
        String json;
        if (expected.equals(sign)) {
            JsonElement entries = adType == null ? null : sections.get(adType);
            JsonObject data = new JsonObject();
            data.add("adinfo", entries != null && entries.isJsonArray() ? entries : new JsonArray());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            json = reply.toString();
        } else {
            json = failure();
        }
        log("adlist adType=" + adType + " appKey=" + f.get("appKey") + " channel=" + f.get("channel"), json);
        return encrypt(key, json);
    }

    private static String failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "403");
        reply.addProperty("msg", "sign mismatch");
        return reply.toString();
    }

    private void track(Map<String, String> fields) {
        synchronized (trackedPosts) {
            trackedPosts.add(Collections.unmodifiableMap(fields));
        }
        // The ad fields first, then the rest by name; all on one line.
        StringBuilder line = new StringBuilder(TAG).append("track ").append(fields.get("token"));
        Map<String, String> rest = new TreeMap<>(fields);
        rest.remove("token");
        for (String name : new String[]{"platform", "adtype", "etype", "placement_id", "page", "ad_media"}) {
            if (rest.containsKey(name)) {
                line.append(' ').append(name).append('=').append(rest.remove(name));
            }
        }
        for (Map.Entry<String, String> entry : rest.entrySet()) {
            line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        System.out.println(line.toString().replace('\n', ' ').replace('\r', ' '));
    }

    private static void log(String request, String json) {
        String code = "?";
        try {
            JsonElement codeElement = JsonParser.parseString(json).getAsJsonObject().get("code");
            code = codeElement == null || codeElement.isJsonNull() ? "null" : codeElement.getAsString();
        } catch (RuntimeException ignored) {
            // a section that is not an object still gets served and logged
        }
        System.out.println(TAG + request + " -> code " + code);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * Lowercase 32-hex MD5 of the UTF-8 bytes, as util.Md5Utils.md5.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * DES/ECB/PKCS5Padding with the first 8 UTF-8 bytes of the key, basic Base64 without line
     * breaks: the inverse of util.DataDecryptor.decrypt.
     */
    private static String encrypt(String key, String plain) throws Exception {
        byte[] keyBytes = new byte[8];
        System.arraycopy(key.getBytes(StandardCharsets.UTF_8), 0, keyBytes, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs alone: [port (default 18080)] [data file (default stubs/server/ad-server-data.json)].
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/ad-server-data.json";
        start(port, dataFile);
    }
}
