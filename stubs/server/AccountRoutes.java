// Part of the stand-in of the app's API server (see StubServer): login and account, ENDPOINTS.md
// 1-10. A phone logs in with the code last sent to it; a new phone is a new user whose account
// isn't set up (status 1) until save_meb_info (status 2).
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/index/get_phone_code", req -> {
            req.store.sendCode(req.require("phone"));
            return null;
        });
        s.route("api/index/login", req -> {
            String phone = checkCode(req);
            JsonObject user = req.store.find("users", "phone", phone);
            return loggedIn(req, user == null ? req.store.newUser(phone) : user);
        });
        s.route("api/index/bind_phone", req -> {
            String phone = checkCode(req);
            JsonObject user = req.store.find("users", "phone", phone);
            if (user == null) {
                user = req.store.newUser(phone);
            }
            bindOpenId(req, user, "qqOpenid", qqOpenId(req), 501, "该QQ已绑定其他账号");
            bindOpenId(req, user, "wxOpenid", wxOpenId(req), 502, "该微信已绑定其他账号");
            copyProfile(req, user);
            return loggedIn(req, user);
        });
        s.route("api/member/save_meb_info", req -> {
            JsonObject user = req.user();
            copyProfile(req, user);
            String birthday = req.param("birthday");
            if (birthday != null) {
                user.addProperty("birthday", birthday);
                user.addProperty("age", Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
                user.addProperty("constellation", constellation(LocalDate.parse(birthday)));
            }
            user.addProperty("status", 2);
            return user;
        });
        s.route("api/index/qq_login", req -> platformLogin(req, "qqOpenid", qqOpenId(req)));
        s.route("api/index/wx_login", req -> platformLogin(req, "wxOpenid", wxOpenId(req)));
        s.route("api/member/get_qq_user_info", AccountRoutes::importInfo);
        s.route("api/member/get_wx_user_info", AccountRoutes::importInfo);
        s.route("api/member/bind_qq", req -> {
            JsonObject user = req.user();
            bindOpenId(req, user, "qqOpenid", require(qqOpenId(req), "qqOpenid"), 501, "该QQ已绑定其他账号");
            return userBean(user);
        });
        s.route("api/member/bind_wx", req -> {
            JsonObject user = req.user();
            bindOpenId(req, user, "wxOpenid", require(wxOpenId(req), "wxOpenid"), 502, "该微信已绑定其他账号");
            return userBean(user);
        });
    }

    /** {member: user} as login answers (UserBean). */
    static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.add("member", user);
        return bean;
    }

    /** Issues the API token and registers the user's IM account with its IM token. */
    private static JsonObject loggedIn(Req req, JsonObject user) {
        req.store.issueToken(user);
        server.im.ImHub.registerAccount(Json.str(user, "userName"), Json.str(user, "neteaseIMToken"),
                StubServer.GSON.toJson(Members.simple(req.store, user, null)));
        return userBean(user);
    }

    private static String checkCode(Req req) throws ApiError {
        String phone = req.require("phone");
        if (!req.store.useCode(phone, req.param("phoneCode"))) {
            throw new ApiError(201, "验证码错误");
        }
        return phone;
    }

    private static String qqOpenId(Req req) {
        return req.param("qqOpenid", req.param("qqOpenId", req.param("openid", req.param("openId"))));
    }

    /** The WeChat open id as given, or one derived from the SendAuth code (no WeChat server to ask). */
    private static String wxOpenId(Req req) {
        String id = req.param("wxOpenid", req.param("openid", req.param("openId")));
        return id != null || req.param("code") == null ? id : "wx_" + req.param("code");
    }

    private static String require(String value, String name) throws ApiError {
        if (value == null) {
            throw new ApiError(217, "参数错误: " + name);
        }
        return value;
    }

    private static void bindOpenId(Req req, JsonObject user, String field, String openId, int code, String msg)
            throws ApiError {
        if (openId == null) {
            return;
        }
        JsonObject owner = req.store.find("users", field, openId);
        if (owner != null && owner != user) {
            throw new ApiError(code, msg);
        }
        user.addProperty(field, openId);
    }

    /** A known open id logs its user in; an unknown one answers the platform's profile without a token. */
    private static Object platformLogin(Req req, String field, String openId) throws ApiError {
        require(openId, field);
        JsonObject user = req.store.find("users", field, openId);
        if (user != null) {
            return loggedIn(req, user);
        }
        JsonObject member = new JsonObject();
        member.addProperty(field, openId);
        copyProfile(req, member);
        return userBean(member);
    }

    /** The user with the nickname, avatar and sex the platform gave (not saved). */
    private static Object importInfo(Req req) throws ApiError {
        JsonObject user = req.user().deepCopy();
        copyProfile(req, user);
        return userBean(user);
    }

    private static void copyProfile(Req req, JsonObject user) {
        if (req.param("nickName") != null) {
            user.addProperty("nickName", req.param("nickName"));
        }
        if (req.param("sex") != null) {
            user.addProperty("sex", Integer.parseInt(req.param("sex")));
        }
        String headImg = req.param("headImg");
        if (headImg != null) {
            Members.setAvatar(req.store, user, headImg.startsWith("http") ? headImg : base64(headImg));
        }
    }

    /** The sign of a birthday, by the app's rule (ConstellationUtil): the day in each month the next sign starts. */
    private static String constellation(LocalDate birthday) {
        int month = birthday.getMonthValue() - 1;
        int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
                "天蝎座", "射手座", "摩羯座"};
        return names[birthday.getDayOfMonth() < startDays[month] ? month : month + 1];
    }

    /** save_meb_info sends headImg as Base64 of the URL. */
    private static String base64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
