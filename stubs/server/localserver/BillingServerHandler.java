// Local stand-in server (P07): the billing server (/billing/property/*) and the install-call
// attribution lookup (/billing/link/installCall). It always answers "not paid": no order is ever
// valid, no privilege is ever issued, nothing is ever restored. Every request is kept (method,
// path and body) so a test can read what the app reported.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingServerHandler implements HttpHandler {

    /** Path prefixes this handler answers. */
    public static final String[] PATHS = {"/billing/property/", "/billing/link/installCall"};

    /** "METHOD path?query body" of every request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = HandlerIo.readBody(exchange);
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "/billing/link/installCall": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("hasRecord", false);
                info.put("channelId", null);
                info.put("kolName", null);
                HandlerIo.sendJson(exchange, 200, HandlerIo.envelope(200, info, "no install record"));
                return;
            }
            case "/billing/property/getUpgradeInfo": {
                Map<String, Object> strategy = new LinkedHashMap<>();
                strategy.put("token", "");
                strategy.put("model", 0);
                HandlerIo.sendJson(exchange, 200, HandlerIo.envelope(200, strategy, "no upgrade"));
                return;
            }
            case "/billing/property/userReport": {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("vip", false);
                result.put("expireTime", 0);
                result.put("hasVipRecord", false);
                result.put("productId", "");
                HandlerIo.sendJson(exchange, 200, HandlerIo.envelope(200, result, "not paid"));
                return;
            }
            case "/billing/property/issuePrivilegeV2":
            case "/billing/property/restore": {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("processSuccess", false);
                order.put("expireTime", 0);
                order.put("vip", false);
                order.put("validOrder", false);
                order.put("validOrderType", 0);
                order.put("productId", "");
                HandlerIo.sendJson(exchange, 200, HandlerIo.envelope(200, order, "order not valid"));
                return;
            }
            case "/billing/property/complete": {
                Map<String, Object> complete = new LinkedHashMap<>();
                complete.put("completeSuccess", true);
                HandlerIo.sendJson(exchange, 200, HandlerIo.envelope(200, complete, "ok"));
                return;
            }
            default:
                HandlerIo.sendJson(exchange, 404, HandlerIo.envelope(404, null, "unknown billing path " + path));
        }
    }
}
