// Stand-in servers of this project (not the real services): starts them and dispatches by host name.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts, once per JVM, an HTTPS server on 127.0.0.1:443 and an HTTP server on 127.0.0.1:80, and
 * hands each request to the {@link StandIn} registered for its Host header (404 for other hosts).
 * It is the JUnit listener that surefire names, so the servers run in the system class loader
 * before any Robolectric test; {@link #main} starts them for the app's start command.
 * <p>
 * Reads the system properties {@code standin.data} (the stubs/data folder), {@code standin.keystore}
 * (the PKCS12 key store that scripts/prepare.sh makes) and, if set, {@code standin.log=true} (prints
 * each request). The JVM also needs the hosts file and trust store settings of the pom's argLine.
 */
public class StandInServers extends RunListener {
    public static final String PASSWORD = "standin";
    private static final long BIND_WAIT_MS = 300_000;

    private static final Map<String, StandIn> HOSTS = new HashMap<>();
    private static boolean started;

    /**
     * The one list of stand-ins and the host names each answers. Every name here also needs its
     * line in stubs/hosts.
     */
    private static void registerAll() throws IOException {
        register(new FantasyServer(), "fantasy-api.example", "api.fantasy-service.example", "api.fantasy-teams.example");
        register(new StaticFiles("urlconfig"), "urlconfig.example");
        register(new StaticFiles("cdn"), "cdn.contentapi.example");
        register(new StaticFiles("youtube-img"), "img.youtube.com");
        register(new ContentServer(), "feeds.example", "content-api.example");
        register(new WeatherServer(), "ws1.theweather.com.au");
        register(new CommentsServer(), "bootstrap.livefyre.example", "admin.livefyre.example",
                "quill.livefyre.example", "stream.livefyre.example");
        register(new TwitterServer(), "api.twitter.com");
        register(new YoutubeDataServer(), "www.googleapis.com");
    }

    private static void register(StandIn standIn, String... hosts) throws IOException {
        standIn.reset();
        for (String host : hosts) {
            HOSTS.put(host, standIn);
        }
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        registerAll();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(property("standin.keystore"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS now, before Robolectric installs Conscrypt as a provider.
        sslContext.createSSLEngine();

        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        serve(https, 443);
        serve(HttpServer.create(), 80);
        started = true;
    }

    private static void serve(HttpServer server, int port) throws Exception {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 50);
                break;
            } catch (BindException e) {
                // Another build's stand-ins hold the port: wait for them to finish.
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                if (deadline - System.currentTimeMillis() > BIND_WAIT_MS - 2000) {
                    System.err.println("stand-in servers: port " + port + " is taken, waiting for it");
                }
                Thread.sleep(2000);
            }
        }
        server.createContext("/", StandInServers::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in " + port);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void dispatch(HttpExchange exchange) {
        Call call = new Call(exchange);
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            StandIn standIn = HOSTS.get(host);
            if (standIn == null) {
                call.text(404, "No stand-in server for host " + host);
            } else {
                synchronized (standIn) {
                    if ("/__standin/reset".equals(call.path()) && "POST".equals(call.method())) {
                        standIn.reset();
                        call.text(200, "reset");
                    } else {
                        standIn.serve(call);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            call.text(500, "Stand-in failure: " + t);
        } finally {
            if (Boolean.getBoolean("standin.log")) {
                System.err.println("stand-in: " + call.method() + " " + exchange.getRequestHeaders().getFirst("Host")
                        + exchange.getRequestURI() + " -> " + call.status());
            }
            exchange.close();
        }
    }

    static Path dataDir() {
        return Paths.get(property("standin.data"));
    }

    private static String property(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("System property " + name + " is not set (see the pom's surefire argLine)");
        }
        return value;
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Starts the servers and keeps them running until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in servers listening on 127.0.0.1:443 and :80 for " + HOSTS.keySet());
        Thread.currentThread().join();
    }
}
