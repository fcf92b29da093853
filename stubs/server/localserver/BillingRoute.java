// Local stand-in server: the billing server (/billing/property/*) and the install-call
// attribution lookup (/billing/link/installCall). It always answers "not paid": no order is ever
// valid, no privilege is ever issued, nothing is ever restored, and no install has a social-media
// record. LocalServer keeps every request, so a test can read what the app reported.
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BillingRoute implements LocalServer.Route {

    @Override
    public String prefix() {
        return "/billing/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) {
        switch (request.path) {
            case "/billing/link/installCall": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("hasRecord", false);
                info.put("channelId", null);
                info.put("kolName", null);
                return RouteIo.envelope(200, info, "no install record");
            }
            case "/billing/property/getUpgradeInfo": {
                Map<String, Object> strategy = new LinkedHashMap<>();
                strategy.put("token", "");
                strategy.put("model", 0);
                return RouteIo.envelope(200, strategy, "no upgrade");
            }
            case "/billing/property/userReport": {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("vip", false);
                result.put("expireTime", 0);
                result.put("hasVipRecord", false);
                result.put("productId", "");
                return RouteIo.envelope(200, result, "not paid");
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
                return RouteIo.envelope(200, order, "order not valid");
            }
            case "/billing/property/complete": {
                Map<String, Object> complete = new LinkedHashMap<>();
                complete.put("completeSuccess", true);
                return RouteIo.envelope(200, complete, "ok");
            }
            default:
                return null;
        }
    }
}
