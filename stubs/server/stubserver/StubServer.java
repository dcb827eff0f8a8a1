package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The stand-in backend: one MockWebServer on 127.0.0.1 answering the app's HTTP endpoints in the
 * envelope {@code {"code":0,"msg":"","data":...,"system_time":ms}} and upgrading the chat WebSocket.
 * Settings (system properties): {@code stub.port} (0 = any free port), {@code stub.redirect}
 * (configure.do's redirect: 0 shell, 1 web page, 2 lottery app; default 2), {@code stub.data}
 * (the seed file, default stubs/server/stubserver/stub-data.json).
 */
public class StubServer {
    final MockWebServer server = new MockWebServer();
    final StubState state;
    final ChatHub chat;
    /** configure.do's redirect; the {@code stub.redirect} setting gives its start value. */
    public volatile int redirect = Integer.getInteger("stub.redirect", 2);
    final Map<String, Function<Req, Object>> routes = new HashMap<>();

    /** MockWebServer logs every request at INFO; kept here so the level stays set. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    public StubServer() throws Exception {
        LOG.setLevel(Level.WARNING);
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server/stubserver/stub-data.json"));
        state = StubState.load(data);
        chat = new ChatHub(this);
        new LotteryRoutes(this).register();
        new ShellRoutes(this).register();
        chat.register();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        s.start(Integer.getInteger("stub.port", 8100));
        System.out.println("stub server listening at " + s.url());
        System.out.println("chat socket at " + s.wsUrl());
    }

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The server's own address without a trailing slash, e.g. http://127.0.0.1:8100. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String wsUrl() {
        return url().replaceFirst("^http", "ws") + "/websocket/";
    }

    /** Moves the server's clock, so tests can pass a draw's deadline. */
    public void advanceClock(long millis) {
        state.offsetMillis += millis;
    }

    public long now() {
        return state.now();
    }

    void route(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
    }

    private MockResponse handle(RecordedRequest r) {
        Req req = new Req(r);
        req.account = req.session == null ? null : state.sessions.get(req.session);
        try {
            if (req.path.startsWith("/websocket/") || req.path.startsWith("/ws/")) {
                return chat.upgrade(req);
            }
            if (chat.files.containsKey(req.path)) return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(chat.files.get(req.path)));
            if (req.path.startsWith("/static/") || req.path.startsWith("/files/")) return image(req.path);
            if (req.path.endsWith(".html") || req.path.startsWith("/pay/") || req.path.startsWith("/shell/item/")) return page(req.path);
            Function<Req, Object> h = routes.get(req.path);
            if (h == null) {
                // chat paths end with the access token: /room/list/{token}
                int slash = req.path.lastIndexOf('/');
                h = slash > 0 ? routes.get(req.path.substring(0, slash) + "/*") : null;
                if (h == null && req.path.split("/").length == 4 && !req.path.endsWith(".do")) h = routes.get("/*/*/*");
            }
            if (h == null) return json(404, err(404, "no such endpoint: " + req.path));
            Object out;
            synchronized (state) {
                state.settle();
                out = h.apply(req);
            }
            return out instanceof MockResponse ? (MockResponse) out : json(200, out instanceof Fail ? ((Fail) out).body(this) : ok(out));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(200, err(10001, "服务器错误: " + e));
        }
    }

    /** Pictures the answers link to: a small PNG of one colour, taken from the path. */
    private MockResponse image(String path) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        Buffer out = new Buffer();
        try {
            ImageIO.write(img, "png", out.outputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(out);
    }

    /** Web pages the answers link to (h5 page, promotions, service desk, payment): a titled page. */
    private MockResponse page(String path) {
        String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : StubState.GSON.toJsonTree(data));
        o.addProperty("system_time", state.now());
        return o;
    }

    JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        o.addProperty("system_time", state.now());
        return o;
    }

    /** A handler's refusal: answered as {@code {"code":code,"msg":msg}}. */
    static final class Fail {
        final int code;
        final String msg;

        Fail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        JsonObject body(StubServer s) {
            return s.err(code, msg);
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** Builds a JSON object from name/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof String) o.addProperty(k, (String) v);
            else o.add(k, StubState.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
