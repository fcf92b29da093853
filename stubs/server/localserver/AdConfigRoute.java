/*
 * Part of the local stand-in server (stubs/server): the ad-config server the ad SDK (plutussdk) asks for
 * its slots and scenes. It answers the main and the fallback server's paths with the config in
 * data/adconfig (the scenes the app shows ads in, each on a slot whose networks are stand-ins that load
 * nothing), and the user's country.
 */
package localserver;

import java.io.IOException;

public final class AdConfigRoute implements LocalServer.Route {

    @Override
    public String prefix() {
        return "/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/adconfig/iaa/") || path.startsWith("/testadconfig/iaa/")) {
            return null;
        }
        if (path.startsWith("/common/country/getCountryCode")) {
            return LocalServer.Response.json(answer("\"US\""));
        }
        if (path.startsWith("/adSlot/listAdSceneConfig") || path.startsWith("/adconfig/sceneconfig/")
                || path.startsWith("/testadconfig/sceneconfig/")) {
            return LocalServer.Response.json(answer(LocalServer.data("adconfig/scenes.json")));
        }
        if (path.startsWith("/adSlot/listAdModelConfig") || path.startsWith("/adconfig/")
                || path.startsWith("/testadconfig/")) {
            return LocalServer.Response.json(answer(LocalServer.data("adconfig/slots.json")));
        }
        return null;
    }

    /** The server's envelope: code 200 with the payload under "data". */
    private static String answer(String data) {
        return "{\"code\":200,\"status\":\"success\",\"data\":" + data.trim() + "}";
    }
}
