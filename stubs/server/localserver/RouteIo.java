// Local stand-in server: JSON envelopes and multipart parsing shared by the
// billing, IAA and AI cloud routes. Not part of the app.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RouteIo {
    static final Gson GSON = new Gson();

    private RouteIo() {
    }

    /** The envelope the app's servers use: c = code, d = data, m = message. */
    static LocalServer.Response envelope(int code, Object data, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("c", code);
        body.put("d", data);
        body.put("m", message);
        return LocalServer.Response.json(GSON.toJson(body));
    }

    static JsonElement json(LocalServer.Request request) {
        if (request.body.length == 0) return null;
        try {
            return JsonParser.parseString(request.text());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Query parameters; a repeated name keeps every value in order. */
    static Map<String, List<String>> query(LocalServer.Request request) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (request.query == null || request.query.isEmpty()) return params;
        for (String pair : request.query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static List<Part> multipart(LocalServer.Request request) {
        List<Part> parts = new ArrayList<>();
        List<String> types = request.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? null : types.get(0);
        if (type == null || !type.contains("boundary=")) return parts;
        String boundaryValue = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] body = request.body;
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, boundary, headersEnd + 4);
            if (next < 0) break;
            int length = Math.max(0, next - 2 - (headersEnd + 4)); // CRLF before the boundary
            byte[] data = new byte[length];
            System.arraycopy(body, headersEnd + 4, data, 0, length);
            parts.add(new Part(attribute(headers, "name"), attribute(headers, "filename"), data));
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = headers.indexOf('"', at) + 1;
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
