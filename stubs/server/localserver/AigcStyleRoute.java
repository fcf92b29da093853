/*
 * Stand-in for the app server's AIGC portrait styles (GET /api/aigc/styles of com.cydelor.base.net.ServerApi):
 * the style groups of stubs/server/data/aigc_styles.json whose gender is the one asked for, their cover and
 * detail images (files/aigc) pointed at this server.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public final class AigcStyleRoute implements LocalServer.Route {
    @Override
    public String prefix() {
        return "/api/aigc/styles";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return LocalServer.Response.notFound(request.path);
        }
        String gender = LocalServer.params(request.query).getOrDefault("gender", "0");
        JsonObject all = JsonParser.parseString(LocalServer.data("aigc_styles.json")
                .replace("${server}", LocalServer.baseUrl())).getAsJsonObject();
        JsonObject data = all.getAsJsonObject("d");
        JsonArray styles = new JsonArray();
        for (JsonElement style : data.getAsJsonArray("styleGroupList")) {
            if (style.getAsJsonObject().get("gender").getAsString().equals(gender)) styles.add(style);
        }
        data.add("styleGroupList", styles);
        return LocalServer.Response.json(all.toString());
    }
}
