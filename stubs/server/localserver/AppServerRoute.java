/*
 * Stand-in for the app server's own endpoints (com.cydelor.base.net.ServerApi): the switches config, the
 * country, the A/B group, the template catalogue, the private gallery's password mails, and files under
 * /files/ (previews, packages) served from stubs/server/data/files. The iap switch of the config can be set by
 * a test or a run through the System property "localserver.iapSwitch".
 */
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public final class AppServerRoute implements LocalServer.Route {
    @Override
    public String prefix() {
        return "/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request req) throws IOException {
        switch (req.path) {
            case "/api/config": {
                String config = LocalServer.data("config.json");
                String iap = System.getProperty("localserver.iapSwitch");
                if (iap != null) config = config.replaceFirst("\"iapSwitch\"\\s*:\\s*\\d+", "\"iapSwitch\": " + Integer.parseInt(iap));
                return LocalServer.Response.json(config);
            }
            case "/api/country":
                return LocalServer.Response.json("{\"c\":200,\"m\":\"ok\",\"d\":\"US\"}");
            case "/api/abtest":
                return LocalServer.Response.json("{\"c\":200,\"m\":\"ok\",\"d\":{\"abTest\":\"A\",\"abTestName\":\"default\"}}");
            case "/api/templates":
                return LocalServer.Response.json(LocalServer.data("templates.json")
                        .replace("${server}", LocalServer.baseUrl()));
            case "/api/password/send":
            case "/api/password/bind": {
                Map<String, String> form = LocalServer.params(req.text());
                String email = form.getOrDefault("email", "");
                boolean ok = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
                return LocalServer.Response.json(ok ? "{\"c\":200,\"m\":\"ok\",\"d\":{\"email\":\"" + email + "\"}}"
                        : "{\"c\":400,\"m\":\"invalid email\",\"d\":null}");
            }
            default:
                break;
        }
        if (req.path.startsWith("/files/")) {
            Path dir = Paths.get(System.getProperty("localserver.data", "stubs/server/data"), "files").normalize();
            Path file = dir.resolve(req.path.substring("/files/".length())).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                String name = file.getFileName().toString();
                String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                return new LocalServer.Response(200, type, Files.readAllBytes(file));
            }
            return new LocalServer.Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }
}
