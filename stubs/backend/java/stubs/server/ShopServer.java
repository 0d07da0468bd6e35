/*
 * Stand-in for the shop backend the app talks to (the hosts and /app/*.php URLs named in Config.java and the
 * screens), which can't be had here. It loads seed.json and img/*.png from the classpath, keeps everything in
 * memory and computes every answer from that data and from the requests: filters, sorting, paging, distances and
 * the changes users make. Answers: {"code":..,"message":..,"request_data":{..}} as BaseCallBack reads them.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public class ShopServer {
    /** Store ad urls must keep this host: AdvertiseAdapter recognises store/product ads by it. */
    private static final String APP_HOST = "http://app.example";
    private static final String[] SERVICES = {"", "洗车", "保养", "维修", "美容", "改装"};
    private static final String[] SIGNS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static class Named { String id, name; }
    static class Store {
        int id, thanks, evals; String name, area, address, phone, stage, img = "store.png", worktime = "08:00-20:00";
        double lat, lng; List<Integer> tags = new ArrayList<>(), discount = new ArrayList<>();
        /** total, service, speed, environment, traffic: the order of the list's oderby 1..5. */
        double[] scores;
    }
    static class Product { int id, store; String name, price, details, img = "product.png"; }
    static class Post {
        int id, type, act, joins, likes, comments; boolean top; String title, time, city, img = "post.png";
        Set<Integer> likedBy = new HashSet<>(), joinedBy = new HashSet<>();
    }
    static class FourS { int id; String brand, name, phone, address; double lat, lng; }
    static class Banner { int id; String title, img = "banner.png"; }
    static class Ad { int id, store, product; String title, img = "ad.png"; }
    static class Money { String money, time; int isIn; }
    static class Ticket { String id, name, sheng, man, endTime, type; }
    static class Eval { float total, service, env, speed, traffic; String content; List<String> imgs = new ArrayList<>(); }
    static class Order {
        String id, carNum, endTime, channal; int user, store, product, stage, type, inAll, reminders; float price; Eval eval;
    }
    static class Car { String carNo, carFrame, golicense, drivinglicense; }
    static class User {
        int uid, sex; String phone, token, userName, birthday, head = "head.png", shareCode, boundCode = "", bindTime;
        Car car = new Car(); Map<String, List<Integer>> collect = new HashMap<>();
        List<Money> money = new ArrayList<>(); List<Ticket> tickets = new ArrayList<>();
    }
    static class Seed {
        List<String> images; List<Named> nearby, areas; List<Store> stores; List<Product> products; List<Post> posts;
        List<FourS> fours; List<Banner> banners; List<Ad> ads; List<User> users; List<Order> orders;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed db;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private int uploads;

    private ShopServer() throws IOException {
        try (InputStream in = res("seed.json")) {
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        for (String name : db.images) {
            try (InputStream in = res("img/" + name)) {
                images.put(name, in.readAllBytes());
            }
        }
    }

    private static InputStream res(String name) throws IOException {
        InputStream in = ShopServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource " + name);
        return in;
    }

    /** Binds 127.0.0.1 on a free port and loads the seed. */
    public static ShopServer start() throws IOException {
        return start(0);
    }

    private static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.createContext("/", s::handle);
        // Started from a daemon thread, so the dispatcher thread is a daemon too and never holds the JVM open.
        Thread t = new Thread(s.http::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to this phone. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ShopServer at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring(5));
                }
                reply(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        img == null ? new byte[0] : img);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            body(ex, p, files);
            if (path.endsWith(".html")) {
                String title;
                synchronized (this) {
                    title = pageTitle(path.substring(path.lastIndexOf('/') + 1), p);
                }
                if (title == null) {
                    reply(ex, 404, "text/html; charset=utf-8", new byte[0]);
                    return;
                }
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                        + "</h3></body></html>";
                reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = route(path, p.getOrDefault("op", ""), p, files);
            }
            reply(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    gson.toJson(answer == null ? err(404, "未知请求") : answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(err(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads an urlencoded or multipart/form-data body; file parts go to files. */
    private static void body(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        byte[] data = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            form(new String(data, StandardCharsets.UTF_8), p);
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 > data.length || data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null) {
                    if (file != null) files.put(name, content);
                    else p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    private Map<String, Object> route(String path, String op, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "/app/home.php": return home();
            case "/app/find.php": return find();
            case "/app/shop/index.php": return stores(p);
            case "/app/shop/rank.php": return rank(p);
            case "/app/shop/thank.php": return thanks(p);
            case "/app/bbs/index.php": return posts(p);
            case "/app/4s.php": return fours(p);
            case "/app/shop/main.php":
                if (op.equals("getArea")) return areas();
                if (op.equals("thankstore")) return thankStore(p);
                return null;
            case "/app/bbs/main.php":
                if (op.equals("joinActivity")) return join(p);
                if (op.equals("goodPost")) return like(p);
                return null;
            case "/app/collect.php": return op.equals("add") ? collectAdd(p) : collects(p);
            case "/app/shop/order.php": return orders(p);
            case "/app/shop/deal.php": return op.equals("orderComment") ? evaluation(p, files) : null;
            case "/app/order/main.php": return op.equals("tellSellerToSureOrder") ? remind(p) : null;
            case "/app/user/money.php": return money(p);
            case "/app/shop/ticket.php": return tickets(p);
            case "/app/user/invite.php": return invite(p);
            case "/app/user/index.php":
                switch (op) {
                    case "sendSecurityCode": return sendCode(p);
                    case "appLogin": return login(p);
                    case "userInfo": return userInfo(p);
                    case "fillUserInfo": return fillUserInfo(p);
                    case "getMyCarInfo": return carInfo(p);
                    case "fillMyCarInfo": return fillCarInfo(p, files);
                    case "bindShareCode": return bindShareCode(p);
                    default: return null;
                }
            default: return null;
        }
    }

    private Map<String, Object> home() {
        List<Object> banners = new ArrayList<>(), ads = new ArrayList<>();
        for (Banner b : db.banners)
            banners.add(m("banner_detailurl", baseUrl() + "/AutomobileMarket/banner.html?id=" + b.id, "banner_imageurl", img(b.img)));
        for (Ad a : db.ads) {
            String url = a.store == 0 ? baseUrl() + "/AutomobileMarket/ad.html?id=" + a.id
                    : a.product == 0 ? APP_HOST + "/AutomobileMarket/shopinfo.html?storeid=" + a.store
                    : APP_HOST + "/AutomobileMarket/product.html?storeid=" + a.store + "&productId=" + a.product;
            ads.add(m("ad_detailurl", url, "ad_imageurl", img(a.img)));
        }
        return ok(m("banner_list", banners, "ad_list", ads));
    }

    private Map<String, Object> find() {
        List<Object> posts = db.posts.stream().filter(t -> t.top)
                .map(t -> m("postId", "" + t.id, "isActivity", t.act, "imgUrl", img(t.img))).collect(Collectors.toList());
        List<Object> rank1 = sorted(st -> -st.scores[0]).stream().limit(3).map(st -> m("storeName", st.name,
                "storeId", "" + st.id, "imgUrl", img(st.img), "score", score(st, 0) + "")).collect(Collectors.toList());
        List<Object> rank2 = sorted(st -> -st.thanks).stream().limit(3).map(st -> m("storeName", st.name,
                "storeId", "" + st.id, "thankCount", "" + st.thanks, "imgUrl", img(st.img), "score", score(st, 0) + ""))
                .collect(Collectors.toList());
        return ok(m("postList", posts, "rank1", rank1, "rank2", rank2));
    }

    private List<Store> sorted(ToDoubleFunction<Store> key) {
        List<Store> l = new ArrayList<>(db.stores);
        l.sort(Comparator.comparingDouble(key).thenComparingInt(st -> st.id));
        return l;
    }

    private Map<String, Object> rank(Map<String, String> p) {
        return ok(m("page", page(sorted(st -> -st.scores[0]).stream().map(st -> m("evaluationCount", "" + st.evals,
                "storeId", "" + st.id, "score", score(st, 0), "storeName", st.name)).collect(Collectors.toList()), p)));
    }

    private Map<String, Object> thanks(Map<String, String> p) {
        return ok(m("page", page(sorted(st -> -st.thanks).stream().map(st -> m("storeId", st.id, "score", score(st, 0),
                "thankCount", "" + st.thanks, "storeName", st.name)).collect(Collectors.toList()), p)));
    }

    /** Store list: service tag, discount kind, keyword, area or radius filters; oderby 0 nearest, 1..5 by score. */
    private Map<String, Object> stores(Map<String, String> p) {
        int tag = num(p.get("service_tag"), 0), disc = num(p.get("discount"), 0), order = num(p.get("oderby"), 0);
        String kw = str(p.get("keywords")), area = str(p.get("areaId"));
        Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        Double radius = dbl(p.get("nearby"));
        Predicate<Store> keep = st -> (tag == 0 || st.tags.contains(tag)) && (disc == 0 || st.discount.contains(disc))
                && st.name.contains(kw) && (area.isEmpty() || area.equals(st.area))
                && (radius == null || radius <= 0 || lat == null || lng == null || meters(lat, lng, st.lat, st.lng) <= radius * 1000);
        List<Store> l = db.stores.stream().filter(keep).collect(Collectors.toList());
        Comparator<Store> c = order >= 1 && order <= 5 ? Comparator.comparingDouble(st -> -st.scores[order - 1])
                : lat != null && lng != null ? Comparator.comparingDouble(st -> meters(lat, lng, st.lat, st.lng))
                : Comparator.comparingInt(st -> 0);
        l.sort(c.thenComparingInt(st -> st.id));
        List<Object> items = new ArrayList<>();
        for (Store st : l) {
            String dist = "";
            if (lat != null && lng != null) {
                double d = meters(lat, lng, st.lat, st.lng);
                dist = d < 1000 ? (int) d + "m" : String.format("%.1fkm", d / 1000);
            }
            items.add(m("storeid", "" + st.id, "storeName", st.name, "stage", st.stage, "storeImgUrl", img(st.img),
                    "storeScore", score(st, 0), "Area", areaName(st.area), "longitude", st.lng, "latitude", st.lat,
                    "discount", st.discount, "serviceTag", st.tags.stream().map(t -> SERVICES[t]).collect(Collectors.joining(" ")),
                    "distance", dist, "worktime", st.worktime, "address", st.address));
        }
        return ok(m("page", page(items, p)));
    }

    private Map<String, Object> areas() {
        List<Object> sons = new ArrayList<>();
        for (Named a : db.areas) sons.add(m("id", a.id, "name", a.name, "checked", false));
        List<Object> near = new ArrayList<>();
        for (Named a : db.nearby) near.add(m("id", a.id, "name", a.name, "checked", false));
        return ok(m("list", Arrays.asList(m("parent", "附近", "paramName", "nearby", "checked", false, "son", near),
                m("parent", "区域", "paramName", "areaId", "checked", false, "son", sons))));
    }

    private Map<String, Object> thankStore(Map<String, String> p) {
        if (user(p) == null) return err(10001, "请登录");
        Store st = store(num(p.get("storeId"), -1));
        if (st == null) return err(10003, "商家不存在");
        st.thanks++;
        return ok("感谢完成");
    }

    private Map<String, Object> posts(Map<String, String> p) {
        int type = num(p.get("type"), 0);
        String search = str(p.get("search"));
        List<Object> l = db.posts.stream().filter(t -> (type == 0 || t.type == type) && t.title.contains(search))
                .sorted(Comparator.comparingInt(t -> -t.id)).map(this::postItem).collect(Collectors.toList());
        return ok(m("page", page(l, p)));
    }

    private Map<String, Object> postItem(Post t) {
        return m("postId", "" + t.id, "title", t.title, "imgUrl", img(t.img), "commemtNum", "" + t.comments,
                "praiseNum", "" + t.likes, "isActiviy", t.act, "activityTime", t.time, "activityJoinCount", "" + t.joins,
                "activityCity", t.city, "detailUrl", baseUrl() + "/AutomobileMarket/" + (t.act == 1 ? "eventsinfo" : "postinfo")
                        + ".html?postId=" + t.id);
    }

    /** Activity sign-up: counts peoperCount people in activityJoinCount; a user signs up once. */
    private Map<String, Object> join(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        Post t = post(num(p.get("postId"), -1));
        if (t == null || t.act != 1) return err(10003, "活动不存在");
        if (str(p.get("realName")).isEmpty() || str(p.get("phone")).isEmpty() || num(p.get("peoperCount"), 0) <= 0)
            return err(10003, "请填写完整的报名信息");
        if (!t.joinedBy.add(u.uid)) return err(10005, "亲已经报名过了哦");
        t.joins += num(p.get("peoperCount"), 1);
        return ok("报名成功");
    }

    private Map<String, Object> like(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        Post t = post(num(p.get("postId"), -1));
        if (t == null) return err(10003, "帖子不存在");
        if (!t.likedBy.add(u.uid)) return err(10006, "亲已经赞过了哦");
        t.likes++;
        return ok("点赞成功");
    }

    /** obj 1 product, 2 store, 3 post. */
    private Map<String, Object> collectAdd(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        String obj = str(p.get("obj"));
        int id = num(p.get("objId"), -1);
        boolean exists = obj.equals("1") ? product(id) != null : obj.equals("2") ? store(id) != null
                : obj.equals("3") && post(id) != null;
        if (!exists) return err(10003, "收藏的内容不存在");
        List<Integer> l = u.collect.computeIfAbsent(obj, k -> new ArrayList<>());
        if (l.contains(id)) return err(10006, "已经收藏过了");
        l.add(0, id);
        return ok("收藏成功");
    }

    private Map<String, Object> collects(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        String obj = str(p.get("obj"));
        if (!obj.matches("[123]")) return err(10003, "收藏类型错误");
        List<Object> l = new ArrayList<>();
        for (int id : u.collect.getOrDefault(obj, Collections.emptyList())) {
            if (obj.equals("1")) {
                Product pr = product(id);
                l.add(m("id", "" + pr.id, "imgUrl", img(pr.img), "price", pr.price, "name", pr.name, "details", pr.details,
                        "storeId", "" + pr.store));
            } else if (obj.equals("2")) {
                Store st = store(id);
                l.add(m("id", "" + st.id, "imgUrl", img(st.img), "name", st.name, "score", score(st, 0), "stage", st.stage));
            } else {
                l.add(postItem(post(id)));
            }
        }
        return ok(m("page", page(l, p)));
    }

    /** type "" all, "1" used, "2" unused, "3" expired (= stage). */
    private Map<String, Object> orders(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        int stage = num(p.get("type"), 0);
        List<Object> l = db.orders.stream().filter(o -> o.user == u.uid && (stage == 0 || o.stage == stage))
                .sorted(Comparator.comparing((Order o) -> o.id).reversed()).map(o -> {
                    Product pr = product(o.product);
                    return m("orderId", o.id, "carNum", o.carNum, "productId", pr == null ? "" : "" + pr.id, "price", o.price,
                            "endTime", o.endTime, "productName", pr == null ? "" : pr.name, "qr_code", "AM" + o.id,
                            "qr_code_img", img("qr.png"), "stage", o.stage, "orderType", o.type, "channal", o.channal,
                            "userInAll", o.inAll, "storeId", "" + o.store);
                }).collect(Collectors.toList());
        return ok(m("page", page(l, p)));
    }

    private Order order(User u, String id) {
        for (Order o : db.orders) if (o.user == u.uid && o.id.equals(id)) return o;
        return null;
    }

    /** With the scores it stores a new evaluation (and updates the store's scores); without, it answers the stored one. */
    private Map<String, Object> evaluation(Map<String, String> p, Map<String, byte[]> files) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        Order o = order(u, str(p.get("orderId")));
        if (o == null) return err(10003, "订单不存在");
        if (p.containsKey("totalScore")) {
            if (o.eval != null) return err(10006, "该订单已经评价过了");
            if (o.stage != 1) return err(10003, "订单尚未消费，暂不能评价");
            Eval e = new Eval();
            e.total = flt(p.get("totalScore"));
            e.service = flt(p.get("serviceScore"));
            e.env = flt(p.get("environmentScore"));
            e.speed = flt(p.get("speedScore"));
            e.traffic = flt(p.get("trafficScore"));
            e.content = str(p.get("content"));
            for (Map.Entry<String, byte[]> f : files.entrySet())
                if (f.getKey().startsWith("image_")) e.imgs.add(upload(f.getValue()));
            o.eval = e;
            Store st = store(o.store);
            float[] given = {e.total, e.service, e.speed, e.env, e.traffic};
            for (int i = 0; i < 5; i++) st.scores[i] = (st.scores[i] * st.evals + given[i]) / (st.evals + 1);
            st.evals++;
        } else if (o.eval == null) {
            return err(10002, "暂无评价");
        }
        Store st = store(o.store);
        return ok(m("evaluation", m("evaluateStar", o.eval.total, "evaluateContent", o.eval.content,
                "evaluateImgs", o.eval.imgs.stream().map(this::img).collect(Collectors.toList()),
                "storeId", "" + st.id, "storeName", st.name)));
    }

    private Map<String, Object> remind(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        Order o = order(u, str(p.get("orderId")));
        if (o == null) return err(10003, "订单不存在");
        o.reminders++;
        return ok("已提醒商家");
    }

    private static String total(User u) {
        double t = 0;
        for (Money r : u.money) t += (r.isIn == 0 ? -1 : 1) * Double.parseDouble(r.money);
        return String.format("%.2f", t);
    }

    private Map<String, Object> money(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        List<Object> l = u.money.stream().map(r -> m("money", r.money, "time", r.time, "isIn", r.isIn)).collect(Collectors.toList());
        return ok(m("page", page(l, p), "totalMoney", total(u)));
    }

    private Map<String, Object> tickets(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        List<Object> l = u.tickets.stream().map(k -> m("ticketId", k.id, "name", k.name, "sheng", k.sheng, "man", k.man,
                "endTime", k.endTime, "type", k.type)).collect(Collectors.toList());
        return ok(m("page", page(l, p)));
    }

    /** 4S stores of the brand in search (all when empty), nearest first, distance in km. */
    private Map<String, Object> fours(Map<String, String> p) {
        String brand = str(p.get("search"));
        Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        List<FourS> l = db.fours.stream().filter(f -> brand.isEmpty() || f.brand.equals(brand) || f.name.contains(brand))
                .collect(Collectors.toList());
        if (lat != null && lng != null) l.sort(Comparator.comparingDouble(f -> meters(lat, lng, f.lat, f.lng)));
        List<Object> out = new ArrayList<>();
        for (FourS f : l)
            out.add(m("storeid", "" + f.id, "storeName", f.name, "phone", f.phone, "address", f.address,
                    "distance", lat == null || lng == null ? "" : String.format("%.2f", meters(lat, lng, f.lat, f.lng) / 1000),
                    "latitude", f.lat, "longitude", f.lng));
        return ok(m("list", out));
    }

    private Map<String, Object> sendCode(Map<String, String> p) {
        String phone = str(p.get("phone"));
        if (!phone.matches("1\\d{10}")) return err(10003, "请输入正确的手机号");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[ShopServer] SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String phone = str(p.get("phone")), code = str(p.get("code"));
        if (phone.isEmpty() || code.isEmpty()) return err(10003, "请输入手机号和验证码");
        if (!code.equals(codes.get(phone))) return err(10004, "验证码错误");
        codes.remove(phone);
        User u = db.users.stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.uid = db.users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
            u.phone = phone;
            u.shareCode = String.format("AM%04d", u.uid);
            db.users.add(u);
        }
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        return ok(m("am_token", u.token, "uid", u.uid));
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        int collects = u.collect.values().stream().mapToInt(List::size).sum();
        long orders = db.orders.stream().filter(o -> o.user == u.uid).count();
        return ok(m("userid", "" + u.uid, "userName", u.userName, "headImgUrl", img(u.head), "sex", u.sex,
                "birthday", u.birthday, "constellation", sign(u.birthday), "totalticket", "" + u.tickets.size(),
                "totalcollect", "" + collects, "totalorder", "" + orders, "totalAmount", total(u)));
    }

    private static String sign(String birthday) {
        if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) return null;
        int month = Integer.parseInt(birthday.substring(5, 7)), day = Integer.parseInt(birthday.substring(8, 10));
        return SIGNS[day < SIGN_START[month - 1] ? (month + 10) % 12 : month - 1];
    }

    private Map<String, Object> fillUserInfo(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        if (p.containsKey("userName")) {
            if (str(p.get("userName")).trim().isEmpty()) return err(10003, "昵称不能为空");
            u.userName = p.get("userName").trim();
        }
        if (p.containsKey("sex")) {
            int sex = num(p.get("sex"), -1);
            if (sex != 0 && sex != 1) return err(10003, "性别错误");
            u.sex = sex;
        }
        if (p.containsKey("birthday")) {
            if (sign(p.get("birthday")) == null) return err(10003, "生日格式错误");
            u.birthday = p.get("birthday");
        }
        return ok("修改成功");
    }

    private Map<String, Object> carInfo(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        Car c = u.car;
        return ok(m("carNo", c.carNo, "carFrame", c.carFrame, "golicense", img(c.golicense), "drivinglicense", img(c.drivinglicense)));
    }

    private Map<String, Object> fillCarInfo(Map<String, String> p, Map<String, byte[]> files) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        if (p.containsKey("carNo")) u.car.carNo = p.get("carNo");
        if (p.containsKey("carFrame")) u.car.carFrame = p.get("carFrame");
        if (files.containsKey("golicense")) u.car.golicense = upload(files.get("golicense"));
        if (files.containsKey("drivinglicense")) u.car.drivinglicense = upload(files.get("drivinglicense"));
        return ok("保存成功");
    }

    private Map<String, Object> bindShareCode(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        String code = str(p.get("shareCode")).trim();
        if (!u.boundCode.isEmpty()) return err(10006, "已经绑定过邀请码了");
        if (code.equalsIgnoreCase(u.shareCode)) return err(10003, "不能绑定自己的邀请码");
        User other = db.users.stream().filter(x -> x.shareCode.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (other == null) return err(10003, "邀请码不存在");
        u.boundCode = other.shareCode;
        u.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return ok("绑定成功");
    }

    private Map<String, Object> invite(Map<String, String> p) {
        User u = user(p);
        if (u == null) return err(10001, "请登录");
        List<Object> l = db.users.stream().filter(x -> x.boundCode.equals(u.shareCode))
                .sorted(Comparator.comparing((User x) -> x.bindTime).reversed())
                .map(x -> m("imageurl", img(x.head), "nickName", x.userName, "phone",
                        x.phone.substring(0, 3) + "****" + x.phone.substring(7), "shareTime", x.bindTime))
                .collect(Collectors.toList());
        return ok(m("page", page(l, p), "mineShareCode", u.shareCode, "otherShareCode", u.boundCode));
    }

    /** Title of the small web pages that stand for the detail pages; null for a page there is none of. */
    private String pageTitle(String page, Map<String, String> p) {
        Store st = store(num(p.get("storeid"), -1));
        Product pr = product(num(p.get("productId"), -1));
        Post t = post(num(p.get("postId"), -1));
        int id = num(p.get("id"), -1);
        switch (page) {
            case "shopinfo.html": return st == null ? "商家详情" : st.name;
            case "product.html": return pr == null ? "产品详情" : pr.name;
            case "postinfo.html": case "eventsinfo.html": return t == null ? "帖子详情" : t.title;
            case "banner.html": return db.banners.stream().filter(b -> b.id == id).map(b -> b.title).findFirst().orElse("活动");
            case "ad.html": return db.ads.stream().filter(a -> a.id == id).map(a -> a.title).findFirst().orElse("广告");
            case "standardorder.html": case "nonstandardorder.html": return "订单详情";
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private User user(Map<String, String> p) {
        String t = p.get("am_token");
        if (t == null || t.isEmpty()) return null;
        return db.users.stream().filter(u -> t.equals(u.token)).findFirst().orElse(null);
    }

    private Store store(int id) {
        return db.stores.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Product product(int id) {
        return db.products.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Post post(int id) {
        return db.posts.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private String areaName(String id) {
        return db.areas.stream().filter(a -> a.id.equals(id)).map(a -> a.name).findFirst().orElse("");
    }

    private String upload(byte[] data) {
        String name = "up" + (++uploads) + (data.length > 3 && data[1] == 'P' && data[2] == 'N' ? ".png" : ".jpg");
        images.put(name, data);
        return name;
    }

    private String img(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "/img/" + name;
    }

    private static float score(Store st, int i) {
        return Math.round(st.scores[i] * 10) / 10f;
    }

    /** Haversine distance in metres, on the same sphere as DistanceUtil. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1 - lat2), b = Math.toRadians(lng1 - lng2);
        double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * Math.asin(Math.sqrt(h)) * 6378137.0;
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pageSize"), 10)), index = Math.max(1, num(p.get("pageIndex"), 1));
        int from = Math.min(all.size(), (index - 1) * size), to = Math.min(all.size(), from + size);
        return m("pageIndex", index, "totalPage", (all.size() + size - 1) / size, "maxresult", all.size(),
                "pageSize", size, "list", new ArrayList<>(all.subList(from, to)));
    }

    private static Map<String, Object> ok(Object data) {
        return data instanceof String ? m("code", 200, "message", data) : m("code", 200, "message", "成功", "request_data", data);
    }

    private static Map<String, Object> err(int code, String message) {
        return m("code", code, "message", message);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String str(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Double dbl(String s) {
        try {
            return Double.valueOf(str(s).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static float flt(String s) {
        Double d = dbl(s);
        return d == null ? 0 : d.floatValue();
    }
}
