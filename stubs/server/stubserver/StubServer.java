/*
 * Stand-in for the two servers the app calls and that cannot be reached here: its backend
 * (Configs.BASE_URL + "/api", called through network.AsyncHttpClient) and Qiniu's upload host (the Qiniu SDK's
 * form upload, QiniuUtils). One HTTP server on 127.0.0.1 serves both: the API under /api, the upload host at /
 * (POST multipart form upload; GET /<key> gives the stored bytes back). Point the app at it with the system
 * properties heyisheng.base_url=http://127.0.0.1:PORT and heyisheng.qiniu_host=http://127.0.0.1:PORT.
 *
 * Run: java -cp <test classes>:<gson jar> stubserver.StubServer [port (default 18080)] [seed.json]
 * Tests: StubServer s = StubServer.start(0, "stubs/server/seed.json"); ... s.url() ...; s.stop();
 * Rules and the seed format: Api.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Api api = new Api();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port, String seedPath) throws IOException {
        if (seedPath != null) api.loadSeed(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serveApi(ex); }
        });
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serveUploadHost(ex); }
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one), loading the seed file if one is named. */
    public static StubServer start(int port, String seedPathOrNull) throws IOException {
        return new StubServer(port, seedPathOrNull);
    }

    public int port() { return server.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT": the value for both heyisheng.base_url and heyisheng.qiniu_host. */
    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : null);
        System.out.println("stub backend on " + s.url() + "/api, upload host on " + s.url());
    }

    private void serveApi(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath().substring("/api".length());
        int code = 200;
        Map<String, Object> reply;
        try {
            reply = api.handle(ex.getRequestMethod(), path, params, ex.getRequestHeaders().getFirst("access-token"));
        } catch (Api.Refusal r) {
            code = r.http;
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("code", 1);
            error.put("message", r.getMessage());
            reply = Api.ok("error", error);
            reply.put("status", "1");
        }
        send(ex, code, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void serveUploadHost(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime())); // Qiniu replies carry one
        if (ex.getRequestMethod().equals("GET")) {
            // Uploaded bytes are read back from this same host and port. On Qiniu, files are
            // downloaded from a bucket's download domain, not from the upload host.
            byte[] bytes = api.imageBytes(ex.getRequestURI().getPath().substring(1));
            if (bytes == null) send(ex, 404, "{\"error\":\"no such file or directory\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            else send(ex, 200, bytes, "application/octet-stream");
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int code = 200;
        Object reply;
        try {
            // Only the form upload is served here; any other request, such as the chunked or
            // resumable upload calls that the Qiniu upload host also accepts and the SDK can use
            // for larger files, is refused with 400.
            if (!ex.getRequestMethod().equals("POST") || type == null || !type.startsWith("multipart/form-data"))
                throw new Api.Refusal(400, "only multipart form upload is served");
            reply = api.upload(multipart(body, type));
        } catch (Api.Refusal r) {
            code = r.http;
            reply = java.util.Collections.singletonMap("error", r.getMessage());
        }
        send(ex, code, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (and query strings), UTF-8. */
    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** multipart/form-data: part name to its bytes. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        String boundary = contentType.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int at = indexOf(all, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= all.length && all[at + delim.length] != '-') {
            int start = at + delim.length + 2, next = indexOf(all, delim, start);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            parts.put(name, Arrays.copyOfRange(all, headEnd + 4, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
