// Part of the stand-in of the app's API server (see StubServer): users as the other route files
// show them. Follows are records {attentionMebId: follower, attentionedMebId: followee} (as the
// message lists read them); a user's skills are memberSkillVOList (approved, status 2) with their
// sub-types in the list skillSubTypes; counts, VIP, noble rank and guards are worked out here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.im.ImHub;

final class Members {

    /** What only the user sees of their own record. */
    private static final String[] PRIVATE = {"token", "phone", "qqOpenid", "wxOpenid", "alipayNo", "alipayName",
            "neteaseIMToken", "balance", "pickMoney", "vipExp", "pushDevice", "isSetPickPwd"};

    private Members() {
    }

    /** The user whose id is the parameter, 208 when there is none. */
    static JsonObject byId(Req req, String param) throws ApiError {
        JsonObject user = req.store.user(req.longParam(param, 0));
        if (user == null) {
            throw new ApiError(208, "账户不存在");
        }
        return user;
    }

    static long id(JsonObject user) {
        return Json.lng(user, "id");
    }

    /** The user's one avatar: headImg and memberData (ProfileImageBean, type 1, its id kept) set together. */
    static JsonObject setAvatar(Store s, JsonObject user, String path) {
        long id = Json.lng(Json.obj(user, "memberData"), "id");
        JsonObject avatar = new JsonObject();
        avatar.addProperty("id", id > 0 ? id : Json.seq(s, "resource"));
        avatar.addProperty("path", path);
        avatar.addProperty("type", 1);
        avatar.addProperty("status", 1);
        user.add("memberData", avatar);
        user.addProperty("headImg", path);
        return avatar;
    }

    static boolean follows(Store s, long follower, long followee) {
        for (JsonObject f : Json.objects(s.list("follows"))) {
            if (Json.lng(f, "attentionMebId") == follower && Json.lng(f, "attentionedMebId") == followee) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> followRecords(Store s, String field, long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : Json.objects(s.list("follows"))) {
            if (Json.lng(f, field) == id) {
                list.add(f);
            }
        }
        return list;
    }

    static boolean online(JsonObject user) {
        return ImHub.isOnline(Json.str(user, "userName"));
    }

    /** The city code of the user's area name (0 when none). */
    static long areaCode(Store s, JsonObject user) {
        JsonObject city = s.find("cities", "name", Json.str(user, "area"));
        return city == null ? 0 : Json.lng(city, "code");
    }

    static List<JsonObject> subTypes(Store s, long memberId, long skillId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : Json.objects(s.list("skillSubTypes"))) {
            if (Json.lng(t, "memberId") == memberId && Json.lng(t, "skillId") == skillId) {
                list.add(t);
            }
        }
        return list;
    }

    static boolean subTypeOpen(JsonObject t) {
        return Json.lng(t, "skillTypeSwitch") == 1 && Json.lng(t, "skillTypePrice") > 0;
    }

    /** The user's approved skills, each with its lowest open price and whether any sub-type is open. */
    static List<JsonObject> skills(Store s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject skill : Json.objects(user, "memberSkillVOList")) {
            if (Json.lng(skill, "status") != 2) {
                continue;
            }
            long lowest = 0;
            for (JsonObject t : subTypes(s, id(user), Json.lng(skill, "skillId"))) {
                if (subTypeOpen(t) && (lowest == 0 || Json.lng(t, "skillTypePrice") < lowest)) {
                    lowest = Json.lng(t, "skillTypePrice");
                }
            }
            skill.addProperty("lowestPrice", lowest);
            skill.addProperty("isOpen", lowest > 0);
            list.add(skill);
        }
        return list;
    }

    static JsonObject skill(Store s, JsonObject user, long skillId) {
        for (JsonObject skill : skills(s, user)) {
            if (Json.lng(skill, "skillId") == skillId) {
                return skill;
            }
        }
        return null;
    }

    /** Lowest price over the user's open skills (0 when none is open). */
    static long orderPrice(Store s, JsonObject user) {
        long lowest = 0;
        for (JsonObject skill : skills(s, user)) {
            long price = Json.lng(skill, "lowestPrice");
            if (price > 0 && (lowest == 0 || price < lowest)) {
                lowest = price;
            }
        }
        return lowest;
    }

    static long orderFinishCount(Store s, JsonObject user) {
        long count = 0;
        for (JsonObject skill : skills(s, user)) {
            count += Json.lng(skill, "orderFinishCount");
        }
        return count;
    }

    /** The voice intro of the user's first skill that has one. */
    static JsonObject voiceSkill(Store s, JsonObject user) {
        for (JsonObject skill : skills(s, user)) {
            if (!Json.str(skill, "voice").isEmpty()) {
                return skill;
            }
        }
        return null;
    }

    /** Brings the user's worked-out fields up to date (also what login answers carry). */
    static JsonObject refresh(Store s, JsonObject user) {
        long id = id(user);
        user.addProperty("fansNum", followRecords(s, "attentionedMebId", id).size());
        user.addProperty("attentionNum", followRecords(s, "attentionMebId", id).size());
        JsonObject pwd = s.find("pickPasswords", "memberId", id);
        user.addProperty("isSetPickPwd", pwd != null && pwd.has("pickPassword") ? 1 : 0);
        skills(s, user);
        user.addProperty("orderFinishCount", orderFinishCount(s, user));
        user.add("memberVipVO", MemberRoutes.vipInfo(s, user));
        JsonObject rank = MemberRoutes.nobleRank(s, user);
        user.add("memberDegreeVO", rank);
        user.addProperty("headFrameImg", Json.str(rank, "frameImg"));
        JsonArray guards = MemberRoutes.guardians(s, user, null);
        user.addProperty("memberGuardCount", guards.size());
        user.add("memberGuardList", guards);
        return user;
    }

    /** UserInfo as the viewer (null: nobody logged in) sees it. */
    static JsonObject view(Store s, JsonObject user, JsonObject viewer) {
        JsonObject view = refresh(s, user).deepCopy();
        JsonArray skills = new JsonArray();
        skills(s, user).forEach(skills::add);
        view.add("memberSkillVOList", skills);
        view.addProperty("isAttention", viewer != null && follows(s, id(viewer), id(user)) ? 1 : 2);
        view.add("memberGuardList", MemberRoutes.guardians(s, user, viewer));
        if (viewer != user) {
            for (String field : PRIVATE) {
                view.remove(field);
            }
        }
        return view;
    }

    /** MemberBean: the short form of a user in lists and cards. */
    static JsonObject simple(Store s, JsonObject user, JsonObject viewer) {
        refresh(s, user);
        JsonObject bean = Json.pick(user, "id", "userName", "nickName", "headImg", "headFrameImg", "sex", "age",
                "mebType", "status", "birthday", "orderFinishCount");
        bean.addProperty("skillCount", skills(s, user).size());
        bean.addProperty("isAttention", viewer != null && follows(s, id(viewer), id(user)) ? 1 : 2);
        if (viewer == user) {
            bean.addProperty("balance", Json.lng(user, "balance"));
        }
        return bean;
    }
}
