// Local stand-in server: the configuration the IAA SDK fetches — the auto-IAA rules
// (/adSlot/common/autoIAAV2) and the one-day tier files (/adconfig/iaa/<package>_1_<type>.json,
// /testadconfig/iaa/... in debug), answered from stubs/server/data/iaa. LocalServer keeps every
// request, so a test can read what the SDK asked for (country, package).
package localserver;

import java.io.IOException;
import java.nio.file.NoSuchFileException;

public final class IaaConfigRoute implements LocalServer.Route {

    @Override
    public String prefix() {
        return "/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        String file;
        if (request.path.equals("/adSlot/common/autoIAAV2")) {
            file = "auto_iaa_v2.json";
        } else if (request.path.startsWith("/adconfig/iaa/") || request.path.startsWith("/testadconfig/iaa/")) {
            // <package>_1_<type>.json: the type (1..5) picks the tier file.
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            if (!name.endsWith(".json")) return null;
            file = "one_day_" + name.substring(name.lastIndexOf('_') + 1, name.length() - 5) + ".json";
        } else {
            return null;
        }
        try {
            return LocalServer.Response.json(LocalServer.data("iaa/" + file));
        } catch (NoSuchFileException e) {
            return LocalServer.Response.notFound(request.path);
        }
    }
}
