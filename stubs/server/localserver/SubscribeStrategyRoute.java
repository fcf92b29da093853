/*
 * Part of the local stand-in server (stubs/server): the subscribe-strategy server that
 * com.selvedex.subscribe asks (/adSlot/subscribe/listSubscribePageConfig) for the strategy's SKUs and
 * the pages (source page -> route) where the strategy's subscribe page opens. It answers the strategy
 * in data/subscribe/strategy.json (its image served from data/files) for any package, country or user.
 */
package localserver;

import java.io.IOException;

public final class SubscribeStrategyRoute implements LocalServer.Route {

    @Override
    public String prefix() {
        return "/adSlot/subscribe/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        if (!request.path.equals("/adSlot/subscribe/listSubscribePageConfig")) return null;
        return LocalServer.Response.json("{\"code\":\"200\",\"status\":\"success\",\"data\":"
                + LocalServer.data("subscribe/strategy.json").trim().replace("${server}", LocalServer.baseUrl()) + "}");
    }
}
