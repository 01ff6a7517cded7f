// Stand-in for the app's backend servers (see StubServer): the in-memory state, loaded from data/seed.json.
package com.dorlezo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * All state of the stand-in as one JSON tree (the seed file's shape), changed by the requests while the server runs.
 * Test code may read or change it through {@link #data()} (synchronize on the store while doing so) and may make a user
 * paid with {@link #setPremium}; the server itself never does.
 */
public final class Store {
    private final Path seed;
    private JsonObject data;

    Store(Path seed) {
        this.seed = seed;
        reset();
    }

    /** Restores the seed state. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + seed, e);
        }
    }

    /** The whole state: users, genres, movies, shows, episodes, home, plans, payments, notifications, ... */
    public synchronized JsonObject data() {
        return data;
    }

    /** The seed user with this username (its fields include password, access_key, access_token), or null. */
    public synchronized JsonObject user(String username) {
        return find("users", "username", username);
    }

    /** Test-only: makes the user paid for the given number of seconds from now (0 = unpaid again). */
    public synchronized void setPremium(String username, long seconds) {
        user(username).addProperty("premium_until", seconds > 0 ? now() + seconds : 0);
    }

    // ---- look-ups used by Routes (callers hold the store's lock) ----

    JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    JsonObject find(String array, String key, Object value) {
        for (JsonElement e : array(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject userByToken(String token) {
        return token == null ? null : find("users", "access_token", token);
    }

    JsonArray userList(String list, String username, String kind) {
        if (!data.has(list)) data.add(list, new JsonObject());
        JsonObject byUser = data.getAsJsonObject(list);
        if (!byUser.has(username)) byUser.add(username, new JsonObject());
        JsonObject lists = byUser.getAsJsonObject(username);
        if (!lists.has(kind)) lists.add(kind, new JsonArray());
        return lists.getAsJsonArray(kind);
    }

    boolean inList(String list, JsonObject user, String kind, int id) {
        return user != null && listIdsOf(userList(list, user.get("username").getAsString(), kind)).contains(id);
    }

    static List<Integer> listIdsOf(JsonArray ids) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : ids) out.add(e.getAsInt());
        return out;
    }

    /** The User JSON the app reads (premium computed from premium_until; unpaid unless a test set it). */
    JsonObject userJson(JsonObject u) {
        long left = Math.max(0, u.get("premium_until").getAsLong() - now());
        JsonObject o = new JsonObject();
        o.addProperty("access_token", u.get("access_token").getAsString());
        o.addProperty("email", u.get("email").getAsString());
        o.addProperty("how_many_premium_left_seconds", left);
        o.addProperty("id", u.get("id").getAsLong());
        o.addProperty("is_premium_active", left > 0);
        o.addProperty("registered_at", u.get("registered_at").getAsLong());
        return o;
    }

    int nextId(String array) {
        int max = 0;
        for (JsonElement e : array(array)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String timestamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v instanceof JsonNull ? "" : v.getAsString();
    }
}
