/*
 * Stand-in for the app's two servers, which can't be had here: the loans API under
 * Constants.BASE_URL (the .php endpoints) and the job posts at Constants.JOBS_API. Plain Java:
 *
 *     java stubs/server/ApiServer.java 8080
 *
 * serves both on 127.0.0.1:8080 (the app then takes -Dloans.api=http://127.0.0.1:8080/ and
 * -Djobs.api=http://127.0.0.1:8080/wp-json/wp/v2/posts). Users, accounts and loans live in
 * memory; the lists, the ad network settings and the images come from stubs/data. Form fields
 * in, JSON out; every reply of a .php endpoint has "success", and "message" when it is false.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ApiServer {
    private static final String[] REGISTER_FIELDS = {"first_name", "last_name", "country", "phone_no", "email", "password"};

    /** The ad network ("google" or "facebook") for each app package. */
    public final Properties adNetworks = new Properties();
    /** The registered users, then the account details and the loans, each by user_id. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> accounts = new HashMap<>();
    public final Map<String, List<Map<String, String>>> loans = new HashMap<>();

    private final Path data;
    private final HttpServer http;
    private int lastId = 0;

    /** Binds 127.0.0.1 at the port (0 takes a free one) and reads the settings under data. */
    public ApiServer(int port, Path data) throws IOException {
        this.data = data;
        try (Reader reader = Files.newBufferedReader(data.resolve("ads_network.properties"))) {
            adNetworks.load(reader);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs", "data"));
        server.start();
        System.out.println("Serving on http://127.0.0.1:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.endsWith("/wp-json/wp/v2/posts")) {
                send(exchange, 200, "application/json", list("posts.json", base));
            } else if (path.startsWith("/images/") && Files.isRegularFile(data.resolve("images").resolve(name))) {
                send(exchange, 200, "image/png", Files.readAllBytes(data.resolve("images").resolve(name)));
            } else if (name.endsWith(".php")) {
                Map<String, String> form = form(exchange.getRequestBody());
                String reply = endpoint(name, form, base);
                if (reply == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply of a .php endpoint, or null for one that does not exist. */
    private String endpoint(String name, Map<String, String> form, String base) throws IOException {
        switch (name) {
            case "ads_network.php": {
                String network = adNetworks.getProperty(form.getOrDefault("package", ""));
                return network == null ? failure("Unknown app package") : success("ad_net", network);
            }
            case "register.php": {
                for (String field : REGISTER_FIELDS) {
                    if (form.getOrDefault(field, "").isEmpty()) {
                        return failure("Missing field: " + field);
                    }
                }
                if (findUser("email", form.get("email")) != null) {
                    return failure("This email is already registered");
                }
                String userId = nextId();
                Map<String, String> user = new HashMap<>();
                for (String field : REGISTER_FIELDS) {
                    user.put(field, form.get(field));
                }
                user.put("verification_code", form.get("verification_code"));
                users.put(userId, user);
                return success("user_id", userId);
            }
            case "login.php": {
                String key = form.containsKey("email") ? "email" : "phone_no";
                String userId = findUser(key, form.get(key));
                if (userId == null) {
                    return failure("No user with this " + (key.equals("email") ? "email" : "phone number"));
                }
                if (!users.get(userId).get("password").equals(form.get("password"))) {
                    return failure("Wrong password");
                }
                return success("user_id", userId);
            }
            case "set_account_details.php": {
                String userId = form.get("user_id");
                if (!users.containsKey(userId)) {
                    return failure("Unknown user");
                }
                Map<String, String> account = new HashMap<>();
                account.put("account_type", form.get("account_type"));
                account.put("account_number", form.get("account_number"));
                accounts.put(userId, account);
                return success();
            }
            case "apply_loan.php": {
                String userId = form.get("user_id");
                if (!users.containsKey(userId)) {
                    return failure("Unknown user");
                }
                String loanId = nextId();
                Map<String, String> loan = new HashMap<>();
                loan.put("loan_id", loanId);
                for (String field : new String[]{"amount", "currency", "reason", "duration"}) {
                    loan.put(field, form.get(field));
                }
                loans.computeIfAbsent(userId, k -> new ArrayList<>()).add(loan);
                return success("loan_id", loanId);
            }
            case "get_countries.php":
                return new String(list("countries.json", base), StandardCharsets.UTF_8);
            case "get_lenders.php":
                return new String(list("lenders.json", base), StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    private String findUser(String key, String value) {
        for (Map.Entry<String, Map<String, String>> user : users.entrySet()) {
            if (user.getValue().get(key).equals(value)) {
                return user.getKey();
            }
        }
        return null;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** A list file, with "{base}" standing for this server's own address. */
    private byte[] list(String file, String base) throws IOException {
        String text = new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
        return text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String success(String... keyValues) {
        StringBuilder json = new StringBuilder("{\"success\":true");
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(",\"").append(keyValues[i]).append("\":").append(quote(keyValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
