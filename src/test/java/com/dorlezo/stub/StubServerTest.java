/*
 * Checks that the StubServer answers the app's hosts through OkHttp and HttpURLConnection inside
 * Robolectric. It signs in, searches, adds a favourite twice, lists favourites and fetches an
 * image, then checks that wrong passwords and empty tokens get 401. Each test first makes sure the
 * server is running and resets its data, so a favourite added in one test does not affect the next
 * one.
 */
package com.dorlezo.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in answers the app's hosts over TLS inside Robolectric (Conscrypt first), through OkHttp and HttpURLConnection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubServerTest {
    /**
     * A plain client with default settings, so it only reaches the example hosts if the StubServer
     * is answering them.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() {
        StubServer.ensureStarted();
        // Without the reset, a favourite 107 left by an earlier run would make the first create
        // below return 409.
        StubServer.reset();
    }

    private Response call(Request.Builder request) throws IOException {
        return http.newCall(request.build()).execute();
    }

    private static JsonObject json(Response r) throws IOException {
        // string() reads the whole body, so each response can be parsed only once.
        return JsonParser.parseString(r.body().string()).getAsJsonObject();
    }

    @Test
    public void signInSearchAndFavourite() throws IOException {
        // Conscrypt must be the first security provider, ahead of the JDK's.
        assertEquals("Conscrypt", Security.getProviders()[0].getName());
        String token;
        try (Response r = call(new Request.Builder().url("https://api.example/v1/auth/login")
                .post(new FormBody.Builder().add("username", "alice").add("password", "alice-pass").build()))) {
            JsonObject user = json(r);
            token = user.get("access_token").getAsString();
            assertFalse(user.get("is_premium_active").getAsBoolean());
        }
        // The brackets of filters[q] are percent-encoded here, and left raw in the query at 321,
        // so both forms must be parsed.
        try (Response r = call(new Request.Builder().url("https://api.example/v1/movies?filters%5Bq%5D=harbor&page=1"))) {
            assertEquals(2, json(r).getAsJsonObject("_meta").get("totalCount").getAsInt());
        }
        // The same request is sent twice: the first call adds movie 107 and the second is a
        // duplicate, which gets 409.
        Request.Builder add = new Request.Builder().url("https://backend.example/v1/favorite-movies/create")
                .header("Authorization", "Bearer " + token).post(new FormBody.Builder().add("id", "107").build());
        try (Response r = call(add)) {
            assertEquals(200, r.code());
        }
        try (Response r = call(add)) {
            assertEquals(409, r.code());
        }
        try (Response r = call(new Request.Builder().url("https://backend.example/v1/favorite-movies?page=1").header("Authorization", "Bearer " + token))) {
            assertEquals(107, json(r).getAsJsonArray("items").get(0).getAsJsonObject().get("id_movie").getAsInt());
        }
        // Images go through HttpURLConnection rather than OkHttp, so this checks that path too.
        HttpURLConnection image = (HttpURLConnection) new URL("https://media.example/images/p/w200/m101.png").openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
    }

    @Test
    public void refusesBadCredentialsAndMissingTokens() throws IOException {
        try (Response r = call(new Request.Builder().url("https://api.example/v1/auth/login")
                .post(new FormBody.Builder().add("username", "alice").add("password", "wrong").build()))) {
            assertEquals(401, r.code());
        }
        // The header has the Bearer prefix but an empty token, which must be refused like a
        // missing one.
        try (Response r = call(new Request.Builder().url("https://api.example/v1/user").header("Authorization", "Bearer "))) {
            assertEquals(401, r.code());
        }
        try (Response r = call(new Request.Builder().url("https://api.backend.example/v1/movies/index?filters[genre][]=1&sort=-imdb_rating&page=1"))) {
            JsonObject page = json(r);
            // Three movies are in genre 1; sorting by -imdb_rating puts 101 first.
            assertEquals(3, page.getAsJsonObject("_meta").get("totalCount").getAsInt());
            assertEquals(101, page.getAsJsonArray("items").get(0).getAsJsonObject().get("id_movie").getAsInt());
        }
    }
}
