package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's money and sharing part: balance, rewards, rank lists, a room's products and
 * their trades, shop pages, lottery winners and prizes, share tokens and share records. Amounts are
 * in cents except prices, which are in yuan as the seed holds them. Nothing is ever paid by WeChat
 * here: a trade WeChat would pay stays open until {@link #wxPaid} is called, as only tests do.
 */
public class ShopRoutes {
    private final StubServer s;
    /** Products bought, per user id. */
    final Map<String, Set<String>> purchases = new ConcurrentHashMap<>();
    /** Trades waiting for WeChat, by trade id: {userId, kind ("reward"|"product"|"playback"|"ask"), liveId, cents, productId, title}. */
    final Map<String, JsonObject> openTrades = new ConcurrentHashMap<>();
    /** Prizes received: "liveId/round/userId" → the form answers. */
    final Map<String, String> received = new ConcurrentHashMap<>();
    /** Share tokens handed out → user id; share records made with them. */
    final Map<String, String> shareTokens = new ConcurrentHashMap<>();
    public final List<JsonObject> shares = new ArrayList<>();

    private ShopRoutes(StubServer s) {
        this.s = s;
    }

    static ShopRoutes register(StubServer s) {
        ShopRoutes shop = new ShopRoutes(s);
        shop.routes();
        return shop;
    }

    private static String me(StubServer.Req req) {
        return req.user().get("id").getAsString();
    }

    private static int balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsInt() : 0;
    }

    private void routes() {
        s.route("usr/finance/balance", req -> balance(req.user()));

        s.route("usr/live/reward", req -> {
            JsonObject user = req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            int cents = parseInt(req.get("amount"));
            if (cents <= 0) throw new StubServer.ApiError("1", "打赏金额不正确");
            return pay(user, useBasic(req.get("tradeInput")), cents, "reward", room.id, null, "打赏");
        });

        s.route("usr/live/reward_rank", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            List<Map.Entry<String, Integer>> rows = sorted(room.rewards);
            JsonObject page = page(rows, req, "list", (e, rank) -> rankRow(e.getKey(), rank, e.getValue() / 100.0, 0));
            return page;
        });

        s.route("usr/live/share_rankings", req -> {
            String me = me(req);
            LiveRoom room = s.live.room(req.get("liveId"));
            List<Map.Entry<String, Integer>> rows = sorted(room.shareClicks);
            JsonObject page = page(rows, req, "rankings", (e, rank) -> rankRow(e.getKey(), rank, 0, e.getValue()));
            int mine = 0;
            for (int i = 0; i < rows.size(); i++) if (rows.get(i).getKey().equals(me)) mine = i + 1;
            page.addProperty("myRanking", mine);
            page.addProperty("myShareNum", room.shareClicks.getOrDefault(me, 0));
            return page;
        });

        s.route("usr/live/prds", req -> {
            String me = me(req);
            JsonArray list = new JsonArray();
            for (JsonElement e : StubServer.array(s.live.room(req.get("liveId")).live, "products")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("shopPage");
                if (p.has("img")) p.addProperty("img", s.url(p.get("img").getAsString()));
                p.addProperty("own", owns(me, p.get("id").getAsString()) ? 1 : 0);
                list.add(p);
            }
            return list;
        });
        s.route("usr/course/has_purchased_course", req -> owns(me(req), req.get("courseId")) ? 1 : 0);
        s.route("usr/course/has_purchased_bundle", req -> owns(me(req), req.get("bundleId")) ? 1 : 0);

        // Every item gets a shop page except products sold in the room only ("shopPage": false),
        // which are left out of the list; the app takes the trade path for those.
        s.route("usr/shop/urls", req -> {
            List<String> urls = new ArrayList<>();
            for (JsonElement item : new JsonParser().parse(req.get("items")).getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                String key = o.get("key").getAsString();
                String id = o.getAsJsonObject("params").get("id").getAsString();
                JsonObject product = product(id);
                if (product != null && product.has("shopPage") && !product.get("shopPage").getAsBoolean()) continue;
                String path = "files/shop/" + key + "-" + id + ".html";
                s.files.computeIfAbsent(path, p -> ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商品</title></head>"
                        + "<body><h1>" + key + " " + id + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                urls.add(s.url(path));
            }
            return urls;
        });

        s.route("usr/store/pre_create_trade", req -> {
            JsonObject user = req.user();
            JsonObject line = firstLine(req.get("input"));
            JsonObject product = buyable(user, line);
            int cents = cents(product);
            JsonObject resource = new JsonObject();
            resource.addProperty("id", product.get("id").getAsString());
            resource.addProperty("title", product.get("title").getAsString());
            resource.addProperty("price", product.get("price").getAsDouble());
            JsonObject p = new JsonObject();
            p.addProperty("type", product.get("ptype").getAsInt());
            p.addProperty("skuId", product.get("id").getAsString());
            p.addProperty("skuName", product.get("title").getAsString());
            p.add("resource", resource);
            JsonObject tp = new JsonObject();
            tp.add("product", p);
            tp.addProperty("quantity", 1);
            tp.addProperty("amount", cents);
            JsonObject trade = new JsonObject();
            JsonArray products = new JsonArray();
            products.add(tp);
            trade.add("products", products);
            trade.addProperty("payAmount", cents);
            JsonObject points = new JsonObject();
            points.addProperty("available", 0);
            points.addProperty("deduction", 0);
            points.addProperty("bonus", 0);
            JsonObject resp = new JsonObject();
            resp.add("trade", trade);
            resp.add("pointInfo", points);
            resp.addProperty("availableBasicBalance", balance(user) / 100.0);
            return resp;
        });

        s.route("usr/store/create_trade", req -> {
            JsonObject user = req.user();
            JsonObject input = new JsonParser().parse(req.get("tradeInput")).getAsJsonObject();
            JsonObject product = buyable(user, input.getAsJsonArray("products").get(0).getAsJsonObject());
            String src = LiveRooms.str(input, "src", "");
            String liveId = src.startsWith("course.") ? src.substring("course.".length()) : roomOf(product.get("id").getAsString());
            boolean useBasic = input.has("useBalance") && input.getAsJsonObject("useBalance").get("useBasic").getAsBoolean();
            return pay(user, useBasic, cents(product), "product", liveId, product.get("id").getAsString(),
                    product.get("title").getAsString());
        });

        s.route("usr/store/pay_trade", req -> {
            String me = me(req);
            JsonObject trade = openTrades.get(String.valueOf(req.get("tradeId")));
            if (trade == null || !trade.get("userId").getAsString().equals(me)) throw new StubServer.ApiError("1", "订单不存在或已支付");
            JsonObject resp = new JsonObject();
            resp.add("payInfo", payInfo(req.get("tradeId")));
            return resp;
        });

        s.route("usr/live/lottery/winners", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            List<JsonObject> rounds = new ArrayList<>(room.lotteryRounds);
            java.util.Collections.reverse(rounds);
            return page(rounds, req, "list", (r, rank) -> {
                JsonObject w = new JsonObject();
                w.addProperty("round", r.get("round").getAsInt());
                w.add("users", r.getAsJsonArray("users"));
                return w;
            });
        });

        s.route("usr/live/lottery/my_wins", req -> {
            String me = me(req);
            LiveRoom room = s.live.room(req.get("liveId"));
            return page(wins(room, me), req, "list", (w, rank) -> w);
        });

        // formContents: {"key": the win id, "values": the answers in the form's field order}.
        s.route("usr/live/lottery/receive", req -> {
            String me = me(req);
            LiveRoom room = s.live.room(req.get("liveId"));
            JsonObject form = new JsonParser().parse(req.get("formContents")).getAsJsonObject();
            String key = LiveRooms.str(form, "key", "");
            for (JsonObject win : wins(room, me)) {
                if (!win.get("id").getAsString().equals(key)) continue;
                if (win.get("received").getAsInt() == 1) throw new StubServer.ApiError("1", "奖品已领取");
                JsonArray values = form.has("values") && form.get("values").isJsonArray() ? form.getAsJsonArray("values") : new JsonArray();
                JsonArray items = win.getAsJsonObject("form").getAsJsonArray("items");
                for (int i = 0; i < items.size(); i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    boolean given = i < values.size() && !values.get(i).getAsString().trim().isEmpty();
                    if (item.get("required").getAsInt() == 1 && !given) {
                        throw new StubServer.ApiError("1", "请填写" + item.get("label").getAsString());
                    }
                }
                received.put(room.id + "/" + win.get("round").getAsInt() + "/" + me, values.toString());
                return "success";
            }
            throw new StubServer.ApiError("1", "没有这个奖品");
        });

        s.route("usr/feed/share_token", req -> {
            String token = UUID.randomUUID().toString();
            shareTokens.put(token, me(req));
            return token;
        });
        s.route("usr/feed/share", req -> {
            String me = me(req);
            if (!me.equals(shareTokens.get(String.valueOf(req.get("shareToken"))))) throw new StubServer.ApiError("1", "分享已失效");
            if ("vlive".equals(req.get("contentType"))) s.live.room(req.get("contentId"));
            record("feed", me, req);
            return "success";
        });
        s.route("usr/bigdata/share", req -> {
            record("bigdata", me(req), req);
            return "success";
        });
    }

    // ---- what tests and runs do from outside ----

    /**
     * WeChat reports a trade paid (its prepay id is the trade id): the reward or purchase is made.
     * Only tests call this; nothing in the server pays by itself.
     */
    public void wxPaid(String tradeId) {
        JsonObject trade = openTrades.remove(tradeId);
        if (trade == null) throw new IllegalStateException("no open trade " + tradeId);
        settle(trade);
    }

    /** The open trades of a user, by trade id, as tests look for one to pay. */
    public List<String> openTradesOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : openTrades.entrySet()) {
            if (e.getValue().get("userId").getAsString().equals(userId)) ids.add(e.getKey());
        }
        return ids;
    }

    // ---- rules ----

    /** Pays cents from the balance when it may and covers them; else opens a trade for WeChat. */
    JsonObject pay(JsonObject user, boolean useBasic, int cents, String kind, String liveId, String productId, String title) {
        String tradeId = kind + "-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject trade = new JsonObject();
        trade.addProperty("userId", user.get("id").getAsString());
        trade.addProperty("kind", kind);
        trade.addProperty("liveId", liveId);
        trade.addProperty("cents", cents);
        trade.addProperty("productId", productId);
        trade.addProperty("title", title);
        JsonObject resp = new JsonObject();
        resp.addProperty("tradeId", tradeId);
        synchronized (this) {
            int balance = balance(user);
            if (useBasic && balance >= cents) {
                user.addProperty("balance", balance - cents);
                settle(trade);
                resp.addProperty("paid", 1);
                return resp;
            }
        }
        openTrades.put(tradeId, trade);
        resp.addProperty("paid", 0);
        resp.add("payInfo", payInfo(tradeId));
        return resp;
    }

    private void settle(JsonObject trade) {
        String userId = trade.get("userId").getAsString();
        String liveId = trade.get("liveId").getAsString();
        String kind = trade.get("kind").getAsString();
        if ("reward".equals(kind)) {
            s.live.rewarded(liveId, userId, trade.get("cents").getAsInt());
        } else if ("playback".equals(kind)) {
            s.live.room(liveId).playbackBought.add(userId);
        } else if ("ask".equals(kind)) {
            LiveRoom room = s.live.room(liveId);
            room.askBought.merge(userId, room.live.getAsJsonObject("askSettings").get("num").getAsInt(), Integer::sum);
        } else {
            purchases.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(trade.get("productId").getAsString());
            if (!liveId.isEmpty()) s.live.bought(liveId, userId, trade.get("title").getAsString());
        }
    }

    /** WeChat's pay parameters for a trade (prepay id = trade id). */
    private JsonObject payInfo(String tradeId) {
        // The appid and partnerid are fixed values. The nonce and the sign are MD5 digests of the
        // trade id, so they are the same each time a trade's pay info is asked for. WeChat Pay
        // instead expects a random nonce and a sign computed over these parameters with the
        // merchant's key, so this pay info only serves an app that calls back through wxPaid.
        JsonObject info = new JsonObject();
        info.addProperty("appid", "YOUR_WX_APP_ID");
        info.addProperty("partnerid", "1900000109");
        info.addProperty("prepayid", tradeId);
        info.addProperty("noncestr", StubServer.md5(tradeId).substring(0, 16));
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.addProperty("package", "Sign=WXPay");
        info.addProperty("sign", StubServer.md5("pay/" + tradeId).toUpperCase());
        return info;
    }

    private static boolean useBasic(String tradeInput) {
        if (tradeInput == null) return false;
        JsonObject input = new JsonParser().parse(tradeInput).getAsJsonObject();
        return input.has("useBalance") && input.getAsJsonObject("useBalance").get("useBasic").getAsBoolean();
    }

    private boolean owns(String userId, String productId) {
        Set<String> mine = purchases.get(userId);
        return mine != null && mine.contains(productId);
    }

    /** A seeded product by id, or null. */
    private JsonObject product(String id) {
        String live = roomOf(id);
        if (live.isEmpty()) return null;
        for (JsonElement e : StubServer.array(s.live.room(live).live, "products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String roomOf(String productId) {
        for (JsonElement live : StubServer.array(s.seed, "lives")) {
            for (JsonElement p : StubServer.array(live.getAsJsonObject(), "products")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(productId)) return live.getAsJsonObject().get("id").getAsString();
            }
        }
        return "";
    }

    private static JsonObject firstLine(String input) {
        if (input == null) throw new StubServer.ApiError("1", "请选择商品");
        return new JsonParser().parse(input).getAsJsonObject().getAsJsonArray("products").get(0).getAsJsonObject();
    }

    /** The product a trade line names, refused when unknown, not for sale or already bought (1700). */
    private JsonObject buyable(JsonObject user, JsonObject line) {
        JsonObject product = line.has("productId") ? product(line.get("productId").getAsString()) : null;
        if (product == null || product.get("purchasable").getAsInt() != 1) throw new StubServer.ApiError("1", "商品不可购买");
        if (owns(user.get("id").getAsString(), product.get("id").getAsString())) {
            throw new StubServer.ApiError("1700", "您已经购买过该商品");
        }
        return product;
    }

    private static int cents(JsonObject product) {
        return (int) Math.round(product.get("price").getAsDouble() * 100);
    }

    /** A user's wins in a room, newest round first, as MyWins. */
    private List<JsonObject> wins(LiveRoom room, String userId) {
        List<JsonObject> wins = new ArrayList<>();
        JsonObject lottery = room.live.has("lottery") ? room.live.getAsJsonObject("lottery") : new JsonObject();
        for (JsonObject r : room.lotteryRounds) {
            boolean won = false;
            for (JsonElement u : r.getAsJsonArray("users")) won |= u.getAsJsonObject().get("id").getAsString().equals(userId);
            if (!won) continue;
            int round = r.get("round").getAsInt();
            JsonObject resource = new JsonObject();
            resource.addProperty("title", LiveRooms.str(r, "prize", ""));
            JsonObject gift = new JsonObject();
            gift.addProperty("type", 1);
            gift.add("resource", resource);
            JsonObject form = new JsonObject();
            form.addProperty("id", room.id + "-form");
            form.addProperty("submitRule", 1);
            form.add("items", StubServer.array(lottery, "form"));
            JsonObject win = new JsonObject();
            win.addProperty("id", Integer.parseInt(room.id) * 1000 + round);
            win.addProperty("round", round);
            win.addProperty("received", received.containsKey(room.id + "/" + round + "/" + userId) ? 1 : 0);
            win.add("gift", gift);
            win.add("form", form);
            wins.add(0, win);
        }
        return wins;
    }

    private synchronized void record(String kind, String userId, StubServer.Req req) {
        JsonObject share = new JsonObject();
        share.addProperty("kind", kind);
        share.addProperty("userId", userId);
        for (Map.Entry<String, String> e : req.form.entrySet()) share.addProperty(e.getKey(), e.getValue());
        shares.add(share);
    }

    // ---- paging: the marker is the offset of the next row ----

    interface RowMaker<T> {
        JsonObject row(T item, int rank);
    }

    private static <T> JsonObject page(List<T> rows, StubServer.Req req, String listName, RowMaker<T> maker) {
        int from = req.get("marker") == null || req.get("marker").isEmpty() ? 0 : parseInt(req.get("marker"));
        int limit = Math.max(1, req.get("limit") == null ? 20 : parseInt(req.get("limit")));
        int to = Math.min(rows.size(), from + limit);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(maker.row(rows.get(i), i + 1));
        JsonObject page = new JsonObject();
        page.addProperty("marker", to < rows.size() ? String.valueOf(to) : "");
        page.addProperty("hasMore", to < rows.size());
        page.add(listName, list);
        return page;
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(counts.entrySet());
        rows.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        return rows;
    }

    private JsonObject rankRow(String userId, int rank, double amount, int num) {
        JsonObject row = new JsonObject();
        row.add("user", s.live.userInfo(s.live.user(userId)));
        row.addProperty("amount", amount);
        row.addProperty("num", num);
        row.addProperty("count", num);
        row.addProperty("ranking", rank);
        return row;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new StubServer.ApiError("1", "参数错误: " + value);
        }
    }
}
