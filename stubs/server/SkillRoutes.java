// Part of the stand-in of the app's API server (see StubServer): skills, ENDPOINTS.md 22, 23, 96-100.
// The skill classes (game, entertainment) and game levels come from the data file. An application
// is stored as pending (status 1; SkillApproveStatus: 0 none, 1 pending, 2 approved, 3 rejected,
// 4 invalidated); the stand-in has no reviewer, so only the data file holds approved skills (on the
// user, memberSkillVOList) and rejected applications with their reason. An approved skill's
// sub-types (skillSubTypes) keep their prices and switches.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SkillRoutes {

    private static final String[] CLASSES = {"game", "entertainment"};
    private static final long MIN_PRICE = 10;
    private static final long MAX_PRICE = 10000;

    private SkillRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/skill/classify/get_list", req -> {
            JsonObject me = req.userOrNull();
            JsonObject bean = new JsonObject();
            for (String code : CLASSES) {
                JsonArray list = new JsonArray();
                for (JsonObject skill : Json.objects(req.store.data.getAsJsonObject("skills"), code)) {
                    JsonObject item = skill.deepCopy();
                    JsonObject mine = me == null ? null : application(req.store, me, Json.lng(skill, "skillId"));
                    item.addProperty("status", Json.lng(mine, "status"));
                    item.addProperty("examineRemark", Json.str(mine, "examineRemark"));
                    list.add(item);
                }
                bean.add(code, list);
            }
            return bean;
        });
        s.route("api/member/skill/skilllevel/get_list", req -> {
            List<JsonObject> levels = new ArrayList<>();
            for (JsonObject level : Json.objects(req.store.list("skillLevels"))) {
                if (Json.lng(level, "skillId") == req.longParam("skillId", 0)) {
                    levels.add(level);
                }
            }
            levels.sort((a, b) -> Long.compare(Json.lng(a, "skillLevelOrder"), Json.lng(b, "skillLevelOrder")));
            return levels;
        });
        s.route("api/member/skill/memberskill/get", req -> {
            JsonObject mine = application(req.store, req.user(), req.longParam("skillId", 0));
            if (mine == null) {
                throw new ApiError(206, "无相关数据");
            }
            return mine;
        });
        s.route("api/member/skill/memberskill/apply", SkillRoutes::apply);
        s.route("api/member/skill/skillmanage/get_list", req -> {
            JsonObject me = req.user();
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject skill : Members.skills(req.store, me)) {
                JsonObject group = new JsonObject();
                group.addProperty("skillId", Json.lng(skill, "skillId"));
                group.addProperty("title", Json.str(skill, "title"));
                group.addProperty("image", Json.str(skill, "img"));
                boolean open = skill.get("isOpen").getAsBoolean();
                group.addProperty("isOpen", open);
                group.addProperty("skillTypeSwitch", open ? 1 : 2);
                JsonArray list = new JsonArray();
                for (JsonObject t : Members.subTypes(req.store, Members.id(me), Json.lng(skill, "skillId"))) {
                    JsonObject item = Json.pick(t, "id", "skillTypeName", "skillTypePrice", "skillTypeSwitch");
                    item.addProperty("title", Json.str(skill, "title"));
                    list.add(item);
                }
                group.add("list", list);
                groups.add(group);
            }
            return groups;
        });
        s.route("api/member/skill/skillmanage/edit", req -> {
            JsonObject me = req.user();
            JsonObject t = subType(req, me, req.longParam("id", 0));
            long price = req.longParam("skillTypePrice", Json.lng(t, "skillTypePrice"));
            int on = req.intParam("skillTypeSwitch", (int) Json.lng(t, "skillTypeSwitch"));
            check(price, on);
            set(t, price, on);
            return t;
        });
        s.route("api/member/skill/skillmanage/edit_list", req -> {
            JsonObject me = req.user();
            List<JsonObject[]> changes = new ArrayList<>();
            for (JsonElement group : Json.arrayParam(req, "msmVOListStr")) {
                for (JsonObject item : Json.objects(group.getAsJsonObject(), "list")) {
                    JsonObject t = subType(req, me, Json.lng(item, "id"));
                    check(Json.lng(item, "skillTypePrice"), (int) Json.lng(item, "skillTypeSwitch"));
                    changes.add(new JsonObject[]{t, item});
                }
            }
            for (JsonObject[] change : changes) {
                set(change[0], Json.lng(change[1], "skillTypePrice"), (int) Json.lng(change[1], "skillTypeSwitch"));
            }
            return changes.size();
        });
    }

    /** The user's application for the skill, or else their approved skill of it; null when neither. */
    static JsonObject application(Store s, JsonObject user, long skillId) {
        for (JsonObject a : Json.objects(s.list("skillApplications"))) {
            if (Json.lng(a, "memberId") == Members.id(user) && Json.lng(a, "skillId") == skillId) {
                return a;
            }
        }
        return Members.skill(s, user, skillId);
    }

    private static Object apply(Req req) throws ApiError {
        JsonObject me = req.user();
        long skillId = req.longParam("skillId", 0);
        JsonObject skillClass = null;
        for (String code : CLASSES) {
            for (JsonObject skill : Json.objects(req.store.data.getAsJsonObject("skills"), code)) {
                if (Json.lng(skill, "skillId") == skillId) {
                    skillClass = skill;
                }
            }
        }
        if (skillClass == null) {
            throw new ApiError(217, "参数错误: skillId");
        }
        JsonObject a = null;
        for (JsonObject old : Json.objects(req.store.list("skillApplications"))) {
            if (Json.lng(old, "memberId") == Members.id(me) && Json.lng(old, "skillId") == skillId) {
                a = old;
            }
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", Json.seq(req.store, "skillApplication"));
            a.addProperty("memberId", Members.id(me));
            req.store.list("skillApplications").add(a);
        }
        a.addProperty("skillId", skillId);
        a.addProperty("code", Json.str(skillClass, "code"));
        a.addProperty("title", Json.str(skillClass, "title"));
        a.addProperty("img", Json.str(skillClass, "img"));
        for (String field : new String[]{"skillTitle", "receiptExplain", "skillCoverImg", "voice", "headImg",
                "gameUserId", "gameLevel", "gameLevelId"}) {
            a.addProperty(field, req.param(field, ""));
        }
        a.addProperty("voiceDuration", req.intParam("voiceDuration", 0));
        a.add("imgList", Json.arrayParam(req, "imgListStr"));
        a.add("videoList", Json.arrayParam(req, "videoListStr"));
        a.addProperty("status", 1);
        a.addProperty("examineRemark", "");
        a.addProperty("createTime", System.currentTimeMillis());
        return a;
    }

    private static JsonObject subType(Req req, JsonObject me, long id) throws ApiError {
        JsonObject t = req.store.find("skillSubTypes", "id", id);
        if (t == null || Json.lng(t, "memberId") != Members.id(me)) {
            throw new ApiError(206, "无相关数据");
        }
        return t;
    }

    /** A price is 0 (unset) or 10-10000 coins; a sub-type opens only with a price. */
    private static void check(long price, int on) throws ApiError {
        if (price != 0 && (price < MIN_PRICE || price > MAX_PRICE)) {
            throw new ApiError(402, "请填写10币~10000币之间的价格");
        }
        if (on == 1 && price == 0) {
            throw new ApiError(310, "至少填写一个邀约形式价格");
        }
    }

    private static void set(JsonObject t, long price, int on) {
        t.addProperty("skillTypePrice", price);
        t.addProperty("skillTypeSwitch", on == 1 ? 1 : 2);
    }
}
