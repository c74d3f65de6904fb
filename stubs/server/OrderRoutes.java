// Part of the stand-in of the app's API server (see StubServer): orders, ENDPOINTS.md 104-107, and
// the order paths the app's order list, detail and rating screens call (not in the first commit's
// models; all take orderId): api/member/order/list (orderType 1 placed by me, 2 received by me,
// 3 both; currentPage, showCount), accept, refuse, start, finish (the provider), evaluate (the buyer:
// appraiseScore 1-5, appraiseComment), delete (either party, once the order is over; it leaves only
// that party's list). An order is for a provider's open skill sub-type at its price times the count
// (half hours); paid from the balance (status 2) or left unpaid for Alipay (status 1). Statuses as
// common/OrderStatus.kt: 1 created, 2 paid, 8 accepted, 9 started, 10 finished, 11 rated; unpaid
// past its deadline 3, not accepted in time 4 (refunded), refused 5 (refunded).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderRoutes {

    private static final int CREATED = 1;
    private static final int PAID = 2;
    private static final int UNPAID_EXPIRED = 3;
    private static final int UNACCEPTED_EXPIRED = 4;
    private static final int REFUSED = 5;
    private static final int ACCEPTED = 8;
    private static final int STARTED = 9;
    private static final int FINISHED = 10;
    private static final int RATED = 11;
    private static final long DEADLINE = 15 * 60 * 1000L;

    /** Per status: buyer's short text, buyer's tip, provider's short text, provider's tip. */
    private static final String[][] TEXTS = new String[15][];

    static {
        TEXTS[CREATED] = new String[]{"去支付", "超时，订单将自动取消", "待支付", "等待对方支付"};
        TEXTS[PAID] = new String[]{"待接单", "已支付，等待对方接单", "接单", "超时，订单将自动取消"};
        TEXTS[UNPAID_EXPIRED] = new String[]{"已失效", "订单超时未支付，已失效", "已失效", "对方未支付，订单已失效"};
        TEXTS[UNACCEPTED_EXPIRED] = new String[]{"已失效", "对方超时未接单，款项已退回余额", "已失效", "超时未接单，订单已失效"};
        TEXTS[REFUSED] = new String[]{"已拒绝", "对方拒绝了订单，款项已退回余额", "已拒绝", "你已拒绝该订单"};
        TEXTS[ACCEPTED] = new String[]{"已接单", "对方已接单，请准时开始", "开始", "已接单，请按时开始服务"};
        TEXTS[STARTED] = new String[]{"进行中", "服务进行中", "结束", "服务进行中，完成后请结束订单"};
        TEXTS[FINISHED] = new String[]{"去评价", "服务已完成，请评价本次服务", "已完成", "服务已完成，等待对方评价"};
        TEXTS[RATED] = new String[]{"已评价", "订单已完成", "已评价", "对方已评价，订单已完成"};
    }

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/order/get_index", req -> {
            JsonObject me = req.user();
            JsonObject provider = Members.byId(req, "peipeiId");
            JsonArray skills = new JsonArray();
            for (JsonObject skill : Members.skills(req.store, provider)) {
                JsonArray subs = new JsonArray();
                for (JsonObject t : Members.subTypes(req.store, Members.id(provider), Json.lng(skill, "skillId"))) {
                    if (Members.subTypeOpen(t)) {
                        subs.add(Json.pick(t, "skillType", "skillTypeName", "skillTypePrice"));
                    }
                }
                if (subs.size() > 0) {
                    JsonObject item = Json.pick(skill, "skillId", "title");
                    item.add("subSkillList", subs);
                    skills.add(item);
                }
            }
            JsonObject myInfo = new JsonObject();
            myInfo.addProperty("balance", Json.lng(me, "balance"));
            JsonObject bean = new JsonObject();
            bean.add("memberBean", Members.simple(req.store, provider, me));
            bean.add("myInfoBean", myInfo);
            bean.add("skillList", skills);
            return bean;
        });
        s.route("api/member/order/add", OrderRoutes::add);
        s.route("api/member/order/add_pay_balance", req -> {
            JsonObject me = req.user();
            JsonObject order = req.store.find("orders", "orderNo", req.require("orderNo"));
            if (order == null || Json.lng(order, "userId") != Members.id(me)) {
                throw new ApiError(406, "交易订单不存在");
            }
            expire(req.store, order);
            if (Json.lng(order, "status") != CREATED) {
                throw new ApiError(220, "订单状态已变化");
            }
            return pay(req, me, order, req.intParam("paymentType", req.intParam("payType", 1)));
        });
        s.route("api/member/order/get", req -> {
            JsonObject me = req.user();
            return detail(req.store, order(req, me), me);
        });
        s.route("api/member/order/list", req -> {
            JsonObject me = req.user();
            int type = req.intParam("orderType", 3);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Json.objects(req.store.list("orders"))) {
                boolean buyer = Json.lng(order, "userId") == Members.id(me);
                boolean provider = Json.lng(order, "peipeiId") == Members.id(me);
                expire(req.store, order);
                if ((buyer && type != 2 || provider && type != 1 && !unpaid(order)) && !deletedBy(order, me)) {
                    rows.add(0, listItem(req.store, order, me));
                }
            }
            return Json.page(req, rows);
        });
        s.route("api/member/order/accept", req -> act(req, false, PAID, ACCEPTED));
        s.route("api/member/order/start", req -> act(req, false, ACCEPTED, STARTED));
        s.route("api/member/order/refuse", req -> {
            JsonObject me = req.user();
            JsonObject order = act(req, false, PAID, REFUSED);
            refund(req.store, req.store.find("orders", "id", Json.lng(order, "id")));
            return detail(req.store, req.store.find("orders", "id", Json.lng(order, "id")), me);
        });
        s.route("api/member/order/finish", req -> {
            JsonObject me = req.user();
            JsonObject order = req.store.find("orders", "id", Json.lng(act(req, false, STARTED, FINISHED), "id"));
            JsonObject buyer = req.store.user(Json.lng(order, "userId"));
            long income = Json.lng(order, "income");
            JsonObject info = info(order, buyer);
            info.addProperty("refundPrice", income);
            info.addProperty("realityIncome", income + "币");
            info.addProperty("payAccount", (Json.lng(order, "price") - income) + "币");
            info.addProperty("platformServerCost", (Json.lng(order, "price") - income) + "币");
            info.addProperty("status", "已完成");
            Ledger.earn(req.store, me, income, Ledger.INVITED, "被邀约-" + Json.str(order, "skillTitle"), info);
            JsonObject skill = Members.skill(req.store, me, Json.lng(order, "skillId"));
            if (skill != null) {
                skill.addProperty("orderFinishCount", Json.lng(skill, "orderFinishCount") + 1);
            }
            return detail(req.store, order, me);
        });
        s.route("api/member/order/evaluate", req -> {
            JsonObject me = req.user();
            int score = req.intParam("appraiseScore", 0);
            if (score < 1 || score > 5) {
                throw new ApiError(217, "参数错误: appraiseScore");
            }
            JsonObject order = req.store.find("orders", "id", Json.lng(act(req, true, FINISHED, RATED), "id"));
            order.addProperty("appraiseScore", score);
            order.addProperty("appraiseComment", req.param("appraiseComment", ""));
            JsonObject skill = Members.skill(req.store, req.store.user(Json.lng(order, "peipeiId")),
                    Json.lng(order, "skillId"));
            if (skill != null) {
                long count = Json.lng(skill, "appraiseCount");
                double avg = (Json.dbl(skill, "appraiseScore") * count + score) / (count + 1);
                skill.addProperty("appraiseCount", count + 1);
                skill.addProperty("appraiseScore", Math.round(avg * 10) / 10.0);
            }
            return detail(req.store, order, me);
        });
        s.route("api/member/order/delete", req -> {
            JsonObject me = req.user();
            JsonObject order = order(req, me);
            int status = (int) Json.lng(order, "status");
            if (status == CREATED || status == PAID || status == ACCEPTED || status == STARTED) {
                throw new ApiError(220, "订单进行中，不能删除");
            }
            if (!order.has("deletedBy")) {
                order.add("deletedBy", new JsonArray());
            }
            order.getAsJsonArray("deletedBy").add(Members.id(me));
            return Json.lng(order, "id");
        });
    }

    private static Object add(Req req) throws ApiError {
        JsonObject me = req.user();
        JsonObject provider = Members.byId(req, "peipeiId");
        if (provider == me) {
            throw new ApiError(201, "不能给自己下单");
        }
        JsonObject skill = Members.skill(req.store, provider, req.longParam("skillId", 0));
        JsonObject sub = null;
        if (skill != null) {
            for (JsonObject t : Members.subTypes(req.store, Members.id(provider), Json.lng(skill, "skillId"))) {
                if (Json.lng(t, "skillType") == req.longParam("skillType", 0) && Members.subTypeOpen(t)) {
                    sub = t;
                }
            }
        }
        if (sub == null) {
            throw new ApiError(315, "该陪陪已关闭邀约服务");
        }
        int num = req.intParam("num", 1);
        long serveTime = req.longParam("serveTimeStamp", 0);
        if (num < 1 || serveTime < System.currentTimeMillis()) {
            throw new ApiError(217, "参数错误: " + (num < 1 ? "num" : "serveTimeStamp"));
        }
        int paymentType = req.intParam("paymentType", 1);
        if (paymentType != 1 && paymentType != 2) {
            throw new ApiError(201, "暂不支持该支付方式");
        }
        long now = System.currentTimeMillis();
        long price = Json.lng(sub, "skillTypePrice") * num;
        if (paymentType == 1 && price > Json.lng(me, "balance")) {
            throw new ApiError(401, "余额不足");
        }
        double rate = req.store.data.has("orderServiceRate") ? req.store.data.get("orderServiceRate").getAsDouble() : 0;
        JsonObject order = new JsonObject();
        order.addProperty("id", Json.seq(req.store, "order"));
        order.addProperty("orderNo", Ledger.tradeNo(req.store));
        order.addProperty("userId", Members.id(me));
        order.addProperty("peipeiId", Members.id(provider));
        order.addProperty("skillId", Json.lng(skill, "skillId"));
        order.addProperty("skillType", Json.lng(sub, "skillType"));
        order.addProperty("skillTitle", Json.str(skill, "title"));
        order.addProperty("orderTypeTitle", Json.str(sub, "skillTypeName"));
        order.addProperty("skillImg", Json.str(skill, "img"));
        order.addProperty("num", num);
        order.addProperty("price", price);
        order.addProperty("income", Math.round(price * (1 - rate)));
        order.addProperty("remark", req.param("remark", ""));
        order.addProperty("serveTime", serveTime);
        order.addProperty("status", CREATED);
        order.addProperty("paymentType", paymentType);
        order.addProperty("createTime", now);
        order.addProperty("updateTime", now);
        order.addProperty("deadline", now + DEADLINE);
        req.store.list("orders").add(order);
        return pay(req, me, order, paymentType);
    }

    /** Pays a created order from the balance (it becomes paid) or answers an Alipay order string. */
    private static JsonObject pay(Req req, JsonObject me, JsonObject order, int paymentType) throws ApiError {
        long id = Json.lng(order, "id");
        if (paymentType == 2) {
            JsonObject pay = Ledger.alipay(req.store, me, Json.lng(order, "price"),
                    Json.str(order, "skillTitle") + "-" + Json.str(order, "orderTypeTitle"), "order", id);
            order.addProperty("paymentType", 2);
            return Ledger.paymentInfo(me, 2, id, pay, "请完成支付");
        }
        if (paymentType != 1) {
            throw new ApiError(201, "暂不支持该支付方式");
        }
        JsonObject info = info(order, req.store.user(Json.lng(order, "peipeiId")));
        info.addProperty("status", "已支付");
        Ledger.spend(req.store, me, Json.lng(order, "price"), Ledger.INVITE, "邀约-" + Json.str(order, "skillTitle"), info);
        long now = System.currentTimeMillis();
        order.addProperty("paymentType", 1);
        order.addProperty("paymentTime", now);
        order.addProperty("deadline", now + DEADLINE);
        setStatus(order, PAID);
        return Ledger.paymentInfo(me, 1, id, null, "支付成功");
    }

    /** The account detail's view of the order and the other party. */
    private static JsonObject info(JsonObject order, JsonObject other) {
        JsonObject info = new JsonObject();
        info.addProperty("orderId", Json.lng(order, "id"));
        info.addProperty("productName", Json.str(order, "skillTitle") + " " + Json.str(order, "orderTypeTitle"));
        info.addProperty("productImg", Json.str(order, "skillImg"));
        info.addProperty("productCurrency", Json.lng(order, "price"));
        info.addProperty("productPrice", Json.lng(order, "price"));
        info.addProperty("memberId", Json.lng(other, "id"));
        info.addProperty("nickName", Json.str(other, "nickName"));
        info.addProperty("headImg", Json.str(other, "headImg"));
        info.addProperty("tradeAccount", Json.str(other, "nickName"));
        info.addProperty("payTypeName", Json.lng(order, "paymentType") == 2 ? "支付宝" : "账户余额");
        return info;
    }

    private static void refund(Store s, JsonObject order) {
        JsonObject buyer = s.user(Json.lng(order, "userId"));
        JsonObject info = info(order, s.user(Json.lng(order, "peipeiId")));
        info.addProperty("refundPrice", Json.lng(order, "price"));
        info.addProperty("payAccount", "账户余额");
        info.addProperty("status", "退款成功");
        Ledger.credit(s, buyer, Json.lng(order, "price"), Ledger.REFUND, "退款-" + Json.str(order, "skillTitle"), info);
    }

    /** Moves an order past its deadline: unpaid ones lapse, paid ones not accepted lapse with a refund. */
    private static void expire(Store s, JsonObject order) {
        if (Json.lng(order, "deadline") > System.currentTimeMillis()) {
            return;
        }
        if (Json.lng(order, "status") == CREATED) {
            setStatus(order, UNPAID_EXPIRED);
        } else if (Json.lng(order, "status") == PAID) {
            setStatus(order, UNACCEPTED_EXPIRED);
            refund(s, order);
        }
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("updateTime", System.currentTimeMillis());
    }

    /** The order of the orderId parameter that the user placed or received (406, 218 otherwise). */
    private static JsonObject order(Req req, JsonObject me) throws ApiError {
        JsonObject order = req.store.find("orders", "id", req.require("orderId"));
        if (order == null) {
            throw new ApiError(406, "交易订单不存在");
        }
        if (Json.lng(order, "userId") != Members.id(me) && Json.lng(order, "peipeiId") != Members.id(me)) {
            throw new ApiError(218, "用户无权限");
        }
        expire(req.store, order);
        if (Json.lng(order, "userId") != Members.id(me) && unpaid(order)) {
            throw new ApiError(406, "交易订单不存在");
        }
        return order;
    }

    /** Not paid (yet): the provider doesn't see such orders. */
    private static boolean unpaid(JsonObject order) {
        return Json.lng(order, "status") == CREATED || Json.lng(order, "status") == UNPAID_EXPIRED;
    }

    /** The buyer's (byBuyer) or the provider's step from one status to the next; answers the order's detail. */
    private static JsonObject act(Req req, boolean byBuyer, int from, int to) throws ApiError {
        JsonObject me = req.user();
        JsonObject order = order(req, me);
        if (Json.lng(order, byBuyer ? "userId" : "peipeiId") != Members.id(me)) {
            throw new ApiError(218, "用户无权限");
        }
        if (Json.lng(order, "status") != from) {
            throw new ApiError(220, "订单状态已变化");
        }
        setStatus(order, to);
        return detail(req.store, order, me);
    }

    private static boolean deletedBy(JsonObject order, JsonObject me) {
        if (order.has("deletedBy")) {
            for (com.google.gson.JsonElement id : order.getAsJsonArray("deletedBy")) {
                if (id.getAsLong() == Members.id(me)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** BaseOrderBean fields as the viewer (buyer: inviteFlag true) sees them. */
    private static JsonObject base(JsonObject order, JsonObject viewer) {
        boolean buyer = Json.lng(order, "userId") == Members.id(viewer);
        int status = (int) Json.lng(order, "status");
        String[] texts = status < TEXTS.length && TEXTS[status] != null ? TEXTS[status] : new String[]{"", "", "", ""};
        JsonObject bean = Json.pick(order, "id", "num", "price", "status", "serveTime", "orderTypeTitle", "skillTitle",
                "skillImg", "remark", "appraiseScore", "appraiseComment");
        bean.addProperty("inviteFlag", buyer);
        bean.addProperty("statusShortComment", texts[buyer ? 0 : 2]);
        bean.addProperty("statusComment", texts[buyer ? 1 : 3]);
        bean.addProperty("serveTimeStr", Json.time(Json.lng(order, "serveTime"), "yyyy-MM-dd HH:mm"));
        bean.addProperty("updateTimeStr", Json.time(Json.lng(order, "updateTime"), "MM-dd HH:mm"));
        return bean;
    }

    private static JsonObject other(Store s, JsonObject order, JsonObject viewer) {
        boolean buyer = Json.lng(order, "userId") == Members.id(viewer);
        return s.user(Json.lng(order, buyer ? "peipeiId" : "userId"));
    }

    /** OrderBean: the base fields with the other party's avatar and frame. */
    private static JsonObject listItem(Store s, JsonObject order, JsonObject viewer) {
        JsonObject bean = base(order, viewer);
        JsonObject other = Members.refresh(s, other(s, order, viewer));
        bean.addProperty("headImg", Json.str(other, "headImg"));
        bean.addProperty("headFrameImg", Json.str(other, "headFrameImg"));
        return bean;
    }

    /** OrderDetailBean (also an OrderBean): the list fields with payment, income, deadline and the other party. */
    static JsonObject detail(Store s, JsonObject order, JsonObject viewer) {
        JsonObject bean = listItem(s, order, viewer);
        long price = Json.lng(order, "price");
        long income = Json.lng(order, "income");
        bean.addProperty("orderNo", Json.str(order, "orderNo"));
        bean.addProperty("peipeiId", Json.lng(order, "peipeiId"));
        bean.addProperty("paymentType", Json.lng(order, "paymentType"));
        bean.addProperty("paymentTime", Json.lng(order, "paymentTime"));
        bean.addProperty("payment", price);
        bean.addProperty("paymentMoney", Double.parseDouble(Ledger.yuan(s, price)));
        bean.addProperty("income", income);
        bean.addProperty("incomeMoney", Double.parseDouble(Ledger.yuan(s, income)));
        long status = Json.lng(order, "status");
        boolean timed = status == CREATED || status == PAID;
        bean.addProperty("deadlineTime", timed ? Math.max(0, Json.lng(order, "deadline") - System.currentTimeMillis()) : 0);
        bean.addProperty("loseTime", timed ? Json.lng(order, "deadline") : 0);
        bean.addProperty("serveDurationTimeStr", Json.lng(order, "num") * 0.5 + "小时");
        bean.add("memberSimpleVO", Members.simple(s, other(s, order, viewer), viewer));
        return bean;
    }
}
