// Part of the stand-in of the app's API server (see StubServer): room management, ENDPOINTS.md 43-45,
// 48-55 and 62-69 (room info and password, open/close, themes and cover colours from the data file,
// blacklist, admins, feature switches, income by day and its detail, the operation and mic log).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.RoomRoutes.id;
import static server.RoomRoutes.manager;
import static server.RoomRoutes.owner;
import static server.RoomRoutes.room;

final class RoomAdminRoutes {

    private static final String ROOM = "api/member/room/";

    private RoomAdminRoutes() {
    }

    static void register(StubServer s) {
        s.route(ROOM + "edit_room", RoomAdminRoutes::editRoom);
        s.route(ROOM + "edit_open_room", req -> openRoom(req, true));
        s.route(ROOM + "edit_close_room", req -> openRoom(req, false));
        s.route(ROOM + "get_room_theme_list", req -> req.store.list("themes"));
        s.route(ROOM + "get_room_color_list", req -> req.store.list("roomColors"));
        s.route(ROOM + "edit_room_theme", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            manager(room, op);
            JsonObject theme = req.store.find("themes", "id", req.require("themeId"));
            if (theme == null) {
                throw new ApiError(223, "主题不存在");
            }
            room.bean.addProperty("roomBackground", Rooms.text(theme, "themePath"));
            Rooms rooms = Rooms.of(req.store);
            rooms.log(room, op, null, 16, "更换了房间主题：" + Rooms.text(theme, "themeName"), 1);
            JsonObject msg = rooms.event(room, 24, op);
            msg.add("room", rooms.room(room, null));
            rooms.send(room, op, msg);
            return null;
        });
        s.route(ROOM + "edit_room_color", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            manager(room, op);
            JsonObject color = req.store.find("roomColors", "id", req.require("colorId"));
            if (color == null) {
                throw new ApiError(223, "封面不存在");
            }
            room.bean.addProperty("roomColorStart", Rooms.text(color, "startColor"));
            room.bean.addProperty("roomColorEnd", Rooms.text(color, "endColor"));
            Rooms.of(req.store).log(room, op, null, 17, "更换了房间封面：" + Rooms.text(color, "colorName"), 1);
            return null;
        });
        s.route(ROOM + "get_room_kicker", req -> members(req, room(req).kicked));
        s.route(ROOM + "delete_room_kicker", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            manager(room, op);
            JsonObject user = RoomRoutes.user(req, req.longParam("memberId", 0));
            if (!room.kicked.remove(id(user))) {
                throw new ApiError(223, "数据不存在");
            }
            Rooms.of(req.store).log(room, op, user, 4, "移出了小黑屋", 1);
            return null;
        });
        s.route(ROOM + "get_room_manager", req -> members(req, room(req).admins));
        s.route(ROOM + "delete_manager", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            owner(room, op);
            JsonObject user = RoomRoutes.user(req, req.longParam("memberId", 0));
            if (!room.admins.remove(id(user))) {
                throw new ApiError(223, "数据不存在");
            }
            Rooms rooms = Rooms.of(req.store);
            rooms.log(room, op, user, 1, "取消了管理员", 1);
            JsonObject msg = rooms.event(room, 17, op);
            msg.add("memberRoom", rooms.member(room, id(user), null));
            rooms.send(room, op, msg);
            return null;
        });
        s.route(ROOM + "edit_room_owner_micro", req -> feature(req, "isShowOwner", "房主麦位"));
        s.route(ROOM + "edit_room_boss_micro", req -> feature(req, "isShowBoss", "老板麦位"));
        s.route(ROOM + "edit_room_reception_micro", req -> feature(req, "isShowReception", "接待麦位"));
        s.route(ROOM + "edit_room_micro_type", req -> feature(req, "microType", "自由上麦"));
        s.route(ROOM + "edit_room_rank", req -> feature(req, "isShowRank", "排行榜"));
        s.route(ROOM + "get_room_income_staistic", RoomAdminRoutes::incomeByDay);
        s.route(ROOM + "get_room_income_detail", req -> {
            Rooms.Room room = room(req);
            String date = req.require("date");
            List<JsonObject> rows = new ArrayList<>();
            long total = 0;
            for (JsonObject d : Rooms.of(req.store).income(room)) {
                if (Rooms.day(d.get("tradeDate").getAsLong()).equals(date)) {
                    rows.add(d);
                    total += d.get("tradeMoney").getAsLong();
                }
            }
            JsonObject page = RoomListRoutes.page(req, rows, req.intParam("showCount", 10));
            page.addProperty("object", String.valueOf(total));
            return page;
        });
        s.route(ROOM + "get_room_log", req -> Rooms.of(req.store).logs(room(req), req.param("date"),
                req.param("logType")));
    }

    /** Name, notice and password of the room the user manages now, or else of the user's own room. */
    private static Object editRoom(Req req) throws ApiError {
        JsonObject op = req.user();
        Rooms rooms = Rooms.of(req.store);
        Rooms.Room room = rooms.current(id(op));
        if (room == null || !room.manager(id(op))) {
            room = rooms.byOwner(id(op));
        }
        if (room == null) {
            throw new ApiError(601, "房间不存在");
        }
        room.bean.addProperty("roomName", req.require("roomName"));
        room.bean.addProperty("roomIntro", req.param("roomIntro", ""));
        room.bean.addProperty("roomPassword", req.param("roomPassword", ""));
        rooms.announce(room);
        rooms.log(room, op, null, 11, "修改了房间信息", 1);
        return rooms.room(room, id(op));
    }

    private static Object openRoom(Req req, boolean open) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        owner(room, op);
        room.bean.addProperty("roomStatus", open ? 1 : 2);
        Rooms.of(req.store).log(room, op, null, open ? 12 : 5, open ? "开启了房间" : "关闭了房间", 1);
        return null;
    }

    /**
     * A feature switch (1 on, 2 off; microType 1 free, 2 by queue), kept on the room. The seats it
     * changes and the mic mode reach the room as events 19-23.
     */
    private static Object feature(Req req, String field, String name) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        manager(room, op);
        int state = req.intParam(field, 0) == 1 ? 1 : 2;
        room.bean.addProperty(field, state);
        room.seatTypes();
        Rooms rooms = Rooms.of(req.store);
        rooms.log(room, op, null, 18, (state == 1 ? "开启了" : "关闭了") + name, 1);
        JsonObject msg = null;
        switch (field) {
            case "isShowOwner":
                msg = rooms.event(room, 21, op);
                msg.add("memberRoom", rooms.seat(room, room.seats[0]));
                msg.add("memberRoomList", rooms.seats(room));
                break;
            case "isShowReception":
                msg = rooms.event(room, 19, op);
                msg.add("memberRoom", rooms.seat(room, room.seats[1]));
                break;
            case "isShowBoss":
                msg = rooms.event(room, 20, op);
                msg.add("memberRoom", rooms.seat(room, room.seats[Rooms.SEATS - 1]));
                break;
            case "microType":
                msg = rooms.event(room, state == 1 ? 22 : 23, op);
                break;
            default:
                break;
        }
        if (msg != null) {
            rooms.send(room, op, msg);
        }
        return null;
    }

    /** The room's income summed by day, newest day first; "object" is the total of all days. */
    private static Object incomeByDay(Req req) throws ApiError {
        Rooms.Room room = room(req);
        Map<String, Long> days = new LinkedHashMap<>();
        long total = 0;
        for (JsonObject d : Rooms.of(req.store).income(room)) {
            long money = d.get("tradeMoney").getAsLong();
            days.merge(Rooms.day(d.get("tradeDate").getAsLong()), money, Long::sum);
            total += money;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> day : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("roomId", room.id());
            row.addProperty("tradeDate", Rooms.dayStart(day.getKey()));
            row.addProperty("tradeType", 2);
            row.addProperty("tradeName", "礼物收入");
            row.addProperty("tradeMoney", day.getValue());
            row.addProperty("totalTradeMoney", String.valueOf(day.getValue()));
            rows.add(row);
        }
        JsonObject page = RoomListRoutes.page(req, rows, 10);
        page.addProperty("object", String.valueOf(total));
        return page;
    }

    private static JsonArray members(Req req, Iterable<Long> ids) throws ApiError {
        JsonObject viewer = req.user();
        Rooms.Room room = room(req);
        JsonArray list = new JsonArray();
        for (long userId : ids) {
            list.add(Rooms.of(req.store).member(room, userId, id(viewer)));
        }
        return list;
    }
}
