/*
 * Stand-in for the app's backend and for Aliyun OSS, for running and testing on this machine.
 *
 * One HTTP server on 127.0.0.1 answers every endpoint the app calls (see Backend) from the data
 * file it ships with (stub-data.json), keeping all changes in memory, and also takes the OSS
 * SDK's path-style PutObject (PUT /<bucket>/<objectKey>): it checks Content-MD5 and the STS
 * security token it issued, stores the object, POSTs the x-oss-callback body to its callbackUrl
 * (normally this server's visit/image/callback) and hands that reply back as OSS does.
 * Stored files, uploaded photos and the app-update APK are served back on GET.
 *
 * Start: mvn -q -f stubs/server/pom.xml compile exec:java [-Dexec.args="--port N"]   (prints the base URL)
 */
package com.quavarel.shelf.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The data file shipped on the classpath. */
    public static final String DATA_RESOURCE = "/stub-data.json";

    private final Backend backend;
    private final HttpClient callbackClient = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY)
            .connectTimeout(Duration.ofSeconds(5)).build();
    private HttpServer http;
    private ExecutorService pool;

    /** Loads the shipped data file; dates follow the system clock. */
    public StubServer() {
        this(Clock.systemDefaultZone());
    }

    /** Loads the shipped data file; "today" and all times come from the given clock. */
    public StubServer(Clock clock) {
        this(readResource(), clock);
    }

    /** Loads the given data (same shape as stub-data.json). */
    public StubServer(String dataJson, Clock clock) {
        this.backend = new Backend(dataJson, clock);
    }

    /** Binds 127.0.0.1 on a free port. */
    public StubServer start() {
        return start(0);
    }

    public synchronized StubServer start(int port) {
        if (http != null) return this;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        backend.baseUrl = "http://127.0.0.1:" + port() + "/";
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public synchronized int port() {
        if (http == null) throw new IllegalStateException("not started");
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ — the app's API base URL, and (without the slash) its OSS endpoint. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Where the app's OSS callback should point. */
    public String imageCallbackUrl() {
        return baseUrl() + "visit/image/callback";
    }

    /** A deep copy of the whole state: the data file plus actions, photos, files, logs, push ids, dataVersion. */
    public JsonObject snapshot() {
        return backend.snapshot();
    }

    /** Changes the state in place under the server's lock (e.g. a config switch or the latest version). */
    public void update(Consumer<JsonObject> change) {
        backend.update(change);
    }

    public void setClock(Clock clock) {
        backend.setClock(clock);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 0;
        for (int k = 0; k < args.length; k++) {
            if (args[k].equals("--port") && k + 1 < args.length) port = Integer.parseInt(args[++k]);
            else {
                System.err.println("usage: StubServer [--port N]");
                System.exit(2);
            }
        }
        StubServer server = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        long started = System.nanoTime();
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("^/+", "");
        Backend.Reply reply;
        String note = "";
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            if (method.equals("PUT") && !Backend.isApiPut(path)) {
                reply = ossPut(path, headers, body);
            } else {
                reply = backend.api(new Backend.Request(method, path, parseQuery(uri.getRawQuery()), headers, body));
                Backend.StoredFile f = reply == null && method.equals("GET") ? backend.file(path) : null;
                if (f != null) reply = new Backend.Reply(200, f.contentType(), f.bytes(), Map.of());
                if (reply == null) reply = backend.envelope(404, Backend.NOT_FOUND, "no such endpoint: " + method + " /" + path, null);
            }
        } catch (RuntimeException e) {
            reply = backend.envelope(500, "050000", "stub server error: " + e, null);
            note = " " + e;
        }
        if (reply.contentType().startsWith("application/json")) note += codeOf(reply.body());
        reply.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        System.err.printf("[stub] %s %s -> %d%s (%d ms)%n", method, uri, reply.status(), note,
                (System.nanoTime() - started) / 1_000_000);
    }

    private static String codeOf(byte[] json) {
        try {
            return " code=" + Backend.s(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject(), "code");
        } catch (RuntimeException e) {
            return "";
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- OSS

    private Backend.Reply ossPut(String path, Map<String, String> h, byte[] body) {
        String requestId = backend.randomHex(12).toUpperCase();
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1)
            return ossError(400, "InvalidObjectName", "The specified object is not valid.", requestId);
        // Only the "OSS keyId:signature" form of the header is accepted, and the signature is
        // never checked; only the key id is checked, together with the security token. Real OSS
        // verifies the request signature itself.
        Matcher auth = Pattern.compile("^OSS ([^:]+):.+$").matcher(h.getOrDefault("authorization", ""));
        String token = h.getOrDefault("x-oss-security-token", "");
        if (!auth.matches() || !backend.ossTokenValid(token, auth.group(1)))
            return ossError(403, "InvalidAccessKeyId", "The security token you provided is invalid.", requestId);
        byte[] digest = Backend.md5(body);
        String md5Header = h.getOrDefault("content-md5", "");
        if (!md5Header.isEmpty() && !md5Header.equals(Base64.getEncoder().encodeToString(digest)))
            return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.", requestId);
        String contentType = h.getOrDefault("content-type", "application/octet-stream");
        Backend.StoredFile f = backend.putFile(path, body, contentType, "");
        String etag = "\"" + f.md5().toUpperCase() + "\"";
        Map<String, String> headers = Map.of("ETag", etag, "x-oss-request-id", requestId);
        String callback = h.getOrDefault("x-oss-callback", "");
        if (callback.isEmpty()) return new Backend.Reply(200, "application/xml", new byte[0], headers);

        JsonObject cb, vars = new JsonObject();
        try {
            cb = JsonParser.parseString(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
            String varHeader = h.getOrDefault("x-oss-callback-var", "");
            if (!varHeader.isEmpty())
                vars = JsonParser.parseString(new String(Base64.getDecoder().decode(varHeader), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return ossError(400, "InvalidArgument", "The callback configuration is not json format.", requestId);
        }
        String bodyType = Backend.s(cb, "callbackBodyType").isEmpty() ? "application/x-www-form-urlencoded" : Backend.s(cb, "callbackBodyType");
        String cbBody = Backend.s(cb, "callbackBody")
                .replace("${bucket}", path.substring(0, slash)).replace("${object}", path.substring(slash + 1))
                .replace("${size}", String.valueOf(body.length)).replace("${mimeType}", contentType)
                .replace("${etag}", f.md5().toUpperCase());
        for (var e : vars.entrySet()) cbBody = cbBody.replace("${" + e.getKey() + "}", Backend.str(e.getValue()));
        try {
            // Only the first of the semicolon-separated callback URLs is ever tried. OSS instead
            // tries each listed URL in turn until one succeeds. This stub also calls only loopback
            // hosts, while OSS calls public addresses.
            URI target = URI.create(Backend.s(cb, "callbackUrl").split(";")[0].trim());
            if (!InetAddress.getByName(target.getHost()).isLoopbackAddress())
                return ossError(203, "CallbackFailed", "Callback only reaches this machine: " + target, requestId);
            // The callback request goes out unsigned, with no authorization or public-key URL
            // header. OSS signs every callback it sends so the receiver can check it.
            HttpResponse<byte[]> r = callbackClient.send(HttpRequest.newBuilder(target).timeout(Duration.ofSeconds(30))
                    .header("Content-Type", bodyType).header("X-Stub-Oss-Object", path).POST(HttpRequest.BodyPublishers.ofString(cbBody)).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            // Any 200 reply is handed back as it is, whatever its body. OSS also requires the
            // callback's body to be JSON and otherwise answers with CallbackFailed.
            if (r.statusCode() != 200)
                return ossError(203, "CallbackFailed", "Response body is not valid json format. (status " + r.statusCode() + ")", requestId);
            return new Backend.Reply(200, "application/json", r.body(), headers);
        } catch (IOException | RuntimeException e) {
            return ossError(203, "CallbackFailed", "Error status : -1. " + e.getMessage(), requestId);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ossError(203, "CallbackFailed", "interrupted", requestId);
        }
    }

    private static Backend.Reply ossError(int status, String code, String message, String requestId) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</Message>\n  <RequestId>" + requestId
                + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        return new Backend.Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8),
                Map.of("x-oss-request-id", requestId));
    }

    // ---------------------------------------------------------------- multipart

    record Part(String filename, String contentType, byte[] bytes) {
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) throw new Backend.ApiError(Backend.BAD_INPUT, "不是multipart请求");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2 >= headerEnd + 4 ? next - 2 : headerEnd + 4;
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, contentEnd);
            Matcher name = Pattern.compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name.find()) parts.put(name.group(1), new Part(file.find() ? file.group(1) : "",
                    type.find() ? type.group(1).trim() : "", content));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int x = 0; x < pattern.length; x++) if (data[k + x] != pattern[x]) continue outer;
            return k;
        }
        return -1;
    }

    private static String readResource() {
        try (InputStream in = StubServer.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) throw new IllegalStateException(DATA_RESOURCE + " is not on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
