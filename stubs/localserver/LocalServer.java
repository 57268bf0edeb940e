/*
 * Stand-in for the remote servers the emoji/GIF/sticker SDK talks to (the *.example hosts of
 * com.valnezo and com.ixdetec: platform API, promotion config, event upload, sticker store, media,
 * terms page, ad slots). One small server on the JDK's HTTP(S) server, listening on 127.0.0.1 only
 * (ports chosen by the system), answering from the data files in stubs/localserver/data and from
 * media it generates.
 *
 * Hosts setting: start() installs the JVM's default ProxySelector (java.net.ProxySelector.setDefault),
 * which sends every request for a served *.example host to a small proxy of this server on
 * 127.0.0.1 (other hosts keep the previous selector). HttpURLConnection and OkHttp both ask the
 * default ProxySelector for each connection, so no URL in the code changes and no name is looked
 * up: https goes through a CONNECT tunnel to the HTTPS server (port 443 and 1443 alike), http to
 * the HTTP server.
 * HTTPS: a CA and a server certificate for those names are made at start with okhttp-tls; the
 * JVM's default SSL context (HttpsURLConnection) and trust store (OkHttp) trust that CA only.
 *
 * With -Dlocalserver.log=true each request and the start of its reply are printed.
 *
 * Routes: each area adds its own routes in its own file, a class in this package implementing
 * LocalServer.Routes, named in ROUTE_CLASSES (a class that is not there is skipped). Inside
 * register(server) it calls server.route(host, pathPrefix, handler) and, for a host it serves
 * without a route of its own, server.addHost(name) (it then gets into the proxy and the
 * certificate).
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
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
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

    private final Set<String> hosts = new LinkedHashSet<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Route> faults = new CopyOnWriteArrayList<>();
    /** Every request received, in order (tests read what the code sent). */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final List<HttpServer> servers = new ArrayList<>();
    private HttpsServer https;
    private HttpServer http;
    private ServerSocket proxy;
    private final File dataDir;

    private LocalServer() {
        dataDir = new File(System.getProperty("localserver.data", "stubs/localserver/data"));
    }

    /**
     * Starts the server once per JVM (a second call returns the running one).
     */
    public static synchronized LocalServer start() throws Exception {
        if (running != null) {
            return running;
        }
        LocalServer server = new LocalServer();
        for (String name : ROUTE_CLASSES) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ((Routes) cls.getDeclaredConstructor().newInstance()).register(server);
        }
        server.listen();
        running = server;
        server.ping();
        return server;
    }

    /**
     * One https request through the hosts setting to the server itself: checks the setting and the
     * certificate, and sets up the JDK's TLS on the starting thread.
     */
    private void ping() throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new java.net.URL("https://" + hosts.iterator().next() + "/localserver/ping").openConnection();
        try {
            if (c.getResponseCode() != 200) {
                throw new IOException("local server not reached: " + c.getResponseCode());
            }
        } finally {
            c.disconnect();
        }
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
            try {
                running.proxy.close();
            } catch (IOException ignored) {
                // already closed
            }
            running = null;
        }
    }

    /** The proxy's address: where the served hosts go. */
    public InetSocketAddress proxyAddress() {
        return (InetSocketAddress) proxy.getLocalSocketAddress();
    }

    public boolean serves(String host) {
        return hosts.contains(host);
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
        // okhttp-tls registers BouncyCastle as a JCA provider to make the certificates; the TLS of the
        // run keeps to the JDK's own providers.
        java.security.Security.removeProvider("BC");
        trust(root, clientCerts);

        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        com.sun.net.httpserver.HttpHandler dispatcher = this::dispatch;
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
        https.createContext("/", dispatcher);
        servers.add(https);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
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
        proxy = new ServerSocket(0, 50, loopback);
        Thread accept = new Thread(this::acceptProxy, "localserver-proxy");
        accept.setDaemon(true);
        accept.start();
        installProxySelector();
    }

    // ---- the hosts setting: a ProxySelector and the proxy it names ----

    private static ProxySelector previous;
    private static boolean installed;

    private static synchronized void installProxySelector() {
        if (installed) {
            return;
        }
        installed = true;
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                LocalServer server = running;
                String host = uri.getHost();
                if (host != null && host.endsWith(".example")) {
                    // A served host goes to the proxy; while stopped, to a closed port (no network).
                    InetSocketAddress to = server != null ? server.proxyAddress() : new InetSocketAddress("127.0.0.1", 9);
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, to));
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                if (previous != null && (uri.getHost() == null || !uri.getHost().endsWith(".example"))) {
                    previous.connectFailed(uri, address, e);
                }
            }
        });
    }

    private void acceptProxy() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client), "localserver-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT host:port is tunnelled to the HTTPS server; a plain proxy request to the HTTP server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last4 = 0;
            while (last4 != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
                last4 = (last4 << 8) | b;
            }
            String text = head.toString("ISO-8859-1");
            String[] line = text.substring(0, text.indexOf('\r')).split(" ");
            String target = line.length > 1 ? line[1] : "";
            boolean connect = "CONNECT".equalsIgnoreCase(line[0]);
            String host = connect ? target.substring(0, target.lastIndexOf(':')) : URI.create(target).getHost();
            if (host == null || !hosts.contains(host)) {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            HttpServer to = connect ? https : http;
            Socket backend = new Socket(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), to.getAddress().getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.getOutputStream().flush();
            } else {
                backend.getOutputStream().write(head.toByteArray());
            }
            Thread up = new Thread(() -> pipe(client, backend), "localserver-pipe");
            up.setDaemon(true);
            up.start();
            pipe(backend, client);
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // closing anyway
            }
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
            if (request.path.equals("/localserver/ping")) {
                reply = new Reply(200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8));
            } else {
                received.add(request);
                Route route = find(faults, request);
                if (route == null) {
                    route = find(routes, request);
                }
                reply = route != null ? route.handler.handle(request) : Reply.status(404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        if (Boolean.getBoolean("localserver.log")) {
            String text = reply.contentType.startsWith("application/json") ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes";
            System.out.println("[localserver] " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI() + " -> " + reply.status + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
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
