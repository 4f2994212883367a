// Stand-in for the app's backend (HTTP API) and the game socket server, which can't be had here: one program
// on this machine that keeps its state in memory, seeded from stubs/standin-data.json, and works out every
// answer from the request. Answers are {"code", "msg", "info": [items]}; code 0 is accepted.
// Start: see README ("mvn -q compile exec:java"). Not part of the app: nothing in src/main calls it.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInServer {

    /** A refusal: code and msg go back to the app. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ServerSocket game;
    private final File staticDir;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private final List<PrintWriter> players = new CopyOnWriteArrayList<>();
    private final JSONObject users, goods;
    private final JSONArray bag, items, drips, orders;
    private final long start = System.currentTimeMillis();
    private final long roundMs, periodMs;
    private final Random random;
    /** round -> uid -> item id -> stake */
    private final Map<Long, Map<String, Map<String, Integer>>> stakes = new HashMap<>();
    private final JSONArray draws = new JSONArray();
    private final Map<String, JSONArray> betLogs = new HashMap<>();
    private long drawn = -1;

    /** Ports 0 pick free ones; roundSeconds 0 keeps the data file's. */
    public StandInServer(int httpPort, int gamePort, File data, int roundSeconds) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        game = new ServerSocket(gamePort, 50, loopback);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("${base}", base));
        staticDir = new File(data.getParentFile(), "static");
        users = seed.getJSONObject("users");
        goods = seed.getJSONObject("goods");
        bag = seed.getJSONArray("bag");
        for (Object row : bag) {
            JSONObject r = (JSONObject) row;
            r.put("overtime", String.valueOf(start / 1000 + r.getLongValue("days") * 86400));
        }
        items = seed.getJSONArray("items");
        drips = seed.getJSONArray("drips");
        orders = seed.getJSONArray("orders");
        roundMs = (roundSeconds > 0 ? roundSeconds : seed.getIntValue("round_seconds")) * 1000L;
        periodMs = roundMs + seed.getIntValue("settle_seconds") * 1000L;
        random = new Random(seed.getLongValue("seed"));
        http.createContext("/api/", this::api);
        http.createContext("/page/", this::page);
        http.createContext("/static/", this::file);
        http.start();
        Thread accept = new Thread(this::acceptPlayers, "game-accept");
        accept.setDaemon(true);
        accept.start();
        clock.scheduleAtFixedRate(this::tick, 0, 1, TimeUnit.SECONDS);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int gamePort() {
        return game.getLocalPort();
    }

    public void stop() throws IOException {
        clock.shutdownNow();
        http.stop(0);
        game.close();
        for (PrintWriter p : players) {
            p.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8848;
        int gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 8849;
        StandInServer server = new StandInServer(httpPort, gamePort, new File("stubs/standin-data.json"), 0);
        System.out.println("stand-in: http://127.0.0.1:" + server.httpPort() + "  game socket 127.0.0.1:" + server.gamePort());
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String service = ex.getRequestURI().getPath().substring("/api/".length());
        JSONObject answer = new JSONObject();
        try {
            List<Object> info;
            synchronized (this) {
                JSONObject user = users.getJSONObject(q.get("uid"));
                if (user == null || !user.getString("token").equals(q.get("token"))) {
                    throw new Refusal(700, "登录信息已过期，请重新登录");
                }
                info = call(service, q.get("uid"), user, q);
            }
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("info", info);
        } catch (Refusal r) {
            answer.put("code", r.code);
            answer.put("msg", r.getMessage());
            answer.put("info", new JSONArray());
        } catch (RuntimeException e) {
            answer.put("code", 1000);
            answer.put("msg", "参数错误：" + e.getMessage());
            answer.put("info", new JSONArray());
        }
        send(ex, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Object> call(String service, String uid, JSONObject user, Map<String, String> q) {
        switch (service) {
            case "User.getBaseInfo": {
                JSONObject u = new JSONObject();
                for (String k : new String[]{"user_nickname", "avatarThumb", "cardLevel", "bubbleFrame"}) {
                    u.put(k, user.get(k));
                }
                u.put("id", uid);
                JSONObject frame = goods.getJSONObject(user.getString("headFrameId"));
                u.put("headFrame", frame == null ? "" : frame.getString("pic"));
                return list(u);
            }
            case "User.getPowerBalance":
            case "Gift.getPowerGiftList":
                return list(obj("pwcoin", user.getIntValue("pwcoin")));
            case "User.setBubbleFrame": {
                int frame = Integer.parseInt(q.get("frame"));
                if (frame < 0 || frame > 5) {
                    throw new Refusal(1002, "气泡框不存在");
                }
                if (frame > user.getIntValue("cardLevel")) {
                    throw new Refusal(1001, "等级不足，该气泡框未解锁");
                }
                user.put("bubbleFrame", frame);
                return list();
            }
            case "Bag.getList":
                return list(obj("list", bagRows(uid, user, Integer.parseInt(q.get("type")))));
            case "Bag.useHeadFrame":
                return equip(uid, user, 2, "headFrameId", q, "头像框");
            case "Bag.useMount":
                return equip(uid, user, 3, "mountId", q, "坐骑");
            case "Game.getItems": {
                Map<String, Integer> mine = stakesOf(bettingRound(), uid);
                List<Object> out = new ArrayList<>();
                for (Object o : items) {
                    JSONObject item = (JSONObject) ((JSONObject) o).clone();
                    item.put("sum", String.valueOf(mine.getOrDefault(item.getString("id"), 0)));
                    out.add(item);
                }
                return out;
            }
            case "Game.stake":
                return stake(uid, user, q.get("id"), Integer.parseInt(q.get("coin")), q.get("type"));
            case "Game.checkTime":
                return list(obj("time", secondsToDraw()));
            case "Game.getWinResult":
                if (draws.isEmpty()) {
                    throw new Refusal(1001, "暂无开奖结果");
                }
                return list(draws.get(0));
            case "Game.getReward":
                return draws;
            case "Game.getBettingLog":
                return betLogs.getOrDefault(uid, new JSONArray());
            case "Game.getSocketOpen":
                return list(obj("open", 1, "port", gamePort(), "time", secondsToDraw()));
            case "Drip.hostPendingList": {
                List<Object> out = new ArrayList<>();
                for (Object o : drips) {
                    JSONObject d = (JSONObject) o;
                    if (uid.equals(d.getString("liveuid")) && "pending".equals(d.getString("status"))) {
                        out.add(d);
                    }
                }
                return out;
            }
            case "Drip.hallList": {
                List<Object> out = new ArrayList<>();
                for (Object o : drips) {
                    JSONObject d = (JSONObject) o;
                    String status = d.getString("status");
                    if (d.getString("stream").equals(q.get("stream")) && !"cancelled".equals(status) && !"completed".equals(status)) {
                        out.add(d);
                    }
                }
                return out;
            }
            case "Drip.grap": {
                JSONObject d = find(drips, q.get("id"), "订单不存在");
                if (!"0".equals(d.getString("isgrap"))) {
                    throw new Refusal(1002, "该订单已被抢");
                }
                d.put("isgrap", "1");
                d.put("liveuid", uid);
                d.put("status", "pending");
                return list();
            }
            case "Drip.hostPricing": {
                JSONObject d = hostDrip(uid, q.get("id"));
                String total = q.get("total");
                if (total == null || !total.matches("\\d+") || Long.parseLong(total) <= 0) {
                    throw new Refusal(1002, "报价无效");
                }
                d.put("price_status", "1");
                d.put("host_price", total);
                d.put("isgrap", "8");
                return list();
            }
            case "Drip.hostCancel":
                hostDrip(uid, q.get("id")).put("status", "cancelled");
                return list();
            case "Drip.bossConfirmPrice": {
                JSONObject d = find(drips, q.get("id"), "订单不存在");
                if (!"1".equals(d.getString("price_status"))) {
                    throw new Refusal(1002, "对方还未报价");
                }
                if ("1".equals(q.get("agree"))) {
                    d.put("price_status", "2");
                    d.put("total", d.getString("host_price"));
                    d.put("isgrap", "6");
                } else {
                    d.put("price_status", "0");
                    d.put("counter_price", q.get("counter_price"));
                    d.put("isgrap", "7");
                }
                return list();
            }
            case "Order.getByUser": {
                String touid = q.get("touid");
                for (Object o : orders) {
                    JSONObject order = (JSONObject) o;
                    boolean involved = touid.equals(order.getString("uid")) || touid.equals(order.getString("liveuid"));
                    if (involved && !"3".equals(order.getString("status"))) {
                        return list(obj("isexist", "1", "order", order));
                    }
                }
                return list(obj("isexist", "0"));
            }
            case "Order.finishApply": {
                JSONObject order = find(orders, q.get("orderid"), "订单不存在");
                if (!uid.equals(order.getString("liveuid")) || !"1".equals(order.getString("status"))) {
                    throw new Refusal(1002, "当前订单不能申请完成");
                }
                order.put("status", "2");
                find(drips, order.getString("dripid"), "订单不存在").put("isgrap", "3");
                return list();
            }
            case "Order.complete": {
                JSONObject order = find(orders, q.get("orderid"), "订单不存在");
                if (!uid.equals(order.getString("uid")) || "3".equals(order.getString("status"))) {
                    throw new Refusal(1002, "当前订单不能完成");
                }
                order.put("status", "3");
                find(drips, order.getString("dripid"), "订单不存在").put("status", "completed");
                return list();
            }
            default:
                throw new Refusal(404, "接口不存在：" + service);
        }
    }

    private JSONArray bagRows(String uid, JSONObject user, int type) {
        long now = System.currentTimeMillis() / 1000;
        String equipped = user.getString(type == 2 ? "headFrameId" : "mountId");
        JSONArray rows = new JSONArray();
        for (Object o : bag) {
            JSONObject b = (JSONObject) o;
            if (!uid.equals(b.getString("uid")) || b.getIntValue("type") != type) {
                continue;
            }
            String goodsId = b.getString("goods_id");
            JSONObject g = goods.getJSONObject(goodsId);
            String isEven = Long.parseLong(b.getString("overtime")) < now ? "2" : goodsId.equals(equipped) ? "1" : "0";
            rows.add(obj("id", b.getString("id"), "name", g.getString("name"), "goods_id", goodsId, "is_even", isEven,
                    "overtime", b.getString("overtime"), "goods_info", obj("id", goodsId, "name", g.getString("name"), "pic", g.getString("pic"))));
        }
        return rows;
    }

    /** type 1 equips goods_id if the user owns it unexpired; type 2 takes it off. */
    private List<Object> equip(String uid, JSONObject user, int bagType, String field, Map<String, String> q, String what) {
        if ("2".equals(q.get("type"))) {
            user.put(field, "");
            return list();
        }
        for (Object o : bagRows(uid, user, bagType)) {
            JSONObject row = (JSONObject) o;
            if (row.getString("goods_id").equals(q.get("goods_id"))) {
                if ("2".equals(row.getString("is_even"))) {
                    throw new Refusal(1002, what + "已过期");
                }
                user.put(field, q.get("goods_id"));
                return list();
            }
        }
        throw new Refusal(1001, "未拥有该" + what);
    }

    private JSONObject hostDrip(String uid, String id) {
        JSONObject d = find(drips, id, "订单不存在");
        if (!uid.equals(d.getString("liveuid")) || !"pending".equals(d.getString("status"))) {
            throw new Refusal(1001, "订单不存在");
        }
        return d;
    }

    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.endsWith("/game_explain")) {
            html.append("<h3>玩法说明</h3><p>每轮倒计时内，用能量为喵咪助力（加持），也可减持收回。倒计时结束后结算").append(periodMs / 1000 - roundMs / 1000)
                    .append("秒并开奖：助力中奖喵咪的能量按倍数返还；能量返还轮所有助力全额退回。</p>");
        } else if (path.endsWith("/order_panel")) {
            String query = ex.getRequestURI().getQuery();
            html.append("<h3>我的订单</h3><ul>");
            synchronized (this) {
                for (Object o : drips) {
                    JSONObject d = (JSONObject) o;
                    boolean chosen = query != null && query.equals("dripid=" + d.getString("id"));
                    html.append(chosen ? "<li><b>" : "<li>").append(d.getString("id")).append(" ").append(d.getJSONObject("skill").getString("name"))
                            .append(" ").append(d.getString("status")).append(chosen ? "</b></li>" : "</li>");
                }
            }
            html.append("</ul>");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        File f = new File(staticDir, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the cat-game rounds: betting for roundMs, the draw, then settlement; stakes made during settlement count for the next round ----

    private long drawAt(long round) {
        return start + round * periodMs + roundMs;
    }

    /** Whole seconds, rounded up, until the round now taking stakes is drawn. */
    private long secondsToDraw() {
        return (drawAt(bettingRound()) - System.currentTimeMillis() + 999) / 1000;
    }

    private long bettingRound() {
        long now = System.currentTimeMillis();
        long round = (now - start) / periodMs;
        return now < drawAt(round) ? round : round + 1;
    }

    private Map<String, Integer> stakesOf(long round, String uid) {
        return stakes.computeIfAbsent(round, r -> new HashMap<>()).computeIfAbsent(uid, u -> new HashMap<>());
    }

    private List<Object> stake(String uid, JSONObject user, String id, int coin, String type) {
        find(items, id, "喵咪不存在");
        if (coin <= 0) {
            throw new Refusal(1002, "能量无效");
        }
        Map<String, Integer> mine = stakesOf(bettingRound(), uid);
        int sum = mine.getOrDefault(id, 0);
        int balance = user.getIntValue("pwcoin");
        if ("1".equals(type)) {
            if (balance < coin) {
                throw new Refusal(1003, "能量不足，请前往兑换");
            }
            sum += coin;
            balance -= coin;
        } else {
            if (sum < coin) {
                throw new Refusal(1004, "减持能量超过已助力能量");
            }
            sum -= coin;
            balance += coin;
        }
        mine.put(id, sum);
        user.put("pwcoin", balance);
        return list(obj("sum", sum, "pwcoin", balance));
    }

    private synchronized void tick() {
        long now = System.currentTimeMillis();
        long round = (now - start) / periodMs;
        if (now >= drawAt(round) && drawn < round) {
            drawn = round;
            broadcast("gameOpen", draw(round));
        } else if (now < drawAt(round)) {
            broadcast("gameTime", obj("content", String.valueOf((drawAt(round) - now + 999) / 1000)));
        }
    }

    /** Picks the winner; one draw in ten is a refund round (type 2). Pays out and records the draw and each user's bets. */
    private JSONObject draw(long round) {
        JSONObject winner = items.getJSONObject(random.nextInt(items.size()));
        int type = random.nextInt(10) == 0 ? 2 : 1;
        int multiple = winner.getIntValue("magnification");
        String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
        draws.add(0, obj("id", String.valueOf(round), "type", String.valueOf(type), "name", winner.getString("name"), "win_name", winner.getString("name"),
                "pic", winner.getString("pic"), "magnification", winner.getString("magnification"), "createtime", time));
        for (Map.Entry<String, Map<String, Integer>> bets : stakes.getOrDefault(round, new HashMap<>()).entrySet()) {
            int total = 0;
            for (int s : bets.getValue().values()) {
                total += s;
            }
            if (total == 0) {
                continue;
            }
            int win = type == 2 ? total : bets.getValue().getOrDefault(winner.getString("id"), 0) * multiple;
            JSONObject user = users.getJSONObject(bets.getKey());
            user.put("pwcoin", user.getIntValue("pwcoin") + win);
            betLogs.computeIfAbsent(bets.getKey(), u -> new JSONArray()).add(0,
                    obj("name", winner.getString("name"), "createtime", time, "betting", String.valueOf(total), "win_total", String.valueOf(win)));
        }
        stakes.remove(round);
        return obj("type", type, "uname", winner.getString("name"), "win_id", winner.getString("id"), "pic", winner.getString("pic"), "magnification", multiple);
    }

    // ---- the game socket: one JSON message a line ----

    private void acceptPlayers() {
        while (!game.isClosed()) {
            try {
                Socket s = game.accept();
                players.add(new PrintWriter(new java.io.OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void broadcast(String method, JSONObject msg) {
        String line = obj("method", method, "msg", msg).toJSONString();
        for (PrintWriter p : players) {
            p.println(line);
            if (p.checkError()) {
                players.remove(p);
            }
        }
    }

    // ---- helpers ----

    private static JSONObject find(JSONArray rows, String id, String missing) {
        for (Object o : rows) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Refusal(1001, missing);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static List<Object> list(Object... values) {
        List<Object> out = new ArrayList<>();
        for (Object v : values) {
            out.add(v);
        }
        return out;
    }
}
