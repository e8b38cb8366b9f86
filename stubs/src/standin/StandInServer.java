/*
 * Stand-in server used by the tests and by the example start command. It plays, over HTTPS on
 * 127.0.0.1:443 (reached as api.gamesdk.example), the platform's sign-in/account server, the game's
 * login server (/c/login/...), the billing (pay) service and the platform's data and web pages.
 * Every answer is computed from stubs/data.json (or System property standin.data) and the state the
 * calls build up: tokens from login, changed passwords, find-password codes, seen system messages,
 * claimed gifts and coupons, and the paid flag that only a test sets.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
    private static StandInServer shared;
    private static final Set<String> AUTH = Set.of("profile", "password/change", "privilege", "coupon/mine",
            "coupon/list", "coupon/acquire", "notice/list", "sysmsg/list", "sysmsg/count", "gift/list", "gift/code", "pay");
    private static final Map<String, String> PAGES = Map.of("customer", "客服中心", "rebate", "返利申请",
            "bind", "绑定手机", "identify", "实名认证");
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private JsonObject data;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> giftCodes = new HashMap<>();
    private final Set<String> seen = new HashSet<>();
    private boolean paid;

    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = new StandInServer();
            shared.start();
        }
        return shared;
    }

    public StandInServer() {
        reset();
    }

    /** Reloads the data file and forgets tokens, codes, claims, seen messages and the paid flag. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of(System.getProperty("standin.data",
                    "stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        accounts.clear();
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            accounts.put(a.getAsJsonObject().get("account").getAsString(), a.getAsJsonObject());
            sortNewestFirst(a.getAsJsonObject().getAsJsonArray("sysmsgs"));
        }
        sortNewestFirst(data.getAsJsonArray("notices"));
        tokens.clear();
        codes.clear();
        giftCodes.clear();
        seen.clear();
        paid = false;
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The last find-password code sent to the account's phone, or null when none is pending. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    public synchronized void start() {
        if (server == null) try {
            server = listen();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
    }

    private HttpsServer listen() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", this);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        return s;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdown();
        server = null;
    }

    public static void main(String[] args) throws Exception {
        shared();
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/c/login/") && path.endsWith(".php")) {
                String channel = path.substring(9, path.length() - 4), q = raw == null ? "" : raw;
                int i = q.indexOf('?');
                String gameid = decode(i < 0 ? q : q.substring(0, i));
                Map<String, String> p = params(i < 0 ? null : q.substring(i + 1), body);
                String reply = gameLogin(channel, gameid, p);
                if (reply == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "text/plain", reply);
            } else if (path.startsWith("/c/pay/")) {
                send(ex, 200, "text/plain", "success");
            } else if (path.startsWith("/sdk/page/") && PAGES.containsKey(path.substring(10))) {
                String t = PAGES.get(path.substring(10));
                send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                        + "</title></head><body><h1>" + t + "</h1></body></html>");
            } else {
                JsonObject r = path.startsWith("/sdk/") ? api(path.substring(5), params(raw, body)) : null;
                if (r == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/json", r.toString());
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized String gameLogin(String channel, String gameid, Map<String, String> p) {
        JsonObject acc = tokens.get(p.get("token"));
        if (acc == null || !acc.get("uid").getAsString().equals(p.get("uid"))) return "error?msg=invalid_token";
        String reply = "ok?uid=" + channel + "_" + gameid + "_" + p.get("uid") + "&gameid=" + gameid
                + "&channel=" + channel + "&accesstoken=" + token();
        JsonObject game = data.getAsJsonObject("games").getAsJsonObject(gameid);
        if (game == null) return null;
        if (game.get("closed").getAsBoolean())
            reply += "&GankClosesuitCement=" + game.get("notice").getAsString();
        return reply;
    }

    private synchronized JsonObject api(String op, Map<String, String> p) {
        JsonObject acc = accounts.get(p.getOrDefault("account", ""));
        switch (op) {
            case "login": {
                if (acc == null || !acc.get("password").getAsString().equalsIgnoreCase(p.get("password")))
                    return result(0, "账号或密码错误");
                String key = token();
                tokens.put(key, acc);
                JsonObject r = result(1, "登录成功");
                r.addProperty("key", key);
                r.addProperty("uid", acc.get("uid").getAsLong());
                r.addProperty("device_code", p.getOrDefault("device_code", ""));
                return r;
            }
            case "password/phone": {
                JsonObject r = phoneCheck(acc);
                if (r.get("status").getAsInt() == 1) r.add("phone", acc.get("phone"));
                return r;
            }
            case "password/code": {
                JsonObject r = phoneCheck(acc);
                if (r.get("status").getAsInt() != 1) return r;
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(p.get("account"), code);
                System.out.println("[SMS to " + acc.get("phone").getAsString() + "] 验证码 " + code);
                return result(1, "验证码已发送");
            }
            case "password/reset": {
                if (acc == null) return result(0, "账号不存在");
                String code = codes.get(p.get("account"));
                if (code == null || !code.equals(p.get("code"))) return result(0, "验证码错误");
                if (p.getOrDefault("password", "").isEmpty()) return result(0, "新密码不能为空");
                codes.remove(p.get("account"));
                acc.addProperty("password", p.get("password").toLowerCase(Locale.ROOT));
                return result(1, "密码重置成功");
            }
            default:
                if (!AUTH.contains(op)) return null;
        }
        JsonObject user = tokens.get(p.get("key"));
        if (user == null) return result(0, "请先登录");
        String uid = user.get("uid").getAsString();
        JsonObject r = result(1, "成功");
        switch (op) {
            case "profile":
                for (String f : List.of("nickName", "avatar", "level", "growth", "phone", "hasRealName"))
                    r.add(f, user.get(f));
                return r;
            case "password/change":
                if (!user.get("password").getAsString().equalsIgnoreCase(p.get("old_password")))
                    return result(0, "原密码错误");
                if (p.getOrDefault("new_password", "").isEmpty()) return result(0, "新密码不能为空");
                user.addProperty("password", p.get("new_password").toLowerCase(Locale.ROOT));
                return result(1, "密码修改成功");
            case "privilege":
                r.add("level", user.get("level"));
                r.add("growth", user.get("growth"));
                r.add("privilegeLevels", data.get("privilegeLevels").deepCopy());
                return r;
            case "coupon/mine":
                return page(r, user.getAsJsonArray("coupons"), p, "couponList");
            case "coupon/list": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("coupons"))
                    if (owned(user, c.getAsJsonObject().get("id").getAsLong()) == null) list.add(c.deepCopy());
                r.add("data", list);
                return r;
            }
            case "coupon/acquire": {
                long id = number(p.get("id"), -1);
                JsonObject c = find(data.getAsJsonArray("coupons"), id);
                if (c == null) return result(0, "优惠券不存在");
                if (owned(user, id) != null) return result(0, "已领取过该优惠券");
                if (!c.get("canAcquire").getAsBoolean()) return result(0, c.get("getCondition").getAsString());
                JsonObject mine = new JsonObject();
                mine.add("id", c.get("id"));
                mine.add("decrease", c.get("decrease"));
                mine.add("doorsill", c.get("doorSill"));
                mine.add("title", c.get("couponName"));
                mine.add("detail", c.get("detail"));
                JsonArray coupons = user.getAsJsonArray("coupons"), moved = new JsonArray();
                moved.add(mine);
                moved.addAll(coupons);
                user.add("coupons", moved);
                return result(1, "领取成功");
            }
            case "notice/list":
                return page(r, data.getAsJsonArray("notices"), p, "list");
            case "sysmsg/list":
                page(r, user.getAsJsonArray("sysmsgs"), p, "list");
                for (JsonElement m : r.getAsJsonArray("list")) seen.add(uid + ":" + m.getAsJsonObject().get("id"));
                return r;
            case "sysmsg/count": {
                int n = 0;
                for (JsonElement m : user.getAsJsonArray("sysmsgs"))
                    if (!seen.contains(uid + ":" + m.getAsJsonObject().get("id"))) n++;
                r.addProperty("count", n);
                return r;
            }
            case "gift/list": {
                JsonArray list = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    JsonObject gift = g.getAsJsonObject(), o = new JsonObject();
                    String code = giftCodes.get(uid + ":" + gift.get("id"));
                    for (String f : List.of("id", "gameName", "giftName", "detail", "collectionTime",
                            "collectionCondition", "remain", "sum")) o.add(f, gift.get(f));
                    o.addProperty("collectionStatus", giftStatus(user, gift, code));
                    o.addProperty("redeemCode", code == null ? "" : code);
                    o.addProperty("exchangeMethod", code == null ? "" : gift.get("exchangeMethod").getAsString());
                    list.add(o);
                }
                r.add("data", list);
                return r;
            }
            case "gift/code": {
                JsonObject gift = find(data.getAsJsonArray("gifts"), number(p.get("id"), -1));
                if (gift == null) return result(0, "礼包不存在");
                String slot = uid + ":" + gift.get("id"), code = giftCodes.get(slot);
                if (code == null) {
                    if (giftStatus(user, gift, null) == 0) return result(0, "未达到领取条件");
                    if (gift.get("remain").getAsInt() <= 0) return result(0, "礼包已领完");
                    code = token().substring(0, 12).toUpperCase(Locale.ROOT);
                    giftCodes.put(slot, code);
                    gift.addProperty("remain", gift.get("remain").getAsInt() - 1);
                }
                r = result(1, "领取成功");
                r.addProperty("redeemCode", code);
                r.add("exchangeMethod", gift.get("exchangeMethod"));
                return r;
            }
            default: // pay
                r = paid ? result(1, "支付成功") : result(0, "订单未支付");
                r.addProperty("orderNo", p.get("order_no"));
                return r;
        }
    }

    private JsonObject phoneCheck(JsonObject acc) {
        if (acc == null) return result(0, "账号不存在");
        if (acc.get("phone").getAsString().isEmpty()) return result(0, "该账号未绑定手机");
        return result(1, "成功");
    }

    private static int giftStatus(JsonObject user, JsonObject gift, String code) {
        return code != null ? 2 : user.get("level").getAsInt() < gift.get("minLevel").getAsInt() ? 0 : 1;
    }

    private static JsonObject owned(JsonObject user, long id) {
        return find(user.getAsJsonArray("coupons"), id);
    }

    private static JsonObject find(JsonArray items, long id) {
        for (JsonElement e : items)
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** Puts items [start, start+count) under name, with start = the next offset and more = how many remain. */
    private static JsonObject page(JsonObject r, JsonArray all, Map<String, String> p, String name) {
        int start = (int) Math.max(0, number(p.get("start"), 0)), count = (int) number(p.get("count"), 20);
        int end = Math.min(all.size(), start + (count > 0 ? count : 20));
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) list.add(all.get(i).deepCopy());
        r.addProperty("start", Math.max(start, end));
        r.addProperty("more", Math.max(0, all.size() - end));
        r.add(name, list);
        return r;
    }

    private static void sortNewestFirst(JsonArray items) {
        List<JsonElement> list = new ArrayList<>(items.asList());
        list.sort(Comparator.comparingLong(e -> -e.getAsJsonObject().get("createTime").getAsLong()));
        for (int i = 0; i < list.size(); i++) items.set(i, list.get(i));
    }

    private static JsonObject result(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static long number(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> params(String rawQuery, String body) {
        Map<String, String> p = new HashMap<>();
        for (String part : ((rawQuery == null ? "" : rawQuery) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) p.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
