// Part of the stand-in of the app's API server (see StubServer): wallet, account details, withdraw
// password, Alipay account and withdrawals, ENDPOINTS.md 83-92. A recharge through Alipay is a
// pending payment (no Alipay: the balance stays). The withdraw password is kept apart from the user;
// checking it (or the phone code) allows one change of it or one withdrawal. A withdrawal takes the
// amount from the withdrawable coins and waits for review (status 1; nobody reviews here).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the wallet routes on the server; each handler reads the caller with req.user() and
 * keeps its state in Store lists: accountDetails for listed and shown trades, rechargePrices for
 * the price table, pickPasswords for withdraw password records and withdrawals for applications.
 * The password record's verified flag links the routes: validation_change_phone and a correct
 * edit_pick_password set it, while add_pick_password and add_apply_withdraw clear it after use, so
 * the order is verify, then change or withdraw. The account answer's lastWithdrawId is the
 * caller's newest withdrawal only while its status is still waiting, else 0.
 */
final class WalletRoutes {

    private static final int WITHDRAW_WAIT = 1;
    private static final int PICK_TYPE_ALIPAY = 2;

    private WalletRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/account/get_member_account", req -> {
            JsonObject me = req.user();
            JsonObject last = lastWithdrawal(req.store, Members.id(me));
            JsonObject bean = new JsonObject();
            bean.addProperty("memberId", Members.id(me));
            bean.addProperty("balance", Json.lng(me, "balance"));
            bean.addProperty("pickMoney", Json.lng(me, "pickMoney"));
            bean.addProperty("estPickMoney", Double.parseDouble(Ledger.yuan(req.store, Json.lng(me, "pickMoney"))));
            bean.addProperty("lastWithdrawId", last != null && Json.lng(last, "status") == WITHDRAW_WAIT
                    ? Json.lng(last, "id") : 0);
            bean.add("rechargeMoneyList", req.store.list("rechargePrices"));
            return bean;
        });
        s.route("api/member/account/get_recharge_sign", req -> {
            JsonObject me = req.user();
            if (req.intParam("type", 0) != 2) {
                throw new ApiError(201, "暂不支持该支付方式");
            }
            double amount = Double.parseDouble(req.require("amount"));
            long coins = Math.round(amount * Ledger.rate(req.store));
            for (JsonObject price : Json.objects(req.store.list("rechargePrices"))) {
                if (Json.dbl(price, "price") == amount) {
                    coins = Json.lng(price, "gold");
                }
            }
            JsonObject pay = Ledger.alipay(req.store, me, coins, "充值" + coins + "币", "recharge", 0);
            return Ledger.paymentInfo(me, 2, Json.lng(pay, "id"), pay, "请完成支付");
        });
        s.route("api/member/account/get_meb_account_detail_list", req -> {
            long me = Members.id(req.user());
            String date = req.param("tradeDate");
            int type = req.intParam("tradeType", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : Json.objects(req.store.list("accountDetails"))) {
                if (Json.lng(d, "memberId") == me && (type == 0 || Json.lng(d, "tradeType") == type)
                        && (date == null || Json.time(Json.lng(d, "tradeDate"), "yyyy-MM-dd").equals(date))) {
                    JsonObject row = d.deepCopy();
                    row.remove("info");
                    rows.add(0, row);
                }
            }
            return Json.page(req, rows);
        });
        s.route("api/member/account/get_meb_account_detail", req -> {
            JsonObject d = req.store.find("accountDetails", "id", req.require("accountDetailId"));
            if (d == null || Json.lng(d, "memberId") != Members.id(req.user())) {
                throw new ApiError(206, "无相关数据");
            }
            JsonObject bean = d.deepCopy();
            bean.remove("info");
            JsonObject info = Json.obj(d, "info");
            if (info == null) {
                info = giftInfo(d);
            }
            info.entrySet().forEach(e -> bean.add(e.getKey(), e.getValue().deepCopy()));
            return bean;
        });
        s.route("api/member/account/add_alipay_account", req -> {
            JsonObject me = req.user();
            me.addProperty("alipayName", req.require("alipayName"));
            me.addProperty("alipayNo", req.require("alipayAccount"));
            return Json.pick(me, "alipayNo", "alipayName");
        });
        s.route("api/member/validation_change_phone", req -> {
            JsonObject me = req.user();
            String phone = req.require("phone");
            if (!phone.equals(Json.str(me, "phone"))) {
                throw new ApiError(227, "手机验证错误");
            }
            if (!req.store.useCode(phone, req.param("phoneCode"))) {
                throw new ApiError(222, "短信验证码错误");
            }
            pickPassword(req.store, me, true).addProperty("verified", true);
            return true;
        });
        s.route("api/member/account/add_pick_password", req -> {
            JsonObject me = req.user();
            String password = req.require("pickPassword");
            JsonObject pwd = pickPassword(req.store, me, true);
            if (pwd.has("pickPassword") && !pwd.get("verified").getAsBoolean()) {
                throw new ApiError(218, "请先验证原提现密码");
            }
            pwd.addProperty("pickPassword", password);
            pwd.addProperty("verified", false);
            Members.refresh(req.store, me);
            return true;
        });
        s.route("api/member/account/edit_pick_password", req -> {
            JsonObject me = req.user();
            JsonObject pwd = pickPassword(req.store, me, false);
            if (pwd == null || !pwd.has("pickPassword")) {
                throw new ApiError(206, "请先设置提现密码");
            }
            if (!Json.str(pwd, "pickPassword").equals(req.param("pickPassword"))) {
                pwd.addProperty("verified", false);
                throw new ApiError(205, "提现密码错误");
            }
            pwd.addProperty("verified", true);
            return true;
        });
        s.route("api/member/account/add_apply_withdraw", req -> {
            JsonObject me = req.user();
            if (req.intParam("pickType", 0) != PICK_TYPE_ALIPAY) {
                throw new ApiError(451, "提现类型错误");
            }
            if (Json.str(me, "alipayNo").isEmpty()) {
                throw new ApiError(453, "支付宝账号不合法");
            }
            JsonObject pwd = pickPassword(req.store, me, false);
            if (pwd == null || !Json.str(pwd, "verified").equals("true")) {
                throw new ApiError(205, "请先验证提现密码");
            }
            long coins = req.longParam("pickMoney", 0);
            JsonObject info = new JsonObject();
            info.addProperty("tradePrice", "¥" + Ledger.yuan(req.store, coins));
            info.addProperty("tradeCurrency", String.valueOf(coins));
            info.addProperty("payAccount", Json.str(me, "alipayNo"));
            info.addProperty("payTypeName", "支付宝");
            info.addProperty("status", "审核中");
            Ledger.withdraw(req.store, me, coins, "提现到支付宝", info);
            pwd.addProperty("verified", false);
            JsonObject w = new JsonObject();
            w.addProperty("id", Json.seq(req.store, "withdrawal"));
            w.addProperty("memberId", Members.id(me));
            w.addProperty("pickCoin", coins);
            w.addProperty("pickMoney", Double.parseDouble(Ledger.yuan(req.store, coins)));
            w.addProperty("pickType", PICK_TYPE_ALIPAY);
            w.addProperty("status", WITHDRAW_WAIT);
            w.addProperty("title", "提现审核中");
            w.addProperty("reason", "提现申请已提交，预计1-3个工作日到账");
            w.addProperty("examineRemark", "");
            w.addProperty("createTime", System.currentTimeMillis());
            req.store.list("withdrawals").add(w);
            return w;
        });
        s.route("api/member/account/get_member_withdraw", req -> {
            JsonObject me = req.user();
            long id = req.longParam("withdrawId", 0);
            // The app asks with id 0 right after applying (it keeps no id from the answer): the latest one.
            JsonObject w = id == 0 ? lastWithdrawal(req.store, Members.id(me))
                    : req.store.find("withdrawals", "id", id);
            if (w == null || Json.lng(w, "memberId") != Members.id(me)) {
                throw new ApiError(206, "无相关数据");
            }
            return w;
        });
    }

    /** The detail screen's fields of a room gift's account detail (kept by the room routes). */
    private static JsonObject giftInfo(JsonObject d) {
        boolean received = Json.lng(d, "tradeType") == Ledger.RECEIVE_GIFT;
        JsonObject info = new JsonObject();
        info.addProperty("productName", Json.str(d, "giftName"));
        info.addProperty("productImg", Json.str(d, "giftImg"));
        info.addProperty("productCurrency", Math.abs(Json.lng(d, "tradeMoney")));
        info.addProperty("nickName", Json.str(d, received ? "memberNickName" : "receiveMemberNickName"));
        info.addProperty("headImg", Json.str(d, received ? "memberHeadImg" : "receiveMemberHeadImg"));
        info.addProperty("memberId", Json.lng(d, "partyId"));
        info.addProperty("realityIncome", Math.abs(Json.lng(d, "tradeMoney")) + "币");
        info.addProperty("platformServerCost", "0币");
        info.addProperty("status", "交易成功");
        return info;
    }

    private static JsonObject lastWithdrawal(Store s, long memberId) {
        JsonObject last = null;
        for (JsonObject w : Json.objects(s.list("withdrawals"))) {
            if (Json.lng(w, "memberId") == memberId) {
                last = w;
            }
        }
        return last;
    }

    /** {memberId, pickPassword, verified} of the user; made when create is true. */
    private static JsonObject pickPassword(Store s, JsonObject user, boolean create) {
        JsonObject pwd = s.find("pickPasswords", "memberId", Members.id(user));
        if (pwd == null && create) {
            pwd = new JsonObject();
            pwd.addProperty("memberId", Members.id(user));
            pwd.addProperty("verified", false);
            s.list("pickPasswords").add(pwd);
        }
        return pwd;
    }
}
