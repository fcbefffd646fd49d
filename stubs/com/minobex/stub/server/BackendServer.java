/*
 * Stand-in for the app's REST backend, its file host and its S3 bucket, on the JDK's HTTP server.
 * POST /<method> answers the RestService call of that name (form, multipart or JSON body) from the
 * state kept by BackendState; GET /files/<name> serves seeded and uploaded files; PUT and GET
 * /s3/<bucket>/<key> store and return objects the way a path-style S3 endpoint does.
 */
package com.minobex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    private final HttpServer server;
    private final BackendState state;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastSeen;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new BackendState(baseUrl());
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The state the replies are computed from (users, challenges, battles ...). */
    public BackendState state() {
        return state;
    }

    /** True when no request is open and none came or ended in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastSeen > millis;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + s.baseUrl() + " (S3 at " + s.baseUrl() + "s3/)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        open.incrementAndGet();
        lastSeen = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            String verb = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/s3/") || "PUT".equals(verb)) { // path-style S3, under /s3/ or at the root
                s3(ex, verb, path.substring(path.startsWith("/s3/") ? 4 : 1), body);
            } else if ("GET".equals(verb) || "HEAD".equals(verb)) {
                byte[] file = state.file(path.substring(1));
                if (file == null) file = state.file("s3" + path);
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, contentType(path), file);
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, BackendState.Upload> uploads = new LinkedHashMap<>();
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, params, uploads);
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) parseForm(query, params);
                BackendState.Reply reply = state.call(path.substring(path.lastIndexOf('/') + 1), params, uploads);
                Object out = reply.body;
                send(ex, reply.code, "application/json",
                        (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away (a cancelled call, or a test that is over)
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            lastSeen = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void s3(HttpExchange ex, String verb, String key, byte[] body) throws Exception {
        if ("PUT".equals(verb)) {
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Only the chunk framing is stripped off. Neither the chunk signatures nor the
            // request's own SigV4 signature is checked, whereas S3 rejects a request whose
            // signature does not match.
            if (sha != null && sha.startsWith("STREAMING-")) body = decodeAwsChunked(body);
            state.putFile("s3/" + key, body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // Every verb other than PUT ends up here. A DELETE therefore returns the object and leaves
        // it stored, whereas S3 would delete it.
        byte[] data = state.file("s3/" + key);
        if (data == null) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes());
            return;
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        // The Content-Type is guessed from the key's extension, while S3 returns the type that was
        // given when the object was stored.
        send(ex, 200, contentType(key), data);
    }

    /** SigV4 streaming body: "hex-size;chunk-signature=...\r\n" data "\r\n" ..., ending with size 0. */
    static byte[] decodeAwsChunked(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (in[eol] != '\r') eol++;
            String header = new String(in, i, eol - i, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt(semi < 0 ? header.trim() : header.substring(0, semi), 16);
            i = eol + 2;
            if (size == 0) break;
            out.write(in, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }

    private void parseBody(String type, byte[] body, Map<String, String> params,
                           Map<String, BackendState.Upload> uploads) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (type == null || body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, params, uploads);
        } else if (type.startsWith("application/json")) {
            Map<?, ?> json = gson.fromJson(text, Map.class);
            if (json != null) for (Map.Entry<?, ?> e : json.entrySet())
                if (e.getValue() != null) params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        } else {
            parseForm(text, params);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String boundary, byte[] body, Map<String, String> params,
                                       Map<String, BackendState.Upload> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                uploads.put(name, new BackendState.Upload(fileName, data));
            } else if (name != null) {
                String v = new String(data, StandardCharsets.UTF_8);
                // a String @Part goes through the JSON converter and arrives quoted
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = new Gson().fromJson(v, String.class);
                params.put(name, v);
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
