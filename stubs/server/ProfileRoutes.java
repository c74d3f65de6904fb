// Part of the stand-in of the app's API server (see StubServer): profiles and the social graph,
// ENDPOINTS.md 70-79, and feedback (82). The profile is what the user set (nickname, signature, age
// and constellation, hobbies and job by id from the data's lists, city by code, avatar, album and
// video); follows change both sides' counts; reports and feedback are stored.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ProfileRoutes {

    private static final int AVATAR = 1;
    private static final int VIDEO = 2;
    private static final int ALBUM = 3;
    private static final int ADD = 1;
    private static final int UPDATE = 2;
    private static final int DELETE = 3;

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/get_my_info", req -> {
            JsonObject user = req.user();
            // The app logs in to IM with the token this answers (and asks again when IM refuses it).
            server.im.ImHub.registerAccount(Json.str(user, "userName"), Json.str(user, "neteaseIMToken"),
                    StubServer.GSON.toJson(Members.simple(req.store, user, null)));
            return Members.view(req.store, user, user);
        });
        s.route("api/member/get_meb_info", req -> Members.view(req.store, req.user(), req.user()));
        s.route("api/index/get_other_main", req ->
                Members.view(req.store, Members.byId(req, "mebId"), req.userOrNull()));
        s.route("api/member/add_attention", req -> {
            JsonObject me = req.user();
            JsonObject other = Members.byId(req, "attentionMebId");
            if (other == me) {
                throw new ApiError(201, "不能关注自己");
            }
            if (Members.follows(req.store, Members.id(me), Members.id(other))) {
                throw new ApiError(632, "已经关注了对方");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("attentionMebId", Members.id(me));
            follow.addProperty("attentionedMebId", Members.id(other));
            follow.addProperty("createTime", System.currentTimeMillis());
            req.store.list("follows").add(follow);
            Members.refresh(req.store, me);
            Members.refresh(req.store, other);
            return null;
        });
        s.route("api/member/del_attention", req -> {
            JsonObject me = req.user();
            JsonObject other = Members.byId(req, "attentionMebId");
            for (JsonObject f : Members.followRecords(req.store, "attentionMebId", Members.id(me))) {
                if (Json.lng(f, "attentionedMebId") == Members.id(other)) {
                    req.store.list("follows").remove(f);
                }
            }
            Members.refresh(req.store, me);
            Members.refresh(req.store, other);
            return null;
        });
        s.route("api/index/get_meb_skill_detail", req -> {
            JsonObject user = Members.byId(req, "mebId");
            JsonObject skill = Members.skill(req.store, user, req.longParam("skillId", 0));
            if (skill == null) {
                throw new ApiError(206, "无相关数据");
            }
            JsonObject bean = skill.deepCopy();
            bean.add("memberSimpleVO", Members.simple(req.store, user, req.userOrNull()));
            return bean;
        });
        s.route("api/member/add_complain", req -> {
            int type = req.intParam("type", 0);
            String objId = req.require("objId");
            if (type != 1 && type != 2 || req.store.find(type == 1 ? "rooms" : "users", "id", objId) == null) {
                throw new ApiError(206, "举报对象不存在");
            }
            JsonObject complaint = stored(req, "complaints");
            complaint.addProperty("type", type);
            complaint.addProperty("objId", objId);
            complaint.addProperty("reason", req.require("reason"));
            return complaint;
        });
        s.route("api/member/add_feedback", req -> {
            JsonObject feedback = stored(req, "feedbacks");
            feedback.addProperty("type", req.intParam("type", 6));
            return feedback;
        });
        s.route("api/member/get_meb_interest", req -> {
            JsonObject user = req.user();
            boolean hobby = req.intParam("type", 1) == 1;
            List<String> chosen = hobby ? Arrays.asList(Json.str(user, "interest").split("/"))
                    : Collections.singletonList(Json.str(user, "profession"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : Json.objects(req.store.list(hobby ? "hobbies" : "jobs"))) {
                JsonObject bean = item.deepCopy();
                bean.addProperty("status", chosen.contains(Json.str(item, "interest")) ? 1 : 0);
                list.add(bean);
            }
            return list;
        });
        s.route("api/member/edit_meb_resource", ProfileRoutes::editResource);
        s.route("api/member/edit_meb_info", ProfileRoutes::editInfo);
    }

    /** A report or a piece of feedback: {id, memberId, content, imgList, createTime} in the list. */
    private static JsonObject stored(Req req, String list) throws ApiError {
        JsonObject item = new JsonObject();
        item.addProperty("id", Json.seq(req.store, list));
        item.addProperty("memberId", Members.id(req.user()));
        item.addProperty("content", req.param("content", ""));
        item.add("imgList", Json.arrayParam(req, "imgListStr"));
        item.addProperty("createTime", System.currentTimeMillis());
        req.store.list(list).add(item);
        return item;
    }

    /** One field group per call: nickName | signature | age + constellation | interest | profession | area. */
    private static Object editInfo(Req req) throws ApiError {
        JsonObject user = req.user();
        for (String field : new String[]{"nickName", "signature", "constellation"}) {
            if (req.param(field) != null) {
                user.addProperty(field, req.param(field));
            }
        }
        if (req.param("age") != null) {
            user.addProperty("age", req.intParam("age", 0));
        }
        if (req.param("interest") != null) {
            user.addProperty("interest", names(req, "hobbies", "-1".equals(req.param("interest")) ? ""
                    : req.param("interest")));
        }
        if (req.param("profession") != null) {
            user.addProperty("profession", names(req, "jobs", req.param("profession")));
        }
        if (req.param("area") != null) {
            JsonObject city = req.store.find("cities", "code", req.param("area"));
            if (city == null) {
                throw new ApiError(217, "参数错误: area");
            }
            user.addProperty("area", Json.str(city, "name"));
            user.addProperty("isLocatedCity", req.intParam("isLocatedCity", 2));
        }
        return Members.view(req.store, user, user);
    }

    /** "1,3" of a list's ids to "name1/name3". */
    private static String names(Req req, String list, String ids) throws ApiError {
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject item = req.store.find(list, "id", id.trim());
            if (item == null) {
                throw new ApiError(217, "参数错误: " + id);
            }
            names.append(names.length() == 0 ? "" : "/").append(Json.str(item, "interest"));
        }
        return names.toString();
    }

    /** Avatar (memberData, also headImg), video and album resources: added, changed or deleted by id. */
    private static Object editResource(Req req) throws ApiError {
        JsonObject user = req.user();
        int type = req.intParam("resourceType", 0);
        int edit = req.intParam("editType", 0);
        if (type == AVATAR) {
            return Members.setAvatar(req.store, user, req.require("path"));
        }
        if (type != VIDEO && type != ALBUM) {
            throw new ApiError(217, "参数错误: resourceType");
        }
        String listName = type == VIDEO ? "memberVideoDataList" : "memberPhotoDataList";
        if (edit == ADD) {
            JsonObject added = resource(req, Json.seq(req.store, "resource"), type, req.require("path"));
            user.getAsJsonArray(listName).add(added);
            return added;
        }
        long id = req.longParam("resourceId", 0);
        for (JsonObject item : Json.objects(user, listName)) {
            if (Json.lng(item, "id") == id) {
                if (edit == DELETE) {
                    user.getAsJsonArray(listName).remove(item);
                } else if (edit == UPDATE) {
                    item.addProperty("path", req.require("path"));
                } else {
                    throw new ApiError(217, "参数错误: editType");
                }
                return item;
            }
        }
        throw new ApiError(206, "无相关数据");
    }

    /** ProfileImageBean: {id, path, type, status} (the avatar: Members.setAvatar). */
    private static JsonObject resource(Req req, long id, int type, String path) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("path", path);
        item.addProperty("type", type);
        item.addProperty("status", 1);
        return item;
    }
}
