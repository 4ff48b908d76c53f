// A stand-in for the shop backend, which can't be had: a small in-memory HTTP server that answers the app's requests.
package com.solvimex.sqlt.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The shop backend on 127.0.0.1 at a free port, seeded from /shop-backend.json. It answers
 * {"status":..,"message":..,"result":..} at the app's api paths and /pay, and serves pictures,
 * uploads and the update download as files. One thread serves all requests; the test hooks lock
 * the same instance.
 */
public class ShopBackend {

    private static ShopBackend instance;

    final Gson gson = new Gson();
    final Random random = new Random();
    final String base;
    final JsonObject seed;
    final Map<String, Route> routes = new HashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Refund> refunds = new ArrayList<>();
    final List<Evaluation> evaluations = new ArrayList<>();
    final List<Map<String, String>> opinions = new ArrayList<>();
    final List<Map<String, String>> agentApplications = new ArrayList<>();
    final Map<Integer, String> regions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject version;
    int seq;

    /**
     * Starts the stand-in once per JVM and points the app at it through the "sqlt.server" property.
     */
    public static synchronized ShopBackend start() {
        if (instance == null) {
            try {
                instance = new ShopBackend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    private ShopBackend() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = ShopBackend.class.getResourceAsStream("/shop-backend.json")) {
            seed = (JsonObject) pictures(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class));
        }
        load();
        UserApi.routes(this);
        GoodsApi.routes(this);
        OrderApi.routes(this);
        MineApi.routes(this);
        server.createContext("/", this::handle);
        // Started from a daemon thread, the server's own thread is a daemon too and does not keep
        // the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.setProperty("sqlt.server", base);
    }

    // ---- test hooks: what the shop's staff and the payment services would do ----

    /** The code last sent to this phone, as the SMS would show it; null when none is pending. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Records the payment of an unpaid order, as the payment service's notice would. */
    public synchronized void markPaid(String orderNumber) {
        OrderApi.paid(this, findOrder(orderNumber));
    }

    /** Sets an order's status: 1 unpaid, 2 paid, 3 shipped, 4 received, 0 cancelled. */
    public synchronized void setOrderStatus(String orderNumber, int status) {
        OrderApi.status(this, findOrder(orderNumber), status);
    }

    /** Sets a refund's status: 1 review, 2 send goods back, 3 goods received, 4 refunded, 5 refused. */
    public synchronized void setRefundStatus(String refundNumber, int status) {
        for (Refund refund : refunds) {
            if (refund.refund_number.equals(refundNumber)) {
                OrderApi.refundStatus(refund, status);
                return;
            }
        }
        throw new IllegalArgumentException("no refund " + refundNumber);
    }

    /** Publishes a new app version; its download is served at once. */
    public synchronized void setVersion(String versionName) {
        version.addProperty("version", versionName);
        version.addProperty("download", "downloads/sqlt-" + versionName + ".apk");
        files.put(version.get("download").getAsString(), download(versionName));
    }

    /** Publishes a new app version that must be installed (is_force 1) or may be skipped. */
    public synchronized void setVersion(String versionName, boolean force) {
        version.addProperty("is_force", force ? 1 : 0);
        setVersion(versionName);
    }

    // ---- state ----

    private void load() {
        for (Goods g : gson.fromJson(seed.get("goods"), Goods[].class)) {
            goods.put(g.goods_id, g);
        }
        users.addAll(Arrays.asList(gson.fromJson(seed.get("users"), User[].class)));
        for (User user : users) {
            for (Voucher voucher : user.vouchers) {
                voucher.id = ++seq;
            }
        }
        evaluations.addAll(Arrays.asList(gson.fromJson(seed.get("evaluations"), Evaluation[].class)));
        regions(seed.getAsJsonArray("regions"));
        version = seed.getAsJsonObject("version");
        setVersion(version.get("version").getAsString());
    }

    private void regions(JsonArray list) {
        for (JsonElement e : list) {
            JsonObject region = e.getAsJsonObject();
            regions.put(region.get("id").getAsInt(), region.get("name").getAsString());
            if (region.has("list")) {
                regions(region.getAsJsonArray("list"));
            }
        }
    }

    /** Seeded picture paths ("pictures/...") become URLs on this server. */
    private JsonElement pictures(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("pictures/")) {
            return new JsonPrimitive(url(e.getAsString()));
        }
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, pictures(array.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(pictures(entry.getValue()));
            }
        }
        return e;
    }

    /** A stored file path as a URL on this server; URLs and empty values stay as they are. */
    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + "/" + path;
    }

    Goods goods(int id) {
        Goods g = goods.get(id);
        if (g == null) {
            throw new Fail(400, "商品不存在");
        }
        return g;
    }

    User userById(int id) {
        for (User user : users) {
            if (user.user_id == id) {
                return user;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    Order findOrder(String number) {
        for (Order order : orders) {
            if (order.order_number.equals(number)) {
                return order;
            }
        }
        throw new Fail(400, "订单不存在");
    }

    /** Users who entered this user's invitation code. */
    List<User> friends(User user) {
        List<User> list = new ArrayList<>();
        for (User u : users) {
            if (u.referrer_id == user.user_id) {
                list.add(u);
            }
        }
        return list;
    }

    /** The highest level of the seeded list whose threshold field the value reaches. */
    JsonObject level(String list, String threshold, double value) {
        JsonObject found = null;
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(threshold).getAsDouble() <= value) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** The level after the given one in the seeded list, or null at the top. */
    JsonObject nextLevel(String list, JsonObject level) {
        JsonArray array = seed.getAsJsonArray(list);
        int i = 0;
        while (i < array.size() && array.get(i) != level) {
            i++;
        }
        return i + 1 < array.size() ? array.get(i + 1).getAsJsonObject() : null;
    }

    String nextNumber(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** One page of a list as LoadMoreModel reads it; page and limit come from the request. */
    static Map<String, Object> page(List<?> all, Req r, int defaultLimit) {
        int page = Math.max(1, r.i("page"));
        int limit = r.i("limit") > 0 ? r.i("limit") : defaultLimit;
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        return obj("current_page", page, "last_page", Math.max(1, (all.size() + limit - 1) / limit),
                "data", new ArrayList<>(all.subList(from, to)));
    }

    // ---- HTTP ----

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(path);
            if (route == null) {
                serveFile(ex, path);
                return;
            }
            Req r = parse(ex);
            JsonObject answer = new JsonObject();
            try {
                JsonElement result = gson.toJsonTree(route.answer(r));
                answer.addProperty("status", 200);
                answer.addProperty("message", r.message);
                answer.add("result", result);
            } catch (Fail fail) {
                answer.addProperty("status", fail.status);
                answer.addProperty("message", fail.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.addProperty("status", 500);
                answer.addProperty("message", "服务器错误: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(this);
        r.token = ex.getRequestHeaders().getFirst("User-Token");
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher filename = FILENAME.matcher(head);
            if (name.find()) {
                if (filename.find()) {
                    r.files.add(new Part(name.group(1), filename.group(1), content));
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Uploaded files and the update download as stored; any picture path as a generated PNG. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        String type = URLConnection.guessContentTypeFromName(path);
        if (bytes == null && path.startsWith("pictures/")) {
            bytes = png(0x404040 | path.hashCode() & 0xbfbfbf);
            type = "image/png";
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 32; y++) {
                    deflater.write(0);
                    for (int x = 0; x < 32; x++) {
                        deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The update package: a few kilobytes that name the version. */
    private static byte[] download(String versionName) {
        byte[] bytes = new byte[4096];
        byte[] text = ("sqlt " + versionName + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = text[i % text.length];
        }
        return bytes;
    }

    // ---- request, answer ----

    interface Route {
        Object answer(Req r);
    }

    /** An answer other than 200: the status and the message the app shows. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Part {
        final String name;
        final String filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static class Req {
        final ShopBackend b;
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        String token;
        String message = "成功";

        Req(ShopBackend b) {
            this.b = b;
        }

        String s(String key) {
            String value = p.get(key);
            return value == null ? "" : value.trim();
        }

        String need(String key) {
            if (s(key).isEmpty()) {
                throw new Fail(400, "缺少参数 " + key);
            }
            return s(key);
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user of the User-Token header; a missing or unknown token answers 401. */
        User user() {
            User user = token == null ? null : b.tokens.get(token);
            if (user == null) {
                throw new Fail(401, "请先登录");
            }
            return user;
        }
    }

    // ---- state records; field names are the app's, so most serialize as the app reads them ----

    static class Goods {
        int goods_id;
        String name;
        String image_url;
        double price;
        double original_price;
        String place_of_origin;
        String texture;
        String characteristic;
        String suttle;
        String brand_name;
        int sales_volumes;
        List<String> detail_images_url = new ArrayList<>();
    }

    static class User {
        int user_id;
        String phone;
        String password;
        String nickname;
        String head_pic;
        String desc;
        int sex;
        int points;
        int province;
        int city;
        int district;
        String create_time;
        String referrer_code;
        int referrer_id;
        double commission;
        double commission_total;
        int agent_grade;
        int apply_status;
        double bonus_total;
        double bonus_total_price;
        String alipay_account;
        String wechat_account;
        String bankcard_account;
        int bank_id;
        String bank_name;
        List<Voucher> vouchers = new ArrayList<>();
        Map<Integer, Integer> cart = new LinkedHashMap<>();
        Set<Integer> collects = new LinkedHashSet<>();
        List<Address> addresses = new ArrayList<>();
        List<Entry> proceeds = new ArrayList<>();
        List<Entry> pointsLog = new ArrayList<>();
        List<Entry> agentLog = new ArrayList<>();
    }

    static class Voucher {
        int id;
        String name;
        double total_price;
        int conditions;
        String start_time;
        String end_time;
        boolean used;
    }

    static class Address {
        int address_id;
        String consignee;
        String mobile;
        int province;
        int city;
        int district;
        String province_name;
        String city_name;
        String district_name;
        String address;
        int is_default;
    }

    static class Order {
        String order_number;
        double total_price;
        double concessional_rate;
        int address_id;
        String address_name;
        String address;
        String mobile;
        String create_time;
        String pay_time;
        int pay_type;
        String logistics;
        List<OrderGoods> orderGoodsList = new ArrayList<>();
        transient int user_id;
        transient int status;
        transient int voucher_id;
        transient int pay_request;
        transient String tracking_number;
        transient double agent_money;
        transient double distribut_money;
        transient List<String[]> events = new ArrayList<>();
    }

    static class OrderGoods {
        int og_id;
        int user_id;
        String order_number;
        int goods_id;
        double price;
        int number;
        String name;
        String goods_image_url;
        String image_url;
        double discount_total_price;
        int concessional_rate;
        int evaluate_status = 1;
        String suttle;
        String texture;
        String characteristic;
        int sales_volumes;
        String brand_name;
        String place_of_origin;
    }

    static class Refund {
        String refund_number;
        int refund_status = 1;
        int refund_type;
        int pay_type;
        double refund_money;
        String order_number;
        String image_url;
        String goods_image_url;
        String name;
        String suttle;
        String texture;
        String characteristic;
        int sales_volumes;
        String refund_reason;
        int number;
        double price;
        double discount_total_price;
        String apply_time;
        String logistics = "";
        String logistics_order = "";
        String remark;
        transient int user_id;
        transient int goods_id;
        transient String images_url;
        transient String phone;
        transient List<String[]> events = new ArrayList<>();
    }

    /** One line of an income, withdrawal or points list. */
    static class Entry {
        String type;
        String create_at;
        String order_number;
        double money;
        int points;

        Entry(String type, String orderNumber, double money, int points) {
            this.type = type;
            this.create_at = now();
            this.order_number = orderNumber;
            this.money = money;
            this.points = points;
        }
    }

    static class Evaluation {
        int goods_id;
        int user_id;
        String order_number;
        int score;
        String content;
        int is_anonymous;
        String evaluate_time;
        List<String> images_url = new ArrayList<>();
    }
}
