// Stand-in for the app's backend servers: the JSON API on api.example, backend.example, api.backend.example,
// trailers-api.example, cms.example, content-api.example and the media hosts media-host.example, media.example (images,
// HLS, subtitles), all answered by this one HTTPS server from stubs/server/data (seed.json + media/). The app's URLs stay
// as written: the test JVM maps those names to this machine (-Djdk.net.hosts.file) and trusts this server's self-signed
// certificate (-Djavax.net.ssl.trustStore); pom.xml makes both in ${stub.dir}.
package com.dorlezo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Public API: {@link #ensureStarted()}, {@link #reset()}, {@link #store()}, {@link #stop()}, {@link #main}.
 * System properties: stub.keystore (PKCS12 with the server's key; default target/stub-net/stub-keystore.p12),
 * stub.keystore.password (default changeit), stub.data (default stubs/server/data), stub.port (default 443),
 * stub.log=true (one line per request on stderr). It listens on the address the host name api.example resolves to
 * (through the hosts file), else on the loopback address.
 */
public final class StubServer {
    static final Set<String> MEDIA_HOSTS = Set.of("media-host.example", "media.example");
    private static final Map<String, String> MEDIA_TYPES = Map.of("m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t",
            "vtt", "text/vtt; charset=UTF-8", "png", "image/png", "apk", "application/vnd.android.package-archive");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * The running server and the copy of this class whose handler answers on it. Robolectric loads this class once per
     * sandbox class loader, so both are kept in the copy that the system class loader holds (one per JVM); each copy
     * that calls ensureStarted() installs its own handler, so the server answers from the caller's store.
     */
    private static HttpServer running;
    private static Class<?> answering;
    private static Store store;
    private static Routes routes;

    private StubServer() {}

    /** Starts the server once per JVM (idempotent, thread-safe) and makes it answer from this class loader's store. */
    public static void ensureStarted() {
        Class<?> home = home();
        synchronized (home) {
            try {
                HttpServer server = (HttpServer) field(home, "running").get(null);
                if (server == null) {
                    server = create();
                    server.start();
                    field(home, "running").set(null, server);
                }
                if (field(home, "answering").get(null) != StubServer.class) {
                    store();
                    try {
                        server.removeContext("/");
                    } catch (IllegalArgumentException none) {
                        // no handler yet
                    }
                    server.createContext("/", StubServer::handle);
                    field(home, "answering").set(null, StubServer.class);
                }
            } catch (ReflectiveOperationException | IOException | java.security.GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server did not start: " + e, e);
            }
        }
    }

    /** Restores the seed state (for test isolation). */
    public static void reset() {
        store().reset();
    }

    /** The in-memory state the server answers from (test code may inspect it or set a user paid). */
    public static synchronized Store store() {
        if (store == null) {
            store = new Store(dataDir().resolve("seed.json"));
            routes = new Routes(store);
        }
        return store;
    }

    /** Stops the JVM's server (its dispatcher thread would otherwise keep a JVM with a main method alive). */
    public static void stop() {
        Class<?> home = home();
        synchronized (home) {
            try {
                HttpServer server = (HttpServer) field(home, "running").get(null);
                if (server != null) server.stop(0);
                field(home, "running").set(null, null);
                field(home, "answering").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Class<?> home() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class; // not on the system class path: this copy is the only one
        }
    }

    private static Field field(Class<?> home, String name) throws NoSuchFieldException {
        Field f = home.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Stand-in server listening on https://" + bindAddress().getHostAddress() + ":" + port()
                + "/ for api.example, backend.example, ... (data: " + dataDir() + ")");
    }

    private static HttpServer create() throws IOException, java.security.GeneralSecurityException {
        Path keystore = Paths.get(System.getProperty("stub.keystore", "target/stub-net/stub-keystore.p12"));
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        Provider conscrypt = conscrypt();
        SSLContext tls = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(bindAddress(), port()), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        return server;
    }

    /**
     * Conscrypt when it is on the class path (Robolectric's tests): Robolectric puts it first among the security
     * providers, and the JDK's own server-side TLS then fails (its EC set-up meets Conscrypt's AlgorithmParameters).
     */
    private static Provider conscrypt() {
        Provider installed = Security.getProvider("Conscrypt");
        if (installed != null) return installed;
        try {
            return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    private static InetAddress bindAddress() {
        try {
            InetAddress a = InetAddress.getByName("api.example");
            return a.isLoopbackAddress() ? a : InetAddress.getLoopbackAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static int port() {
        return Integer.getInteger("stub.port", 443);
    }

    static Path dataDir() {
        String configured = System.getProperty("stub.data");
        if (configured != null) return Paths.get(configured);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isDirectory(dir.resolve("stubs/server/data"))) return dir.resolve("stubs/server/data");
        }
        return Paths.get("stubs/server/data");
    }

    private static void handle(HttpExchange exchange) {
        int status = 500;
        try {
            Request r = new Request(exchange);
            boolean mediaHost = MEDIA_HOSTS.contains(r.host);
            Path file = mediaHost ? media(r.path) : null;
            if (file != null) {
                String name = file.getFileName().toString();
                send(exchange, status = 200, MEDIA_TYPES.get(name.substring(name.lastIndexOf('.') + 1)), Files.readAllBytes(file));
            } else {
                Routes.Reply reply = mediaHost ? Routes.error(404, "Not Found", "No such media.") : routes.handle(r);
                send(exchange, status = reply.status(), "application/json; charset=UTF-8", GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "application/json; charset=UTF-8",
                        GSON.toJson(Routes.error(500, "Internal Server Error", String.valueOf(e)).body()).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
            if (Boolean.getBoolean("stub.log")) {
                System.err.println("[stub] " + exchange.getRequestMethod() + " https://" + exchange.getRequestHeaders().getFirst("Host")
                        + exchange.getRequestURI() + " -> " + status);
            }
        }
    }

    /** Media hosts: any *.m3u8 is the tiny playlist, *.ts its segment, *.vtt the subtitle; images by file name. */
    static Path media(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Path dir = dataDir().resolve("media");
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "m3u8": return dir.resolve("playlist.m3u8");
            case "ts": return dir.resolve("segment.ts");
            case "vtt": return dir.resolve("subtitle.vtt");
            case "apk": return dir.resolve("update.apk"); // the APK of every app version's link (the splash's self-update)
            case "png": case "jpg": case "jpeg": case "webp":
                return name.endsWith(".png") && Files.isRegularFile(dir.resolve(name)) ? dir.resolve(name) : dir.resolve("placeholder.png");
            default: return null;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
