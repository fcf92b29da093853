// Local stand-in server: the feedback endpoint (POST /sweet/ncrnau/feedback, multipart form). It reads the
// form fields and the names of the attached images from what the app sends, keeps each feedback so a test can
// read it, and answers with the feedback's number.
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackRoute implements LocalServer.Route {
    private static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());

    /** The feedbacks received so far: field name to value; an attached file as its file name. */
    public static List<Map<String, String>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    @Override
    public String prefix() {
        return "/sweet/ncrnau/feedback";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) throws IOException {
        List<String> types = request.headers.getOrDefault("Content-Type", List.of(""));
        String type = types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (!"POST".equals(request.method) || at < 0) {
            return new LocalServer.Response(400, "application/json; charset=utf-8",
                    "{\"code\":400,\"msg\":\"multipart POST expected\"}".getBytes(StandardCharsets.UTF_8));
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        Map<String, String> fields = new LinkedHashMap<>();
        // ISO-8859-1 keeps one char a byte, so binary image parts pass through the split unchanged.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String name = attribute(head, "name");
            if (name == null) continue;
            String file = attribute(head, "filename");
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String text = file != null ? file
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            fields.merge(name, text, (a, b) -> a + "," + b);
        }
        feedbacks.add(fields);
        return LocalServer.Response.json("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":" + feedbacks.size() + "}}");
    }

    private static String attribute(String head, String key) {
        String mark = " " + key + "=\"";
        int at = head.indexOf(mark);
        if (at < 0) return null;
        int end = head.indexOf('"', at + mark.length());
        return end < 0 ? null : head.substring(at + mark.length(), end);
    }
}
