/*
 * Stand-in for the app server's home banners (GET /api/banners of com.cydelor.base.net.ServerApi): the banner
 * list of stubs/server/data/banners.json, its image and preview links pointed at this server.
 */
package localserver;

import java.io.IOException;

public final class BannerRoute implements LocalServer.Route {
    @Override
    public String prefix() {
        return "/api/banners";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return LocalServer.Response.notFound(request.path);
        }
        return LocalServer.Response.json(LocalServer.data("banners.json").replace("${server}", LocalServer.baseUrl()));
    }
}
