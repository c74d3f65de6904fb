// Part of the stand-in of the app's API server (see StubServer): money. Each user has a balance
// (coins to spend), pickMoney (withdrawable coins earned) and vipExp (coins spent) on the user;
// every change of either is an account detail of its type (the app's DetailType 1-7; noble rank and
// guard purchases are 2, given) with its time. An Alipay payment is a pending record with an order string
// for the app's PayTask; nothing pays it here (no Alipay), so it stays unpaid.
package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

final class Ledger {

    static final int RECEIVE_GIFT = 1;
    static final int SEND_GIFT = 2;
    static final int INVITED = 3;
    static final int INVITE = 4;
    static final int WITHDRAW = 5;
    static final int RECHARGE = 6;
    static final int REFUND = 7;
    static final int DEGREE = SEND_GIFT;
    static final int GUARD = SEND_GIFT;
    private static final String[] TYPE_NAMES =
            {"全部", "打赏收益", "送出礼物", "被邀约", "邀约", "提现", "充值", "退款"};

    private Ledger() {
    }

    /** Coins per yuan (recharge prices and withdrawals). */
    static long rate(Store s) {
        return s.data.has("coinsPerYuan") ? s.data.get("coinsPerYuan").getAsLong() : 10;
    }

    static String yuan(Store s, long coins) {
        return String.format("%.2f", coins / (double) rate(s));
    }

    /** Takes coins from the balance (401 when short), as an account detail; spending is VIP experience. */
    static JsonObject spend(Store s, JsonObject user, long coins, int type, String tradeName, JsonObject info)
            throws ApiError {
        long balance = Json.lng(user, "balance");
        if (coins > balance) {
            throw new ApiError(401, "余额不足");
        }
        user.addProperty("balance", balance - coins);
        user.addProperty("vipExp", Json.lng(user, "vipExp") + coins);
        return record(s, user, -coins, type, tradeName, info);
    }

    /** Gives coins back to the balance (refunds, recharges). */
    static JsonObject credit(Store s, JsonObject user, long coins, int type, String tradeName, JsonObject info) {
        user.addProperty("balance", Json.lng(user, "balance") + coins);
        return record(s, user, coins, type, tradeName, info);
    }

    /** Adds earned coins to the withdrawable money. */
    static JsonObject earn(Store s, JsonObject user, long coins, int type, String tradeName, JsonObject info) {
        user.addProperty("pickMoney", Json.lng(user, "pickMoney") + coins);
        return record(s, user, coins, type, tradeName, info);
    }

    /** Takes coins from the withdrawable money (452 when short). */
    static JsonObject withdraw(Store s, JsonObject user, long coins, String tradeName, JsonObject info)
            throws ApiError {
        if (coins <= 0 || coins > Json.lng(user, "pickMoney")) {
            throw new ApiError(452, "可提现金额不足");
        }
        user.addProperty("pickMoney", Json.lng(user, "pickMoney") - coins);
        return record(s, user, -coins, WITHDRAW, tradeName, info);
    }

    /** An account detail: {id, memberId, tradeType(Name), tradeName, tradeMoney, tradeNo, tradeTime, ...}. */
    private static JsonObject record(Store s, JsonObject user, long money, int type, String tradeName,
                                     JsonObject info) {
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("id", Json.seq(s, "accountDetail"));
        d.addProperty("memberId", Json.lng(user, "id"));
        d.addProperty("tradeType", type);
        d.addProperty("tradeTypeName", TYPE_NAMES[type]);
        d.addProperty("tradeName", tradeName);
        d.addProperty("tradeMoney", money);
        d.addProperty("tradeNo", tradeNo(s));
        d.addProperty("tradeTime", Json.time(now, "yyyy-MM-dd HH:mm:ss"));
        d.addProperty("tradeDate", now);
        d.addProperty("createTime", now);
        d.addProperty("updateTime", now);
        d.addProperty("orderId", info == null ? 0 : Json.lng(info, "orderId"));
        d.addProperty("delFlag", 0);
        d.add("info", info == null ? new JsonObject() : info);
        s.list("accountDetails").add(d);
        return d;
    }

    static String tradeNo(Store s) {
        return Json.time(System.currentTimeMillis(), "yyyyMMddHHmmss") + Json.seq(s, "tradeNo");
    }

    /**
     * A pending Alipay payment of coins worth of yuan, for kind (recharge, degree, guard, order) and
     * its object id; its order string is what the app hands to PayTask.
     */
    static JsonObject alipay(Store s, JsonObject user, long coins, String subject, String kind, long refId) {
        String tradeNo = tradeNo(s);
        String amount = yuan(s, coins);
        String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + amount + "\",\"subject\":\""
                + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String content = "app_id=chatroom-stand-in&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + enc(Json.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
        JsonObject p = new JsonObject();
        p.addProperty("id", Json.seq(s, "payment"));
        p.addProperty("tradeNo", tradeNo);
        p.addProperty("memberId", Json.lng(user, "id"));
        p.addProperty("kind", kind);
        p.addProperty("refId", refId);
        p.addProperty("coins", coins);
        p.addProperty("amount", amount);
        p.addProperty("status", "WAIT_BUYER_PAY");
        p.addProperty("orderString", content + "&sign=" + enc(digest(content)));
        s.list("payments").add(p);
        return p;
    }

    /** PaymentInfoBean: {paymentType, orderId, balance, alipayParamsStr, msg}. */
    static JsonObject paymentInfo(JsonObject user, int paymentType, long orderId, JsonObject alipay, String msg) {
        JsonObject info = new JsonObject();
        info.addProperty("paymentType", paymentType);
        info.addProperty("orderId", orderId);
        info.addProperty("balance", Json.lng(user, "balance"));
        info.addProperty("alipayParamsStr", alipay == null ? "" : Json.str(alipay, "orderString"));
        info.addProperty("msg", msg);
        return info;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stands in for the RSA2 signature (the stand-in has no merchant key). */
    private static String digest(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
