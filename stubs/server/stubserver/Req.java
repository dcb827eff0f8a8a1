package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** One HTTP request as the handlers see it: path, query, form fields, JSON body and the caller's account. */
final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final JsonElement body;
    final RecordedRequest raw;
    /** Session id the caller sent (header, cookie or query), or null. */
    final String session;
    StubState.Account account;

    Req(RecordedRequest r) {
        raw = r;
        method = r.getMethod();
        HttpUrl url = r.getRequestUrl();
        path = url.encodedPath().replaceAll("/+", "/");
        for (String n : url.queryParameterNames()) query.put(n.trim(), url.queryParameter(n));
        String text = r.getBody().clone().readUtf8(); // the raw body stays readable (uploads)
        String type = r.getHeader("Content-Type");
        JsonElement parsed = null;
        if (type != null && type.contains("x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        } else if (!text.trim().isEmpty() && (type == null || !type.contains("multipart"))) {
            try {
                parsed = new JsonParser().parse(text);
            } catch (RuntimeException ignored) {
                parsed = null;
            }
        }
        body = parsed;
        session = findSession(r, query);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String findSession(RecordedRequest r, Map<String, String> query) {
        for (String h : new String[]{"sessionid", "sessionId", "session", "token", "Authorization"}) {
            String v = r.getHeader(h);
            if (v != null && !v.isEmpty()) return v.replaceFirst("^Bearer ", "");
        }
        String cookie = r.getHeader("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equalsIgnoreCase("sessionid") || kv[0].equalsIgnoreCase("JSESSIONID"))) return kv[1];
            }
        }
        return query.get("sessionid");
    }

    JsonObject obj() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** A parameter from the query, the form or the JSON object body. */
    String str(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        JsonObject o = obj();
        return o.has(name) && !o.get(name).isJsonNull() ? (o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : o.get(name).toString()) : null;
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null || v.isEmpty() ? def : v;
    }

    double num(String name, double def) {
        String v = str(name);
        try {
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int integer(String name, int def) {
        return (int) num(name, def);
    }

    /** The last path segment, e.g. the access token of /room/list/{token}. */
    String lastSegment() {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
