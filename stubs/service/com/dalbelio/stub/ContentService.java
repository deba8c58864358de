/*
 * Stand-in for the app's content service (the provider its URL settings name), on
 * http://localhost:18080. It serves the sample app 101 kept in stubs/service/content: the
 * configuration, the feeds, images, RSS and the web pages. What users send is handled for real:
 * signed URLs are checked as TLUtility signs them (md5 of A + canonical URL + B + timestamp), the
 * CSRF token and its cookie are required on token-signed posts, and users, their coupon and stamp
 * data, stamps, reservations, inquiries, push tokens and comments are checked and kept in memory.
 * Tests: service = new ContentService(); service.start(18080); ... service.stop().
 * Alone, from the project root: java -cp <test classes>:<gson> com.dalbelio.stub.ContentService
 */
package com.dalbelio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ContentService {
    static final String APP = "101";
    static final int PAGE = 3;
    static final int COMMENT_PAGE = 5;
    static final Map<String, String> CATEGORY_FIELD = Map.of("board", "board_id", "catalog", "catalog_category", "album", "album_id");

    private final Path content = Paths.get("stubs/service/content");
    private final JsonObject seed = read("server.json").getAsJsonObject();
    private final String secret = read("config.json").getAsJsonObject().get("requestSecret").getAsString();
    private HttpServer server;

    // What users sent, kept for the life of the service.
    public final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, JsonObject> tokens = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, JsonObject> userData = Collections.synchronizedMap(new HashMap<>());
    public final List<Map<String, String>> reservations = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> inquiries = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> pushTokens = Collections.synchronizedSet(new LinkedHashSet<>());
    public final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> csrfTokens = Collections.synchronizedSet(new LinkedHashSet<>());
    private int lastId;

    public ContentService() {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("username").getAsString(), u.getAsJsonObject().deepCopy());
        }
        for (JsonElement c : read("feed/comments.json").getAsJsonArray()) {
            addComment(c.getAsJsonObject().deepCopy());
        }
    }

    public static void main(String[] args) throws IOException {
        new ContentService().start(18080);
        System.out.println("Content service on http://localhost:18080");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Logs a user in and hands out a new user token (X-USER-TOKEN); null for a wrong password. */
    public String login(String username, String password) {
        JsonObject user = users.get(username);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] p = path.substring(1).split("/");
            Map<String, String> q = Form.query(ex.getRequestURI().getRawQuery());
            boolean post = ex.getRequestMethod().equals("POST");
            Form form = new Form(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            if (path.matches("/(feed|v1|api|userdata|comment|push|inquiry/config)/.*") && !signatureValid(ex, q)) {
                send(ex, 403, error("Invalid signature."));
            } else if (p.length > 2 && Arrays.asList("feed", "userdata", "comment", "app").contains(p[0]) && !p[1].equals(APP)
                    || p[0].equals("v1") && (p.length < 5 || !p[2].equals(APP))) {
                send(ex, 404, error("No such app."));
            } else if (p[0].equals("issue") && p.length == 2) {
                issue(ex, p[1], q);
            } else if (p[0].equals("showcase") && p.length == 2 && post) {
                showcase(ex, p[1], form);
            } else if (p[0].equals("feed") && p.length > 2) {
                feed(ex, Arrays.copyOfRange(p, 2, p.length), q);
            } else if (p[0].equals("v1")) {
                feed(ex, Arrays.copyOfRange(p, 3, p.length), q);
            } else if (path.equals("/inquiry/config/" + APP)) {
                send(ex, 200, read("feed/inquiry.json"));
            } else if (path.equals("/inquiry/post/" + APP + "/") && post) {
                inquiry(ex, form);
            } else if (p[0].equals("api") && p.length > 1) {
                api(ex, p, q, form, post);
            } else if (p[0].equals("userdata") && p.length == 3 && p[2].matches("coupon|stamp")) {
                userData(ex, p[2], form, post);
            } else if (p[0].equals("comment") && p.length > 2) {
                comment(ex, Arrays.copyOfRange(p, 2, p.length), form, post);
            } else if (p[0].equals("push") && p.length == 2 && p[1].matches("register|unregister") && post) {
                push(ex, p[1].equals("register"), q, form);
            } else if (p[0].equals("web") && p.length == 2) {
                web(ex, p[1], q, form, post);
            } else if (p[0].equals("app") && p.length == 4 && p[2].equals("catalog")) {
                JsonObject e = find("catalog", p[3]);
                page(ex, e == null ? null : e.get("title").getAsString(), e == null ? "" : "<p><img src=\"" + esc(e, "imageURL") + "\" width=\"120\"></p><p>"
                        + esc(e, "description") + "</p><p>" + esc(e, e.has("price") ? "price" : e.has("price1") ? "price1" : "free_word") + "</p>");
            } else if (p[0].equals("app") && p.length == 3 && p[2].equals("map_detail")) {
                JsonObject e = find("map", q.getOrDefault("item_id", ""));
                page(ex, e == null ? null : e.get("title").getAsString(), e == null ? "" : "<p>" + esc(e, "address1") + " " + esc(e, "address2") + "</p><p>"
                        + esc(e, "description") + "</p><p><a href=\"route://" + esc(e, "latlng") + "\">Route</a> <a href=\"tel://" + esc(e, "tel")
                        + "\">Call</a> <a href=\"regi://" + esc(e, "store_token") + "\">Order at the shop</a></p>");
            } else if (p[0].equals("takeout")) {
                page(ex, "Order: " + path.substring(8), "<p>" + String.join(", ", q.values()).replace("<", "&lt;") + "</p>");
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 400, error("Bad request: " + e));
        }
    }

    /** TLUtility.getSafeUrl: md5(A + scheme://host + path [+ "/"] + "?" + sorted decoded query + B + timestamp). */
    private boolean signatureValid(HttpExchange ex, Map<String, String> q) {
        String signature = q.get("signature");
        String timestamp = q.get("timestamp");
        if (signature == null || timestamp == null || !timestamp.matches("\\d+")) {
            return false;
        }
        List<String> keys = new ArrayList<>();
        for (String part : ex.getRequestURI().getRawQuery().split("&")) {
            String key = Form.decode(part.split("=", 2)[0]);
            if (!key.equals("signature") && !key.equals("timestamp")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            query.append(query.length() > 0 ? "&" : "").append(key).append('=').append(q.get(key));
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "") + ex.getRequestURI().getPath();
        if (query.length() > 0) {
            url += (url.endsWith("/") ? "" : "/") + "?" + query;
        }
        String[] ab = secret.split("[.]");
        return md5(ab[0] + url + ab[1] + timestamp).equals(signature);
    }

    private void issue(HttpExchange ex, String number, Map<String, String> q) throws IOException {
        JsonElement issue = seed.getAsJsonObject("issues").get(q.getOrDefault("app_id", ""));
        int seen = number.matches("\\d+") ? Integer.parseInt(number) : 0;
        boolean show = issue != null && (issue.getAsJsonObject().get("sticky").getAsBoolean()
                || Integer.parseInt(issue.getAsJsonObject().get("issue_no").getAsString()) > seen);
        send(ex, 200, show ? issue : new JsonObject());
    }

    private void showcase(HttpExchange ex, String code, Form form) throws IOException {
        for (JsonElement a : seed.getAsJsonArray("showcase")) {
            JsonObject account = a.getAsJsonObject();
            if (account.get("username").getAsString().equals(form.get("username")) && account.get("password").getAsString().equals(form.get("password"))) {
                JsonElement app = account.getAsJsonObject("apps").get(code);
                if (app != null && app.getAsString().equals(APP)) {
                    send(ex, 200, read("config.json"));
                } else {
                    send(ex, 404, error("No app with this code."));
                }
                return;
            }
        }
        send(ex, 401, error("The user name or password is not correct."));
    }

    private void feed(HttpExchange ex, String[] f, Map<String, String> q) throws IOException {
        if (f[0].equals("android_config")) {
            send(ex, 200, read("config.json"));
        } else if (f[0].equals("badge") && f.length == 2) {
            send(ex, 200, badges(Integer.parseInt(f[1])));
        } else if (f[0].equals("coupon") && f.length == 2) {
            send(ex, 200, coupons(Long.parseLong(f[1])));
        } else if (f[0].equals("twitter")) {
            JsonArray all = read(f.length > 1 ? "feed/twitter_mention.json" : "feed/twitter.json").getAsJsonObject().getAsJsonArray("objects");
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            JsonObject meta = new JsonObject();
            meta.addProperty("total_count", all.size());
            meta.addProperty("offset", offset);
            meta.addProperty("limit", PAGE);
            String path = ex.getRequestURI().getPath();
            meta.addProperty("previous", offset > 0 ? path + "?offset=" + Math.max(0, offset - PAGE) : null);
            meta.addProperty("next", offset + PAGE < all.size() ? path + "?offset=" + (offset + PAGE) : null);
            JsonObject out = new JsonObject();
            out.add("meta", meta);
            out.add("objects", slice(all, offset, offset + PAGE));
            send(ex, 200, out);
        } else if (f.length == 2 && f[1].equals("bottom") && CATEGORY_FIELD.containsKey(f[0])) {
            send(ex, 200, page(f[0], q.getOrDefault("category", ""), Integer.parseInt(q.getOrDefault("page", ""))));
        } else if (f.length == 3 && f[1].equals("item")) {
            JsonObject e = find(f[0], f[2]);
            JsonObject out = new JsonObject();
            out.add("entry", e);
            send(ex, e == null ? 404 : 200, e == null ? error("No such item.") : out);
        } else if (f.length == 2 && f[1].matches("\\d+") && CATEGORY_FIELD.containsKey(f[0])) {
            send(ex, 200, page(f[0], f[1], f[0].equals("album") ? 0 : 1));
        } else if (Files.isRegularFile(content.resolve("feed/" + String.join("_", f) + ".json")) && !f[0].equals("comments")) {
            send(ex, 200, read("feed/" + String.join("_", f) + ".json"));
        } else {
            send(ex, 404, error("No such feed."));
        }
    }

    /** The component's items of one category: page n (from 1) with hasMore, or all of them for page 0. */
    private JsonObject page(String component, String category, int page) {
        JsonArray items = new JsonArray();
        for (JsonElement e : read("feed/" + component + ".json").getAsJsonObject().getAsJsonArray("entry")) {
            if (e.getAsJsonObject().get(CATEGORY_FIELD.get(component)).getAsString().equals(category)) {
                items.add(e);
            }
        }
        JsonObject out = new JsonObject();
        if (page == 0) {
            out.add("entry", items);
        } else {
            out.add("entry", slice(items, (page - 1) * PAGE, page * PAGE));
            out.addProperty("hasMore", page * PAGE < items.size());
        }
        return out;
    }

    /** What is newer than the app's badge version: per component its count, item ids and counts by category. */
    private JsonObject badges(int seen) {
        JsonObject data = read("feed/badge.json").getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("version", data.get("version").getAsInt());
        for (JsonElement n : data.getAsJsonArray("news")) {
            JsonObject news = n.getAsJsonObject();
            if (news.get("version").getAsInt() <= seen) {
                continue;
            }
            String name = news.get("component").getAsString();
            if (!out.has(name)) {
                JsonObject c = new JsonObject();
                c.addProperty("total", 0);
                c.add("items", new JsonArray());
                c.add("categories_badge_count", new JsonObject());
                out.add(name, c);
            }
            JsonObject c = out.getAsJsonObject(name);
            c.addProperty("total", c.get("total").getAsInt() + 1);
            c.getAsJsonArray("items").add(news.get("id").getAsInt());
            if (news.has("category")) {
                JsonObject counts = c.getAsJsonObject("categories_badge_count");
                String category = news.get("category").getAsString();
                counts.addProperty(category, (counts.has(category) ? counts.get(category).getAsInt() : 0) + 1);
            }
        }
        return out;
    }

    /** Coupons published after the app's version (max_sequence it last saw), with the new version. */
    private JsonObject coupons(long version) {
        JsonArray entries = new JsonArray();
        long max = version;
        int maxId = 0;
        for (JsonElement e : read("feed/coupon.json").getAsJsonObject().getAsJsonArray("entry")) {
            long sequence = e.getAsJsonObject().get("sequence_no").getAsLong();
            if (sequence > version) {
                entries.add(e);
            }
            max = Math.max(max, sequence);
            maxId = Math.max(maxId, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject out = new JsonObject();
        out.addProperty("max_sequence", String.valueOf(max));
        out.addProperty("max_id", String.valueOf(maxId));
        out.add("entry", entries);
        return out;
    }

    private void inquiry(HttpExchange ex, Form form) throws IOException {
        JsonObject forms = read("feed/inquiry.json").getAsJsonObject().getAsJsonObject("forms");
        JsonObject errors = new JsonObject();
        for (Map.Entry<String, JsonElement> hidden : forms.getAsJsonObject("hidden").entrySet()) {
            if (!form.get(hidden.getKey()).equals(hidden.getValue().getAsString())) {
                errors.add(hidden.getKey(), messages("Unknown form."));
            }
        }
        for (JsonElement i : forms.getAsJsonArray("input")) {
            JsonObject input = i.getAsJsonObject();
            String name = input.get("name").getAsString();
            boolean empty = input.get("type").getAsString().equals("file") ? form.files.getOrDefault(name, new byte[0]).length == 0 : form.get(name).isEmpty();
            if (input.get("req_flg").getAsString().equals("1") && empty) {
                errors.add(name, messages(input.get("label").getAsString() + " is required."));
            }
        }
        JsonObject out = new JsonObject();
        if (errors.size() > 0) {
            out.addProperty("status", "error");
            out.add("message", errors);
            send(ex, 400, out);
            return;
        }
        Map<String, String> kept = new LinkedHashMap<>(form.fields);
        form.files.forEach((name, bytes) -> kept.put(name, bytes.length + " bytes"));
        inquiries.add(kept);
        out.addProperty("status", "success");
        out.addProperty("message", "Thank you. We will answer within three days.");
        send(ex, 200, out);
    }

    private void api(HttpExchange ex, String[] p, Map<String, String> q, Form form, boolean post) throws IOException {
        JsonObject user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-USER-TOKEN")));
        JsonObject out = new JsonObject();
        String name = p[1];
        if (name.equals("get_token") && APP.equals(q.get("app_id"))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            csrfTokens.add(token);
            ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + token + "; Path=/");
            out.addProperty("token", token);
            send(ex, 200, out);
        } else if (name.equals("whoami")) {
            if (user == null) {
                send(ex, 401, error("Not logged in."));
                return;
            }
            out.addProperty("usernumber", user.get("usernumber").getAsString());
            send(ex, 200, out);
        } else if (name.equals("token_sync") && post) {
            if (user == null || form.get("token").isEmpty()) {
                out.addProperty("success", false);
                send(ex, user == null ? 401 : 400, out);
                return;
            }
            user.addProperty("device_token", form.get("token"));
            user.addProperty("device_type", form.get("device_type"));
            out.addProperty("user", user.get("usernumber").getAsString());
            out.addProperty("success", true);
            send(ex, 200, out);
        } else if (name.equals("stamp") && p.length == 3 && p[2].equals(APP) && post) {
            if (!csrfValid(ex, form)) {
                send(ex, 403, error("CSRF verification failed."));
                return;
            }
            JsonElement point = seed.getAsJsonObject("stamp_qr").get(form.get("qrstring"));
            out.addProperty("success", point != null);
            out.addProperty("point", point == null ? 0 : point.getAsInt());
            if (point == null) {
                out.add("error", message("This QR code is not on the stamp card."));
            }
            send(ex, point == null ? 400 : 200, out);
        } else if (name.equals("reservation") && p.length == 3 && p[2].equals(APP) && post) {
            if (!csrfValid(ex, form)) {
                send(ex, 403, error("CSRF verification failed."));
                return;
            }
            for (String field : new String[] {"name", "time", "contact", "comment"}) {
                if (form.get(field).isEmpty()) {
                    send(ex, 400, error("Please enter the " + field + "."));
                    return;
                }
            }
            reservations.add(new LinkedHashMap<>(form.fields));
            out.addProperty("alert", "Thank you, " + form.get("name") + ". Your reservation for " + form.get("time") + " is received.");
            send(ex, 200, out);
        } else {
            send(ex, 404, error("No such call."));
        }
    }

    /** The user's coupon or stamp data: a GET returns what was saved, a token-signed POST saves `value`. */
    private void userData(HttpExchange ex, String kind, Form form, boolean post) throws IOException {
        JsonObject user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-USER-TOKEN")));
        JsonObject out = new JsonObject();
        if (user == null) {
            out.addProperty("success", false);
            send(ex, 401, out);
            return;
        }
        String key = user.get("usernumber").getAsString() + "/" + kind;
        if (post) {
            if (!csrfValid(ex, form)) {
                send(ex, 403, error("CSRF verification failed."));
                return;
            }
            JsonElement value;
            try {
                value = JsonParser.parseString(form.get("value"));
            } catch (RuntimeException e) {
                value = null;
            }
            if (value == null || (kind.equals("coupon") ? !value.isJsonObject() : !value.isJsonArray())) {
                out.addProperty("success", false);
                send(ex, 400, out);
                return;
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("data_id", userData.containsKey(key) ? userData.get(key).get("data_id").getAsInt() : ++lastId);
            saved.addProperty("value", form.get("value"));
            userData.put(key, saved);
        }
        out.addProperty("user", user.get("usernumber").getAsInt());
        out.addProperty("success", true);
        if (userData.containsKey(key)) {
            out.add("value", userData.get(key).get("value"));
            out.add("data_id", userData.get(key).get("data_id"));
        }
        send(ex, 200, out);
    }

    /** Comments of "type_id": newest page, newer than a top id, or older than a bottom id; newest first. */
    private void comment(HttpExchange ex, String[] c, Form form, boolean post) throws IOException {
        if (c[0].equals("post") && post) {
            if (!csrfValid(ex, form)) {
                send(ex, 403, error("CSRF verification failed."));
                return;
            }
            JsonObject out = new JsonObject();
            if (!form.get("parent_id").matches("\\w+_\\w+") || form.get("comment").isEmpty() || form.get("username").isEmpty()) {
                out.addProperty("success", false);
                out.add("error", message("A comment needs its item, a text and a user name."));
                send(ex, 400, out);
                return;
            }
            JsonObject comment = new JsonObject();
            for (String field : new String[] {"parent_id", "comment", "username", "avatarURL", "snstype", "snsid"}) {
                comment.addProperty(field, form.get(field));
            }
            comment.addProperty("pub_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            addComment(comment);
            out.addProperty("success", true);
            send(ex, 200, out);
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        int cursor = c.length == 3 ? Integer.parseInt(c[2]) : 0;
        for (JsonObject comment : comments) {
            int id = comment.get("_id").getAsInt();
            if (comment.get("parent_id").getAsString().equals(c[0])
                    && (c.length == 1 || c[1].equals("top") && id > cursor || c[1].equals("bottom") && id < cursor)) {
                list.add(comment);
            }
        }
        list = c.length == 3 && c[1].equals("top") ? list.subList(0, Math.min(COMMENT_PAGE, list.size())) : list.subList(Math.max(0, list.size() - COMMENT_PAGE), list.size());
        JsonArray entry = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            entry.add(list.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("entry", entry);
        send(ex, 200, out);
    }

    private void addComment(JsonObject comment) {
        comment.addProperty("_id", String.valueOf(comments.size() + 1));
        comment.addProperty("app_id", APP);
        comments.add(comment);
    }

    private void push(HttpExchange ex, boolean register, Map<String, String> q, Form form) throws IOException {
        JsonObject out = new JsonObject();
        String token = form.get("token");
        if (!APP.equals(q.get("app_id")) || token.isEmpty()) {
            out.addProperty("success", false);
            out.addProperty("error", "An app id and a token are needed.");
            send(ex, 400, out);
            return;
        }
        if (register) {
            pushTokens.add(token);
        } else {
            pushTokens.remove(token);
        }
        out.addProperty("success", true);
        send(ex, 200, out);
    }

    /** Calls of the web pages (register, log in, profile), which send the user token themselves. */
    private void web(HttpExchange ex, String name, Map<String, String> q, Form form, boolean post) throws IOException {
        JsonObject out = new JsonObject();
        if (name.equals("register") && post) {
            if (form.get("username").isEmpty() || form.get("password").length() < 4 || users.containsKey(form.get("username"))) {
                send(ex, 400, error("Choose a free user name and a password of 4 or more characters."));
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("usernumber", 1001 + users.size());
            user.addProperty("username", form.get("username"));
            user.addProperty("password", form.get("password"));
            user.addProperty("nickname", form.get("nickname"));
            users.put(form.get("username"), user);
        }
        if (name.matches("register|login") && post) {
            String token = login(form.get("username"), form.get("password"));
            if (token == null) {
                send(ex, 401, error("The user name or password is not correct."));
                return;
            }
            out.addProperty("token", token);
            send(ex, 200, out);
        } else if (name.equals("me")) {
            JsonObject user = tokens.get(post ? form.get("mobile_token") : q.getOrDefault("mobile_token", ""));
            if (user == null) {
                send(ex, 401, error("Not logged in."));
                return;
            }
            if (post) {
                user.addProperty("nickname", form.get("nickname"));
            }
            for (String field : new String[] {"username", "usernumber", "nickname"}) {
                out.add(field, user.get(field));
            }
            send(ex, 200, out);
        } else {
            send(ex, 404, error("No such call."));
        }
    }

    private boolean csrfValid(HttpExchange ex, Form form) {
        String token = form.get("csrfmiddlewaretoken");
        for (String cookie : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
            if (cookie.trim().equals("csrftoken=" + token) && csrfTokens.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String component, String id) {
        for (JsonElement e : read("feed/" + component + ".json").getAsJsonObject().getAsJsonArray("entry")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void page(HttpExchange ex, String title, String body) throws IOException {
        byte[] html = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + (title == null ? "Not found" : title.replace("<", "&lt;")) + "</title></head>\n<body><h1>"
                + (title == null ? "Not found" : title.replace("<", "&lt;")) + "</h1>\n" + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
        reply(ex, title == null ? 404 : 200, "text/html; charset=utf-8", html);
    }

    private void file(HttpExchange ex, String path) throws IOException {
        Path www = content.resolve("www").normalize();
        Path f = www.resolve(path.substring(1)).normalize();
        if (!f.startsWith(www) || !Files.isRegularFile(f)) {
            reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.toString();
        reply(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "application/xml" : "text/html; charset=utf-8", Files.readAllBytes(f));
    }

    private JsonElement read(String name) {
        try {
            return JsonParser.parseString(Files.readString(content.resolve(name)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray slice(JsonArray all, int from, int to) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(to, all.size()); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonArray messages(String message) {
        JsonArray a = new JsonArray();
        a.add(message);
        return a;
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String esc(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") : "";
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
