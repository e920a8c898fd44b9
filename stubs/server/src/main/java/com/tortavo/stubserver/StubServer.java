/*
 * Stand-in for the app's backend server (the company's rental-housing API, which can't be had here): one HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson) answering every path of NetService,
 * ImageUploadService and FileDownloadService with the JSON the app's models read. Its data lives in memory,
 * seeded at start from data.json, where times are day offsets from today ("-5d") and "/image/…", "/download/…"
 * are files this server serves.
 */
package com.tortavo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final long DAY = 86400;
    private static final String LOGIN = "/account/app_yms_login", SEND_CODE = "/account/send_app_login_code";
    /** An 8×8 grey PNG, served for the seeded image names (seed-*). */
    private static final byte[] SEED_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mOYN2/ef3yYYWQoAADbG7ZBJUQiLAAAAABJRU5ErkJggg==");

    /** A failed call, answered as {code, message, data: null}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One path: from the request's parameters (query or JSON body) and the session's employee to the answer's data. */
    interface Route {
        JsonElement answer(JsonObject p, JsonObject me);
    }

    private final HttpServer http;
    private final String base;
    private final long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> lastParams = new ConcurrentHashMap<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String session, message;
    private long seq = 5000;

    /** Starts a server on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The last login code made for the phone by /account/send_app_login_code, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The parameters (query and JSON body) of the last request to the path, or null. */
    public JsonObject lastParams(String path) {
        return lastParams.get(path);
    }

    /** How many requests the server got on the path. */
    public int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** Port from -Dstub.port, else the first argument, else 8080 (UrlConst's default base URL). */
    public static void main(String[] args) throws IOException {
        String port = System.getProperty("stub.port", args.length > 0 ? args[0] : "8080");
        System.out.println("stub server listening on http://127.0.0.1:" + start(Integer.parseInt(port)).getPort() + "/");
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + getPort();
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            db = seed(new JsonParser().parse(r)).getAsJsonObject();
        }
        db.getAsJsonObject("defaults").keySet().forEach(c -> all(c).forEach(o -> fill(c, o)));
        routes();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Day offsets ("-5d") become epoch seconds, server paths ("/image/…") URLs. */
    private JsonElement seed(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(seed(x.getValue())));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, seed(e.getAsJsonArray().get(i)));
        String s = e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : "";
        if (s.matches("[+-]?\\d+d")) return new JsonPrimitive(today + Long.parseLong(s.substring(0, s.length() - 1)) * DAY);
        return s.startsWith("/image/") || s.startsWith("/download/") ? new JsonPrimitive(base + s) : e;
    }

    /** Gives the record the collection's default fields it lacks. */
    private JsonObject fill(String c, JsonObject o) {
        JsonObject d = db.getAsJsonObject("defaults").getAsJsonObject(c);
        if (d != null) d.entrySet().forEach(x -> { if (!o.has(x.getKey())) o.add(x.getKey(), x.getValue().deepCopy()); });
        return o;
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes();
        try {
            if (x.getRequestMethod().equals("GET") && (path.startsWith("/image/") || path.startsWith("/download/"))) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                // Any name under /download/ gets the same generated text, one line repeated 64
                // times, sent as the Android package type, so a download here yields bytes of that
                // type but no package that could be installed.
                if (path.startsWith("/download/")) send(x, 200, "application/vnd.android.package-archive", ("stub update package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
                else if (files.containsKey(name) || name.startsWith("seed-")) send(x, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", files.getOrDefault(name, SEED_PNG));
                else send(x, 404, "text/plain", new byte[0]);
                return;
            }
            List<String> cookies = x.getRequestHeaders().get("Cookie");
            session = cookies == null ? null : cookies.stream().flatMap(c -> Arrays.stream(c.split(";"))).map(String::trim)
                    .filter(c -> c.startsWith("session_id=")).map(c -> c.substring(11)).reduce((a, b) -> b).orElse(null);
            JsonObject me = sessions.get(session);
            Route route = routes.get(path);
            if (route == null && !path.equals("/image/upload")) throw new Fail(404, "接口不存在：" + path);
            if (me == null && !path.equals(SEND_CODE) && !path.equals(LOGIN) && !path.equals("/conf/upgrade")) throw new Fail(401, "登录已失效，请重新登录");
            if (route == null) {
                reply(x, upload(x.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            message = "success";
            JsonObject p = new JsonObject();
            String query = x.getRequestURI().getRawQuery(), text = new String(body, StandardCharsets.UTF_8).trim();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            if (text.startsWith("{")) new JsonParser().parse(text).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            lastParams.put(path, p);
            requests.merge(path, 1, Integer::sum);
            JsonElement data = route.answer(p, me);
            if (path.equals(LOGIN)) x.getResponseHeaders().add("Set-Cookie", "session_id=" + s(data.getAsJsonObject(), "session_id") + "; Path=/");
            reply(x, put(new JsonObject(), "code", 0, "message", message, "data", data));
        } catch (Fail f) {
            reply(x, put(new JsonObject(), "code", f.code, "message", f.getMessage(), "data", null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(x, put(new JsonObject(), "code", 500, "message", "服务器出错：" + e, "data", null));
        }
    }

    private static void reply(HttpExchange x, JsonElement json) throws IOException {
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps the multipart part "file" and answers ImageModel {name, url}, the url serving the bytes back. */
    private JsonObject upload(String type, byte[] body) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
            String file = part.substring(0, split).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^A-Za-z0-9._-]", "");
            String name = (++seq) + "-" + (file.isEmpty() ? "image.jpg" : file);
            files.put(name, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return put(new JsonObject(), "name", name, "url", base + "/image/" + name);
        }
        throw new Fail(400, "没有上传文件");
    }

    // ---- data helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : v.matches("-?\\d+") ? Long.parseLong(v) : (long) Double.parseDouble(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static boolean in(long v, long... set) {
        return Arrays.stream(set).anyMatch(x -> x == v);
    }

    /** True when the word is empty or found in one of the keys' values. */
    static boolean kw(JsonObject o, String word, String... keys) {
        return word.isEmpty() || Arrays.stream(keys).anyMatch(k -> s(o, k).contains(word));
    }

    /** True when p[key] is empty or one of its comma-separated values is the record's field. */
    static boolean oneOf(JsonObject p, String key, JsonObject o, String field) {
        return s(p, key).isEmpty() || Arrays.asList(s(p, key).split(",")).contains(s(o, field));
    }

    /** Sets key/value pairs on o (values turned into JSON) and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A deep copy of the parts merged into one object; later parts win. */
    static JsonObject merge(JsonObject... parts) {
        JsonObject r = new JsonObject();
        for (JsonObject part : parts) if (part != null) part.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
        return r;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o != null && o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static String first(JsonObject o, String k) {
        JsonArray a = o.getAsJsonArray(k);
        return a != null && a.size() > 0 ? a.get(0).getAsString() : "";
    }

    static Stream<JsonObject> items(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** The page asked for by page (from 1) and page_size or pagesize (10 when missing). */
    static JsonArray page(Stream<JsonObject> items, JsonObject p) {
        long page = Math.max(1, n(p, "page")), size = n(p, p.has("pagesize") ? "pagesize" : "page_size");
        return array(items.skip((page - 1) * (size > 0 ? size : 10)).limit(size > 0 ? size : 10));
    }

    /** Whole months from start to end (the end day included); a begun month counts whole. */
    static int months(long start, long end) {
        LocalDate a = Instant.ofEpochSecond(start).atZone(ZONE).toLocalDate(), b = Instant.ofEpochSecond(end).atZone(ZONE).toLocalDate().plusDays(1);
        long m = ChronoUnit.MONTHS.between(a, b);
        return (int) (a.plusMonths(m).isBefore(b) ? m + 1 : m);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long nextId() {
        return ++seq;
    }

    private Stream<JsonObject> all(String c) {
        return items(db.getAsJsonArray(c));
    }

    private JsonObject find(String c, String k, String v) {
        return all(c).filter(o -> s(o, k).equals(v)).findFirst().orElse(null);
    }

    private JsonObject get(String c, String k, String v) {
        JsonObject o = find(c, k, v);
        if (o == null) throw new Fail(404, "记录不存在：" + v);
        return o;
    }

    /** Keeps a new record first in its collection, so lists show the newest first. */
    private JsonObject add(String c, JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(fill(c, o));
        a.addAll(db.getAsJsonArray(c));
        db.add(c, a);
        return o;
    }

    private void log(String type, String id, String action, JsonObject me) {
        add("logs", put(new JsonObject(), "log_id", nextId(), "bill_type", type, "bill_id", id, "log_action", action, "log_by", n(me, "account_id"),
                "log_name", s(me, "real_name"), "time", now()));
    }

    private Stream<JsonObject> logs(String type, String id) {
        return all("logs").filter(l -> s(l, "bill_type").equals(type) && s(l, "bill_id").equals(id)).sorted(Comparator.comparingLong(l -> -n(l, "time")))
                .map(l -> put(merge(l), "log_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(n(l, "time")).atZone(ZONE))));
    }

    // ---- views: records joined with what they point at ----

    /** The ids of the employee's stores: all of them when all_store is 1. */
    private Set<Long> storeIds(JsonObject e) {
        return all("stores").map(st -> n(st, "store_id")).filter(id -> n(e, "all_store") == 1 || e.getAsJsonArray("store_ids").contains(new JsonPrimitive(id)))
                .collect(Collectors.toSet());
    }

    private JsonObject employee(JsonObject e) {
        return put(merge(e), "stores", array(all("stores").filter(st -> storeIds(e).contains(n(st, "store_id"))).map(st -> pick(st, "store_id", "store_name"))));
    }

    /** A house with its layout, community and store; prices are its rent × the rates of its SKUs (its own or the common ones). */
    private JsonObject house(String code) {
        JsonObject h = get("houses", "house_code", code), ly = find("layouts", "layout_id", s(h, "layout_id")),
                cm = find("communities", "community_id", s(ly, "community_id")), st = find("stores", "store_id", s(cm, "store_id"));
        JsonArray skus = (h.has("price_sku") ? h : db).getAsJsonArray("price_sku").deepCopy();
        long rent = n(h, "rent");
        List<Long> prices = items(skus).flatMap(sku -> items(sku.getAsJsonArray("price_combo"))).map(c -> {
            long price = Math.round(rent * d(c, "rate"));
            put(c, "price", price, "penalbond", price);
            return price;
        }).collect(Collectors.toList());
        return put(merge(db.getAsJsonObject("house_defaults"), st, cm, ly, h), "room_id", n(h, "house_id"), "community_addr", s(cm, "addr_detail"),
                "house_name", s(cm, "community_name") + s(h, "building_no") + "号楼" + s(h, "house_no") + "室" + s(h, "room_no"),
                "status_name", s(db.getAsJsonObject("house_status_names"), s(h, "house_status")),
                "booking_flag", all("bookings").anyMatch(b -> s(b, "house_code").equals(code) && in(n(b, "booking_status"), 5, 10)) ? 1 : 0,
                "price_sku", skus, "min_price", Collections.min(prices), "max_price", Collections.max(prices), "penalbond", rent);
    }

    private Stream<JsonObject> houses() {
        return all("houses").map(h -> house(s(h, "house_code")));
    }

    /** The price combos of the house's SKU whose month range holds the lease. */
    private Stream<JsonObject> combos(String code, long start, long end) {
        int m = end > start ? months(start, end) : 0;
        return items(house(code).getAsJsonArray("price_sku")).filter(sku -> n(sku, "min_month") <= m && m <= n(sku, "max_month"))
                .flatMap(sku -> items(sku.getAsJsonArray("price_combo")));
    }

    private JsonObject combo(String code, long start, long end, long deposit, long payment) {
        return combos(code, start, end).filter(c -> n(c, "deposit_month") == deposit && n(c, "payment_month") == payment).findFirst().orElse(null);
    }

    /** Contract prices: the combo's rent less the finance discount (a rate), deposit months × rent, the first payment less the promotion. */
    private JsonObject contractPrice(String code, long start, long end, long deposit, long payment, double promotion, double discount) {
        JsonObject c = combo(code, start, end, deposit, payment);
        if (c == null) throw new Fail(1, "该租期没有押" + deposit + "付" + payment + "的价格");
        double rent = d(c, "price"), rental = round2(rent * (1 - discount)), depositAmount = rent * deposit;
        return put(new JsonObject(), "rental", rent, "discount_rental", rental, "deposit", depositAmount, "show_deposit", depositAmount,
                "service_fee", d(c, "service_price"), "net_fee", d(c, "net_fee"), "penalbond", d(c, "penalbond"),
                "booking_amount", Math.max(0, round2((rental + d(c, "service_price") + d(c, "net_fee")) * payment + depositAmount - promotion)));
    }

    /** A promotion's amount off: unit "元" the value itself, "%" that share of one month's rent of the chosen combo. */
    private double promotionAmount(JsonObject pr, String code, long start, long end, long deposit, long payment) {
        return s(pr, "unit").equals("%") ? round2(d(combo(code, start, end, deposit, payment), "price") * d(pr, "value") / 100) : d(pr, "value");
    }

    private JsonObject contract(JsonObject c) {
        JsonObject h = house(s(c, "house_code")), a = get("accounts", "account_id", s(c, "account_id")), f = find("finances", "finance_id", s(c, "finance_id"));
        return put(merge(pick(h, "community_name", "community_addr", "house_name", "layout_code", "store_name"), c), "account_name", s(a, "real_name"),
                "account_mobile", n(a, "mobile"), "gender", a.get("gender"), "card_type", a.get("card_type"), "card_id", s(a, "card_id"),
                "house_img", first(h, "show_imgs"), "house_info", pick(h, "community_name", "community_addr"), "show_deposit", d(c, "deposit"),
                "promotion_name", s(find("promotions", "id", s(c, "promotion_id")), "name"), "finance_name", s(f, "finance_name"),
                "finance_months", s(c, "finance_months"), "finance_desc", f == null ? "" : s(f, "finance_name") + s(c, "finance_months") + "期，" + s(f, "finance_company"),
                "finance_start_time", f == null ? 0 : n(c, "start_time"), "finance_end_time", f == null ? 0 : n(c, "end_time"),
                "latest_pay_time", all("bills").filter(b -> s(b, "contract_code").equals(s(c, "contract_code")) && in(n(b, "bill_status"), 10, 20))
                        .mapToLong(b -> n(b, "start_time")).min().orElse(0));
    }

    /** Live contracts by remaining time: days < 0 already past their end, else ending within that many days. */
    private boolean remain(JsonObject c, long days) {
        long end = n(c, "end_time");
        return in(n(c, "contract_status"), 30, 40) && (days < 0 ? end < now() : end >= now() && end <= now() + days * DAY);
    }

    /** A bill with its sums: the details' total, less discount and coupon, less what is paid (a detail's original amount is its amount unless given). */
    private static JsonObject amounts(JsonObject b) {
        items(b.getAsJsonArray("detail")).forEach(x -> { if (!x.has("original_amount")) x.add("original_amount", x.get("amount")); });
        double total = items(b.getAsJsonArray("detail")).mapToDouble(x -> d(x, "amount")).sum(), payable = round2(total - d(b, "discount_amount") - d(b, "coupon_amount"));
        return put(merge(b), "total_amount", round2(total), "payable_amount", payable, "wait_to_pay", round2(payable - d(b, "paid_amount")));
    }

    private JsonObject bill(JsonObject b) {
        JsonObject owner = b.has("booking_code") ? booking(get("bookings", "booking_code", s(b, "booking_code"))) : contract(get("contracts", "contract_code", s(b, "contract_code")));
        return put(merge(pick(house(s(owner, "house_code")), "community_name", "community_addr", "house_code", "house_name", "layout_name", "store_name", "signcompany"),
                pick(owner, "account_name", "payment_month", "rental", "deposit_month", "finance_name"), amounts(b)),
                "account_mobile", owner.has("account_phone") ? s(owner, "account_phone") : s(owner, "account_mobile"));
    }

    /** Unpaid or partly paid bills whose time began more than days (at least 0) ago. */
    private boolean overdue(JsonObject b, long days) {
        return in(n(b, "bill_status"), 10, 20) && now() - n(b, "start_time") > Math.max(0, days) * DAY;
    }

    private JsonObject booking(JsonObject b) {
        return put(merge(pick(house(s(b, "house_code")), "store_id", "store_name", "community_id", "community_name", "room_id", "room_no", "house_id", "house_no", "house_name"), b),
                "bill_info", array(all("bills").filter(x -> s(x, "booking_code").equals(s(b, "booking_code"))).map(StubServer::amounts)));
    }

    private JsonObject apply(JsonObject a) {
        JsonObject c = contract(get("contracts", "contract_code", s(a, "contract_code")));
        return put(merge(pick(c, "account_name", "house_code", "community_name"), a), "account_mobile", s(c, "account_mobile"));
    }

    private JsonObject checkup(JsonObject k) {
        JsonObject c = contract(get("contracts", "contract_code", s(k, "contract_code"))), h = house(s(c, "house_code"));
        return put(merge(k), "house_name", s(c, "house_name"), "account_name", s(c, "account_name"), "account_gender", c.get("gender"),
                "account_mobile", s(c, "account_mobile"), "change_status", k.get("checkout_status"),
                "house_info", put(new JsonObject(), "house_id", h.get("house_id"), "house_name", s(c, "house_name"), "house_pic", first(h, "show_imgs"),
                        "start_date", c.get("start_time"), "end_date", c.get("end_time"), "rent_price", n(c, "rental"), "account_name", s(c, "account_name"),
                        "account_mobile", s(c, "account_mobile"), "account_img", ""));
    }

    private JsonObject order(JsonObject o) {
        JsonObject h = house(s(o, "house_code")), op = find("employees", "account_id", s(o, "operator"));
        return put(merge(pick(h, "house_id", "house_no", "community_id", "community_name", "store_id", "house_code"), o), "address", s(h, "community_addr"),
                "full_address", s(h, "community_addr") + " " + s(h, "house_name"), "house_default_img", first(h, "show_imgs"),
                "operator_name", s(op, "real_name"), "operator_phone", s(op, "mobile"), "operator_avatar", s(op, "avatar"));
    }

    private JsonArray areas(long pid) {
        return array(StreamSupport.stream(db.getAsJsonArray("areas").spliterator(), false).map(JsonElement::getAsJsonArray).filter(a -> a.get(1).getAsLong() == pid)
                .map(a -> put(new JsonObject(), "id", a.get(0), "pid", a.get(1), "name", a.get(2), "child", areas(a.get(0).getAsLong()))));
    }

    // ---- paths ----

    private void on(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        // login, employees, customers
        on(SEND_CODE, (p, me) -> {
            String phone = p.has("mobile") ? s(p, "mobile") : s(p, "phone");
            if (find("employees", "mobile", phone) == null) throw new Fail(1001, "该手机号不是员工账号");
            // The login code is six random digits, with leading zeros kept, and is never sent to
            // the phone. It is only printed here and kept for lastCode, so whoever logs in must
            // read it from the console or from lastCode.
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            System.out.println("[stub server] login code for " + phone + ": " + codes.get(phone));
            return null;
        });
        on(LOGIN, (p, me) -> {
            JsonObject e = find("employees", "mobile", s(p, "mobile"));
            if (e == null) throw new Fail(1001, "该手机号不是员工账号");
            if (!s(p, "sms_code").equals(codes.get(s(p, "mobile")))) throw new Fail(1002, "验证码错误");
            String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(id, e);
            return put(new JsonObject(), "account_id", s(e, "account_id"), "session_id", id, "auth_type", 1, "need_bind", 0, "employee_role", e.get("employee_role"));
        });
        on("/account/logout", (p, me) -> {
            sessions.remove(session);
            return null;
        });
        on("/security/get_rights", (p, me) -> pick(me, "employee_role", "role_name"));
        on("/employee/current_employee_detail", (p, me) -> employee(me));
        on("/employee/my_employee", (p, me) -> array(all("employees").filter(e -> e != me && !Collections.disjoint(storeIds(me), storeIds(e))
                && kw(e, s(p, "search_key"), "real_name", "employee_name", "mobile")).map(this::employee)));
        on("/account/register", (p, me) -> {
            if (find("accounts", "mobile", s(p, "mobile")) != null) throw new Fail(1, "该手机号已注册");
            return add("accounts", put(merge(p), "account_id", nextId(), "card_imgs", new JsonArray()));
        });
        on("/account/account_info_by_mobile", (p, me) -> {
            JsonObject a = find("accounts", "mobile", s(p, "mobile"));
            return a != null ? a : put(new JsonObject(), "account_id", 0, "mobile", s(p, "mobile"));
        });
        on("/account/create_crm_track", (p, me) -> {
            JsonObject t = add("tracks", put(merge(p), "track_id", nextId(), "create_time", now()));
            log("crm", s(p, "account_mobile"), "新建客户跟进：" + s(p, "account_name"), me);
            return pick(t, "track_id");
        });
        on("/see/create_dispatch", (p, me) -> {
            JsonObject t = get("tracks", "track_id", s(p, "track_id"));
            long id = nextId();
            add("dispatches", put(merge(p), "dispatch_id", id, "dispatch_code", "PD" + id, "account_mobile", s(t, "account_mobile")));
            log("crm", s(t, "account_mobile"), "派单至" + s(p, "store_name"), me);
            return put(new JsonObject(), "dispatch_id", id, "dispatch_code", "PD" + id);
        });
        on("/account/check_crm_track", (p, me) -> put(new JsonObject(), "value", find("dispatches", "account_mobile", s(p, "account_mobile")) != null ? 1 : 0));
        on("/account/get_crm_track", (p, me) -> {
            JsonObject t = find("tracks", "account_mobile", s(p, "account_mobile"));
            if (t == null) throw new Fail(404, "没有该客户的跟进记录");
            return put(new JsonObject(), "user_info", pick(t, "account_mobile", "account_name", "gender"),
                    "logs", array(logs("crm", s(t, "account_mobile")).map(l -> put(l, "log_id", s(l, "log_id")))));
        });
        // houses
        on("/common/attribute/house_search_group", (p, me) -> db.get("house_search_group"));
        on("/house/v2.0.0/search/house_list", (p, me) -> page(houses().filter(h -> oneOf(p, "room_status", h, "house_status") && oneOf(p, "house_type", h, "house_type")
                && oneOf(p, "rent_type", h, "rent_type") && oneOf(p, "store_id", h, "store_id") && oneOf(p, "community_id", h, "community_id")
                && (s(p, "imag_state").isEmpty() || s(p, "imag_state").contains(h.getAsJsonArray("show_imgs").size() > 0 ? "1" : "2"))
                && kw(h, s(p, "keyword"), "house_code", "house_name", "community_name", "community_addr", "store_name")), p));
        on("/house/v2.0.0/search/house_list_simple", (p, me) -> page(houses().filter(h -> oneOf(p, "house_state", h, "house_status")
                && kw(h, s(p, "input"), "house_code", "house_name", "community_name", "community_addr")).map(h -> {
            JsonObject r = put(new JsonObject(), "info", s(h, "community_addr") + " " + s(h, "house_name"));
            for (String k : ("house_code,status_name,house_status," + s(p, "keys")).split(",")) if (!k.isEmpty()) r.addProperty(k, s(h, k));
            return r;
        }), p));
        on("/house/v2.0.0/house_info/house", (p, me) -> house(s(p, "house_code")));
        on("/house/v2.0.0/house_info/calc_price", (p, me) -> {
            JsonArray list = array(combos(s(p, "house_code"), n(p, "start_date"), n(p, "end_date")));
            if (list.size() == 0) message = "该租期没有可选的付款方式";
            return list;
        });
        on("/log/list", (p, me) -> array(logs(s(p, "bill_type"), s(p, "bill_id"))));
        on("/house/v2.0.0/search/store/simple", (p, me) -> array(all("stores").map(st -> pick(st, "store_id", "store_name"))));
        on("/house/v2.0.0/search/community1", (p, me) -> array(all("communities").filter(c -> oneOf(p, "store_id", c, "store_id"))
                .map(c -> merge(c, pick(find("stores", "store_id", s(c, "store_id")), "store_name")))));
        on("/house/v2.0.0/search/layout", (p, me) -> array(all("layouts").filter(l -> s(l, "community_id").equals(s(p, "community_id"))).map(l -> {
            JsonObject c = find("communities", "community_id", s(l, "community_id"));
            return put(merge(pick(find("stores", "store_id", s(c, "store_id")), "store_id", "store_name", "store_addr"), pick(c, "community_name"), l),
                    "community_addr", s(c, "addr_detail"));
        })));
        on("/house/v2.0.0/search/community/main/area", (p, me) -> areas(n(p, "pid")));
        on("/house/v2.0.0/modif/house/set_state", (p, me) -> {
            get("houses", "house_code", s(p, "house_code")).add("house_status", p.get("house_state"));
            log("house", s(p, "house_code"), "房源状态改为" + s(db.getAsJsonObject("house_status_names"), s(p, "house_state")), me);
            return null;
        });
        on("/house/v2.0.0/modif/house/set_images", (p, me) -> changeHouses(p, me, "show_imgs", p.get("img_list"), "修改房源图片"));
        on("/house/v2.0.0/modif/house/set_disable", (p, me) -> changeHouses(p, me, "house_status", new JsonPrimitive(60), "房源下架"));
        on("/house/v2.0.0/modif/house/set_enable", (p, me) -> changeHouses(p, me, "house_status", new JsonPrimitive(20), "房源上架"));
        // viewings and bookings
        on("/see/take_list", (p, me) -> page(all("sees").filter(o -> (n(p, "status") == 0 || (n(p, "status") == 1) == (n(o, "see_status") == 10))).map(o -> {
            JsonObject h = house(s(o, "house_code"));
            return put(merge(o), "house_name", s(h, "house_name"), "see_address", s(h, "community_addr"));
        }).filter(o -> kw(o, s(p, "keyword"), "see_code", "tentant_name", "tentant_phone", "house_code", "house_name", "see_address")), p));
        on("/see/create_see_yms", (p, me) -> {
            house(s(p, "house_code"));
            return pick(add("sees", put(merge(p), "see_code", "DK" + nextId(), "see_status", 10, "create_by", n(me, "account_id"))), "see_code");
        });
        on("/see/take_complete", (p, me) -> {
            put(get("sees", "see_code", s(p, "see_code")), "see_status", 30);
            return null;
        });
        on("/contract/bookings_ams", (p, me) -> page(all("bookings").filter(b -> n(p, "booking_status") == 0 || n(p, "booking_status") == n(b, "booking_status"))
                .map(this::booking).filter(b -> kw(b, s(p, "keyword"), "booking_code", "account_name", "account_phone", "house_code", "house_name", "community_name")), p));
        on("/contract/booking_ams", (p, me) -> booking(get("bookings", "booking_code", s(p, "booking_code"))));
        on("/contract/create_booking_ams", (p, me) -> {
            house(s(p, "house_code"));
            long id = nextId();
            return pick(add("bookings", put(merge(p), "booking_id", id, "booking_code", "YD" + id, "booking_status", s(p, "paid_serialno").isEmpty() ? 5 : 10,
                    "create_time", now(), "create_name", s(me, "real_name"), "operator_id", n(me, "employee_id"), "operator_name", s(me, "real_name"))), "booking_code");
        });
        on("/contract/close_booking_ams", (p, me) -> {
            put(get("bookings", "booking_code", s(p, "booking_code")), "booking_status", 30, "close_time", now(), "closeer_name", s(me, "real_name"));
            if (s(p, "is_return_earnest").equals("true")) {
                all("bills").filter(b -> s(b, "booking_code").equals(s(p, "booking_code")) && n(b, "bill_status") == 30).forEach(b -> b.addProperty("bill_status", 40));
            }
            return null;
        });
        // contracts, applications, check-ups
        on("/contract/contract_list_yms", (p, me) -> page(all("contracts").filter(c -> n(p, "scene") == 1 ? remain(c, n(p, "end_time_remain"))
                : n(p, "contract_status") == 0 || n(p, "contract_status") == n(c, "contract_status")).map(this::contract)
                .filter(c -> kw(c, s(p, "keyword"), "contract_code", "account_name", "account_mobile", "house_code", "house_name", "community_addr")), p));
        on("/contract/contract_info_yms", (p, me) -> contract(get("contracts", "contract_code", s(p, "contract_code"))));
        on("/contract/cal_contract_price", (p, me) -> contractPrice(s(p, "house_code"), n(p, "start_date"), n(p, "end_date"), n(p, "deposit_month"),
                n(p, "payment_month"), d(p, "promotion_amount"), d(p, "rental_discount")));
        on("/contract/create_contract_yms", (p, me) -> {
            String code = s(p, "house_code");
            long start = n(p, "start_time"), end = n(p, "end_time"), deposit = n(p, "deposit_month"), payment = n(p, "payment_month"), id = nextId();
            JsonObject a = find("accounts", "mobile", s(p, "account_mobile")), pr = find("promotions", "id", s(p, "promotion_id"));
            a = a != null ? a : add("accounts", put(new JsonObject(), "account_id", nextId(), "mobile", s(p, "account_mobile"), "card_imgs", new JsonArray()));
            put(a, "real_name", p.get("account_name"));
            for (String k : new String[] {"gender", "card_type", "card_id", "card_imgs"}) if (p.has(k)) a.add(k, p.get(k));
            JsonObject sku = all("finances").filter(f -> n(f, "finance_id") == n(p, "finance_id")).flatMap(f -> items(f.getAsJsonArray("finance_skus")))
                    .filter(k -> n(k, "finance_months") == n(p, "finance_months")).findFirst().orElse(null);
            JsonObject price = contractPrice(code, start, end, deposit, payment, pr == null ? 0 : promotionAmount(pr, code, start, end, deposit, payment), d(sku, "rental_discount"));
            return pick(add("contracts", put(merge(p, price), "account_id", n(a, "account_id"), "contract_id", id, "contract_code", "HT" + id,
                    "contract_status", 10, "sign_time", now())), "contract_code", "contract_id");
        });
        on("/contract/renews_ams", (p, me) -> applies(p, 1));
        on("/contract/replaces_ams", (p, me) -> applies(p, 2));
        on("/contract/list_check_up", (p, me) -> page(all("checkups").filter(k -> n(p, "change_status") == 0 || (n(p, "change_status") == 2) == (n(k, "checkout_status") == 30))
                .map(this::checkup).filter(k -> kw(k, s(p, "keyword"), "change_code", "contract_code", "account_name", "account_mobile", "house_name")), p));
        on("/contract/check_out_detail_checked_inner", (p, me) -> checkup(get("checkups", "change_code", s(p, "change_code"))));
        on("/contract/check_up", (p, me) -> {
            JsonObject k = all("checkups").filter(x -> s(x, "contract_code").equals(s(p, "contract_code")) && n(x, "checkout_status") == 10).findFirst()
                    .orElseThrow(() -> new Fail(404, "该合同没有待确认的退租"));
            p.entrySet().forEach(e -> k.add(e.getKey(), e.getValue()));
            k.addProperty("checkout_status", 15);
            return null;
        });
        // bills
        on("/bill/list_total_bill", (p, me) -> put(new JsonObject(), "bill_info", page(all("bills").filter(b -> n(p, "scene") == 1 || n(p, "overdue_days") != 0
                ? overdue(b, n(p, "overdue_days")) : n(p, "bill_status") == 0 || n(p, "bill_status") == n(b, "bill_status")).map(this::bill)
                .filter(b -> kw(b, s(p, "keyword"), "bill_code", "contract_code", "house_code", "house_name", "account_name", "account_mobile")), p)));
        on("/bill/yms_bill_detail", (p, me) -> bill(get("bills", "bill_code", s(p, "bill_code"))));
        // maintenance
        on("/maintain/list_app", (p, me) -> page(all("maintains").filter(o -> n(p, "status") == 0 || s(p, "status").contains(s(o, "status"))).map(this::order)
                .filter(o -> kw(o, s(p, "search_key"), "order_code", "applier_name", "applier_phone", "address", "house_code", "problem_desc")), p));
        on("/maintain/detail", (p, me) -> order(get("maintains", "order_id", s(p, "order_id"))));
        on("/maintain/assign", (p, me) -> {
            JsonObject o = get("maintains", "order_id", s(p, "order_id"));
            if (find("employees", "account_id", s(p, "operator")) == null) throw new Fail(404, "维修人员不存在");
            put(o, "status", 2, "operator", p.get("operator"), "operate_time", now());
            return null;
        });
        on("/maintain/accept", (p, me) -> {
            put(get("maintains", "order_id", s(p, "order_id")), "status", 2, "operator", me.get("account_id"), "operate_time", now());
            return null;
        });
        on("/maintain/add_log", (p, me) -> maintainLog(p, me, 0));
        on("/maintain/finish", (p, me) -> maintainLog(p, me, 3));
        on("/maintain/cancel", (p, me) -> maintainLog(p, me, 5));
        // signing helpers, home, config
        on("/finance/list", (p, me) -> array(all("finances").filter(f -> n(f, "start_time") <= n(p, "start_time") && n(p, "start_time") <= n(f, "end_time")).map(f -> {
            JsonObject v = merge(f);
            items(v.getAsJsonArray("finance_skus")).forEach(k -> put(k, "finance_id", f.get("finance_id"), "finance_name", f.get("finance_name"), "start_time", p.get("start_time"),
                    "end_time", Instant.ofEpochSecond(n(p, "start_time")).atZone(ZONE).plusMonths(n(k, "finance_months")).minusDays(1).toEpochSecond()));
            return v;
        })));
        on("/promotion/coupons/sign", (p, me) -> array(all("promotions").filter(pr -> n(pr, "valid_start") <= n(p, "start_time") && n(p, "start_time") <= n(pr, "valid_end"))
                .map(pr -> put(merge(pr), "amount", promotionAmount(pr, s(p, "house_code"), n(p, "start_time"), n(p, "end_time"), n(p, "deposit_month"), n(p, "payment_month"))))));
        on("/bi/main/get_app_home_page_stats", (p, me) -> put(new JsonObject(),
                "book_num", all("bookings").filter(b -> in(n(b, "booking_status"), 5, 10)).count(),
                "continuehouse_num", all("applies").filter(a -> n(a, "apply_type") == 1 && n(a, "apply_status") == 10).count(),
                "changehouse_num", all("applies").filter(a -> n(a, "apply_type") == 2 && in(n(a, "apply_status"), 10, 20, 21)).count(),
                "maintain_num", all("maintains").filter(o -> in(n(o, "status"), 1, 2)).count(),
                "overduebill_num", all("bills").filter(b -> overdue(b, -1)).count(),
                "checkout_num", all("checkups").filter(k -> n(k, "checkout_status") != 30).count(),
                "overduecontract_num", all("contracts").filter(c -> remain(c, -1)).count(),
                "thirty_day_contract_num", all("contracts").filter(c -> remain(c, 30)).count(),
                "see_num", all("sees").filter(o -> n(o, "see_status") == 10).count()));
        // The latest release (the last), at the highest level of the releases newer than the app (0 when none is newer).
        on("/conf/upgrade", (p, me) -> put(merge(all("upgrade").reduce((a, b) -> b).orElse(null)), "level",
                all("upgrade").filter(u -> compareVersions(s(p, "app_version"), s(u, "version")) < 0).mapToLong(u -> n(u, "level")).max().orElse(0)));
    }

    private JsonElement changeHouses(JsonObject p, JsonObject me, String field, JsonElement value, String action) {
        for (JsonElement code : p.getAsJsonArray("house_codes")) {
            get("houses", "house_code", code.getAsString()).add(field, value.deepCopy());
            log("house", code.getAsString(), action, me);
        }
        return null;
    }

    private JsonElement applies(JsonObject p, int type) {
        return page(all("applies").filter(a -> n(a, "apply_type") == type && (n(p, "apply_status") == 0 || n(p, "apply_status") == n(a, "apply_status"))).map(this::apply)
                .filter(a -> kw(a, s(p, "keyword"), "apply_code", "contract_code", "new_contract_code", "account_name", "account_mobile", "house_code")), p);
    }

    private JsonElement maintainLog(JsonObject p, JsonObject me, int status) {
        JsonObject o = get("maintains", "order_id", s(p, "order_id"));
        o.getAsJsonArray("maintain_logs").add(put(new JsonObject(), "order_id", o.get("order_id"), "create_by", me.get("account_id"), "create_time", now(),
                "service_man", s(me, "real_name"), "maintain_time", now(), "maintain_result", s(p, "maintain_result"),
                "maintain_imgs", p.has("maintain_imgs") ? p.get("maintain_imgs") : new JsonArray()));
        if (status > 0) put(o, "status", status, "close_time", now());
        return null;
    }
}
