// Replacement backend of the app: one request (query, form, JSON body, multipart parts, authenticated user).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Req {

    public static class Part {
        public String filename;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The user whose Basic credentials were checked (protected endpoints only). */
    public JsonObject user;
    public final byte[] body;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Part> parts = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        body = ex.getRequestBody().readAllBytes();
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
    }

    /** A query or form field or multipart text part, by case-insensitive name; null when absent. */
    public String param(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        if (params.containsKey(key)) {
            return params.get(key);
        }
        Part p = parts.get(key);
        return p == null ? null : p.text();
    }

    /** A numeric parameter; 0 when absent or empty. */
    public long longParam(String name) {
        String v = param(name);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
    }

    public Part part(String name) {
        return parts.get(name.toLowerCase(Locale.ROOT));
    }

    public JsonObject json() {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public <T> T json(Class<T> cls) {
        return StubServer.GSON.fromJson(new String(body, StandardCharsets.UTF_8), cls);
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(all, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.data = Arrays.copyOfRange(all, headEnd + 4, next);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*\\bfilename=\"([^\"]*)\".*")) {
                p.filename = head.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1");
            }
            parts.put(name.toLowerCase(Locale.ROOT), p);
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
