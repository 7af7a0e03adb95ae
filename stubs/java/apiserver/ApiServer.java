/*
 * A stand-in for the app's HTTP API back end, for running and testing the app locally.
 *
 * Settings, home items, banners and seed users come from a JSON data file read once at start.
 * Users live in memory. Requests and answers use the app's wire format: every call is
 * POST <base><method> with the request JSON Base64-encoded twice in the "data" query parameter,
 * signed with X-Timestamp and X-Signature, and every answer is {"data": Base64(Base64(json))}.
 */
package apiserver;

import com.beldevan.webviewlms.utils.GetConstants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> METHODS = List.of("getSettings", "getBannersData", "registerUser",
            "loginUser", "getUserProfile", "saveProfile");
    private static final String SESSION_EXPIRED = "Session Expired, Please Login Again";

    /** Registered users keyed by phone number. Fields are read live on every request. */
    public final Map<String, User> users = new ConcurrentHashMap<>();

    /** Methods that answer with a server error while they are listed here, as a failing back end would. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Milliseconds that each API call waits before it answers, as a slow back end would. */
    public volatile long delay;

    /** The data file's content; its settings, app data and banners are served as they stand. */
    public final JsonObject data;
    private final Path filesDir;
    private final Path uploadDir;
    private final HttpServer server;

    public static class User {
        public String username = "";
        public String email = "";
        public String phone_number = "";
        public String password = "";
        public String my_refer_code = "";
        public String refer_code_used = "";
        public String profile_pic = "";
        public String token = "";
        public String auth_token = "";
        public volatile boolean is_blocked = false;
    }

    private record Part(String name, String filename, byte[] bytes) {
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/api/data.json");
        int port = URI.create(GetConstants.getApi()).getPort();
        start(port, dataFile);
        System.out.println("ApiServer listening on http://localhost:" + port + "/ (data: " + dataFile + ")");
    }

    public static ApiServer start(int port, Path dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    private ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, UTF_8)).getAsJsonObject();
        filesDir = dataFile.toAbsolutePath().getParent().resolve("files");
        uploadDir = Files.createTempDirectory("apiserver-uploads");
        if (data.has("users")) {
            for (JsonElement element : data.getAsJsonArray("users")) {
                User user = GSON.fromJson(element, User.class);
                if (orEmpty(user.my_refer_code).isEmpty()) user.my_refer_code = newReferCode();
                users.put(user.phone_number, user);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handleApi);
        server.createContext("/files/", exchange -> serveFile(exchange, filesDir));
        server.createContext("/uploads/", exchange -> serveFile(exchange, uploadDir));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring(1);
            if (!METHODS.contains(method)) {
                sendJson(ex, 404, message("Not Found"));
                return;
            }
            Thread.sleep(delay);
            if (failing.contains(method)) {
                sendJson(ex, 500, message("Server Error"));
                return;
            }
            String json = decodeData(ex.getRequestURI().getRawQuery());
            String timestamp = ex.getRequestHeaders().getFirst("X-Timestamp");
            String signature = ex.getRequestHeaders().getFirst("X-Signature");
            if (timestamp == null || signature == null
                    || !MessageDigest.isEqual(signature.getBytes(UTF_8), sign(json + timestamp).getBytes(UTF_8))) {
                sendJson(ex, 401, message("Invalid Signature"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonElement parsed = json.isBlank() ? null : JsonParser.parseString(json);
            JsonObject req = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String session = sessionToken(ex.getRequestHeaders().getFirst("Authorization"));

            JsonObject res = switch (method) {
                case "getSettings" -> withSettings(message("success"));
                case "getBannersData" -> {
                    JsonObject banners = new JsonObject();
                    banners.add("data", data.has("banners") ? data.get("banners") : new JsonArray());
                    yield banners;
                }
                case "registerUser" -> register(req);
                case "loginUser" -> login(req, session);
                case "getUserProfile" -> getUserProfile(req, session);
                default -> saveProfile(req, session, ex.getRequestHeaders().getFirst("Content-Type"), body);
            };
            JsonObject answer = new JsonObject();
            answer.addProperty("data", b64(b64(GSON.toJson(res))));
            sendJson(ex, 200, answer);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            // Undecodable "data", or request fields of an unexpected JSON type
            sendJson(ex, 400, message("Bad Request"));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject register(JsonObject req) {
        String phone = str(req, "phone_number");
        if (users.containsKey(phone)) return message("Phone Number Already Registered");
        User user = new User();
        user.username = str(req, "username");
        user.phone_number = phone;
        user.password = str(req, "password");
        user.refer_code_used = str(req, "refer_code_used");
        user.token = str(req, "token");
        user.my_refer_code = newReferCode();
        user.auth_token = newToken();
        users.put(phone, user);
        return loginAnswer(user, "Registration Successful");
    }

    private JsonObject login(JsonObject req, String session) {
        User user = users.get(str(req, "phone_number"));
        if (user == null) return message("User Not Found");
        synchronized (user) {
            if (req.has("is_first") && req.get("is_first").getAsBoolean()) {
                if (!sessionMatches(user, session)) return message(SESSION_EXPIRED);
            } else {
                if (!orEmpty(user.password).equals(str(req, "password"))) return message("Incorrect Password");
                user.auth_token = newToken();
            }
            return loginAnswer(user, "Login Successful");
        }
    }

    private JsonObject getUserProfile(JsonObject req, String session) {
        User user = users.get(str(req, "phone_number"));
        if (user == null) return message("User Not Found");
        if (!sessionMatches(user, session)) return message(SESSION_EXPIRED);
        JsonObject res = message("success");
        res.add("user", profile(user));
        return res;
    }

    private JsonObject saveProfile(JsonObject req, String session, String contentType, byte[] body) {
        User user = users.get(str(req, "phone_number"));
        if (user == null) return message("User Not Found");
        if (!sessionMatches(user, session)) return message(SESSION_EXPIRED);
        Part picture = null;
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            for (Part part : parseMultipart(body, contentType)) {
                if (part.name().equals("profile") && part.filename() != null && part.bytes().length > 0) picture = part;
            }
        }
        synchronized (user) {
            if (!str(req, "username").isEmpty()) user.username = str(req, "username");
            if (!str(req, "email").isEmpty()) user.email = str(req, "email");
            if (!str(req, "password").isEmpty()) user.password = str(req, "password");
            if (picture != null) {
                String ext = "";
                int dot = picture.filename().lastIndexOf('.');
                if (dot >= 0 && picture.filename().substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
                    ext = picture.filename().substring(dot).toLowerCase();
                }
                String name = newToken().substring(0, 16) + ext;
                try {
                    Files.write(uploadDir.resolve(name), picture.bytes());
                } catch (IOException e) {
                    return message("Could Not Store The Picture");
                }
                user.profile_pic = GetConstants.getApi() + "uploads/" + name;
            }
        }
        JsonObject res = message("Profile Updated Successfully");
        res.add("user", profile(user));
        return res;
    }

    private void serveFile(HttpExchange ex, Path dir) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
            if (name.contains("/") || name.contains("\\") || name.contains("..")) {
                send(ex, 400, "text/plain", "Bad Name".getBytes(UTF_8));
            } else if (name.isEmpty() || !Files.isRegularFile(dir.resolve(name))) {
                send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
            } else {
                String lower = name.toLowerCase();
                String type = lower.endsWith(".png") ? "image/png"
                        : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                        : lower.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(dir.resolve(name)));
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject loginAnswer(User user, String text) {
        JsonObject res = message(text);
        res.add("user", profile(user));
        res.addProperty("token", orEmpty(user.token) + orEmpty(user.auth_token));
        res.addProperty("is_blocked", user.is_blocked);
        return withSettings(res);
    }

    private JsonObject withSettings(JsonObject res) {
        res.add("app_settings", data.has("app_settings") ? data.get("app_settings") : new JsonObject());
        res.add("app_data", data.has("app_data") ? data.get("app_data") : new JsonArray());
        return res;
    }

    /** The password goes out Base64-encoded twice, the way ProfileFragment decodes it. */
    private static JsonObject profile(User user) {
        JsonObject p = new JsonObject();
        p.addProperty("username", orEmpty(user.username));
        p.addProperty("email", orEmpty(user.email));
        p.addProperty("phone_number", orEmpty(user.phone_number));
        p.addProperty("password", b64(b64(orEmpty(user.password))));
        p.addProperty("profile_pic", orEmpty(user.profile_pic));
        p.addProperty("my_refer_code", orEmpty(user.my_refer_code));
        p.addProperty("token", orEmpty(user.token));
        return p;
    }

    private static JsonObject message(String text) {
        JsonObject res = new JsonObject();
        res.addProperty("message", text);
        return res;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json", body.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** The "data" query value, URL-decoded and then Base64-decoded twice; "" when absent. */
    private static String decodeData(String rawQuery) {
        if (rawQuery == null) return "";
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("data=")) {
                Base64.Decoder mime = Base64.getMimeDecoder();
                String once = new String(mime.decode(URLDecoder.decode(pair.substring(5), UTF_8)), UTF_8);
                return new String(mime.decode(once), UTF_8);
            }
        }
        return "";
    }

    /** The header is "Bearer " + stored token, which is itself "Bearer " + session token. */
    private static String sessionToken(String header) {
        if (header == null) return "";
        String[] words = header.trim().split("\\s+");
        String last = words[words.length - 1];
        return last.equalsIgnoreCase("Bearer") ? "" : last;
    }

    private static boolean sessionMatches(User user, String session) {
        return !orEmpty(user.auth_token).isEmpty() && user.auth_token.equals(session);
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("\r\n--" + b.group(1).trim()).getBytes(ISO_8859_1);
        // Start before the first delimiter so that every delimiter, even the first, has a CRLF before it
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = indexOf(data, delimiter, start);
            if (headerEnd < 0 || next < 0 || headerEnd > next) break;
            String name = "", filename = null;
            for (String line : new String(data, start, headerEnd - start, UTF_8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher m = Pattern.compile("(?i)(?:^|;)\\s*(name|filename)=\"([^\"]*)\"").matcher(line.substring(20));
                while (m.find()) {
                    if (m.group(1).equalsIgnoreCase("name")) name = m.group(2);
                    else filename = m.group(2);
                }
            }
            parts.add(new Part(name, filename, Arrays.copyOfRange(data, headerEnd + 4, next)));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String sign(String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(GetConstants.getSecretToken().getBytes(UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private String newReferCode() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            String candidate = code.toString();
            if (users.values().stream().noneMatch(u -> candidate.equals(u.my_refer_code))) return candidate;
        }
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
