package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the SDK talks to (the platform's account and payment server, the
 * channel's server, the helper modules' servers and WeChat sign-in). It is not those services:
 * a small HTTPS server on 127.0.0.1:443 (-Dstandin.address moves it), reached through stubs/hosts and trusted through
 * stubs/server/truststore.p12 (both named in surefire's argLine), that answers each endpoint
 * from what the request carries and keeps its accounts, codes and orders in memory.
 * Each host's endpoints live in a class of their own, registered in HOSTS.
 */
public final class StandInServer {

    /** The endpoints of one host. */
    public interface Host {
        /** Answers a request with the body of a 200 reply; throw {@link Failure} for another status. */
        String answer(Request request) throws Exception;
    }

    /** A reply with another status than 200. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request, with its query and form parameters merged into {@link #params}. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws Exception {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, params);
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        static void parse(String encoded, Map<String, String> into) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static final Map<String, Host> HOSTS = new HashMap<>();

    static {
        HOSTS.put("api.sdkhost.example", new JlPlatformServer());
        HOSTS.put("api.gamesdk.example", new ChannelServer());
        HOSTS.put("api.helper.example", new HelperHost());
        HOSTS.put("api.mobhelper.example", new MobHelperHost());
        HOSTS.put("api.weixin.qq.com", new WeixinHost());
    }

    private static HttpsServer server;

    private StandInServer() {
    }

    /** Starts the server once per JVM; a later start (from another class loader) finds it running. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        String dir = System.getProperty("standin.dir", "stubs/server");
        try (InputStream keys = new FileInputStream(dir + "/standin.p12")) {
            char[] password = "standin".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(keys, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
            factory.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(factory.getKeyManagers(), null, null);
            String address = System.getProperty("standin.address", "127.0.0.1");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StandInServer::serve);
            https.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            https.start();
            server = https;
        } catch (BindException alreadyRunning) {
            // started by another class loader's copy of this class
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void serve(HttpExchange exchange) {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            Host host = HOSTS.get(request.host);
            if (host == null) {
                throw new Failure(404, "no stand-in for host " + request.host);
            }
            body = host.answer(request);
        } catch (Failure failure) {
            status = failure.status;
            body = failure.getMessage();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    /** Lowercase hex of these bytes, two digits each. */
    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The body the stand-ins serve as a downloadable APK: 64 KB of text naming it. */
    static String apkFile(String name) {
        String line = "APK " + name + "\n";
        return line.repeat(64 * 1024 / line.length());
    }
}
