// Part of the stand-in of the app's API server (see StubServer): the home tab, ENDPOINTS.md 17-21
// and 24: recommended rooms (the room routes' list "rooms", open ones, most listeners first) and skills with
// their providers (users with that skill approved and open), a filter over the users, the
// recommended sort lists (recommendSorts: 1 most fans, 2 most orders, 3 newest, 4 online), and a
// search over user nicknames (or ids) and room names and numbers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeRoutes {

    private static final String[] CLASSES = {"game", "entertainment"};

    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/index/get_room_recommend", req -> {
            JsonArray skills = new JsonArray();
            for (int i = 0; i < CLASSES.length; i++) {
                for (JsonObject skill : Json.objects(req.store.data.getAsJsonObject("skills"), CLASSES[i])) {
                    skills.add(skillBean(req, skill, i + 1));
                }
            }
            List<JsonObject> rooms = Json.objects(req.store.list("rooms"));
            rooms.sort(Comparator.comparingLong(r -> -Json.lng(r, "roomNum")));
            JsonArray roomList = new JsonArray();
            for (JsonObject room : rooms) {
                if (Json.lng(room, "roomStatus") != 2) {
                    roomList.add(homeRoom(req, room));
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("skillList", skills);
            bean.add("roomList", roomList);
            return bean;
        });
        s.route("api/index/get_index_data", req -> {
            long skillId = req.longParam("skillId", 0);
            for (int i = 0; i < CLASSES.length; i++) {
                for (JsonObject skill : Json.objects(req.store.data.getAsJsonObject("skills"), CLASSES[i])) {
                    if (Json.lng(skill, "skillId") == skillId) {
                        return skillBean(req, skill, i + 1);
                    }
                }
            }
            throw new ApiError(206, "无相关数据");
        });
        s.route("api/index/get_meb_filter", HomeRoutes::filter);
        s.route("api/index/get_meb_recommend_index", req -> {
            List<JsonObject> sorts = new ArrayList<>();
            for (JsonObject sort : Json.objects(req.store.list("recommendSorts"))) {
                JsonObject item = sort.deepCopy();
                item.addProperty("status", 0);
                sorts.add(item);
            }
            return sorts;
        });
        s.route("api/index/get_meb_recommend", req -> {
            int type = req.intParam("type", 1);
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : Json.objects(req.store.list("users"))) {
                if (Json.lng(user, "mebType") == 2 && (type != 4 || Members.online(user))) {
                    users.add(Members.refresh(req.store, user));
                }
            }
            String key = type == 1 ? "fansNum" : type == 2 ? "orderFinishCount" : "id";
            users.sort(Comparator.comparingLong(u -> -Json.lng(u, key)));
            List<JsonObject> rows = new ArrayList<>();
            users.forEach(u -> rows.add(filtrateUser(req.store, u)));
            return Json.listBean(rows);
        });
        s.route("api/index/get_peipei", req -> {
            String content = req.require("content");
            int type = req.intParam("searchType", 0);
            JsonArray rooms = new JsonArray();
            JsonArray members = new JsonArray();
            if (type != 1) {
                for (JsonObject room : Json.objects(req.store.list("rooms"))) {
                    if (Json.contains(Json.str(room, "roomName"), content) || Json.contains(Json.str(room, "roomNo"), content)) {
                        rooms.add(Json.pick(room, "roomName", "roomNo", "roomNum", "roomImg", "roomOwner"));
                    }
                }
            }
            if (type != 2) {
                for (JsonObject user : Json.objects(req.store.list("users"))) {
                    if (Json.contains(Json.str(user, "nickName"), content) || Json.str(user, "id").equals(content)) {
                        Members.refresh(req.store, user);
                        JsonObject row = Json.pick(user, "id", "nickName", "headImg", "headFrameImg", "sex", "age",
                                "mebType", "orderFinishCount");
                        row.addProperty("orderPrice", Members.orderPrice(req.store, user));
                        members.add(row);
                    }
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("roomList", rooms);
            bean.add("memberList", members);
            return bean;
        });
    }

    /** HomeSkillBean of a skill class (type 1 game, 2 entertainment) with a page of its providers. */
    private static JsonObject skillBean(Req req, JsonObject skill, int type) throws ApiError {
        long skillId = Json.lng(skill, "skillId");
        List<JsonObject> providers = new ArrayList<>();
        for (JsonObject user : Json.objects(req.store.list("users"))) {
            JsonObject own = Members.skill(req.store, user, skillId);
            if (own != null && own.get("isOpen").getAsBoolean()) {
                JsonObject item = Json.pick(user, "id", "nickName", "headImg");
                item.addProperty("skillId", skillId);
                item.addProperty("skillLevel", Json.str(own, "gameLevel"));
                item.addProperty("orderPrice", Json.lng(own, "lowestPrice"));
                item.addProperty("voice", Json.str(own, "voice"));
                item.addProperty("voiceDuration", Json.lng(own, "voiceDuration"));
                item.addProperty("orderFinishCount", Json.lng(own, "orderFinishCount"));
                providers.add(item);
            }
        }
        providers.sort(Comparator.comparingLong(p -> -Json.lng(p, "orderFinishCount")));
        providers.forEach(p -> p.remove("orderFinishCount"));
        JsonObject bean = Json.page(req, providers);
        bean.addProperty("skillId", skillId);
        bean.addProperty("type", type);
        bean.addProperty("skillTitle", Json.str(skill, "title"));
        bean.addProperty("icon", Json.str(skill, "img"));
        return bean;
    }

    /** HomeRoomBean of a room, as the viewer sees it (collected, horn). */
    private static JsonObject homeRoom(Req req, JsonObject room) {
        JsonObject bean = new JsonObject();
        bean.addProperty("name", Json.str(room, "roomName"));
        bean.addProperty("headImg", Json.str(room, "roomImg"));
        bean.addProperty("announcement", Json.str(room, room.has("announcement") ? "announcement" : "roomIntro"));
        bean.addProperty("roomNo", Json.str(room, "roomNo"));
        bean.addProperty("roomNum", Json.lng(room, "roomNum"));
        bean.addProperty("roomMebId", Json.lng(room, "roomOwner"));
        bean.addProperty("roomchatId", Json.str(room, "chatroomId"));
        bean.addProperty("roomColorStart", Json.str(room, "roomColorStart"));
        bean.addProperty("roomColorEnd", Json.str(room, "roomColorEnd"));
        JsonObject viewer = req.userOrNull();
        Rooms.Room state = Rooms.of(req.store).byOwner(Json.lng(room, "roomOwner"));
        boolean collected = viewer != null && state != null && state.collectors.contains(Members.id(viewer));
        bean.addProperty("isCollect", collected ? 1 : 0);
        bean.addProperty("isCloseHorn", viewer != null && state != null && state.members.containsKey(Members.id(viewer))
                ? state.member(Members.id(viewer)).isCloseHorn : 2);
        return bean;
    }

    /** FiltrateUser: a user in the filter and sort lists. */
    private static JsonObject filtrateUser(Store s, JsonObject user) {
        JsonObject row = Json.pick(user, "id", "headImg", "headFrameImg", "nickName", "signature", "age", "sex",
                "orderFinishCount");
        row.addProperty("orderPrice", Members.orderPrice(s, user));
        JsonObject voice = Members.voiceSkill(s, user);
        row.addProperty("voice", Json.str(voice, "voice"));
        row.addProperty("voiceDuration", String.valueOf(Json.lng(voice, "voiceDuration")));
        return row;
    }

    /**
     * mebType "1" boss / "2" provider, sex "" / "1" / "2", age range, price range over the skills
     * (when a maximum is given), city code, game level (until a level is picked the app sends the
     * chosen skill's own id: any level of that skill), onlineType 2 = online only, skill ids. Skill,
     * level and price narrow providers only: a boss has no skills, and its form shows none of them.
     */
    private static Object filter(Req req) throws ApiError {
        String mebType = req.param("mebType");
        String sex = req.param("sex");
        long ageMin = req.longParam("ageMin", 0);
        long ageMax = req.longParam("ageMax", 0);
        long priceMin = req.longParam("skillPriceMin", 0);
        long priceMax = req.longParam("skillPriceMax", 0);
        long areaCode = req.longParam("areaCode", 0);
        String levelId = req.param("skillLevelId");
        boolean onlineOnly = req.intParam("onlineType", 1) == 2;
        List<String> skillIds = new ArrayList<>();
        for (JsonElement id : Json.arrayParam(req, "skillIdListStr")) {
            skillIds.add(id.getAsString());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : Json.objects(req.store.list("users"))) {
            if (mebType != null && !mebType.equals(Json.str(user, "mebType"))
                    || sex != null && !sex.equals(Json.str(user, "sex"))
                    || ageMax > 0 && (Json.lng(user, "age") < ageMin || Json.lng(user, "age") > ageMax)
                    || areaCode > 0 && Members.areaCode(req.store, user) != areaCode
                    || onlineOnly && !Members.online(user)) {
                continue;
            }
            boolean skillWanted = !"1".equals(mebType) && (!skillIds.isEmpty() || levelId != null || priceMax > 0);
            boolean skillFound = false;
            for (JsonObject skill : Members.skills(req.store, user)) {
                long price = Json.lng(skill, "lowestPrice");
                if ((skillIds.isEmpty() || skillIds.contains(Json.str(skill, "skillId")))
                        && (levelId == null || levelId.equals(Json.str(skill, "gameLevelId"))
                                || skillIds.contains(levelId) && levelId.equals(Json.str(skill, "skillId")))
                        && (priceMax <= 0 || price > 0 && price >= priceMin && price <= priceMax)) {
                    skillFound = true;
                }
            }
            if (!skillWanted || skillFound) {
                rows.add(filtrateUser(req.store, Members.refresh(req.store, user)));
            }
        }
        return Json.page(req, rows);
    }
}
