// Local stand-in server (P07): the IAA configuration the IAA SDK fetches — the auto-IAA rules
// (/adSlot/common/autoIAAV2) and the one-day tier files (/adconfig/iaa/<package>_1_<type>.json,
// /testadconfig/iaa/... in debug). The answers are the small JSON files in stubs/server/data/iaa.
// Every request is kept so a test can read what the SDK asked for and reported (country, package).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IaaConfigHandler implements HttpHandler {

    public static final String[] PATHS = {"/adSlot/common/autoIAAV2", "/adconfig/iaa/", "/testadconfig/iaa/"};

    /** "METHOD path?query" of every request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final File dataDir;

    public IaaConfigHandler() {
        this(new File("stubs/server/data"));
    }

    public IaaConfigHandler(File dataDir) {
        this.dataDir = new File(dataDir, "iaa");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        HandlerIo.readBody(exchange);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath();
        String file;
        if (path.equals("/adSlot/common/autoIAAV2")) {
            file = "auto_iaa_v2.json";
        } else {
            // <package>_1_<type>.json: the type (1..5) picks the tier file.
            String name = path.substring(path.lastIndexOf('/') + 1);
            String type = name.endsWith(".json") ? name.substring(name.lastIndexOf('_') + 1, name.length() - 5) : "";
            file = "one_day_" + type + ".json";
        }
        File data = new File(dataDir, file);
        if (!data.isFile()) {
            HandlerIo.sendJson(exchange, 404, HandlerIo.envelope(404, null, "no IAA config " + path));
            return;
        }
        HandlerIo.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(data.toPath()));
    }
}
