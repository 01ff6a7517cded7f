// Stand-in for the app's backend servers (see StubServer): every endpoint of the app's Api.kt (and the URLs the app
// builds itself), answered from the Store. Paths are the same on every API host (api.example, backend.example, ...).
package com.dorlezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each Request while holding the Store's monitor, so no two handle calls on that Store run
 * at once. The token picks the user. The path is then tried against the content pattern (GET
 * only), the favorite and watch-later lists (a user is needed), and the public endpoints. Last
 * come the per-user endpoints, which need a user and a path under /v1/user or containing
 * watch-history; anything else gets a 404 in the shared error shape. Home fills each section by
 * running content on a Request built from that section's url. A history entry is created on first
 * view, with its duration set to the item's minutes times 60000.
 */
final class Routes {
    /** An answer: HTTP status and JSON body (the app's BaseService needs a body on every 2xx). */
    record Reply(int status, JsonElement body) {}

    private static final Pattern CONTENT = Pattern.compile("/v1/(movies|shows|episodes)(/index|/view)?");
    private static final Pattern USER_LIST = Pattern.compile("/v1/(favorite|watch-later)-(movies|shows)(/index|/create|/delete)?");

    private final Store store;
    private final Catalog catalog;

    Routes(Store store) {
        this.store = store;
        this.catalog = new Catalog(store);
    }

    Reply handle(Request r) {
        synchronized (store) {
            JsonObject user = store.userByToken(r.token);
            Matcher m = CONTENT.matcher(r.path);
            if (m.matches() && r.method.equals("GET")) return content(r, m.group(1), user);
            m = USER_LIST.matcher(r.path);
            if (m.matches()) {
                if (user == null) return unauthorized();
                return userList(r, m.group(1).equals("favorite") ? "favorites" : "watch_later", m.group(2), m.group(3), user);
            }
            switch (r.method + " " + r.path) {
                case "POST /v1/auth/login": return login(store.user(r.param("username")), r.param("password"), true);
                case "GET /v1/auth/login-by-token": return login(store.find("users", "access_key", r.param("access-key")), null, false);
                case "GET /v1/home": return home(user);
                case "GET /v1/genres": return genres(r, user);
                case "GET /v1/plans": return ok(copy(select("plans", r, null, null)));
                case "GET /v1/streaming-servers": return ok(store.array("streaming_servers").deepCopy());
                case "GET /v1/app-management/apk": return latestVersions(r);
                case "GET /v1/collection": return collection(r, user);
                default: break;
            }
            if (!r.path.startsWith("/v1/user") && !r.path.contains("watch-history")) return error(404, "Not Found", "Page not found.");
            if (user == null) return unauthorized();
            switch (r.method + " " + r.path) {
                case "GET /v1/user": return ok(one(store.userJson(user)));
                case "GET /v1/user-payments": return ok(copy(select("payments", r, user, "-created_at", "id_prem_user")));
                case "GET /v1/user-notifications": return ok(copy(select("notifications", r, user, "-id", "id_user")));
                case "DELETE /v1/user-notifications/delete": return deleteNotification(r.intParam("id", -1), user);
                case "GET /v1/watch-history/get": return progress(r, user);
                case "POST /watch-history/store": return storeProgress(r, user);
                case "PUT /v2/watch-history/update-progress": return updateProgress(r, user);
                case "GET /v2/watch-history": return historyList(r, user);
                default: return error(404, "Not Found", "Page not found.");
            }
        }
    }

    // ---- sign-in ----

    private Reply login(JsonObject u, String password, boolean checkPassword) {
        if (u == null || (checkPassword && !Store.str(u, "password").equals(password))) {
            return error(401, "Unauthorized", "Invalid credentials");
        }
        return ok(store.userJson(u));
    }

    // ---- catalogue ----

    private Reply content(Request r, String kind, JsonObject user) {
        Set<String> expand = expand(r);
        if (r.has("id")) {
            JsonObject raw = catalog.byId(kind, r.intParam("id", -1));
            if (raw == null) return error(404, "Not Found", "Object not found: " + r.param("id"));
            if (!expand.contains("watch-history")) return ok(catalog.render(kind, raw, expand, user));
            if (user == null) return unauthorized();
            if (kind.equals("shows")) return error(404, "Not Found", "Shows have no watch history.");
            JsonObject wrapper = new JsonObject();
            wrapper.add("watch-history", historyEntry(kind.equals("movies") ? "movie" : "episode", raw, user));
            return ok(wrapper);
        }
        List<JsonObject> items = catalog.filter(kind, catalog.all(kind), r);
        Catalog.sort(items, r.param("sort"));
        return ok(Catalog.page(items, r, raw -> catalog.render(kind, raw, expand, user)));
    }

    /** Each section's items are the first page of its own url (the one the app opens for show-all / load-more). */
    private Reply home(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.array("home")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            String url = Store.str(section, "url");
            int q = url.indexOf('?');
            Request sub = new Request("GET", "", "/v1" + (q < 0 ? url : url.substring(0, q)), q < 0 ? null : url.substring(q + 1), null, null);
            Matcher m = CONTENT.matcher(sub.path);
            JsonElement items = m.matches() ? content(sub, m.group(1), user).body().getAsJsonObject().get("items") : new JsonArray();
            section.add("items", items);
            out.add(section);
        }
        return ok(out);
    }

    /** Without expand: [Genre]. With expand=movies|shows: [GenreRow] for the genres that have such items. */
    private Reply genres(Request r, JsonObject user) {
        String kind = r.param("expand");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.array("genres")) {
            JsonObject g = e.getAsJsonObject();
            if (kind == null || kind.isEmpty()) {
                out.add(Catalog.genre(g));
                continue;
            }
            if (!kind.equals("movies") && !kind.equals("shows")) return error(400, "Bad Request", "expand must be movies or shows");
            Request byGenre = new Request("GET", "", "", "filters%5Bgenre%5D%5B%5D=" + g.get("id").getAsString(), null, null);
            JsonArray items = new JsonArray();
            for (JsonObject raw : catalog.filter(kind, catalog.all(kind), byGenre)) items.add(catalog.render(kind, raw, Set.of(), user));
            if (items.size() == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", g.get("id").getAsInt());
            row.addProperty("slug", Store.str(g, "slug"));
            row.addProperty("title", Store.str(g, "title"));
            row.add(kind, items);
            out.add(row);
        }
        return ok(out);
    }

    /** The newest pageSize app versions (the app compares the first with its own versionName). */
    private Reply latestVersions(Request r) {
        JsonArray versions = copy(select("app_versions", r, null, "-created_at"));
        while (versions.size() > Math.max(0, r.intParam("pageSize", 20))) versions.remove(versions.size() - 1);
        return ok(versions);
    }

    private Reply collection(Request r, JsonObject user) {
        JsonObject c = store.find("collections", "collection_id", r.intParam("id", -1));
        if (c == null) return error(404, "Not Found", "Collection not found.");
        JsonObject out = c.deepCopy();
        out.remove("movies");
        if (expand(r).contains("movies")) {
            List<JsonObject> movies = new ArrayList<>();
            for (int id : Catalog.ints(c.getAsJsonArray("movies"))) movies.add(catalog.byId("movies", id));
            out.add("movies", Catalog.page(movies, r, raw -> catalog.movie(raw, Set.of(), user)).get("items"));
        }
        return ok(out);
    }

    // ---- per-user data ----

    /** GET list (paged, newest first, filters and sort as other lists), POST create (form id), DELETE delete (query id). */
    private Reply userList(Request r, String list, String kind, String action, JsonObject user) {
        JsonArray ids = store.userList(list, user.get("username").getAsString(), kind);
        if ((action == null || action.equals("/index")) && r.method.equals("GET")) {
            List<JsonObject> items = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject raw = catalog.byId(kind, ids.get(i).getAsInt());
                if (raw != null) items.add(raw);
            }
            items = catalog.filter(kind, items, r);
            Catalog.sort(items, r.param("sort"));
            return ok(Catalog.page(items, r, raw -> catalog.render(kind, raw, Set.of(), user)));
        }
        int id = r.intParam("id", -1);
        int at = Store.listIdsOf(ids).indexOf(id);
        if ("/create".equals(action) && r.method.equals("POST")) {
            if (catalog.byId(kind, id) == null) return error(404, "Not Found", "Object not found: " + id);
            if (at >= 0) return error(409, "Conflict", "Already in the list.");
            ids.add(id);
            return success();
        }
        if (!"/delete".equals(action) || !r.method.equals("DELETE")) return error(404, "Not Found", "Page not found.");
        if (at < 0) return error(404, "Not Found", "Not in the list.");
        ids.remove(at);
        return success();
    }

    /** Rows of a seed array that belong to the user (ownerKey = user id) and pass filter[field]=value, sorted. */
    private List<JsonObject> select(String array, Request r, JsonObject user, String sort, String... ownerKey) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : objects(store.array(array))) {
            if (ownerKey.length > 0 && row.get(ownerKey[0]).getAsLong() != user.get("id").getAsLong()) continue;
            if (Catalog.fieldFiltersMatch(row, r)) rows.add(row);
        }
        Catalog.sort(rows, sort);
        return rows;
    }

    private static JsonArray copy(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row.deepCopy());
        return out;
    }

    private Reply deleteNotification(int id, JsonObject user) {
        JsonArray rows = store.array("notifications");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject n = rows.get(i).getAsJsonObject();
            if (n.get("id").getAsInt() == id && n.get("id_user").getAsLong() == user.get("id").getAsLong()) {
                rows.remove(i);
                return success();
            }
        }
        return error(404, "Not Found", "Notification not found: " + id);
    }

    // ---- watch history ----

    /** The user's entry for a movie or episode, created (progress 0) on first view. */
    private JsonObject historyEntry(String type, JsonObject raw, JsonObject user) {
        int external = raw.get(type.equals("movie") ? "id_movie" : "id").getAsInt();
        JsonObject entry = findHistory(type, external, user);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", store.nextId("watch_history"));
            entry.addProperty("id_user", user.get("id").getAsInt());
            entry.addProperty("type", type);
            entry.addProperty("external_id", external);
            entry.add("sub_external_id", type.equals("episode") ? raw.get("id_show") : JsonNull.INSTANCE);
            entry.addProperty("duration", raw.get("duration").getAsLong() * 60_000);
            entry.addProperty("progress", 0);
            entry.addProperty("created_at", Store.timestamp());
            entry.addProperty("updated_at", Store.timestamp());
            store.array("watch_history").add(entry);
        }
        return entry.deepCopy();
    }

    private JsonObject findHistory(String type, int external, JsonObject user) {
        for (JsonObject e : objects(store.array("watch_history"))) {
            if (e.get("id_user").getAsInt() == user.get("id").getAsInt() && Store.str(e, "type").equals(type)
                    && e.get("external_id").getAsInt() == external) return e;
        }
        return null;
    }

    private Reply progress(Request r, JsonObject user) {
        JsonObject e = findHistory(r.param("type"), r.intParam("id", -1), user);
        if (e == null) return error(404, "Not Found", "No watch history for this item.");
        JsonObject out = new JsonObject();
        out.addProperty("duration", Store.str(e, "duration"));
        out.addProperty("progress", Store.str(e, "progress"));
        return ok(out);
    }

    private Reply updateProgress(Request r, JsonObject user) {
        JsonObject e = store.find("watch_history", "id", r.intParam("id", -1));
        if (e == null || e.get("id_user").getAsInt() != user.get("id").getAsInt()) return error(404, "Not Found", "Watch history not found.");
        if (!numeric(r, "duration") || !numeric(r, "progress")) return error(422, "Data Validation Failed", "duration and progress must be numbers");
        setProgress(e, r);
        return success();
    }

    /** POST watch-history/store (type, id_media, duration, progress): creates or updates the user's entry. */
    private Reply storeProgress(Request r, JsonObject user) {
        String type = r.param("type");
        String kind = "movie".equals(type) ? "movies" : "episode".equals(type) ? "episodes" : "";
        JsonObject raw = kind.isEmpty() ? null : catalog.byId(kind, r.intParam("id_media", -1));
        if (raw == null || !numeric(r, "duration") || !numeric(r, "progress")) {
            return error(422, "Data Validation Failed", "type, id_media, duration and progress are required");
        }
        JsonObject e = store.find("watch_history", "id", historyEntry(type, raw, user).get("id").getAsInt());
        setProgress(e, r);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("errors", JsonNull.INSTANCE);
        return ok(out);
    }

    private static void setProgress(JsonObject entry, Request r) {
        entry.addProperty("duration", Long.parseLong(r.param("duration")));
        entry.addProperty("progress", Long.parseLong(r.param("progress")));
        entry.addProperty("updated_at", Store.timestamp());
    }

    /** GET v2/watch-history?expand=metadata: the user's entries, latest first, paged, with _links. */
    private Reply historyList(Request r, JsonObject user) {
        List<JsonObject> mine = select("watch_history", r, user, "-updated_at,-id", "id_user");
        boolean withMeta = expand(r).contains("metadata");
        JsonObject page = Catalog.page(mine, r, e -> {
            JsonObject item = e.deepCopy();
            item.remove("id_user");
            item.remove("sub_external_id");
            if (withMeta) item.add("metadata", metadata(e));
            return item;
        });
        JsonObject meta = page.getAsJsonObject("_meta");
        int current = meta.get("currentPage").getAsInt(), last = Math.max(1, meta.get("pageCount").getAsInt());
        String base = "https://" + (r.host.isEmpty() ? "backend.example" : r.host) + r.path + "?expand=metadata&page=";
        JsonObject links = new JsonObject();
        links.add("self", href(base + current));
        links.add("first", href(base + 1));
        links.add("last", href(base + last));
        if (current < last) links.add("next", href(base + (current + 1)));
        page.add("_links", links);
        return ok(page);
    }

    /** HistoryMetadata for a list row (poster as a full URL: the row hands it to Glide as is). */
    private JsonObject metadata(JsonObject entry) {
        boolean isEpisode = Store.str(entry, "type").equals("episode");
        JsonObject item = catalog.byId(isEpisode ? "episodes" : "movies", entry.get("external_id").getAsInt());
        JsonObject show = isEpisode && item != null ? catalog.byId("shows", item.get("id_show").getAsInt()) : null;
        JsonObject main = show != null ? show : item;
        JsonObject m = new JsonObject();
        if (item == null) return m;
        m.addProperty("air_date", isEpisode ? Store.str(item, "air_date") : "");
        m.addProperty("description", Store.str(main, "description"));
        m.addProperty("episode", isEpisode ? item.get("episode").getAsInt() : 0);
        m.addProperty("episode_description", isEpisode ? Store.str(item, "description") : "");
        m.addProperty("episode_title", isEpisode ? Store.str(item, "title") : "");
        m.add("id_episode", isEpisode ? item.get("id") : JsonNull.INSTANCE);
        m.addProperty("id_movie", isEpisode ? 0 : item.get("id_movie").getAsInt());
        m.addProperty("id_show", show != null ? show.get("id_show").getAsInt() : 0);
        m.addProperty("imdb_rating", item.get("imdb_rating").getAsDouble());
        m.addProperty("poster", "https://media.example/images/p/w200" + Store.str(main, "poster"));
        m.addProperty("season", isEpisode ? item.get("season").getAsInt() : 0);
        m.addProperty("title", Store.str(main, "title"));
        m.addProperty("year", Catalog.year(item));
        return m;
    }

    // ---- helpers ----

    private static Set<String> expand(Request r) {
        Set<String> out = new HashSet<>();
        for (String value : r.params("expand")) for (String part : value.split(",")) out.add(part.trim());
        return out;
    }

    private static boolean numeric(Request r, String name) {
        return r.has(name) && r.param(name).matches("-?\\d+");
    }

    private static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return ok(o);
    }

    private static Reply unauthorized() {
        return error(401, "Unauthorized", "Your request was made with invalid credentials.");
    }

    static Reply error(int status, String name, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("message", message);
        o.addProperty("code", 0);
        o.addProperty("status", status);
        return new Reply(status, o);
    }
}
