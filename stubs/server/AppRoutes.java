// Part of the stand-in of the app's API server (see StubServer): app-wide paths, ENDPOINTS.md
// 11-16 (STS key, version check, cities, gifts, share info, push device).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AppRoutes {

    private static final String SHARE_PAGE = "https://static.voiceapp.example/appOutPages/share.html";

    private AppRoutes() {
    }

    static void register(StubServer s) {
        s.route("sts/getkey", req -> req.store.issueSts());
        s.route("api/index/version/get", req -> {
            JsonObject latest = req.store.data.getAsJsonObject("appVersion");
            JsonObject update = latest.deepCopy();
            boolean newer = req.longParam("versionCode", 0) < latest.get("versionCode").getAsLong();
            update.addProperty("updateStatus", !newer ? 1 : latest.get("isForceUpdate").getAsBoolean() ? 3 : 2);
            return update;
        });
        s.route("api/index/get_area_list", req -> req.store.list("cities"));
        s.route("api/index/get_gift_list", req -> req.store.list("gifts"));
        s.route("api/index/get_share_info", AppRoutes::shareInfo);
        s.route("api/member/add_push_device", req -> {
            JsonObject device = new JsonObject();
            device.addProperty("pushId", req.require("pushId"));
            device.addProperty("devType", req.param("devType"));
            device.addProperty("pushType", req.param("pushType"));
            req.user().add("pushDevice", device);
            return null;
        });
    }

    /** shareType 1 room, 2 user, 3 skill (the skill kind: SkillFragment sends its skillId), looked up by objectId. */
    private static Object shareInfo(Req req) throws ApiError {
        int type = req.intParam("shareType", 0);
        String id = req.require("objectId");
        JsonObject share = new JsonObject();
        JsonObject target = null;
        if (type == 1 && (target = req.store.find("rooms", "id", id)) != null) {
            share.addProperty("title", text(target, "roomName"));
            share.addProperty("content", text(target, "roomIntro"));
            share.addProperty("imageUrl", text(target, "roomImg"));
        } else if (type == 2 && (target = req.store.find("users", "id", id)) != null) {
            share.addProperty("title", text(target, "nickName"));
            share.addProperty("content", text(target, "signature"));
            share.addProperty("imageUrl", text(target, "headImg"));
        } else if (type == 3) {
            for (Map.Entry<String, JsonElement> kind : req.store.data.getAsJsonObject("skills").entrySet()) {
                for (JsonElement skill : kind.getValue().getAsJsonArray()) {
                    if (id.equals(text(skill.getAsJsonObject(), "skillId"))) {
                        target = skill.getAsJsonObject();
                        share.addProperty("title", text(target, "title"));
                        share.addProperty("content", "");
                        share.addProperty("imageUrl", text(target, "img"));
                    }
                }
            }
        }
        if (target == null) {
            throw new ApiError(201, "分享对象不存在");
        }
        share.addProperty("url", SHARE_PAGE + "?shareType=" + type + "&objectId=" + id);
        return share;
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
