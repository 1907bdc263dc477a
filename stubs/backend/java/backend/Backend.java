// Replacement for the app's backend, which can't be had here: one server on this machine, HTTP on
// port 80 and HTTPS on port 443, answering for every host in stubs/hosts from the data files in
// stubs/backend/data. The hosts reach it through -Djdk.net.hosts.file, and its certificate, made by
// keytool during the build, is trusted through javax.net.ssl.trustStore (pom.xml).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final Path DATA = Paths.get("stubs/backend/data");
    // The folder the answers come from: the config JSON, get_categories.json,
    // get_subcategories.json and images/<id>.png. A file that is not there answers 404.
    public static volatile Path dataDir = DATA;
    // The bodies that send_request.php received, in order.
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::handle);
            server.start();
        }
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (name.equals("send_request.php") && exchange.getRequestMethod().equals("POST")) {
            requests.add(body);
            reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = name.endsWith(".png") ? dataDir.resolve("images").resolve(name)
                : dataDir.resolve(name.replace(".php", ".json"));
        if (Files.isRegularFile(file)) reply(exchange, 200, Files.readAllBytes(file));
        else reply(exchange, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }


    private static void reply(HttpExchange exchange, int status, byte[] answer) throws IOException {
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
