/* Stand-in for the app's backend server and its sign-in service (not available here): a local
 * HTTP server that checks the app's request signing, hands out ordering redirects and keeps
 * push tokens. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    private final String sessionToken;
    private final String sessionReference;
    private final List<String[]> pushTokens = new ArrayList<>();
    private HttpServer server;

    public BackendServer(String sessionToken, String sessionReference) {
        this.sessionToken = sessionToken;
        this.sessionReference = sessionReference;
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Each entry is {token, Authorization header or null}, in the order received. */
    public synchronized List<String[]> getPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(query);
        Map<String, String> form = parseForm(body);
        int status;
        byte[] out = null;
        if (!sessionToken.equals(params.get("client"))
                || !md5(sessionReference + params.get("hash")).equals(ex.getRequestHeaders().getFirst("x-pch-hash"))
                || !hmacSha256(path + "?" + query + body).equals(ex.getRequestHeaders().getFirst("x-pch-digest"))) {
            status = 401;
        } else if (method.equals("POST") && path.equals("/api/mobile/secure_tokens")
                && "ordering".equals(form.get("service"))) {
            status = 302;
            ex.getResponseHeaders().set("Location", getUrl() + "/ordering?token=" + UUID.randomUUID());
        } else if (method.equals("PUT") && path.equals("/api/mobile/push_tokens") && form.get("token") != null) {
            synchronized (this) {
                pushTokens.add(new String[] {form.get("token"), ex.getRequestHeaders().getFirst("Authorization")});
            }
            status = 200;
            out = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            status = 404;
        }
        System.out.println("BackendServer: " + method + " " + path + " " + status);
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String hmacSha256(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sessionReference.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
