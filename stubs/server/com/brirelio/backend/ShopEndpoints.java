/*
 * Serves the shop, lottery, award, coupon and order routes from one seeded JSON object held in
 * memory, which every handler reads and several change in place: lottery codes, finished red
 * packets, handed-out new cards and order status. register first rewrites the stored buy links to
 * absolute URLs, then adds each route through route, which runs the handler under a lock on this
 * module so the shared object is changed by one request at a time. Listings are built as fresh
 * JSON from the seed and paged ten at a time by Page.of.
 */
package com.brirelio.backend;

import com.brirelio.backend.BackendServer.ApiError;
import com.brirelio.backend.BackendServer.Page;
import com.brirelio.backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in: the shop (release calendar, product detail, brands, product search),
 * lotteries (codes, bonus red packet, winners), the moe award (activities, gift packs, new cards),
 * coupons and orders with their payment. Seed: shop.json; dates in it are relative to today
 * (dayOffset, expiresInHours), so the calendar and the coupons always have current data.
 */
public final class ShopEndpoints implements BackendServer.Module {

    private static final int PAGE_SIZE = 10;
    /** Transaction status: open, paid, closed. */
    private static final int OPEN = 0;
    private static final int CLOSED = 2;

    private JsonObject shop;

    @Override
    public void register(BackendServer server) {
        shop = server.seed("shop");
        // buy links are stored relative, as the base data's H5 URLs are, and get the server's address
        for (String list : new String[]{"shops", "products"}) {
            for (JsonElement e : shop.getAsJsonArray(list)) {
                for (JsonElement link : e.getAsJsonObject().has("buyLinks") ? e.getAsJsonObject().getAsJsonArray("buyLinks") : new JsonArray()) {
                    for (String key : new String[]{"url", "h5Url"}) {
                        if (link.getAsJsonObject().has(key)) {
                            link.getAsJsonObject().addProperty(key, server.absolute(str(link, key)));
                        }
                    }
                }
            }
        }

        // --- shop -------------------------------------------------------------------------------
        route(server, "GET", "/v1/publics/products", this::calendar);
        route(server, "GET", "/v1/publics/products/{productId}", r -> detail(product(r.param("productId"))));
        route(server, "GET", "/v2/publics/shops/{shopId}", r -> {
            String shopId = r.param("shopId");
            shop(shopId);
            JsonArray list = new JsonArray();
            for (JsonElement p : shop.getAsJsonArray("products")) {
                if (shopId.equals(str(p, "shopId"))) {
                    list.add(item(p.getAsJsonObject()));
                }
            }
            return Page.of(r, list, PAGE_SIZE);
        });
        // the search path is shared by type (UserEndpoints.search); products are ours
        UserEndpoints.search(server, "product", r -> {
            String keywords = r.require("keywords", "请输入搜索内容").trim();
            JsonArray list = new JsonArray();
            for (JsonElement p : shop.getAsJsonArray("products")) {
                if (str(p, "name").contains(keywords)) {
                    list.add(item(p.getAsJsonObject()));
                }
            }
            return Page.of(r, list, PAGE_SIZE);
        });

        // --- lottery ----------------------------------------------------------------------------
        route(server, "GET", "/v2/publics/lotteryProducts", r -> {
            String categoryId = r.param("categoryId");
            String type = r.param("type");
            JsonArray list = new JsonArray();
            for (JsonElement l : shop.getAsJsonArray("lotteryProducts")) {
                if ((categoryId == null || categoryId.equals(str(l, "categoryId")))
                        && (type == null || type.equals(str(l, "type")))) {
                    list.add(lottery(l.getAsJsonObject(), r.userId));
                }
            }
            return Page.of(r, list, PAGE_SIZE);
        });
        route(server, "GET", "/v2/publics/lotteryProducts/{id}", r -> lottery(lotteryProduct(r.param("id")), r.userId));
        route(server, "GET", "/v2/publics/lotteryProducts/{id}/related", r -> {
            JsonObject of = lotteryProduct(r.param("id"));
            JsonArray list = new JsonArray();
            for (JsonElement l : shop.getAsJsonArray("lotteryProducts")) {
                if (l != of && str(l, "categoryId").equals(str(of, "categoryId"))) {
                    list.add(lottery(l.getAsJsonObject(), r.userId));
                }
            }
            return list;
        });
        route(server, "POST", "/v2/cs/lotteryLabels", this::publishLabel);
        route(server, "GET", "/v2/publics/lotteryLabels/matches", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement m : shop.getAsJsonArray("matches")) {
                JsonObject drawn = new JsonObject();
                drawn.add("lotteryProduct", lottery(lotteryProduct(str(m, "lotteryProductId")), null));
                drawn.addProperty("label", str(m, "label"));
                drawn.addProperty("matched", 1);
                drawn.add("profile", UserEndpoints.profileFor(server, str(m, "profileId"), r.userId));
                list.add(drawn);
            }
            return list;
        });
        route(server, "GET", "/v2/publics/bonusRule", r -> bonusRule(r.userId));
        route(server, "POST", "/v2/cs/bonusRules/{id}/finished", r -> {
            if (!bonusRuleId(r.userId).equals(r.param("id"))) {
                throw new ApiError(404, "红包活动不存在");
            }
            JsonArray finished = shop.getAsJsonArray("bonusFinished");
            if (!contains(finished, r.userId)) {
                finished.add(r.userId);
            }
            return "ok";
        });

        // --- moe award --------------------------------------------------------------------------
        route(server, "GET", "/v1/publics/activities", r -> {
            String categoryId = r.param("categoryId");
            JsonArray list = new JsonArray();
            for (JsonElement a : shop.getAsJsonArray("activities")) {
                if (categoryId == null || categoryId.equals(str(a, "categoryId"))) {
                    JsonObject activity = a.getAsJsonObject().deepCopy();
                    activity.add("thumbnailObj", thumbnail(str(a, "thumbnail")));
                    list.add(activity);
                }
            }
            return Page.of(r, list, PAGE_SIZE);
        });
        route(server, "GET", "/v1/publics/giftPacks/latest", r -> {
            JsonObject pack = shop.getAsJsonObject("giftPack").deepCopy();
            JsonObject pickups = shop.getAsJsonObject("pickups");
            pack.addProperty("pickupAmount", r.userId != null && pickups.has(r.userId) ? pickups.get(r.userId).getAsInt() : 0);
            return pack;
        });
        route(server, "GET", "/v1/cs/cards/new", r -> {
            // New cards are handed out once: afterwards they are no longer new.
            JsonObject newCards = shop.getAsJsonObject("newCards");
            JsonElement cards = newCards.has(r.userId) ? newCards.remove(r.userId) : new JsonArray();
            return cards;
        });
        route(server, "GET", "/yfs/v1/cards", r -> {
            String userId = signedIn(r);
            JsonArray list = new JsonArray();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement c : shop.getAsJsonArray("cards")) {
                if (userId.equals(str(c, "profileId")) && str(c, "status").equals(r.param("status"))
                        && str(c, "type").equals(r.param("type"))) {
                    mine.add(c.getAsJsonObject());
                }
            }
            // valid cards first, the soonest to expire first; expired ones after them
            mine.sort(java.util.Comparator.comparing((JsonObject c) -> c.get("expiresInHours").getAsInt() <= 0)
                    .thenComparing(c -> c.get("expiresInHours").getAsInt()));
            for (JsonObject c : mine) {
                list.add(card(c));
            }
            return Page.of(r, list, PAGE_SIZE);
        });

        // --- orders and payment -----------------------------------------------------------------
        route(server, "GET", "/yfs/v1/transactions", r -> {
            String userId = signedIn(r);
            JsonArray list = new JsonArray();
            for (JsonElement t : shop.getAsJsonArray("transactions")) {
                if (userId.equals(str(t, "profileId")) && str(t, "type").equals(r.param("type"))) {
                    list.add(t.deepCopy());
                }
            }
            return Page.of(r, list, PAGE_SIZE);
        });
        route(server, "GET", "/yfs/v1/transactions/show", r -> transaction(r, r.require("transactionId", "订单号不能为空")).deepCopy());
        route(server, "POST", "/yfs/v1/transactions/{id}/close", r -> {
            JsonObject order = transaction(r, r.param("id"));
            if (order.get("status").getAsInt() != OPEN) {
                throw new ApiError(400, "订单已关闭或已支付");
            }
            order.addProperty("status", CLOSED);
            return "订单已关闭";
        });
        route(server, "POST", "/v1/cs/pay", this::pay);
    }

    // --- shop ------------------------------------------------------------------------------------

    /** Requests run on several threads: the seeded state is changed under one lock. */
    private void route(BackendServer server, String method, String path, BackendServer.Handler handler) {
        server.route(method, path, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    /** The month's release calendar: one node per day with that day's products, by date. */
    private Object calendar(Request r) {
        String categoryId = r.param("categoryId");
        String month = r.require("month", "月份不能为空");
        Map<String, JsonArray> days = new TreeMap<>();
        for (JsonElement p : shop.getAsJsonArray("products")) {
            String date = day(p.getAsJsonObject().get("dayOffset").getAsInt());
            boolean inCategory = categoryId == null || categoryId.isEmpty() || "0".equals(categoryId)
                    || categoryId.equals(str(p, "categoryId"));
            if (inCategory && date.startsWith(month + "-")) {
                days.computeIfAbsent(date, d -> new JsonArray()).add(item(p.getAsJsonObject()));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) {
            JsonObject node = new JsonObject();
            node.addProperty("date", e.getKey());
            node.add("products", e.getValue());
            list.add(node);
        }
        return list;
    }

    private JsonObject product(String productId) {
        for (JsonElement p : shop.getAsJsonArray("products")) {
            if (str(p, "productId").equals(productId)) {
                return p.getAsJsonObject();
            }
        }
        throw new ApiError(404, "商品不存在");
    }

    private JsonObject shop(String shopId) {
        for (JsonElement s : shop.getAsJsonArray("shops")) {
            if (str(s, "shopId").equals(shopId)) {
                return s.getAsJsonObject();
            }
        }
        throw new ApiError(404, "店铺不存在");
    }

    /** A product as listed: shop, category, cover and its current action (the next one to come, else the last). */
    private JsonObject item(JsonObject p) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"productId", "name", "totalPrice", "deposit", "hasTags"}) {
            item.add(key, p.get(key));
        }
        item.add("shop", shop(str(p, "shopId")));
        JsonObject category = new JsonObject();
        category.addProperty("id", str(p, "categoryId"));
        item.add("category", category);
        JsonArray thumbnails = p.getAsJsonArray("thumbnails");
        item.add("thumbnail", thumbnail(thumbnails.size() > 0 ? thumbnails.get(0).getAsString() : ""));
        if (p.has("buyLinks")) {
            item.add("buyLinks", p.get("buyLinks"));
        }
        JsonArray actions = actions(p);
        JsonObject current = null;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement a : actions) {
            current = a.getAsJsonObject();
            if (str(a, "startAt").compareTo(now) >= 0) {
                break;
            }
        }
        if (current != null) {
            item.add("action", current);
        }
        return item;
    }

    private JsonObject detail(JsonObject p) {
        JsonObject detail = item(p);
        JsonArray thumbnails = new JsonArray();
        for (JsonElement url : p.getAsJsonArray("thumbnails")) {
            thumbnails.add(thumbnail(url.getAsString()));
        }
        detail.add("thumbnails", thumbnails);
        detail.add("metas", p.get("metas"));
        detail.add("actions", actions(p));
        return detail;
    }

    private JsonArray actions(JsonObject p) {
        JsonArray actions = new JsonArray();
        for (JsonElement a : p.getAsJsonArray("actions")) {
            JsonObject action = a.getAsJsonObject().deepCopy();
            action.addProperty("startAt", day(action.remove("dayOffset").getAsInt()) + " " + action.remove("time").getAsString());
            actions.add(action);
        }
        return actions;
    }

    // --- lottery ---------------------------------------------------------------------------------

    private JsonObject lotteryProduct(String id) {
        for (JsonElement l : shop.getAsJsonArray("lotteryProducts")) {
            if (str(l, "lotteryProductId").equals(id)) {
                return l.getAsJsonObject();
            }
        }
        throw new ApiError(404, "抽奖商品不存在");
    }

    /** A lottery with the signed-in user's codes (none when signed out). */
    private JsonObject lottery(JsonObject l, String userId) {
        JsonObject lottery = new JsonObject();
        for (String key : new String[]{"lotteryProductId", "name", "totalPrice", "mostLotteryLabelAmount"}) {
            lottery.add(key, l.get(key));
        }
        JsonArray thumbnails = new JsonArray();
        for (JsonElement url : l.getAsJsonArray("thumbnails")) {
            thumbnails.add(thumbnail(url.getAsString()));
        }
        lottery.add("thumbnails", thumbnails);
        lottery.add("thumbnailObj", thumbnails.get(0));
        lottery.add("labels", labelsOf(str(l, "lotteryProductId"), userId));
        return lottery;
    }

    private JsonArray labelsOf(String lotteryProductId, String userId) {
        JsonArray labels = new JsonArray();
        JsonObject taken = shop.getAsJsonObject("lotteryLabels").getAsJsonObject(lotteryProductId);
        if (taken != null && userId != null) {
            for (Map.Entry<String, JsonElement> e : taken.entrySet()) {
                if (userId.equals(e.getValue().getAsString())) {
                    labels.add(e.getKey());
                }
            }
        }
        return labels;
    }

    /** Takes a 7-digit code for the user: each code once per lottery, at most mostLotteryLabelAmount per user. */
    private Object publishLabel(Request r) {
        String label = r.require("label", "开奖码不能为空");
        JsonObject product = lotteryProduct(r.require("lotteryProductId", "抽奖商品不能为空"));
        if (!label.matches("\\d{7}")) {
            throw new ApiError(400, "开奖码格式错误");
        }
        String id = str(product, "lotteryProductId");
        if (labelsOf(id, r.userId).size() >= product.get("mostLotteryLabelAmount").getAsInt()) {
            throw new ApiError(400, "开奖码已领完");
        }
        JsonObject all = shop.getAsJsonObject("lotteryLabels");
        if (!all.has(id)) {
            all.add(id, new JsonObject());
        }
        JsonObject taken = all.getAsJsonObject(id);
        if (taken.has(label)) {
            throw new ApiError(400, "开奖码已被领取");
        }
        taken.addProperty(label, r.userId);
        return lottery(product, r.userId);
    }

    private String bonusRuleId(String userId) {
        return "pbr-" + userId;
    }

    /** The red packet rule with the user's progress: every code the user holds counts. */
    private JsonObject bonusRule(String userId) {
        JsonObject rule = shop.getAsJsonObject("bonusRule").deepCopy();
        int count = 0;
        if (userId != null) {
            for (Map.Entry<String, JsonElement> lottery : shop.getAsJsonObject("lotteryLabels").entrySet()) {
                count += labelsOf(lottery.getKey(), userId).size();
            }
        }
        rule.addProperty("profileBonusRuleId", userId == null ? "" : bonusRuleId(userId));
        rule.addProperty("currentLabelAmount", count);
        rule.addProperty("finished", userId != null && contains(shop.getAsJsonArray("bonusFinished"), userId));
        return rule;
    }

    // --- coupons, orders and payment -------------------------------------------------------------

    private JsonObject card(JsonObject c) {
        JsonObject card = c.deepCopy();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, card.remove("expiresInHours").getAsInt());
        card.addProperty("expiredAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime()));
        return card;
    }

    private JsonObject transaction(Request r, String transactionId) {
        String userId = signedIn(r);
        for (JsonElement t : shop.getAsJsonArray("transactions")) {
            if (str(t, "transactionId").equals(transactionId) && userId.equals(str(t, "profileId"))) {
                return t.getAsJsonObject();
            }
        }
        throw new ApiError(404, "订单不存在");
    }

    /**
     * Starts a payment for an open order with an optional coupon of the user's (unused, not
     * expired, not more than the order's price). The order stays open: only the payment
     * provider's notice (which nothing sends here) would mark it paid.
     */
    private Object pay(Request r) {
        JsonObject order = transaction(r, r.require("transactionId", "订单号不能为空"));
        if (order.get("status").getAsInt() != OPEN) {
            throw new ApiError(400, "订单已关闭或已支付");
        }
        int payMethod = r.intParam("payMethod", 0);
        if (payMethod != 1 && payMethod != 2) {
            throw new ApiError(400, "不支持的支付方式");
        }
        double price = order.get("originPrice").getAsDouble();
        String cardId = r.param("memberCardId");
        if (cardId != null) {
            JsonObject card = null;
            for (JsonElement c : shop.getAsJsonArray("cards")) {
                if (str(c, "memberCardId").equals(cardId) && r.userId.equals(str(c, "profileId"))) {
                    card = c.getAsJsonObject();
                }
            }
            if (card == null || card.get("status").getAsInt() != 1 || card.get("expiresInHours").getAsInt() <= 0
                    || card.get("discount").getAsDouble() > price) {
                throw new ApiError(400, "优惠券不可用");
            }
            price -= card.get("discount").getAsDouble();
        }
        order.addProperty("payMethod", payMethod);
        order.addProperty("memberCardId", cardId == null ? "" : cardId);
        JsonObject transaction = order.deepCopy();
        transaction.addProperty("totalPrice", price);
        JsonObject payOrder = new JsonObject();
        payOrder.add("transaction", transaction);
        String orderNo = str(order, "orderNo");
        if (payMethod == 2) {
            // The order string has a fixed app_id and no sign parameter in this stub, so the
            // Alipay SDK would not accept it, unlike a real signed Alipay order string.
            payOrder.addProperty("alipayOrderString", "app_id=local&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + String.format("%.2f", price));
        } else {
            JsonObject wechat = new JsonObject();
            // appId, partnerId, prepayId and sign are fixed or made-up text in this stub, so the
            // object only has the shape of WeChat Pay's app payment parameters and carries no
            // signature the WeChat SDK would accept.
            wechat.addProperty("appId", "wx-local");
            wechat.addProperty("partnerId", "local-partner");
            wechat.addProperty("prepayId", "prepay-" + orderNo);
            wechat.addProperty("packageValue", "Sign=WXPay");
            wechat.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            wechat.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wechat.addProperty("sign", "local-sign");
            payOrder.add("wechatPayObj", wechat);
        }
        return payOrder;
    }

    // --- helpers ---------------------------------------------------------------------------------

    private static String signedIn(Request r) {
        if (r.userId == null) {
            throw new ApiError(401, "请先登录");
        }
        return r.userId;
    }

    private static JsonObject thumbnail(String url) {
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", url);
        return thumbnail;
    }

    /** Today plus the days, as yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonElement object, String key) {
        JsonElement e = object.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
