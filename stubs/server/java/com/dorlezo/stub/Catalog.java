// Stand-in for the app's backend servers (see StubServer): movies, shows and episodes as the app's models read them,
// and the list pipeline (filters, sort, paging, _meta envelope).
package com.dorlezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

/**
 * Turns the Store's raw movie, show and episode objects into response JSON. render works on Gson
 * deep copies: it replaces genre ids with genre objects, adds is_favorite and is_watching for the
 * given user, and keeps suggestions, episodes, streams and subtitles only when expand names them.
 * A list is filtered, then sorted, then paged, all on raw items, so sort keys are raw fields plus
 * the derived year. render runs only for the rows of the requested page: 14 matches with per-page
 * 6 and page 3 render indices 12 and 13 and report pageCount (14 + 5) / 6 = 3.
 */
final class Catalog {
    static final int PER_PAGE = 6;

    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    /** kind = "movies", "shows" or "episodes". */
    List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.array(kind)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject byId(String kind, int id) {
        return store.find(kind, idKey(kind), id);
    }

    static String idKey(String kind) {
        return kind.equals("movies") ? "id_movie" : kind.equals("shows") ? "id_show" : "id";
    }

    // ---- rendering ----

    JsonObject render(String kind, JsonObject raw, Set<String> expand, JsonObject user) {
        switch (kind) {
            case "movies": return movie(raw, expand, user);
            case "shows": return show(raw, expand, user);
            default: return episode(raw, expand);
        }
    }

    private JsonObject common(JsonObject raw, String type, Set<String> expand, JsonObject user, String kind) {
        JsonObject o = raw.deepCopy();
        o.addProperty("type", type);
        if (!o.has("is_active")) o.addProperty("is_active", 1);
        JsonArray genres = new JsonArray();
        for (int id : ints(raw.getAsJsonArray("genres"))) {
            JsonObject g = store.find("genres", "id", id);
            if (g != null) genres.add(genre(g));
        }
        o.add("genres", genres);
        o.remove("suggestions");
        if (expand.contains("suggestions")) {
            JsonArray suggestions = new JsonArray();
            for (int id : ints(raw.getAsJsonArray("suggestions"))) {
                JsonObject s = byId(kind, id);
                if (s != null) suggestions.add(render(kind, s, Set.of(), user));
            }
            o.add("suggestions", suggestions);
        }
        int id = raw.get(idKey(kind)).getAsInt();
        o.addProperty("is_favorite", store.inList("favorites", user, kind, id));
        o.addProperty("is_watching", store.inList("watch_later", user, kind, id));
        return o;
    }

    JsonObject movie(JsonObject raw, Set<String> expand, JsonObject user) {
        JsonObject o = common(raw, "movie", expand, user, "movies");
        media(o, expand, raw.get("id_movie").getAsInt());
        o.addProperty("has_subtitles", raw.getAsJsonArray("subtitles").size() > 0 ? 1 : 0);
        return o;
    }

    JsonObject show(JsonObject raw, Set<String> expand, JsonObject user) {
        JsonObject o = common(raw, "show", expand, user, "shows");
        if (expand.contains("episodes")) {
            JsonArray episodes = new JsonArray();
            for (JsonObject e : all("episodes")) {
                if (e.get("id_show").getAsInt() == raw.get("id_show").getAsInt()) episodes.add(episode(e, expand));
            }
            o.add("episodes", episodes);
        }
        return o;
    }

    JsonObject episode(JsonObject raw, Set<String> expand) {
        JsonObject o = raw.deepCopy();
        JsonObject show = byId("shows", raw.get("id_show").getAsInt());
        o.addProperty("type", "episode");
        o.addProperty("show_title", show == null ? "" : Store.str(show, "title"));
        o.addProperty("year", year(raw));
        o.addProperty("is_active", 1);
        o.addProperty("has_metadata", 1);
        media(o, expand, 0);
        return o;
    }

    /** streams / subtitles only when expanded; subtitle rows carry the owning movie's id. */
    private static void media(JsonObject o, Set<String> expand, int idMovie) {
        if (!expand.contains("streams")) o.remove("streams");
        if (!expand.contains("subtitles")) {
            o.remove("subtitles");
        } else {
            for (JsonElement s : o.getAsJsonArray("subtitles")) s.getAsJsonObject().addProperty("id_movie", idMovie);
        }
    }

    static JsonObject genre(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id_genre", g.get("id").getAsString());
        o.addProperty("id", g.get("id").getAsString());
        o.addProperty("title", Store.str(g, "title"));
        o.addProperty("slug", Store.str(g, "slug"));
        return o;
    }

    // ---- list pipeline ----

    /** Applies filters[q], filters[genre][], filters[yearMin|yearMax|rating], quality and filter[field] to raw items. */
    List<JsonObject> filter(String kind, List<JsonObject> items, Request req) {
        String q = req.param("filters[q]");
        List<String> genres = req.params("filters[genre][]");
        int yearMin = req.intParam("filters[yearMin]", Integer.MIN_VALUE);
        int yearMax = req.intParam("filters[yearMax]", Integer.MAX_VALUE);
        int rating = req.intParam("filters[rating]", 0);
        String quality = req.param("quality");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject raw : items) {
            String title = Store.str(raw, "title").toLowerCase(Locale.ROOT);
            if (q != null && !title.contains(q.trim().toLowerCase(Locale.ROOT))) continue;
            if (!genres.isEmpty() && genres.stream().noneMatch(g -> genreIds(kind, raw).contains(toInt(g)))) continue;
            int year = year(raw);
            if (year < yearMin || year > yearMax) continue;
            if (raw.get("imdb_rating").getAsDouble() < rating) continue;
            if (quality != null && !qualityMatches(quality, raw.get("flag_quality").getAsInt())) continue;
            if (!fieldFiltersMatch(raw, req)) continue;
            out.add(raw);
        }
        return out;
    }

    private List<Integer> genreIds(String kind, JsonObject raw) {
        JsonObject owner = kind.equals("episodes") ? byId("shows", raw.get("id_show").getAsInt()) : raw;
        return owner == null ? List.of() : ints(owner.getAsJsonArray("genres"));
    }

    private static boolean qualityMatches(String quality, int flag) {
        switch (quality) {
            case "fhq": return flag == 8;
            case "hq": return flag == 7;
            case "lhq": return flag >= 1 && flag <= 6;
            default: return true;
        }
    }

    /** filter[name]=value keeps items whose field equals value (e.g. plans' filter[is_active]=1). */
    static boolean fieldFiltersMatch(JsonObject raw, Request req) {
        for (var e : req.all().entrySet()) {
            String name = e.getKey();
            if (!name.startsWith("filter[") || !name.endsWith("]")) continue;
            String field = name.substring(7, name.length() - 1);
            if (!Store.str(raw, field).equals(e.getValue().get(0))) return false;
        }
        return true;
    }

    /** sort=a,-b ("-" = descending); ties keep the given order. Sorts raw items by their own fields. */
    static void sort(List<JsonObject> items, String sort) {
        if (sort == null || sort.isBlank()) return;
        Comparator<JsonObject> cmp = null;
        for (String part : sort.split(",")) {
            boolean desc = part.startsWith("-");
            String field = desc ? part.substring(1) : part.trim();
            Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> key(o, field), Catalog::compareKeys);
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        items.sort(cmp);
    }

    private static JsonPrimitive key(JsonObject o, String field) {
        if (field.equals("year")) return new JsonPrimitive(year(o));
        JsonElement v = o.get(field);
        return v != null && v.isJsonPrimitive() ? v.getAsJsonPrimitive() : new JsonPrimitive("");
    }

    private static int compareKeys(JsonPrimitive a, JsonPrimitive b) {
        if (a.isNumber() && b.isNumber()) return Double.compare(a.getAsDouble(), b.getAsDouble());
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    /** One page of already filtered and sorted items, rendered, in the {items, _meta} envelope. */
    static JsonObject page(List<JsonObject> items, Request req, Function<JsonObject, JsonElement> render) {
        int perPage = Math.max(1, req.intParam("per-page", PER_PAGE));
        int page = Math.max(1, req.intParam("page", 1));
        int total = items.size();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) out.add(render.apply(items.get(i)));
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", total);
        meta.addProperty("pageCount", (total + perPage - 1) / perPage);
        meta.addProperty("currentPage", page);
        meta.addProperty("perPage", perPage);
        JsonObject envelope = new JsonObject();
        envelope.add("items", out);
        envelope.add("_meta", meta);
        return envelope;
    }

    // ---- small helpers ----

    static int year(JsonObject raw) {
        if (raw.has("year")) return raw.get("year").getAsInt();
        String date = Store.str(raw, "air_date");
        return date.length() >= 4 ? toInt(date.substring(0, 4)) : 0;
    }

    static List<Integer> ints(JsonArray array) {
        return array == null ? List.of() : Store.listIdsOf(array);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
