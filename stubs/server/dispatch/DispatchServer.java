/*
 * Stand-in for the taxi company's dispatch server, which can't be had here. One process on
 * 127.0.0.1 with an in-memory store (Store):
 * - the driver API under /vip-d (form POSTs, GET /appUp, GET /driver/testServer), each request
 *   signed with the session secret, answered in {"ret":{"code","msg"},"data":{...}};
 * - the push socket (PushChannel) that /driver/conf announces;
 * - the driver web pages, the avatar and the APK download;
 * - the dispatcher: POST /dispatch/<action> and the public methods below.
 * Start: DispatchServer.main (see README, "The stand-in server") or DispatchServer.start() in tests.
 */
package dispatch;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dispatch.Store.Driver;
import dispatch.Store.Order;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Store is read and changed only inside synchronized(store) blocks in this class, so driver
 * requests, dispatcher calls and page renders see one order of changes; sending an HTTP reply
 * happens outside the lock.
 */
public final class DispatchServer {
    /**
     * The fixed initialisation vector that aes uses in both directions, so its output only matches
     * a peer that uses these same 16 bytes with the same key.
     */
    private static final byte[] IV = {10, 1, 11, 5, 12, 4, 15, 7, 13, 9, 23, 3, 2, 14, 8, 12};
    /**
     * Source of every token, session secret, captcha and reset password made by random.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * 62 letters and digits; random draws 32 of them for a login token and 16 for a session
     * secret.
     */
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    /**
     * Indexed by the new to_status; driverCall refuses anything outside 1 to 4, so index 0 is
     * never read.
     */
    private static final String[] LISTEN_NOTICES = {"", "听全部订单", "只听即时单", "只听预约单", "已下班"};

    final Store store = new Store();
    final PushChannel push;
    /**
     * Base URL built from the bound port; it fills conf's staticFileServer, the APK download link
     * and store.host.
     */
    final String host;
    /** The path of every request received, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer http;
    /**
     * RSA private key that rsa uses to open the login password and every __aeskey field.
     */
    private final PrivateKey key;
    /** A push that a request causes, sent once its reply has gone (a server answers, then notifies). */
    private final ThreadLocal<Runnable> afterReply = new ThreadLocal<>();

    /** Thrown for an answer other than success: its code goes into ret.code. */
    static final class Refusal extends RuntimeException {
        /**
         * Code 404 becomes an HTTP 404 in both api and dispatcher; every other code goes into
         * ret.code of an HTTP 200 reply on the driver API, or an HTTP 400 on the dispatcher.
         */
        final int code;

        Refusal(int code, String msg) {
            // No suppression and no stack trace: a Refusal is ordinary control flow, so filling in
            // a trace would be wasted work.
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private DispatchServer(int httpPort, int pushPort) throws IOException, GeneralSecurityException {
        // A relative path, resolved against the working directory, so the process must start in
        // the directory that holds stubs/.
        String pk8 = new String(Files.readAllBytes(Paths.get("stubs/server/dhf_key.pk8.b64")), UTF_8);
        // The MIME decoder skips line breaks, so a wrapped base64 key file still decodes.
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pk8)));
        // Bound to loopback only; backlog 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        push = new PushChannel(this, pushPort);
        // The port is read back from the bound server, so a requested port of 0 still yields the
        // real ephemeral port in host.
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        store.host = host;
        // One context for "/" sends every path to serve; with no executor set, HttpServer runs
        // handlers on its single dispatcher thread, which afterReply relies on.
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the manifest's host_address port 18080 and the push port 18081. */
    public static DispatchServer start() throws IOException, GeneralSecurityException {
        return start(18080, 18081);
    }

    public static DispatchServer start(int httpPort, int pushPort) throws IOException, GeneralSecurityException {
        return new DispatchServer(httpPort, pushPort);
    }

    public void stop() {
        // The push socket is closed first; stop(0) then closes HTTP without waiting for exchanges
        // still in progress.
        push.close();
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        // Optional arguments are the HTTP port then the push port; a non-numeric one throws
        // NumberFormatException before anything binds.
        DispatchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Integer.parseInt(args[1]) : 18081);
        System.out.println("Dispatch stand-in at " + server.host + ", push socket 127.0.0.1:" + server.push.port()
                + "; drivers 13800000000/123456, 13800000001/654321. Ctrl-C stops it.");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // Recorded before routing, so failed and refused requests appear in the list too.
            requests.add(path);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Query and body are joined into one string, so a name in both takes the body's value
            // because it is put later; for example ?a=1 with body a=2 gives a=2. An empty query
            // only adds an empty part, which parse skips.
            Map<String, String> p = parse(Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body);
            if (path.startsWith("/vip-d/")) {
                // substring(6) keeps the leading slash: /vip-d/driver/conf becomes /driver/conf,
                // the form the switch cases use.
                api(ex, path.substring(6), p);
            } else if (path.startsWith("/dispatch/")) {
                // substring(10) drops the whole prefix: /dispatch/order becomes order.
                dispatcher(ex, path.substring(10), p);
            } else {
                page(ex, path, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body; passing 0 would mean chunked
        // encoding instead.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Splits a query or form body into decoded values. On the push socket, config and maxMsgList
     * come unencoded (raw JSON), so they are kept as they are.
     */
    static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<>();
        for (String part : query.split("&")) {
            // The split is at the first '=', so base64 padding survives: sig=YWJj== gives name sig
            // and value YWJj==. Parts with no '=' or an empty name are skipped, and a repeated
            // name keeps its last value.
            int eq = part.indexOf('=');
            if (eq > 0) {
                String name = decode(part.substring(0, eq)), value = part.substring(eq + 1);
                p.put(name, name.equals("config") || name.equals("maxMsgList") ? value : decode(value));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space; text with a malformed percent escape is kept
            // undecoded rather than failing the request.
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- crypto: the app's request signature, RSA login fields, AES secret ----

    /** Base64 of the hex MD5 of key + "&" + the parameters but sig, sorted by name, as k=v joined by "&". */
    static String sign(Map<String, String> p, String key) {
        // The key is the prefix, so key s with a=1 and b=2 signs the text s&a=1&b=2; with no
        // parameters at all the text is just s&.
        StringJoiner text = new StringJoiner("&", key + "&", "");
        // TreeMap orders names by String.compareTo, which is case-sensitive, so Z sorts before a;
        // the values signed are the decoded ones, except config and maxMsgList.
        new TreeMap<>(p).forEach((k, v) -> {
            if (!k.equals("sig")) {
                text.add(k + "=" + v);
            }
        });
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 lowercase hex digits;
            // their base64 is always 44 characters ending in one '='.
            return Base64.getEncoder().encodeToString(String.format("%032x", new BigInteger(1, md5)).getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            // MD5 is a digest every Java platform must provide, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    static boolean signed(Map<String, String> p, String key) {
        String sig = p.get("sig");
        // Whitespace is stripped from the received sig, so a value wrapped across lines or with
        // spaces inside it can still match; a missing sig fails, and call answers 102.
        return sig != null && sign(p, key).equals(sig.replaceAll("\\s", ""));
    }

    /**
     * PKCS#1 v1.5 over base64 text; a missing field reaches the decoder as null and throws
     * NullPointerException, which login turns into refusal 1.
     */
    private String rsa(String sealed) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sealed)), UTF_8);
    }

    /**
     * The key's UTF-8 bytes must number 16, 24 or 32, or init throws InvalidKeyException;
     * encryption returns unwrapped base64, while decryption also accepts wrapped input.
     */
    static String aes(String text, String key, boolean encrypt) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(IV));
        return encrypt ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)))
                : new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
    }

    /**
     * Each character is drawn independently and uniformly from alphabet, so random(6, digits) can
     * begin with 0.
     */
    private static String random(int length, String alphabet) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) {
            b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    // ---- the driver API under /vip-d ----

    private void api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        // Answered before the lock and with no signature check, so it works for a client that has
        // not logged in.
        if (path.equals("/driver/testServer")) {
            send(ex, 200, "text/plain", "OK\n".getBytes(UTF_8));
            return;
        }
        JsonObject reply;
        // The lock covers both the handling and the building of the reply; it is released before
        // send, so a slow client does not hold up other requests.
        synchronized (store) {
            try {
                JsonObject data = call(path, p);
                // A null result from call still becomes an empty data object, so every success
                // reply has data.
                reply = Store.obj("ret", Store.obj("code", 0, "msg", "成功"), "data", data == null ? new JsonObject() : data);
            } catch (Refusal r) {
                // An unknown path is answered as a plain HTTP 404, not wrapped in ret.
                if (r.code == 404) {
                    send(ex, 404, "text/plain", r.getMessage().getBytes(UTF_8));
                    return;
                }
                reply = Store.obj("ret", Store.obj("code", r.code, "msg", r.getMessage()), "data", new JsonObject());
            }
        }
        System.out.println("/vip-d" + path + " -> " + reply.get("ret"));
        send(ex, 200, JSON, reply.toString().getBytes(UTF_8));
        // affirm leaves the push 254 here while on this thread; it runs only after send, so the
        // driver receives the HTTP reply before the push about the same order.
        Runnable then = afterReply.get();
        if (then != null) {
            // Removed before running, so a later request handled on the same thread cannot run it
            // again.
            afterReply.remove();
            // The lock is taken again because the push reads driver and order state.
            synchronized (store) {
                then.run();
            }
        }
    }

    private JsonObject call(String path, Map<String, String> p) {
        String token = p.get("token");
        Driver d = store.byToken(token);
        // A token that matches no driver (for example one replaced by a later login or dropped by
        // kick) is refused with 101 before the signature is checked.
        if (token != null && d == null) {
            throw new Refusal(101, "登录已失效，请重新登录");
        }
        // Every case below, public ones included, needs a valid signature; the key is the session
        // secret when there is a driver.
        if (!signed(p, d == null ? "" : d.secret)) {
            throw new Refusal(102, "签名错误");
        }
        switch (path) {
            case "/driver/cityList":
                return Store.obj("citys", store.cities);
            case "/driver/conf":
                // deepCopy keeps the added socket address, port and file server out of the stored
                // conf.
                JsonObject conf = store.conf.deepCopy();
                conf.addProperty("socketAddr", "127.0.0.1");
                conf.addProperty("port", push.port());
                conf.addProperty("staticFileServer", host);
                return Store.obj("appConfs", conf);
            case "/appUp":
                // /appUp works with or without a session; installd_apps is only stored for a
                // logged-in driver.
                if (d != null) {
                    d.apps = p.get("installd_apps");
                }
                // Any version unequal to store.version counts as old, including a newer or missing
                // one: with 1.2 published, an app reporting 1.3 is still offered 1.2 with
                // store.upType.
                boolean old = !store.version.equals(p.get("version"));
                return Store.obj("upType", old ? store.upType : 0, "newVersion", store.version, "log", old ? store.versionLog : "",
                        "downLoadUrl", old ? host + "/apk/melnodex-" + store.version + ".apk" : "");
            case "/driver/signInUp":
                return login(p);
            case "/driver/captcha":
                // An unknown phone gets refusal 1; a new captcha replaces any earlier one and is
                // printed to standard output.
                Driver who = known(p.get("phone"));
                who.captcha = random(6, "0123456789");
                System.out.println("SMS to " + who.phone + ": captcha " + who.captcha);
                return null;
            case "/driver/resetPwd":
                Driver reset = known(p.get("phone"));
                // A missing or wrong captcha is refused; on success it is cleared so it cannot be
                // used twice, and a fresh six-digit password is printed.
                if (reset.captcha == null || !reset.captcha.equals(p.get("captcha"))) {
                    throw new Refusal(1, "验证码错误");
                }
                reset.captcha = null;
                reset.password = random(6, "0123456789");
                System.out.println("SMS to " + reset.phone + ": new password " + reset.password);
                return null;
            default:
        }
        // Only the cases that fall through to here need a session; each public case above returns
        // or throws first.
        if (d == null) {
            throw new Refusal(101, "请先登录");
        }
        return driverCall(d, path, p);
    }

    private JsonObject driverCall(Driver d, String path, Map<String, String> p) {
        switch (path) {
            case "/driver/log":
                try {
                    // Without data the earlier log is kept; otherwise __aeskey is opened with RSA
                    // and used as the AES key for data, and any failure, including a missing
                    // field, becomes refusal 1.
                    d.log = p.containsKey("data") ? aes(p.get("data"), rsa(p.get("__aeskey")), false) : d.log;
                } catch (GeneralSecurityException | RuntimeException e) {
                    throw new Refusal(1, "日志无法解密");
                }
                return null;
            case "/driver/vipDriverInfo":
                return store.info(d);
            case "/driver/updteDriverListenStatus":
                // Falls back to 0, which the range check refuses.
                int to = Store.num(p.get("to_status"), 0);
                if (to < 1 || to > 4) {
                    throw new Refusal(1, "听单状态无效");
                }
                d.listenStatus = to;
                // The new price rule is reported once: with the flag set, a change to 2 reports 1
                // and clears the flag, so the next change reports 0; a change to 4 reports 0 and
                // leaves the flag set.
                boolean rule = d.newPriceRule && to != 4;
                d.newPriceRule &= !rule;
                return Store.obj("listen_status", to, "notice", LISTEN_NOTICES[to], "have_new_price_rule", rule ? 1 : 0);
            case "/driver/getSilenceInfo":
                return Store.obj("silenceInfo", d.silence);
            case "/driver/getOrderStatistic":
                // current is the server's time in milliseconds, sent with the counts.
                return Store.obj("receivedCount", d.received, "robbedCount", d.robbed, "current", System.currentTimeMillis());
            case "/driver/getOrderDriverFeedbacks":
                // feedback adds entries at the front, so page 1 holds the newest; page and size
                // default as page sets them.
                return Store.obj("feedbacks", page(new ArrayList<>(d.feedbacks), p.get("page"), p.get("size")));
            case "/driver/uploadOrderDriverFeedbacks":
                // A missing orders field reads as an empty array; an element that is not an object
                // throws IllegalStateException, which serve answers with 500.
                for (JsonElement record : JsonParser.parseString(p.getOrDefault("orders", "[]")).getAsJsonArray()) {
                    d.forceRecords.add(record.getAsJsonObject());
                }
                return null;
            case "/driver/vipDriverHistoryOrder":
            case "/driver/vipDriverCompleteOrder":
                List<JsonObject> history = new ArrayList<>();
                for (Order o : store.ordersOf(d)) {
                    // The day is the first ten characters of Store.format(finished), and the dates
                    // are compared as text, not parsed.
                    String day = Store.format(o.finished).substring(0, 10);
                    // && binds tighter than ||: the history endpoint takes every order, while the
                    // completed one takes only status 43 with its day between startDate and
                    // endDate inclusive.
                    boolean inRange = path.endsWith("HistoryOrder") || o.status == 43 && day.compareTo(p.getOrDefault("startDate", "")) >= 0
                            && day.compareTo(p.getOrDefault("endDate", "9")) <= 0;
                    // The status floor also admits 44 (cancelled) and 70 (expired) into the
                    // history list.
                    if (o.status >= 43 && inRange) {
                        history.add(o.history());
                    }
                }
                return Store.obj("historyOrders", page(history, p.get("pageNow"), p.get("pageNum")));
            case "/driver/getDriverToDoOrder":
                JsonArray todo = new JsonArray();
                for (Order o : store.ordersOf(d)) {
                    // 35 to 41 are the trip statuses: accepted, arrived, launched and stopped,
                    // moved on in steps of two by mine.
                    if (o.status >= 35 && o.status <= 41) {
                        todo.add(o.json(d));
                    }
                }
                return Store.obj("vipDriverToOrders", todo);
            case "/driver/getSecAndDistance":
                return mine(d, p).statistics();
            case "/driver/bidding":
                // The position is stored before grab runs, so it stays even when the grab is
                // refused.
                d.locate(p.get("lat"), p.get("lng"));
                grab(d, p.get("order_id"));
                return null;
            case "/driver/refuseOrder":
                Order refused = store.orders.get(p.get("order_id"));
                // Refusing needs only an offer; the order's status is unchanged, and feedback
                // records opStatus 2 only for a forced order.
                if (refused == null || !refused.offered.contains(d.phone)) {
                    throw new Refusal(1, "订单不存在");
                }
                feedback(d, refused, 2);
                return null;
            case "/driver/arrive":
                // Moves 35 to 37 and stamps the arrival time.
                mine(d, p, 35).arrived = System.currentTimeMillis();
                return null;
            case "/driver/launch":
                mine(d, p, 37).launched = System.currentTimeMillis();
                return null;
            case "/driver/stop":
                return stopTrip(d, p);
            case "/driver/affirm":
                return affirm(d, p);
            case "/driver/driverCallCustomerFirst":
            case "/driver/driverCallCustomerSecond":
                if (p.containsKey("order_id")) {
                    // Calls are counted only when order_id is given, and then the order must be
                    // this driver's.
                    mine(d, p).calls++;
                }
                return null;
            default:
                throw new Refusal(404, "no such request: " + path);
        }
    }

    private JsonObject login(Map<String, String> p) {
        Driver d = store.drivers.get(p.get("phone"));
        String password, aesKey;
        try {
            // Both fields are opened before the phone is checked, so an undecryptable request gets
            // the decryption message even for an unknown phone.
            password = rsa(p.get("password"));
            aesKey = rsa(p.get("__aeskey"));
            // This Refusal is not among the caught types, so it leaves the method with its own
            // message.
            if (d == null || !d.password.equals(password)) {
                throw new Refusal(1, "手机号或密码错误");
            }
            // Each login replaces the token and secret, so the previous token now gets 101 in
            // call.
            d.token = random(32, ALNUM);
            d.secret = random(16, ALNUM);
            d.locate(p.get("lat"), p.get("lng"));
            // The secret is returned AES-encrypted under the client's key; a key of the wrong
            // length throws InvalidKeyException, caught below.
            return Store.obj("token", d.token, "secret", aes(d.secret, aesKey, true));
        } catch (GeneralSecurityException | NullPointerException | IllegalArgumentException e) {
            throw new Refusal(1, "登录信息无法解密");
        }
    }

    private Driver known(String phone) {
        Driver d = store.drivers.get(phone);
        if (d == null) {
            throw new Refusal(1, "该手机号未注册");
        }
        return d;
    }

    private static JsonArray page(List<JsonObject> items, String page, String size) {
        // Page numbers start at 1, and both values are raised to at least 1; page 3 with size 10
        // starts at index 20, so 25 items give items 20 to 24 and page 4 gives an empty array.
        int n = Math.max(1, Store.num(size, 10)), from = (Math.max(1, Store.num(page, 1)) - 1) * n;
        JsonArray out = new JsonArray();
        items.subList(Math.min(from, items.size()), Math.min(from + n, items.size())).forEach(out::add);
        return out;
    }

    private Order mine(Driver d, Map<String, String> p) {
        Order o = store.orders.get(p.get("order_id"));
        // An order that is only offered to this driver, or held by another, is reported as
        // missing.
        if (o == null || !d.phone.equals(o.driver)) {
            throw new Refusal(1, "订单不存在");
        }
        return o;
    }

    /** The driver's order, moved on from the given trip status to the next (35 → 37 → 39 → 41). */
    private Order mine(Driver d, Map<String, String> p, int from) {
        Order o = mine(d, p);
        // A status other than from leaves the order as it was; the position is updated only after
        // a successful step.
        if (o.status != from) {
            throw new Refusal(1, "订单状态已变更");
        }
        o.status = from + 2;
        d.locate(p.get("lat"), p.get("lng"));
        return o;
    }

    private void feedback(Driver d, Order o, int opStatus) {
        // Only forced orders (bit 0 of orderProps) get feedback records; one record per order is
        // kept, newest first, with opStatus 0 offered, 1 grabbed and 2 refused.
        if ((o.orderProps & 1) == 0) {
            return;
        }
        d.feedbacks.removeIf(f -> f.get("orderId").getAsString().equals(o.id));
        d.feedbacks.add(0, Store.obj("orderId", o.id, "driverId", d.phone, "orderProps", o.orderProps, "opStatus", opStatus,
                "sendTime", System.currentTimeMillis() / 1000, "startLoc", o.startLoc, "destLoc", o.destLoc));
    }

    private void grab(Driver d, String orderId) {
        Order o = store.orders.get(orderId);
        // Only an open (status 0) order offered to this driver can be taken; with all requests
        // under one lock the first grab wins and a later one gets refusal 1.
        if (o == null || o.status != 0 || !o.offered.contains(d.phone)) {
            throw new Refusal(1, "订单已被抢走或已失效");
        }
        d.robbed++;
        feedback(d, o, 1);
        o.driver = d.phone;
        o.status = 35;
        // The winner gets 259 then 251 with the full order; every other offered driver gets 263
        // saying it was taken.
        push.push(d, 259, Store.obj("orderId", o.id));
        push.push(d, 251, o.json(d));
        for (String other : o.offered) {
            if (!other.equals(d.phone)) {
                push.push(store.drivers.get(other), 263, Store.obj("orderId", o.id, "invalidType", 0, "invalidMsg", "订单已被其他司机抢走"));
            }
        }
    }

    private JsonObject stopTrip(Driver d, Map<String, String> p) {
        Order o = mine(d, p, 39);
        o.stopped = System.currentTimeMillis();
        String points = p.get("ordering_points");
        // The track is replaced only by a non-empty JSON array; "[]" or a missing value keeps the
        // earlier track. Each point needs lat and lng.
        if (points != null && points.startsWith("[") && points.length() > 2) {
            o.track.clear();
            for (JsonElement e : JsonParser.parseString(points).getAsJsonArray()) {
                JsonObject point = e.getAsJsonObject();
                o.track.add(new double[] {point.get("lat").getAsDouble(), point.get("lng").getAsDouble()});
            }
        }
        return o.statistics();
    }

    private JsonObject affirm(Driver d, Map<String, String> p) {
        Order o = mine(d, p, 41);
        o.finished = System.currentTimeMillis();
        // Kilometres are the track length plus distance_adjust, floored at 0: a 12,400 m track
        // with adjust -0.4 gives 12.0 km and a mileage fee of 30.0.
        double km = Math.max(0, o.trackMeters() / 1000 + Store.dbl(p.get("distance_adjust"), 0));
        o.fees.put("起步价", 10.0);
        o.fees.put("里程费", Store.round(2.5 * km));
        // 0.5 per minute of trip time: 1,800 seconds gives 15.0.
        o.fees.put("时长费", Store.round(0.5 * o.seconds() / 60));
        o.fees.put("等候费", (double) o.statistics().get("efService").getAsInt());
        o.fees.put("停车费", Store.dbl(p.get("ef_parking"), 0));
        o.fees.put("过路费", Store.dbl(p.get("ef_toll"), 0));
        o.fees.put("机场费", Store.dbl(p.get("airport_fee"), 0));
        // Removing through values() deletes those entries from the map, so only non-zero fees
        // remain; with only the start, mileage and time fees above, the price is 10 + 30 + 15 =
        // 55.0.
        o.fees.values().removeIf(v -> v == 0);
        o.price = Store.round(o.fees.values().stream().mapToDouble(Double::doubleValue).sum());
        // The order's income is added to both the total and the withdrawable balance.
        d.income += o.income();
        d.balance += o.income();
        JsonObject done = o.withStatistics(d);
        // The push 254 with the final figures waits in afterReply until api has sent this reply.
        afterReply.set(() -> push.push(d, 254, done));
        // The reply carries the driver's refreshed info, not the order.
        return store.info(d);
    }

    // ---- the dispatcher: HTTP POST /dispatch/<action> and the Java API ----

    private void dispatcher(HttpExchange ex, String action, Map<String, String> p) throws IOException {
        try {
            // A Refusal becomes an error object; other runtime failures, such as unparsable data,
            // reach serve and give 500.
            send(ex, 200, JSON, act(action, p).toString().getBytes(UTF_8));
        } catch (Refusal r) {
            send(ex, r.code == 404 ? 404 : 400, JSON, Store.obj("error", r.getMessage()).toString().getBytes(UTF_8));
        }
    }

    private JsonObject act(String action, Map<String, String> p) {
        String phone = p.get("phone"), orderId = p.get("orderId");
        // data is parsed before the switch, so malformed data fails every action, state included.
        JsonObject data = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
        switch (action) {
            case "order":
                // Only forced=1 makes the order forced.
                return Store.obj("orderId", pushOrder(phone, "1".equals(p.get("forced")), p));
            case "push":
                return Store.obj("msgId", push(phone, Store.num(p.get("msgType"), 0), data));
            case "assign":
                assign(orderId, phone);
                break;
            case "cancel":
                cancel(orderId);
                break;
            case "invalid":
                invalidate(orderId, p.getOrDefault("msg", "订单已失效"));
                break;
            case "note":
                note(orderId, p.get("note"));
                break;
            case "notice":
                notice(phone, Store.num(p.get("msgType"), 20), data);
                break;
            case "silence":
                silence(phone, p.getOrDefault("info", ""));
                break;
            case "resume":
                resume(phone);
                break;
            case "kick":
                kick(phone);
                break;
            case "mute":
                mute(phone);
                break;
            case "version":
                publishVersion(p.get("version"), Store.num(p.get("upType"), 1), p.getOrDefault("log", ""));
                break;
            case "state":
                break;
            default:
                throw new Refusal(404, "no such action: " + action);
        }
        // Every action except order and push answers with the whole state after its change.
        return state();
    }

    private Driver driver(String phone) {
        Driver d = store.drivers.get(phone);
        if (d == null) {
            throw new Refusal(1, "no such driver: " + phone);
        }
        return d;
    }

    private Order order(String orderId) {
        Order o = store.orders.get(orderId);
        if (o == null) {
            throw new Refusal(1, "no such order: " + orderId);
        }
        return o;
    }

    /** The drivers (position, duty, session), the orders and the offered version, as JSON. */
    public JsonObject state() {
        synchronized (store) {
            return store.state();
        }
    }

    /**
     * Offers a new order (push 250) to one driver, or with no phone to every connected driver
     * listening to its type; a forced one (orderProps 1) goes to the nearest of them only.
     * Fields (all optional): orderType, prodType, from/fromLat/fromLng, to/toLat/toLng,
     * customerName, customerPhone, appointTime, note, flightNo. Returns the order id.
     */
    public String pushOrder(String phone, boolean forced, Map<String, String> fields) {
        synchronized (store) {
            List<Driver> targets = new ArrayList<>();
            // A named driver is offered the order even when not connected or not listening to its
            // type; without a phone, orderType defaults to 1.
            if (phone != null && !phone.isEmpty()) {
                targets.add(driver(phone));
            } else {
                for (Driver d : store.drivers.values()) {
                    if (d.session != null && d.listensTo(Store.num(fields.get("orderType"), 1))) {
                        targets.add(d);
                    }
                }
            }
            // The city comes from the first target, or is 1 when there is none.
            Order o = store.newOrder(fields, targets.isEmpty() ? 1 : targets.get(0).cityId);
            if (forced) {
                o.orderProps = 1;
                // Nearest by distance from the driver's stored position to the pickup point.
                targets.sort((a, b) -> Double.compare(distance(a, o), distance(b, o)));
                // Keeps only the first entry: drivers at 800, 300 and 1,500 m leave the one at 300
                // m; with no targets subList(0, 0) clears nothing.
                targets.subList(Math.min(1, targets.size()), targets.size()).clear();
            }
            // Each target is counted as having received an offer before the 250 push.
            for (Driver d : targets) {
                o.offered.add(d.phone);
                d.received++;
                feedback(d, o, 0);
                push.push(d, 250, o.json(d));
            }
            return o.id;
        }
    }

    private static double distance(Driver d, Order o) {
        return Store.meters(d.lat, d.lng, o.startLoc.get("lat").getAsDouble(), o.startLoc.get("lng").getAsDouble());
    }

    /** Gives the order to the driver (push 256); a driver who had it gets a cancel (255). */
    public void assign(String orderId, String phone) {
        synchronized (store) {
            Order o = order(orderId);
            Driver d = driver(phone);
            // Status above 37 means the trip has launched, so it can no longer be reassigned.
            if (o.status > 37) {
                throw new Refusal(1, "order " + orderId + " is past pickup");
            }
            if (o.driver != null && !o.driver.equals(phone)) {
                // A different previous driver is told the order is cancelled for them (status 44).
                push.push(store.drivers.get(o.driver), 255, Store.obj("orderId", o.id, "status", 44));
            }
            o.driver = phone;
            // The order restarts at 35 with no arrival time, so the new driver must report arrival
            // again.
            o.status = 35;
            o.arrived = 0;
            o.offered.add(phone);
            push.push(d, 256, o.json(d));
        }
    }

    /** The passenger cancels: the driver who has it gets push 253, those only offered it 263. */
    public void cancel(String orderId) {
        synchronized (store) {
            Order o = order(orderId);
            // Cancellation is allowed up to status 39; a stopped or finished trip is refused.
            if (o.status >= 41) {
                throw new Refusal(1, "order " + orderId + " can no longer be cancelled");
            }
            if (o.driver != null) {
                push.push(store.drivers.get(o.driver), 253, Store.obj("orderId", o.id, "status", 44));
            }
            o.status = 44;
            // offeredOnly skips the current driver, who already received 253.
            offeredOnly(o, "乘客已取消订单");
        }
    }

    /** An open order expires: every driver offered it gets push 263. */
    public void invalidate(String orderId, String msg) {
        synchronized (store) {
            Order o = order(orderId);
            // Only an open, ungrabbed order can expire; status 70 then marks it.
            if (o.status != 0) {
                throw new Refusal(1, "order " + orderId + " is not open");
            }
            o.status = 70;
            offeredOnly(o, msg);
        }
    }

    private void offeredOnly(Order o, String msg) {
        for (String phone : o.offered) {
            if (!phone.equals(o.driver)) {
                push.push(store.drivers.get(phone), 263, Store.obj("orderId", o.id, "invalidType", 0, "invalidMsg", msg));
            }
        }
    }

    /** The dispatcher's note on an order, pushed (258) to the driver who has it. */
    public void note(String orderId, String note) {
        synchronized (store) {
            Order o = order(orderId);
            if (o.driver == null) {
                throw new Refusal(1, "order " + orderId + " has no driver");
            }
            // A null note is stored and pushed as an empty one.
            o.note = Objects.toString(note, "");
            push.push(store.drivers.get(o.driver), 258, Store.obj("orderId", o.id, "note", o.note));
        }
    }

    /**
     * A notice (push 20 or 21) to one driver, or to all with no phone. Given fields override the
     * defaults: a text notice (noticeType 0) shown as a dialog (actProps 1), valid 7 days.
     */
    public void notice(String phone, int msgType, JsonObject fields) {
        synchronized (store) {
            // tid is the count of earlier notices plus one, so notices are numbered from 1 in
            // order.
            JsonObject n = Store.obj("tid", store.notices.size() + 1, "cityId", "", "target", 0, "noticeType", 0,
                    "noticeHeader", "通知", "noticeContent", "", "desp", "", "actType", 0, "actContent", "",
                    "actProps", 1, "validDay", 7, "noticeCategory", "", "imageUrl", "", "contentUrl", "");
            // JsonObject.add replaces a member with the same name, which is how given fields
            // override the defaults.
            fields.entrySet().forEach(e -> n.add(e.getKey(), e.getValue()));
            store.notices.add(n);
            // Without a phone the notice goes to every known driver, not only those with a
            // session; the list is a copy of the driver map's values.
            for (Driver d : phone == null || phone.isEmpty() ? new ArrayList<>(store.drivers.values()) : List.of(driver(phone))) {
                push.push(d, msgType, n);
            }
        }
    }

    /** Silences the driver (push 264 with the reason) or, with an empty reason, lifts it (265). */
    public void silence(String phone, String info) {
        synchronized (store) {
            Driver d = driver(phone);
            // A null reason counts as empty and lifts the silence.
            d.silence = Objects.toString(info, "");
            String text = d.silence.isEmpty() ? "您的禁言已解除" : d.silence;
            push.push(d, d.silence.isEmpty() ? 265 : 264, Store.obj("silenceInfo", d.silence, "noticeType", 0,
                    "noticeHeader", "禁言通知", "noticeContent", text, "desp", text, "actProps", 2, "validDay", 7));
        }
    }

    /** Reminds the driver of the trips in progress (push 402), when there are any. */
    public void resume(String phone) {
        synchronized (store) {
            Driver d = driver(phone);
            JsonArray list = new JsonArray();
            for (Order o : store.ordersOf(d)) {
                if (o.status >= 35 && o.status <= 41) {
                    list.add(o.withStatistics(d));
                }
            }
            // Nothing is pushed when no trip is in progress.
            if (list.size() > 0) {
                push.push(d, 402, Store.obj("orderList", list));
            }
        }
    }

    /** Ends the driver's session: its token is dropped and its socket gets receipt 1002. */
    public void kick(String phone) {
        synchronized (store) {
            Driver d = driver(phone);
            // Clearing the token makes any later request with it fail with 101 in call.
            d.token = null;
            d.secret = null;
            push.kick(d, "您的账号已下线，请重新登录");
        }
    }

    /** Stops answering the driver's present push connection (heartbeats go unanswered); it may connect anew. */
    public void mute(String phone) {
        synchronized (store) {
            push.mute(driver(phone));
        }
    }

    /** Any other push (24, 252, 257, 262, 401, 403 ...) with the given data. Returns its msgId. */
    public long push(String phone, int msgType, JsonObject data) {
        synchronized (store) {
            return push.push(driver(phone), msgType, data);
        }
    }

    /** Offers a new app version through /appUp: upType 1 optional, 2 forced. */
    public void publishVersion(String version, int upType, String log) {
        synchronized (store) {
            // A missing version throws NullPointerException, which serve answers with 500 when it
            // comes over HTTP.
            store.version = Objects.requireNonNull(version, "version");
            store.upType = upType;
            store.versionLog = log;
        }
    }

    // ---- web pages, avatar, APK ----

    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        // With a url parameter, the login page redirects there carrying the other parameters,
        // without sig; for example url=/a with token=t gives /a?token=t.
        if (path.equals("/web-customer/login.html") && p.containsKey("url")) {
            StringBuilder target = new StringBuilder(p.remove("url"));
            p.remove("sig");
            for (Map.Entry<String, String> e : p.entrySet()) {
                // The first added parameter uses '?' only when the url has none; values are
                // URL-encoded, names are not, and their order follows the HashMap.
                target.append(target.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), UTF_8));
            }
            ex.getResponseHeaders().set("Location", target.toString());
            send(ex, 302, HTML, new byte[0]);
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ("stand-in APK " + path.substring(5)).getBytes(UTF_8));
        } else if (path.equals("/img/avatar.png")) {
            // A 64-by-64 single-colour PNG, drawn afresh on each request.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, 0x3F7FBF);
            image.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } else {
            String[] page;
            synchronized (store) {
                // token and orderId are optional; a missing one gives a null driver or order, and
                // pageText chooses the text for that case.
                page = pageText(path, store.byToken(p.get("token")), store.orders.get(p.get("orderId")), p);
            }
            if (page == null) {
                send(ex, 404, "text/plain", ("no page " + path).getBytes(UTF_8));
                return;
            }
            // The title is escaped once and reused in the title tag, the heading and the script
            // call; the third element is inserted as raw HTML.
            String title = escape(page[0]);
            send(ex, 200, HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + escape(page[1]) + "</p>" + (page.length > 2 ? page[2] : "")
                    + "<script>if(window.DriverBridge)DriverBridge.setWebViewTitle('" + title + "')</script></body></html>").getBytes(UTF_8));
        }
    }

    private static String escape(String s) {
        // '&' is replaced first so that the entities added by the later replacements are not
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** Title, text and optional raw HTML of a web page, from the store; null when there is no such page. */
    private String[] pageText(String path, Driver d, Order o, Map<String, String> p) {
        // service_phone must be present in conf; the pages below quote it.
        String phone = store.conf.get("service_phone").getAsString();
        String login = "请先登录司机端。";
        switch (path) {
            case "/web-customer/driver/income/income.htm":
                // Without a session the income page asks the driver to log in; the order count
                // comes from store.info.
                return new String[] {"我的收入", d == null ? login : "累计收入 " + Store.round(d.income) + " 元，余额 "
                        + Store.round(d.balance) + " 元，完成 " + store.info(d).getAsJsonObject("driverInfo").get("orderCount") + " 单。"};
            case "/driver/driverWithdrawIndex.html":
                // A balance of zero or less shows the no-balance text.
                return new String[] {"提现", d == null ? login : d.balance > 0 ? "可提现 " + Store.round(d.balance)
                        + " 元，提现到账请联系客服 " + phone + "。" : "暂无可提现余额。"};
            case "/driver/subsidyRule.html":
                return new String[] {"奖励规则", store.subsidyRule, "<p><a href=\"javascript:DriverBridge.shareByDialog(location.href,"
                        + "'奖励规则','" + escape(store.subsidyRule) + "')\">分享</a></p>"};
            case "/driver/driverHelp.html":
                return new String[] {"订单助手", o == null ? "订单不存在。" : "订单 " + o.id + "，状态 " + o.status + "，乘客电话 "
                        + o.customerPhone + "。如有问题请拨打客服电话 " + phone + "。"};
            case "/driver/reportCustomerBadOrder.html":
                // A phone parameter overrides the passenger phone stored on the order.
                return new String[] {"举报乘客", o == null ? "订单不存在。" : "订单 " + o.id + "，乘客 " + o.customerName + " "
                        + p.getOrDefault("phone", o.customerPhone) + "。举报请拨打客服电话 " + phone + "，我们会尽快处理。"};
            case "/driver/more/index.htm":
                // Without a driver the city with id 1 is named.
                return new String[] {"更多", store.city(d == null ? 1 : d.cityId).get("name").getAsString()
                        + "，当前版本 " + store.version + "，客服电话 " + phone + "。"};
            default:
                return null;
        }
    }
}
