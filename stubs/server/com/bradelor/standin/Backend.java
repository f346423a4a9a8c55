package com.bradelor.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's servers, all on this machine: the backend's HTTP API under app_center1/ (Api), the image host
 * (IMAGE_HOME = address + "/image"), the update file and its APK, the venue Wi-Fi portal (isConnected, appAuth), the web
 * pages (pavilion map, lucky draw, topic page) and, on the next port, the socket.io chat server (ChatServer). Its data is
 * data.json beside it, with images/ and web/.
 * <p>
 * The app is pointed at it by one system property, {@link #PROPERTY} = its address (e.g. http://127.0.0.1:8080): HttpUtil
 * derives all its addresses from it. Tests call {@link #ensureStarted()} before any app class loads; on its own it runs
 * with {@link #main(String[])} (argument: the port, default 8080).
 */
public class Backend implements HttpHandler {
    public static final String PROPERTY = "bradelor.server";
    /** This folder (stubs/server), found from target/test-classes, else from the working directory. */
    static final File HOME = home();

    private static Backend running;
    private static boolean verbose;

    final String address;
    final Api api;
    final ChatServer chat;
    private final HttpServer http;
    volatile boolean portalUp = true;

    private Backend(String host, int port) throws IOException {
        address = "http://" + host + ":" + port;
        api = new Api(address);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        try {
            chat = new ChatServer(api, host, port + 1);
        } catch (Exception e) {
            http.stop(0);
            throw e;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        verbose = true;
        running = new Backend("127.0.0.1", port);
        System.out.println("Stand-in backend at " + running.address + ", chat (socket.io) on port " + (port + 1)
                + ". Point the app at it with -D" + PROPERTY + "=" + running.address);
    }

    // ---- entry points for tests: the server lives once per JVM -------------------------------------------------

    /** Starts the stand-in on 127.0.0.1 at a free port (chat on the next one) unless it runs, sets the property, gives the address. */
    public static synchronized String ensureStarted() {
        if (inSandbox()) {
            return (String) onSystemCopy("ensureStarted");
        }
        if (running == null) {
            for (int tries = 0; running == null; tries++) {
                try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    probe.close();
                    running = new Backend("127.0.0.1", probe.getLocalPort());
                } catch (Exception e) {
                    if (tries == 20) {
                        throw new IllegalStateException("No free port pair for the stand-in server", e);
                    }
                }
            }
            System.setProperty(PROPERTY, running.address);
        }
        return running.address;
    }

    /** The mails and SMS the stand-in "sent" so far, oldest first, each "To <address>: <text>". */
    @SuppressWarnings("unchecked")
    public static List<String> outbox() {
        return inSandbox() ? (List<String>) onSystemCopy("outbox") : started().api.outbox();
    }

    /** The parameters of every request received on an endpoint of the API, e.g. "home/saveFeedback.cf", oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests(String endpoint) {
        return inSandbox() ? (List<Map<String, String>>) onSystemCopy("requests", endpoint) : started().api.requests(endpoint);
    }

    /** Whether a socket of this user (buyer or seller user id) is bound to the chat server now. */
    public static boolean chatBound(String userId) {
        return inSandbox() ? (Boolean) onSystemCopy("chatBound", userId) : started().chat.isBound(userId);
    }

    /** Takes the venue Wi-Fi portal down (isConnected and appAuth answer 503) or brings it up. */
    public static void setPortalUp(boolean up) {
        if (inSandbox()) {
            onSystemCopy("setPortalUp", up);
        } else {
            started().portalUp = up;
        }
    }

    /** Changes what the update file announces. */
    public static void setUpdate(int versionCode, int forceUpdate) {
        if (inSandbox()) {
            onSystemCopy("setUpdate", versionCode, forceUpdate);
        } else {
            started().api.setUpdate(versionCode, forceUpdate);
        }
    }

    /** Forgets everything clients sent (accounts, sessions, chat sockets, uploads, records...) and reloads data.json. */
    public static void reset() {
        if (inSandbox()) {
            onSystemCopy("reset");
        } else {
            started().api.load();
            started().chat.dropAll();
            started().portalUp = true;
        }
    }

    private static Backend started() {
        ensureStarted();
        return running;
    }

    /** Robolectric loads the test classes anew in its own class loader; the server is kept by the system loader's copy. */
    private static boolean inSandbox() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (Backend.class.getClassLoader() == system) {
            return false;
        }
        try {
            return system.loadClass(Backend.class.getName()) != Backend.class;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Object onSystemCopy(String name, Object... args) {
        try {
            for (Method m : ClassLoader.getSystemClassLoader().loadClass(Backend.class.getName()).getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------------------------------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Api.Upload upload = readParams(ex, params);
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + path + " " + params.keySet());
            }
            if (path.startsWith("/app_center1/")) {
                String name = path.substring("/app_center1/".length());
                if (name.startsWith("activity/to_")) {
                    send(ex, 200, "text/html; charset=UTF-8", api.page(name, params).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject reply = api.call(name, params, upload);
                if (reply == null) {
                    send(ex, 404, "text/plain", ("No such endpoint: " + name).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/image/")) {
                byte[] image = api.image(path.substring("/image".length()));
                if (image == null) {
                    send(ex, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
            } else if (path.equals("/update/version.txt")) {
                send(ex, 200, "application/json; charset=UTF-8", api.updateFile().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/update/bradelor.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.equals("/Weixin/Wifi/isConnected") || path.equals("/appAuth")) {
                if (!portalUp) {
                    send(ex, 503, "text/plain", "The portal is down".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/appAuth")) {
                    send(ex, 200, "application/json; charset=UTF-8", api.wifiAuth(params.get("cardNo")).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain", "connected".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/map/") || path.equals("/spec-featurePage.html")) {
                send(ex, 200, "text/html; charset=UTF-8", api.page(path, params).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query and url-encoded form fields into params; a multipart body's text parts too, its file part returned. */
    private static Api.Upload readParams(HttpExchange ex, Map<String, String> params) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
            return null;
        }
        // Byte-for-byte as ISO-8859-1 so that the file part survives the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Api.Upload upload = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                upload = new Api.Upload(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"),
                        content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The update package: a zip that names what it stands for (no real app inside). */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Update package of the stand-in backend.\n".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    static String read(String relative) {
        try {
            return new String(Files.readAllBytes(new File(HOME, relative).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File home() {
        try {
            File classes = new File(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File dir = new File(classes.getParentFile().getParentFile(), "stubs/server");
            return dir.isDirectory() ? dir : new File("stubs/server");
        } catch (Exception e) {
            return new File("stubs/server");
        }
    }
}
