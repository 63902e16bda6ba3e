/*
 * Stand-in for the app's backend servers (api8.service.example, instalment.*, loan.*, tesla.*, sms.*, the image
 * hosts ...), which can't be had here. A plain HTTP server on this machine: it answers a request with the file
 * for its path from a data folder chosen when it starts, whatever host the request was addressed to, answers 404
 * for a path with no file, and records each request (method, path, query and form parameters) for tests.
 * It holds no answers of its own. The runs point the app's host names at it with -Djdk.net.hosts.file (stubs/hosts);
 * for the https:// URLs it listens on 443 too, with the certificate the build makes (target/backend-tls.p12), which
 * the runs trust through -Djavax.net.ssl.trustStore.
 *
 * A path /a/b/ or /a/b is answered from DATA/a/b.json, or else from the file DATA/a/b itself (images); with several
 * data folders, the first that holds the file answers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The constructor binds plain HTTP, and withHttps can add a TLS listener that shares the same
 * four-thread pool; withHttps must come before start, since start is the only place that starts
 * the HTTPS listener, and stop shuts the one pool down for both. Every request goes through
 * handle, which waits on the serving latch for at most ten seconds and then answers anyway, so a
 * request that arrives before serve gets the 404 JSON body, because dataDirs is still empty. Each
 * request is recorded before the file lookup, so requests answered with 404 are recorded too.
 * requests() hands back a copy, so tests can read it while handlers keep adding to the list.
 */
public class BackendServer {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    /** The loopback address to listen on: the one the run's hosts file gives the app's host names (-Dbackend.ip). */
    static final String ADDRESS = System.getProperty("backend.ip", "127.0.0.1");

    private volatile File[] dataDirs = new File[0];
    /** Open once the data folders are known: requests that come earlier wait for them (see serve). */
    private final java.util.concurrent.CountDownLatch serving = new java.util.concurrent.CountDownLatch(1);
    private final HttpServer server;
    private HttpsServer httpsServer;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /** Listens on the port; requests wait until serve names the data folders. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(ADDRESS, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Also answers HTTPS on the port, with the key in the PKCS12 keystore (store and key password alike). */
    public BackendServer withHttps(int port, File keystore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore.toPath())) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine(); // sets the JDK's TLS tables up now, with the providers of this moment
        httpsServer = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        httpsServer.createContext("/", this::handle);
        httpsServer.setExecutor(server.getExecutor());
        return this;
    }

    public BackendServer start() {
        server.start();
        if (httpsServer != null) httpsServer.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        if (httpsServer != null) httpsServer.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Answers from these data folders, the first that holds a path winning, from now on. */
    public BackendServer serve(File... dataDirs) {
        this.dataDirs = dataDirs;
        serving.countDown();
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far whose path starts with the given prefix. */
    public List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.startsWith(pathPrefix)) found.add(r);
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serving.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, "UTF-8"), params);
        }
        requests.add(new Request(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"), path, params));

        File file = answerFor(URLDecoder.decode(path, "UTF-8"));
        byte[] answer = file == null ? "{\"status\":\"fail\",\"msg\":\"not found\"}".getBytes("UTF-8")
                : Files.readAllBytes(file.toPath());
        String answerType = file == null || file.getName().endsWith(".json") ? "application/json; charset=utf-8"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", answerType);
        ex.sendResponseHeaders(file == null ? 404 : 200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private File answerFor(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.contains("..")) return null;
        for (File dataDir : dataDirs) {
            File json = new File(dataDir, p + ".json");
            if (json.isFile()) return json;
            File plain = new File(dataDir, p);
            if (plain.isFile()) return plain;
        }
        return null;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
