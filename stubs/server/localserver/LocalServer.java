/*
 * Stand-in for the app's servers: a JDK HttpServer on a free loopback port. The app reads
 * every host it calls from one setting, the System property "videomaker.server", which start() points here.
 * Each part of the app adds its endpoints as a Route class listed in ROUTES; answers come from the data files
 * in stubs/server/data or are computed from what the app sends. Every request is kept so a test can read it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    public static final String HOST_PROPERTY = "videomaker.server";

    /** One endpoint family: answers the requests whose path starts with prefix(). */
    public interface Route {
        String prefix();

        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, URI uri, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = uri.getPath();
            this.query = uri.getRawQuery();
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound(String path) {
            return new Response(404, "application/json; charset=utf-8",
                    ("{\"code\":404,\"msg\":\"no route for " + path + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The route classes of each part; a class that is not in the build is skipped. */
    private static final String[] ROUTES = {
            "localserver.AppServerRoute",
            "localserver.AiCloudRoute",
            "localserver.BillingRoute",
            "localserver.IaaConfigRoute",
            "localserver.AdConfigRoute",
            "localserver.FeedbackRoute",
            "localserver.BannerRoute",
            "localserver.AigcStyleRoute",
            "localserver.SubscribeStrategyRoute",
            "localserver.MusicRoute",
    };

    private static HttpServer server;
    private static final List<Route> routes = new ArrayList<>();
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalServer() {
    }

    /** Starts the server once (port from "localserver.port", 0 = a free one) and points the app's setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("localserver.port", "0"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", LocalServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }));
            for (String name : ROUTES) {
                try {
                    add((Route) Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ignored) {
                    // that part is not in the build yet
                }
            }
            server.start();
        }
        String url = baseUrl();
        System.setProperty(HOST_PROPERTY, url);
        return url;
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void add(Route route) {
        routes.add(route);
        routes.sort((a, b) -> b.prefix().length() - a.prefix().length());
    }

    /** The requests served so far, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** A data file of stubs/server/data (folder from "localserver.data"). */
    public static String data(String name) throws IOException {
        Path dir = Paths.get(System.getProperty("localserver.data", "stubs/server/data"));
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    /** The query parameters of a request, first value of each. */
    public static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.putIfAbsent(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toByteArray();
        }
        Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
        requests.add(req);
        Response res = null;
        List<Route> snapshot;
        synchronized (LocalServer.class) {
            snapshot = new ArrayList<>(routes);
        }
        try {
            for (Route r : snapshot) {
                if (req.path.startsWith(r.prefix())) {
                    res = r.handle(req);
                    if (res != null) break;
                }
            }
        } catch (RuntimeException | IOException e) {
            res = new Response(500, "application/json; charset=utf-8",
                    ("{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        if (res == null) res = Response.notFound(req.path);
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }
}
