// Stand-in for the app's server (the *.example addresses in the code): an HTTP and HTTPS file server
// that answers every host name and path from the data files beside it, data/<host>/<path>; a path
// with no file gets 404. Tests start it (ServerTest); by hand: see README.md.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements AutoCloseable {
    private final Path root;
    private final HttpServer http;
    private final HttpsServer https;

    public StubServer(File root, int httpPort, int httpsPort, File keyStore, String password)
            throws IOException, GeneralSecurityException {
        this.root = root.toPath().toAbsolutePath().normalize();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", this::serve);
        https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        http.start();
        https.start();
    }

    /** Ports 80 and 443 (the code's URLs have none), the key the build makes in target/server. */
    public static StubServer start(File root) throws IOException, GeneralSecurityException {
        return new StubServer(root, 80, 443, new File("target/server/server.p12"), "changeit");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        Path file = root.resolve(host).resolve("." + exchange.getRequestURI().getPath()).normalize();
        if (!file.startsWith(root.resolve(host)) || host.isEmpty() || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }

    /** Arguments: [data dir [http port [https port [key store [password]]]]]. */
    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        File keyStore = new File(args.length > 3 ? args[3] : "target/server/server.p12");
        String password = args.length > 4 ? args[4] : "changeit";
        new StubServer(root, httpPort, httpsPort, keyStore, password);
        System.out.println("Serving " + root + " on ports " + httpPort + " and " + httpsPort);
    }
}
