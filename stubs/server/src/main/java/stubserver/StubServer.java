// Replacement backend of the app (stand-in for its REST API): JDK HttpServer + Gson, data in memory from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Db db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StubServer(int port) throws IOException {
        db = new Db(Paths.get("stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        // One thread per request, so a slow upload does not hold up the other calls.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the backend on 127.0.0.1 (port 0 = any free port) with every service's endpoints. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        AccountApi.register(s);
        LoginApi.register(s);
        HomeApi.register(s);
        DeptApi.register(s);
        StudentApi.register(s);
        CommunicationApi.register(s);
        LessonPlanApi.register(s);
        DailyFeedApi.register(s);
        NoticeBoardApi.register(s);
        CalendarApi.register(s);
        ClassRoutineApi.register(s);
        ReportCardApi.register(s);
        IssueApi.register(s);
        TutorialVideoApi.register(s);
        StudyMaterialApi.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Db db() {
        return db;
    }

    public void stop() {
        http.stop(0);
    }

    public void get(String path, boolean auth, Handler h) {
        routes.put(key("GET", path), new Route(auth, h));
    }

    public void post(String path, boolean auth, Handler h) {
        routes.put(key("POST", path), new Route(auth, h));
    }

    public void delete(String path, boolean auth, Handler h) {
        routes.put(key("DELETE", path), new Route(auth, h));
    }

    private static String key(String method, String path) {
        String p = path.toLowerCase(Locale.ROOT).replaceAll("^/+|/+$", "");
        return method + " " + p;
    }

    /** Keeps an uploaded file and answers the public URL it is served back from. */
    public synchronized String saveUpload(String name, byte[] data) {
        String stored = name;
        for (int n = 2; uploads.containsKey(stored); n++) {
            stored = n + "_" + name;
        }
        uploads.put(stored, data);
        return baseUrl() + "Uploads/" + stored;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (ex.getRequestMethod().equals("GET") && path.toLowerCase(Locale.ROOT).startsWith("uploads/")) {
                serveUpload(ex, path.substring("uploads/".length()));
                return;
            }
            Route route = routes.get(key(ex.getRequestMethod(), path));
            Req req = new Req(ex);
            if (route == null) {
                throw Reply.status(404, msg("No HTTP resource was found that matches the request URI."));
            }
            synchronized (db) {
                if (route.auth && (req.user = authUser(ex)) == null) {
                    throw Reply.status(401, msg("Authorization has been denied for this request."));
                }
                result = route.handler.handle(req);
            }
        } catch (Reply r) {
            result = r;
        } catch (Exception e) {
            e.printStackTrace();
            result = Reply.status(500, msg(e.toString()));
        }
        if (result instanceof Reply) {
            status = ((Reply) result).status;
            result = ((Reply) result).body;
        }
        byte[] out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, out);
    }

    private static Map<String, String> msg(String text) {
        Map<String, String> m = new HashMap<>();
        m.put("Message", text);
        return m;
    }

    private com.google.gson.JsonObject authUser(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic ")) {
            return null;
        }
        String cred = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.ISO_8859_1);
        int colon = cred.indexOf(':');
        if (colon < 0) {
            return null;
        }
        com.google.gson.JsonObject user = db.find("users", "userId", cred.substring(0, colon));
        return user != null && cred.substring(colon + 1).equals(Db.str(user, "apikey")) ? user : null;
    }

    private synchronized void serveUpload(HttpExchange ex, String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        send(ex, 200, data);
    }

    private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
