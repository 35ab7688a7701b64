// Replacement for the app's own servers (hosts under .example, the fixed IP and the others), which
// can't be had: one small HTTP server on this machine that answers each endpoint a job calls from
// the plain data files in stubs/server/data, with real logic. The app reaches it through the
// system property vellavio.server (see app.network.ServerSetting).
package replacementserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ReplacementServer {

    /** One request as the handlers see it: query, form or JSON fields merged into params. */
    public static class Request {
        public final String method;
        public final String path;
        public final String host;
        public final String token;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Uploaded files of a multipart request: field name -> (file name, bytes). */
        public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, String host, String token, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.token = token;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer with an HTTP status other than 200 (a handler returns it). */
    public static final class Status {
        final int code;
        final Object body;

        public Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    static {
        // Answers go out at once (no wait for the client's acknowledgement of the headers).
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    static final Gson GSON = new Gson();
    public final Accounts accounts;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> log = new CopyOnWriteArrayList<>();
    final File dataDir;
    private HttpServer server;

    public ReplacementServer(File dataDir) {
        this.dataDir = dataDir;
        accounts = new Accounts(this);
        accounts.register();
        new Translation(this).register();
        new Learning(this).register();
        new Mandarin(this).register();
        new Cloning(this).register();
        new Video(this).register();
        new UserArea(this).register();
        new HumanOrders(this).register();
        new Chat(this).register();
        new Film(this).register();
        new Ads(this).register();
        new OralEvaluation(this).register();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler on a path so far, or null (an area sharing a path dispatches on the host). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The requests received so far on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : log) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** Starts on the given port (0 picks a free one) and answers the base URL for vellavio.server. */
    public String start(int port) throws IOException {
        // Binds to the loopback address only, so, unlike the app's remote servers, this one
        // answers only clients on the same machine. Port 0 lets the system choose a free port, and
        // start returns that port in the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Token");
        String token = auth == null ? null : auth.replaceFirst("^jwt ", "");
        Request request = new Request(exchange.getRequestMethod(), path,
                exchange.getRequestHeaders().getFirst("X-Original-Host"), token, body);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                request.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, request.params);
        }
        Handler handler = routes.get(path.replaceAll("/+$", ""));
        int code = 200;
        Object answer;
        if (handler == null) {
            code = 404;
            answer = error(404, "no such endpoint: " + path);
        } else {
            try {
                answer = handler.handle(request);
                if (answer instanceof Status) {
                    code = ((Status) answer).code;
                    answer = ((Status) answer).body;
                }
            } catch (Exception e) {
                code = 500;
                answer = error(500, String.valueOf(e));
            }
        }
        if (answer instanceof InputStream) {
            // A stream goes out as it comes (chunked): events a test sends one at a time.
            log.add(request);
            exchange.sendResponseHeaders(code, 0);
            try (InputStream in = (InputStream) answer; OutputStream os = exchange.getResponseBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; os.flush()) {
                    os.write(buffer, 0, n);
                }
            }
            return;
        }
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        log.add(request);
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", false);
        map.put("status", 0);
        map.put("error_code", code);
        map.put("msg", message);
        return map;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request into) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    into.files.put(name.group(1), new java.util.AbstractMap.SimpleEntry<>(file.group(1), content));
                } else {
                    into.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("replacement server at " + new ReplacementServer(data).start(port));
    }
}
