// Stand-in for the app's backend servers (see StubServer): one parsed HTTP request.
package com.dorlezo.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Method, host, path, query and form parameters (names decoded, so "filters%5Bq%5D" and "filters[q]" are one name). */
final class Request {
    final String method;
    final String host;
    final String path;
    final String token;
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        this(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                form(exchange), bearer(exchange.getRequestHeaders().get("Authorization")));
    }

    /** A request made inside the server, e.g. for a home section's own list URL ("/movies/index?sort=title"). */
    Request(String method, String host, String path, String rawQuery, String rawForm, String token) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        this.token = token;
        parse(rawQuery);
        parse(rawForm);
    }

    private static String form(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
        return isForm ? new String(body, StandardCharsets.UTF_8) : null;
    }

    /** The token of an "Authorization: Bearer <token>" header; "Bearer " with nothing after it is no token. */
    private static String bearer(List<String> headers) {
        String token = null;
        for (String a : headers == null ? List.<String>of() : headers) {
            if (a.startsWith("Bearer ") && !a.substring(7).isBlank()) token = a.substring(7).trim();
        }
        return token;
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The first value of a parameter (an app URL may repeat "sort": the first one wins), or null. */
    String param(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** All values of a repeated parameter such as filters[genre][]. */
    List<String> params(String name) {
        return params.getOrDefault(name, List.of());
    }

    boolean has(String name) {
        String v = param(name);
        return v != null && !v.isEmpty();
    }

    int intParam(String name, int fallback) {
        try {
            return has(name) ? Integer.parseInt(param(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    Map<String, List<String>> all() {
        return params;
    }
}
