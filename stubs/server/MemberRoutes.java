// Part of the stand-in of the app's API server (see StubServer): the member centre and guards,
// ENDPOINTS.md 93-95 and 101-103. VIP experience is the coins a user has spent (Ledger.spend), its
// level from the data's vipLevels; noble ranks (nobleRanks, with their privileges) and guard
// packages (guards) are bought with the balance (401 when short) or through Alipay (left unpaid):
// a rank lasts its days (a renewal adds them), a guard its guardDeadline days.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MemberRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    private MemberRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/get_meb_vip", req -> {
            JsonObject me = req.user();
            JsonObject vip = vipInfo(req.store, me);
            long exp = Json.lng(vip, "currentExp");
            JsonObject next = vipLevel(req.store, Json.lng(vip, "level") + 1);
            JsonObject bean = new JsonObject();
            bean.addProperty("startExp", Json.lng(vipLevel(req.store, Json.lng(vip, "level")), "exp"));
            bean.addProperty("endExp", next == null ? exp : Json.lng(next, "exp"));
            bean.addProperty("leftExp", next == null ? 0 : Json.lng(next, "exp") - exp);
            bean.addProperty("nextLevel", next == null ? Json.lng(vip, "level") : Json.lng(next, "level"));
            bean.addProperty("areaName", areaName(me));
            bean.addProperty("areaRank", areaRank(req.store, me, u -> Json.lng(vipInfo(req.store, u), "currentExp")));
            bean.add("memberVipVO", vip);
            return bean;
        });
        s.route("api/member/get_meb_degree", req -> {
            JsonObject me = req.user();
            JsonObject rank = nobleRank(req.store, me);
            JsonObject degree = req.store.find("nobleRanks", "id", Json.lng(rank, "degreeId"));
            JsonObject bean = new JsonObject();
            bean.add("memberDegreeVO", rank);
            bean.add("userSimpleVO", Members.simple(req.store, me, me));
            bean.addProperty("areaName", areaName(me));
            bean.addProperty("areaRank", areaRank(req.store, me, u -> Json.lng(nobleRank(req.store, u), "level")));
            bean.addProperty("degreeName", Json.str(degree, "name"));
            long renew = Json.lng(degree, "renewGold");
            float pct = degree == null ? 0 : Math.round(renew * 100f / Json.lng(degree, "openGold")) / 10f;
            bean.addProperty("renewPrice", renew);
            bean.addProperty("renewDiscountPct", pct);
            bean.addProperty("renewDiscountPctStr", pct == (int) pct ? String.valueOf((int) pct) : String.valueOf(pct));
            JsonArray degrees = new JsonArray();
            for (JsonObject d : Json.objects(req.store.list("nobleRanks"))) {
                JsonObject item = Json.pick(d, "id", "level", "name", "openGold", "renewGold", "medalImg");
                item.addProperty("degreeMedalSimpleImg", Json.str(d, "medalSimpleImg"));
                JsonArray privileges = new JsonArray();
                for (com.google.gson.JsonElement id : d.getAsJsonArray("privileges")) {
                    privileges.add(Json.pick(req.store.find("privileges", "id", id.getAsLong()),
                            "name", "description", "img"));
                }
                item.add("priviledgeList", privileges);
                degrees.add(item);
            }
            bean.add("degreeList", degrees);
            return bean;
        });
        s.route("api/member/add_buy_degree", MemberRoutes::buyDegree);
        s.route("api/index/get_member_guard_list", req -> {
            JsonObject target = req.store.find("users", "userName", req.require("userName"));
            if (target == null) {
                throw new ApiError(208, "账户不存在");
            }
            JsonObject viewer = req.userOrNull();
            Members.refresh(req.store, target);
            JsonObject obj = Json.pick(target, "id", "userName", "nickName", "headImg", "headFrameImg", "sex", "age",
                    "mebType", "area", "constellation", "status", "birthday");
            obj.addProperty("isGuard", viewer != null && guardship(req.store, Members.id(viewer),
                    Members.id(target)) != null ? 1 : 0);
            JsonObject vip = vipInfo(req.store, target);
            obj.addProperty("vipLevel", Json.lng(vip, "level"));
            obj.addProperty("vipExpPoints", Json.lng(vip, "currentExp"));
            JsonObject rank = nobleRank(req.store, target);
            obj.addProperty("degreeId", Json.lng(rank, "degreeId"));
            obj.addProperty("degreeLevel", Json.lng(rank, "level"));
            obj.addProperty("degreeName", Json.str(rank, "name"));
            obj.addProperty("degreeMedalImg", Json.str(rank, "medalImg"));
            obj.addProperty("degreeMedalSimpleImg", Json.str(rank, "medalSimpleImg"));
            obj.addProperty("degreeFrameImg", Json.str(rank, "frameImg"));
            JsonArray guards = guardians(req.store, target, viewer);
            JsonObject bean = new JsonObject();
            bean.add("object", obj);
            bean.add("list", guards);
            bean.addProperty("totalResult", guards.size());
            return bean;
        });
        s.route("api/index/get_guard_list", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : Json.objects(req.store.list("guards"))) {
                JsonObject item = g.deepCopy();
                item.addProperty("isStates", 0);
                list.add(item);
            }
            return list;
        });
        s.route("api/member/add_bug_guard", MemberRoutes::buyGuard);
    }

    /** VipInfo {level, currentExp, vipMedalImg} of the user's spent coins. */
    static JsonObject vipInfo(Store s, JsonObject user) {
        long exp = Json.lng(user, "vipExp");
        JsonObject reached = null;
        for (JsonObject level : Json.objects(s.list("vipLevels"))) {
            if (Json.lng(level, "exp") <= exp && (reached == null || Json.lng(level, "level") > Json.lng(reached, "level"))) {
                reached = level;
            }
        }
        JsonObject vip = new JsonObject();
        vip.addProperty("level", Json.lng(reached, "level"));
        vip.addProperty("currentExp", exp);
        vip.addProperty("vipMedalImg", Json.str(reached, "vipMedalImg"));
        return vip;
    }

    private static JsonObject vipLevel(Store s, long level) {
        return s.find("vipLevels", "level", level);
    }

    /** NobleRank of the user's rank while it lasts ({level: 0} without one). */
    static JsonObject nobleRank(Store s, JsonObject user) {
        JsonObject held = s.find("memberDegrees", "memberId", Members.id(user));
        long now = System.currentTimeMillis();
        JsonObject rank = new JsonObject();
        if (held == null || Json.lng(held, "expireTime") <= now) {
            rank.addProperty("level", 0);
            return rank;
        }
        JsonObject degree = s.find("nobleRanks", "id", Json.lng(held, "degreeId"));
        rank.addProperty("memberId", Members.id(user));
        rank.addProperty("degreeId", Json.lng(degree, "id"));
        rank.addProperty("level", Json.lng(degree, "level"));
        rank.addProperty("name", Json.str(degree, "name"));
        rank.addProperty("medalImg", Json.str(degree, "medalImg"));
        rank.addProperty("medalSimpleImg", Json.str(degree, "medalSimpleImg"));
        rank.addProperty("frameImg", Json.str(degree, "frameImg"));
        rank.addProperty("expireDays", (Json.lng(held, "expireTime") - Json.lng(held, "startTime") + DAY - 1) / DAY);
        rank.addProperty("leftDays", (Json.lng(held, "expireTime") - now + DAY - 1) / DAY);
        return rank;
    }

    private static String areaName(JsonObject user) {
        return Json.str(user, "area").isEmpty() ? "全国" : Json.str(user, "area");
    }

    /** 1 + how many users of the same area are ahead of the user by the measure. */
    private static int areaRank(Store s, JsonObject user, java.util.function.ToLongFunction<JsonObject> measure) {
        int rank = 1;
        for (JsonObject other : Json.objects(s.list("users"))) {
            if (other != user && Json.str(other, "area").equals(Json.str(user, "area"))
                    && measure.applyAsLong(other) > measure.applyAsLong(user)) {
                rank++;
            }
        }
        return rank;
    }

    private static Object buyDegree(Req req) throws ApiError {
        JsonObject me = req.user();
        JsonObject degree = req.store.find("nobleRanks", "id", req.require("degreeId"));
        if (degree == null) {
            throw new ApiError(217, "参数错误: degreeId");
        }
        long current = Json.lng(nobleRank(req.store, me), "level");
        if (Json.lng(degree, "level") < current) {
            throw new ApiError(330, "不能购买低于当前头衔");
        }
        boolean renew = Json.lng(degree, "level") == current;
        long price = Json.lng(degree, renew ? "renewGold" : "openGold");
        String name = (renew ? "续费爵位-" : "购买爵位-") + Json.str(degree, "name");
        if (req.intParam("paymentType", 1) == 2) {
            JsonObject pay = Ledger.alipay(req.store, me, price, name, "degree", Json.lng(degree, "id"));
            return Ledger.paymentInfo(me, 2, Json.seq(req.store, "degreeOrder"), pay, "请完成支付");
        }
        JsonObject info = new JsonObject();
        info.addProperty("productName", Json.str(degree, "name"));
        info.addProperty("productImg", Json.str(degree, "medalImg"));
        info.addProperty("productCurrency", price);
        info.addProperty("memberId", Members.id(me));
        info.addProperty("nickName", Json.str(me, "nickName"));
        info.addProperty("headImg", Json.str(me, "headImg"));
        info.addProperty("status", "交易成功");
        Ledger.spend(req.store, me, price, Ledger.DEGREE, name, info);
        JsonObject held = req.store.find("memberDegrees", "memberId", Members.id(me));
        long now = System.currentTimeMillis();
        if (held == null) {
            held = new JsonObject();
            held.addProperty("memberId", Members.id(me));
            req.store.list("memberDegrees").add(held);
        }
        if (!renew) {
            held.addProperty("degreeId", Json.lng(degree, "id"));
            held.addProperty("startTime", now);
            held.addProperty("expireTime", now);
        }
        held.addProperty("expireTime", Json.lng(held, "expireTime") + Json.lng(degree, "days") * DAY);
        Members.refresh(req.store, me);
        return Ledger.paymentInfo(me, 1, Json.seq(req.store, "degreeOrder"), null, renew ? "续费成功" : "购买成功");
    }

    /** The lasting guardship of guardian over member, or null. */
    private static JsonObject guardship(Store s, long guardian, long member) {
        for (JsonObject g : Json.objects(s.list("guardships"))) {
            if (Json.lng(g, "guardMemberId") == guardian && Json.lng(g, "memberId") == member
                    && Json.lng(g, "expireTime") > System.currentTimeMillis()) {
                return g;
            }
        }
        return null;
    }

    /** GuardDataBean of each user guarding the user, highest guard first; isGuard: the viewer guards that guardian. */
    static JsonArray guardians(Store s, JsonObject user, JsonObject viewer) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Json.objects(s.list("guardships"))) {
            JsonObject guardian = s.user(Json.lng(g, "guardMemberId"));
            if (Json.lng(g, "memberId") != Members.id(user) || Json.lng(g, "expireTime") <= now || guardian == null) {
                continue;
            }
            JsonObject level = s.find("guards", "id", Json.lng(g, "guardId"));
            JsonObject row = Json.pick(g, "id", "guardId", "guardMemberId", "memberId", "createTime", "updateTime");
            row.addProperty("guardName", Json.str(level, "guardName"));
            row.addProperty("guardImg", Json.str(level, "guardImg"));
            row.addProperty("guardLevel", Json.lng(level, "guardLevel"));
            long left = Json.lng(g, "expireTime") - now;
            row.addProperty("surplusGuardTime", left);
            row.addProperty("surplusTime", "剩余" + (left + DAY - 1) / DAY + "天");
            row.addProperty("delFlag", 0);
            row.addProperty("isGuard", viewer != null && guardship(s, Members.id(viewer), Members.id(guardian)) != null
                    ? 1 : 0);
            row.addProperty("userName", Json.str(guardian, "userName"));
            row.addProperty("nickName", Json.str(guardian, "nickName"));
            row.addProperty("headImg", Json.str(guardian, "headImg"));
            row.addProperty("guardNickName", Json.str(guardian, "nickName"));
            row.addProperty("guardHeadImg", Json.str(guardian, "headImg"));
            row.addProperty("guardSex", Json.lng(guardian, "sex"));
            row.addProperty("guardAge", Json.lng(guardian, "age"));
            JsonObject voice = Members.voiceSkill(s, guardian);
            row.addProperty("voice", Json.str(voice, "voice"));
            row.addProperty("voiceDuration", Json.lng(voice, "voiceDuration"));
            rows.add(row);
        }
        rows.sort((a, b) -> a.get("guardLevel").getAsLong() != b.get("guardLevel").getAsLong()
                ? Long.compare(b.get("guardLevel").getAsLong(), a.get("guardLevel").getAsLong())
                : Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static Object buyGuard(Req req) throws ApiError {
        JsonObject me = req.user();
        JsonObject target = req.store.find("users", "userName", req.require("userName"));
        if (target == null) {
            throw new ApiError(208, "账户不存在");
        }
        if (target == me) {
            throw new ApiError(201, "不能守护自己");
        }
        JsonObject level = req.store.find("guards", "id", req.require("guardId"));
        if (level == null) {
            throw new ApiError(217, "参数错误: guardId");
        }
        JsonObject held = guardship(req.store, Members.id(me), Members.id(target));
        JsonObject heldLevel = held == null ? null : req.store.find("guards", "id", Json.lng(held, "guardId"));
        if (held != null && Json.lng(heldLevel, "guardLevel") > Json.lng(level, "guardLevel")) {
            throw new ApiError(701, "守护还未到期，不能购买低等级守护");
        }
        long price = Json.lng(level, "guardGold");
        String name = "守护-" + Json.str(target, "nickName");
        JsonObject bean = new JsonObject();
        bean.addProperty("guardImg", Json.str(level, "guardImg"));
        bean.addProperty("paymentType", req.param("paymentType", "1"));
        if ("2".equals(req.param("paymentType"))) {
            JsonObject pay = Ledger.alipay(req.store, me, price, name, "guard", Json.lng(level, "id"));
            bean.addProperty("orderId", String.valueOf(Json.seq(req.store, "guardOrder")));
            bean.addProperty("orderNo", Json.str(pay, "tradeNo"));
            bean.addProperty("alipayCode", Json.str(pay, "orderString"));
            bean.addProperty("balance", String.valueOf(Json.lng(me, "balance")));
            bean.addProperty("msg", "请完成支付");
            return bean;
        }
        JsonObject info = new JsonObject();
        info.addProperty("productName", Json.str(level, "guardName"));
        info.addProperty("productImg", Json.str(level, "guardImg"));
        info.addProperty("productCurrency", price);
        info.addProperty("memberId", Members.id(target));
        info.addProperty("nickName", Json.str(target, "nickName"));
        info.addProperty("headImg", Json.str(target, "headImg"));
        info.addProperty("status", "交易成功");
        JsonObject detail = Ledger.spend(req.store, me, price, Ledger.GUARD, name, info);
        long now = System.currentTimeMillis();
        if (held == null || Json.lng(held, "guardId") != Json.lng(level, "id")) {
            if (held != null) {
                req.store.list("guardships").remove(held);
            }
            held = new JsonObject();
            held.addProperty("id", Json.seq(req.store, "guardship"));
            held.addProperty("guardMemberId", Members.id(me));
            held.addProperty("memberId", Members.id(target));
            held.addProperty("guardId", Json.lng(level, "id"));
            held.addProperty("createTime", now);
            held.addProperty("expireTime", now);
            req.store.list("guardships").add(held);
        }
        held.addProperty("updateTime", now);
        held.addProperty("expireTime", Json.lng(held, "expireTime") + Json.lng(level, "guardDeadline") * DAY);
        Members.refresh(req.store, target);
        bean.addProperty("orderId", String.valueOf(Json.seq(req.store, "guardOrder")));
        bean.addProperty("orderNo", Json.str(detail, "tradeNo"));
        bean.addProperty("alipayCode", "");
        bean.addProperty("balance", String.valueOf(Json.lng(me, "balance")));
        bean.addProperty("msg", "守护成功");
        return bean;
    }
}
