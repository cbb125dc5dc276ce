package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend: an in-process HTTP server on 127.0.0.1 that answers the paths of the
 * app's Api interfaces (form-encoded POST) with {"errcode","errmsg","result"}, computed from in-memory
 * state seeded from seed.json beside this file. Started by tests and by the launcher; runnable alone
 * with {@code main(port)}.
 */
public class StubServer {

    /** An answer with an error code; "5" means the session is missing or expired. */
    public static class ApiError extends RuntimeException {
        final String errcode;

        public ApiError(String errcode, String errmsg) {
            super(errmsg);
            this.errcode = errcode;
        }
    }

    /** One request: the form fields and the caller's session (null when there is none). */
    public class Req {
        public final Map<String, String> form;
        public final String session;
        /** The raw request body and its type (uploads come as multipart). */
        public byte[] body;
        public String contentType;

        Req(Map<String, String> form, String session) {
            this.form = form;
            this.session = session;
        }

        public String get(String name) {
            return form.get(name);
        }

        /** The signed-in user, or errcode "5". */
        public JsonObject user() {
            Integer id = session == null ? null : sessions.get(session);
            if (id == null) throw new ApiError("5", "请重新登录");
            return users.get(id);
        }
    }

    public interface Route {
        Object answer(Req req);
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    final JsonObject seed;
    final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1000;
    /** Files served as they are (GET), by path: the seed's files/ folder, pages and uploads. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer http;
    /** The live rooms: their state, their socket and the teacher's side. */
    public final LiveRooms live;
    /** Balance, rewards, ranks, products and trades, lottery prizes and shares. */
    public final ShopRoutes shop;
    /** Watch reports and app releases. */
    public final MediaRoutes media;

    public StubServer() {
        seed = loadSeed();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("id").getAsInt(), user);
        }
        loadFiles();
        live = new LiveRooms(this);
        AccountRoutes.register(this);
        AppRoutes.register(this);
        LiveRoutes.register(this);
        shop = ShopRoutes.register(this);
        media = new MediaRoutes(this);
        LandscapeRoutes.register(this);
    }

    private static JsonObject loadSeed() {
        Path path = Paths.get(System.getProperty("wakkaa.stub.seed", "stubs/server/seed.json"));
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable: " + path.toAbsolutePath(), e);
        }
    }

    private void loadFiles() {
        Path dir = Paths.get(System.getProperty("wakkaa.stub.seed", "stubs/server/seed.json")).resolveSibling("files");
        try (java.util.stream.Stream<Path> list = Files.list(dir)) {
            for (Path f : (Iterable<Path>) list::iterator) files.put("files/" + f.getFileName(), Files.readAllBytes(f));
        } catch (IOException e) {
            throw new IllegalStateException("seed files not readable: " + dir.toAbsolutePath(), e);
        }
    }

    /** The absolute address of a path on this server. */
    public String url(String path) {
        return baseUrl() + path;
    }

    /** Serves content at path from now on (null: serves nothing there); answers what was served before. */
    public byte[] putFile(String path, byte[] content) {
        return content == null ? files.remove(path) : files.put(path, content);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1:port; port 0 picks a free one. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        live.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        live.stop();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app takes from the setting wakkaa.api.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] file = files.get(path);
        if (file != null && "GET".equals(ex.getRequestMethod())) {
            String type = path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            send(ex, 200, type, file);
            return;
        }
        byte[] raw = readAllBytes(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        Map<String, String> form = multipart ? new LinkedHashMap<>() : parseForm(new String(raw, StandardCharsets.UTF_8));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form.putAll(parseForm(query));
        String session = ex.getRequestHeaders().getFirst("session");
        if (session == null) session = form.remove("session");
        JsonObject body = new JsonObject();
        Route route = routes.get(path);
        try {
            if (route == null) throw new ApiError("404", "no such path: " + path);
            Req req = new Req(form, session);
            req.body = raw;
            req.contentType = contentType;
            Object result = route.answer(req);
            body.addProperty("errcode", "0");
            body.addProperty("errmsg", "");
            body.add("result", gson.toJsonTree(result));
        } catch (ApiError e) {
            body.addProperty("errcode", e.errcode);
            body.addProperty("errmsg", e.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    // ---- account state ----

    /** Makes, keeps and prints a fresh code for a mobile. */
    String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Checks and uses up the code sent to a mobile. */
    void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) throw new ApiError("1", "验证码错误");
        codes.remove(mobile);
    }

    /** The code last sent "by SMS" to a mobile, as tests read it. */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    synchronized JsonObject userByMobile(String mobile, boolean create) {
        for (JsonObject u : users.values()) {
            if (u.has("mobile") && mobile.equals(u.get("mobile").getAsString())) return u;
        }
        if (!create) return null;
        JsonObject user = new JsonObject();
        int id = nextUserId++;
        user.addProperty("id", String.valueOf(id));
        user.addProperty("mobile", mobile);
        user.addProperty("nick", "");
        user.addProperty("avatar", "");
        user.addProperty("balance", 0);
        users.put(id, user);
        return user;
    }

    /** A new session for a user, answered as LoginResp. */
    JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        int id = user.get("id").getAsInt();
        sessions.put(token, id);
        JsonObject session = new JsonObject();
        session.addProperty("id", token);
        session.addProperty("userId", id);
        JsonObject resp = new JsonObject();
        resp.add("session", session);
        resp.add("user", user);
        return resp;
    }

    /**
     * Signs a user in by mobile directly, with no code and no request, as tests that need a login do
     * (the user is made when new): the LoginResp JSON.
     */
    public String loginFor(String mobile) {
        return gson.toJson(login(userByMobile(mobile, true)));
    }

    // ---- WeChat state: users of WeChat by openId, the auth codes WeChat hands out, tokens of unlinked sign-ins ----

    final Map<String, String> wxNicks = new ConcurrentHashMap<>();
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    final Map<String, String> wxTokens = new ConcurrentHashMap<>();

    /** Makes the one-time auth code WeChat hands the app for a WeChat user (known from now on), as tests and runs do. */
    public String wxCodeFor(String openId) {
        wxNicks.putIfAbsent(openId, "微信用户" + openId);
        String code = "wxcode-" + UUID.randomUUID();
        wxCodes.put(code, openId);
        return code;
    }

    /** The WeChat user an auth code stands for; the code is used up. */
    String wxUserOf(String code) {
        String openId = code == null ? null : wxCodes.remove(code);
        if (openId == null) throw new ApiError("1", "微信授权已失效");
        return openId;
    }

    /** The app user a WeChat user is linked to, or null. */
    JsonObject userByWx(String openId) {
        for (JsonObject u : users.values()) {
            if (u.has("wxOpenId") && openId.equals(u.get("wxOpenId").getAsString())) return u;
        }
        return null;
    }

    /** Ends a session, as when it expires. */
    public void expire(String session) {
        sessions.remove(session);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("wakkaa.stub.port", 8080);
        StubServer server = new StubServer().start(port);
        System.out.println("[stub-server] listening on " + server.baseUrl());
    }

    static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** Adds to a user's balance (in cents), as a test that needs money does. */
    public void topUp(String mobile, int cents) {
        JsonObject user = userByMobile(mobile, true);
        user.addProperty("balance", user.get("balance").getAsInt() + cents);
    }
}
