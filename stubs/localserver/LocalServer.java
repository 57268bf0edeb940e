/*
 * Stand-in for the remote servers the emoji/GIF/sticker SDK talks to (the *.example hosts of
 * com.valnezo and com.ixdetec: platform API, promotion config, event upload, sticker store, media,
 * terms page, ad slots). One small server on the JDK's HTTP(S) server, bound on a loopback
 * address of this machine only, answering from the data files in stubs/localserver/data and from
 * media it generates.
 *
 * Hosts setting: start() writes a hosts file that maps every served *.example name (and localhost)
 * to the loopback address it binds, and sets the JVM's "jdk.net.hosts.file" to it (when the
 * property is already given, e.g. on the command line, that file is written instead). No URL in
 * the code changes: HttpURLConnection (and OkHttp) resolve the names through it.
 * HTTPS: a CA and a server certificate for those names are made at start with okhttp-tls; the
 * JVM's default SSL socket factory and trust store are set to trust that CA only.
 *
 * Routes: each area adds its own routes in its own file, a class in this package implementing
 * LocalServer.Routes, named in ROUTE_CLASSES (a class that is not there is skipped). Inside
 * register(server) it calls server.route(host, pathPrefix, handler) and, for a new host name,
 * server.addHost(name) (it then goes into the hosts file and the certificate).
 */
package localserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class LocalServer {

    /** Route files of the areas, loaded by name at start. */
    static final String[] ROUTE_CLASSES = {"localserver.SdkRoutes", "localserver.StoreRoutes"};

    /** Ports the code's URLs use: https default, the store's https port, http default. */
    static final int[] HTTPS_PORTS = {443, 1443};
    static final int HTTP_PORT = 80;

    public interface Routes {
        void register(LocalServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request as received: host without port, path, decoded query, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final int port;
        public final String path;
        public final Map<String, String> query;
        public final Headers headers;
        public final byte[] body;

        Request(String method, String host, int port, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.port = port;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String param(String key) {
            return query.get(key);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + ":" + port + path + " " + query;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON reply; value is an org.json object/array or its text. */
        public static Reply json(Object value) {
            return new Reply(200, "application/json;charset=UTF-8", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        public static Reply status(int status) {
            return new Reply(status, "text/plain", ("HTTP " + status).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String host;
        final String prefix;
        final Handler handler;

        Route(String host, String prefix, Handler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private static LocalServer running;
    private static String address;

    private final Set<String> hosts = new LinkedHashSet<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Route> faults = new CopyOnWriteArrayList<>();
    /** Every request received, in order (tests read what the code sent). */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final List<HttpServer> servers = new ArrayList<>();
    private final File dataDir;

    private LocalServer() {
        dataDir = new File(System.getProperty("localserver.data", "stubs/localserver/data"));
    }

    /**
     * Starts the server once per JVM (a second call returns the running one) on a random
     * 127.x.y.z address, so that runs in parallel on this machine don't meet.
     */
    public static synchronized LocalServer start() throws Exception {
        if (running != null) {
            return running;
        }
        LocalServer server = new LocalServer();
        if (address == null) {
            Random random = new Random();
            address = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + "." + (2 + random.nextInt(250));
        }
        for (String name : ROUTE_CLASSES) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ((Routes) cls.getDeclaredConstructor().newInstance()).register(server);
        }
        server.writeHostsFile();
        server.listen();
        running = server;
        return server;
    }

    public static synchronized LocalServer get() {
        return running;
    }

    /** Stops listening (the code then meets a refused connection, as with no network). */
    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer s : running.servers) {
                s.stop(0);
            }
            running = null;
        }
    }

    public String address() {
        return address;
    }

    public File dataDir() {
        return dataDir;
    }

    public void addHost(String host) {
        hosts.add(host);
    }

    /** Registers a handler for requests to host whose path starts with prefix (longest wins). */
    public void route(String host, String prefix, Handler handler) {
        addHost(host);
        routes.add(new Route(host, prefix, handler));
    }

    /** Until clearFaults(), requests to host+prefix get reply instead (error-path tests). */
    public void fault(String host, String prefix, Reply reply) {
        faults.add(new Route(host, prefix, request -> reply));
    }

    public void clearFaults() {
        faults.clear();
    }

    /** Requests received whose path starts with prefix. */
    public List<Request> receivedAt(String prefix) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.startsWith(prefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public String readData(String relativePath) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, relativePath).toPath()), StandardCharsets.UTF_8);
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeHostsFile() throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        File file;
        if (path != null) {
            file = new File(path);
        } else {
            file = File.createTempFile("localserver-hosts", ".txt");
            file.deleteOnExit();
        }
        StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n");
        try {
            sb.append("127.0.0.1 ").append(Files.readAllLines(new File("/etc/hostname").toPath()).get(0).trim()).append('\n');
        } catch (Exception ignored) {
            // no host name file: only localhost
        }
        for (String host : hosts) {
            sb.append(address).append(' ').append(host).append('\n');
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("jdk.net.hosts.file", file.getAbsolutePath());
    }

    private void listen() throws Exception {
        HeldCertificate root = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("localserver CA")
                .build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                .signedBy(root)
                .commonName("localserver");
        for (String host : hosts) {
            leaf.addSubjectAlternativeName(host);
        }
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), root.certificate())
                .build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate())
                .build();
        trust(root, clientCerts);

        InetAddress bind = InetAddress.getByAddress(toBytes(address));
        com.sun.net.httpserver.HttpHandler dispatcher = this::dispatch;
        for (int port : HTTPS_PORTS) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
            https.createContext("/", dispatcher);
            servers.add(https);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, HTTP_PORT), 0);
        http.createContext("/", dispatcher);
        servers.add(http);
        for (HttpServer s : servers) {
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    /** The JVM of the run trusts the CA made at start (HttpURLConnection and a trust store file for OkHttp). */
    private static void trust(HeldCertificate root, HandshakeCertificates clientCerts) throws Exception {
        SSLContext context = clientCerts.sslContext();
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("localserver", root.certificate());
        File file = File.createTempFile("localserver-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "localserver".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "localserver");
    }

    private static byte[] toBytes(String ip) {
        String[] parts = ip.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getLocalAddress().getPort(),
                    exchange.getRequestURI().getPath(), parseQuery(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), body);
            received.add(request);
            Route route = find(faults, request);
            if (route == null) {
                route = find(routes, request);
            }
            reply = route != null ? route.handler.handle(request) : Reply.status(404);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Route find(List<Route> list, Request request) {
        Route best = null;
        for (Route r : list) {
            if (r.host.equals(request.host) && request.path.startsWith(r.prefix)
                    && (best == null || r.prefix.length() > best.prefix.length())) {
                best = r;
            }
        }
        return best;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                map.put(decode(key), decode(value));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
