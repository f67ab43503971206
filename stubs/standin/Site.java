package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the DorbeTec site's API, the part that vep4j calls: an HTTPS server on this
 * machine's port 443 under the key in -Djavax.net.ssl.trustStore. It keeps its users, their item
 * copies and the purchases in memory. A purchase starts WAITING, and only setPaymentStatus, which
 * a test calls, changes it.
 */
public class Site {
    private static final Pattern FIELD = Pattern.compile("name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n", Pattern.DOTALL);

    private final HttpsServer server;
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<Long, JSONObject> iaps = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();
    private volatile Map<String, String> lastRequest;

    private record User(long id, String nickname, String joinKey, List<JSONObject> copies) {
    }

    private Site() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("javax.net.ssl.trustStore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    public static Site start() throws Exception {
        return new Site();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds the users of a JSON file: [{"id", "nickname", "join_key", "items": [item ids]}].
     */
    public void load(Path file) throws IOException {
        JSONArray array = new JSONArray(Files.readString(file));
        for (int i = 0; i < array.length(); i++) {
            JSONObject user = array.getJSONObject(i);
            JSONArray items = user.getJSONArray("items");
            long[] itemIds = new long[items.length()];
            for (int j = 0; j < itemIds.length; j++) {
                itemIds[j] = items.getLong(j);
            }
            addUser(user.getLong("id"), user.getString("nickname"), user.getString("join_key"), itemIds);
        }
    }

    /**
     * Adds a user, or replaces the one with that id, holding one copy of each item id given.
     */
    public void addUser(long id, String nickname, String joinKey, long... itemIds) {
        User user = new User(id, nickname, joinKey, new ArrayList<>());
        for (long itemId : itemIds) {
            addCopy(user, itemId);
        }
        users.put(id, user);
    }

    public void setPaymentStatus(long iapId, String paymentStatus) {
        iaps.get(iapId).put("payment_status", paymentStatus);
    }

    /**
     * The form fields of the last request, with its path, Cookie header and app_api_key header.
     */
    public Map<String, String> getLastRequest() {
        return lastRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        Map<String, String> request = new HashMap<>(form);
        request.put("path", exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        request.put("cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        request.put("app_api_key", String.valueOf(exchange.getRequestHeaders().getFirst("app_api_key")));
        lastRequest = request;
        byte[] body = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0];
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                Matcher field = FIELD.matcher(part);
                if (field.find()) {
                    form.put(field.group(1), field.group(2));
                }
            }
        }
        return form;
    }

    private JSONObject answer(String path, Map<String, String> form) {
        if (path.equals("/v1/key/app_join_key/invoke")) {
            for (User user : users.values()) {
                if (user.joinKey().equals(form.get("app_join_key"))) {
                    return reply(true, "Account linked: " + user.nickname())
                            .put("data", new JSONObject().put("user_id", user.id()).put("nickname", user.nickname()));
                }
            }
            return reply(false, "Unknown join key");
        }
        if (path.equals("/v1/iap")) {
            JSONObject iap = iaps.get(Long.parseLong(form.getOrDefault("iap_id", "0")));
            return iap == null ? reply(false, "Unknown purchase") : reply(true, "Purchase found").put("data", iap);
        }
        User user = users.get(Long.parseLong(form.getOrDefault("user_id", "0")));
        if (user == null) {
            return reply(false, "Unknown user");
        }
        switch (path) {
            case "/v1/add/item":
                addCopy(user, Long.parseLong(form.get("item_id")));
                return reply(true, "Item added to the site inventory");
            case "/v1/del/item":
                return delCopy(user, Long.parseLong(form.get("item_id")))
                        ? reply(true, "Item taken from the site inventory")
                        : reply(false, "No such item in the site inventory");
            case "/v1/inventory":
                synchronized (user) {
                    return reply(true, "Inventory").put("inventory", new JSONArray(user.copies()));
                }
            case "/v1/add/iap":
                long iapId = lastId.incrementAndGet();
                JSONObject iap = new JSONObject(form).put("iap_id", iapId).put("payment_status", "WAITING");
                iaps.put(iapId, iap);
                return reply(true, "Purchase created").put("data", iap);
            case "/get/user":
                return reply(true, "User found").put("data", new JSONObject().put("nickname", user.nickname()));
            default:
                return reply(false, "Unknown method");
        }
    }

    private void addCopy(User user, long itemId) {
        synchronized (user) {
            user.copies().add(new JSONObject().put("item_id", itemId).put("itemcopy_id", lastId.incrementAndGet()));
        }
    }

    private static boolean delCopy(User user, long itemId) {
        synchronized (user) {
            for (Iterator<JSONObject> copies = user.copies().iterator(); copies.hasNext(); ) {
                if (copies.next().getLong("item_id") == itemId) {
                    copies.remove();
                    return true;
                }
            }
            return false;
        }
    }

    private static JSONObject reply(boolean success, String message) {
        return new JSONObject().put("success", success).put("message", message);
    }
}
