// Part of the stand-in of the app's API server (see StubServer): the chat room, ENDPOINTS.md 27-42,
// 46, 47 and 56-61 (enter and leave, seats, the mic queue, mic and horn switches, public chat,
// favourites, members, kicks, gifts, countdowns, invitations). State and room events: Rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import server.im.ImHub;

final class RoomRoutes {

    private static final String ROOM = "api/member/room/";

    private RoomRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/index/add_other_room", RoomRoutes::enterOther);
        s.route(ROOM + "add_room", req -> {
            JsonObject user = req.user();
            Rooms rooms = Rooms.of(req.store);
            return rooms.enter(rooms.ownRoom(user), user);
        });
        s.route(ROOM + "edit_exit_room", req -> {
            JsonObject user = req.user();
            Rooms rooms = Rooms.of(req.store);
            Rooms.Room room = rooms.current(id(user));
            if (room != null) {
                rooms.leave(room, user, user, false);
            }
            return null;
        });
        s.route(ROOM + "edit_up_micro", RoomRoutes::upMicro);
        s.route(ROOM + "edit_down_micro", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            JsonObject target = userByName(req, req.require("userName"));
            if (room.seatOf(id(target)) == null) {
                throw new ApiError(605, "此用户不在麦上");
            }
            if (id(target) != id(op)) {
                manager(room, op);
            }
            return Rooms.of(req.store).down(room, target, op);
        });
        s.route(ROOM + "edit_apply_up_micro", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            inRoom(room, id(op));
            if (room.seatOf(id(op)) != null) {
                throw new ApiError(604, "此用户已在麦上");
            }
            if (!room.queue.contains(id(op))) {
                room.queue.add(id(op));
                queueChanged(req, room, op);
            }
            return Rooms.of(req.store).queue(room);
        });
        s.route(ROOM + "edit_cancel_up_micro", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            if (room.queue.remove(Long.valueOf(id(op)))) {
                queueChanged(req, room, op);
            }
            return Rooms.of(req.store).queue(room);
        });
        s.route(ROOM + "get_apply_up_micro", req -> Rooms.of(req.store).queue(room(req)));
        s.route(ROOM + "edit_move_micro", RoomRoutes::moveMicro);
        s.route(ROOM + "edit_lock_micro", req -> lock(req, true));
        s.route(ROOM + "edit_un_lock_micro", req -> lock(req, false));
        s.route(ROOM + "edit_open_micro", req -> micro(req, true));
        s.route(ROOM + "edit_close_micro", req -> micro(req, false));
        s.route(ROOM + "edit_close_horn", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            room.member(id(op)).isCloseHorn = req.intParam("operateType", 2) == 1 ? 1 : 2;
            return Rooms.of(req.store).member(room, id(op), id(op));
        });
        s.route(ROOM + "edit_room_scrn", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            owner(room, op);
            boolean open = req.intParam("operateType", 1) == 1;
            room.bean.addProperty("isOpenScrn", open ? 1 : 2);
            Rooms rooms = Rooms.of(req.store);
            rooms.switchChat(room);
            rooms.log(room, op, null, open ? 14 : 15, open ? "开启了公屏" : "关闭了公屏", 1);
            JsonObject msg = rooms.event(room, open ? 15 : 14, op);
            msg.addProperty("msgContent", open ? "房主已开启公屏聊天" : "房主已关闭公屏聊天");
            rooms.send(room, op, msg);
            return rooms.room(room, id(op));
        });
        s.route(ROOM + "edit_collect_room", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            if (req.intParam("operateType", 1) == 1) {
                room.collectors.add(id(op));
            } else {
                room.collectors.remove(id(op));
            }
            return Rooms.of(req.store).member(room, id(op), id(op));
        });
        s.route("api/index/get_room_member_info", req -> {
            JsonObject viewer = req.userOrNull();
            Rooms.Room room = room(req);
            JsonObject target = userByName(req, req.require("userName"));
            return Rooms.of(req.store).member(room, id(target), viewer == null ? null : id(viewer));
        });
        s.route("api/index/get_room_online_member_list", req -> {
            JsonObject viewer = req.userOrNull();
            Rooms.Room room = room(req);
            String search = req.param("search");
            JsonArray list = new JsonArray();
            for (long userId : room.online()) {
                JsonObject user = req.store.user(userId);
                if (search == null || Rooms.text(user, "nickName").contains(search)
                        || Rooms.text(user, "userName").contains(search)) {
                    list.add(Rooms.of(req.store).member(room, userId, viewer == null ? null : id(viewer)));
                }
            }
            return list;
        });
        s.route(ROOM + "add_room_manager", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            owner(room, op);
            Rooms rooms = Rooms.of(req.store);
            for (JsonElement e : names(req, "ids")) {
                JsonObject user = user(req, e.getAsLong());
                if (id(user) == room.ownerId() || room.admins.contains(id(user))) {
                    continue;
                }
                if (room.admins.size() >= 20) {
                    throw new ApiError(611, "管理员上限为20个");
                }
                room.admins.add(id(user));
                rooms.log(room, op, user, 2, "设为管理员", 1);
                JsonObject msg = rooms.event(room, 16, op);
                msg.add("memberRoom", rooms.member(room, id(user), null));
                rooms.send(room, op, msg);
            }
            return null;
        });
        s.route(ROOM + "kick_out_room", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            manager(room, op);
            JsonObject target = userByName(req, req.require("userName"));
            if (id(target) == id(op)) {
                throw new ApiError(623, "不需要操作");
            }
            if (room.role(id(target)) != Rooms.AUDIENCE && room.role(id(op)) != Rooms.OWNER) {
                throw new ApiError(621, "只有房主才能操作");
            }
            Rooms rooms = Rooms.of(req.store);
            rooms.leave(room, target, op, true);
            room.kicked.add(id(target));
            rooms.log(room, op, target, 3, "踢出了房间", 1);
            return null;
        });
        s.route(ROOM + "add_give_gift", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            JsonObject gift = req.store.find("gifts", "id", req.require("giftId"));
            if (gift == null) {
                throw new ApiError(223, "礼物不存在");
            }
            List<JsonObject> receivers = new ArrayList<>();
            for (JsonElement name : names(req, "userNames")) {
                receivers.add(userByName(req, name.getAsString()));
            }
            if (receivers.isEmpty()) {
                throw new ApiError(609, "请选择要送礼物的用户");
            }
            return Rooms.of(req.store).gift(room, op, gift, Math.max(1, req.intParam("giftNum", 1)), receivers);
        });
        s.route(ROOM + "add_count_down_time", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            manager(room, op);
            long time = req.longParam("countDownTime", 0);
            countdown(req, room).set(1, time);
            int microNum = req.intParam("microNum", -1);
            Rooms.of(req.store).log(room, op, null, 10,
                    "开启了" + (microNum < 0 ? "房间" : microNum + "号麦位") + time + "秒倒计时", 1);
            return time;
        });
        s.route(ROOM + "edit_count_down_time", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            Rooms.Countdown countdown = countdown(req, room);
            int status = req.intParam("countDownStatus", 3);
            if (countdown.open != 1) {
                if (status == 3) {
                    return 0L;
                }
                throw new ApiError(628, "倒计时没有开启，请先开启倒计时再操作");
            }
            // a countdown that ran out is closed by whoever watched it end
            if (!(status == 3 && countdown.left() <= 1)) {
                manager(room, op);
            }
            countdown.set(status, req.longParam("surplusTime", 0));
            return countdown.left();
        });
        s.route("api/member/add_invite_room_msg", req -> {
            JsonObject op = req.user();
            Rooms.Room room = room(req);
            JsonObject content = new JsonObject();
            content.addProperty("roomName", Rooms.text(room.bean, "roomName"));
            content.addProperty("roomAnnouncement", Rooms.text(room.bean, "roomIntro"));
            content.addProperty("roomImg", Rooms.text(room.bean, "roomImg"));
            content.addProperty("roomOwnerId", room.ownerId());
            JsonObject attach = new JsonObject();
            attach.addProperty("msgType", 1);
            attach.add("content", content);
            int sent = 0;
            for (JsonElement name : names(req, "usernameList")) {
                if (ImHub.sendP2P(Rooms.text(op, "userName"), name.getAsString(), "custom", "[房间邀请]",
                        attach.toString()) == ImHub.OK) {
                    sent++;
                }
            }
            return sent;
        });
    }

    private static Object enterOther(Req req) throws ApiError {
        JsonObject user = req.user();
        Rooms rooms = Rooms.of(req.store);
        long ownerId = req.longParam("otherMebId", 0);
        Rooms.Room room = ownerId == id(user) ? rooms.ownRoom(user) : rooms.byOwner(ownerId);
        if (room == null) {
            throw new ApiError(601, "房间不存在");
        }
        Rooms.Member member = room.members.get(id(user));
        boolean inside = member != null && member.online;
        if (room.role(id(user)) != Rooms.OWNER && !inside) {
            if (room.kicked.contains(id(user))) {
                throw new ApiError(616, "您已被踢出房间,不能进入");
            }
            if (room.flag("roomStatus") == 2) {
                throw new ApiError(620, "房间已经关闭");
            }
            String password = Rooms.text(room.bean, "roomPassword");
            if (!password.isEmpty() && !room.manager(id(user))) {
                String given = req.param("password");
                if (given == null) {
                    throw new ApiError(618, "请输入房间密码");
                }
                if (!given.equals(password)) {
                    throw new ApiError(619, "房间密码不正确");
                }
            }
        }
        return rooms.enter(room, user);
    }

    private static Object upMicro(Req req) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        JsonObject target = userByName(req, req.require("userName"));
        long targetId = id(target);
        inRoom(room, targetId);
        if (targetId != id(op)) {
            manager(room, op);
        } else if (room.flag("microType") != 1 && room.role(targetId) == Rooms.AUDIENCE) {
            throw new ApiError(625, "房间处于排麦模式，上麦请先申请");
        }
        if (room.seatOf(targetId) != null) {
            throw new ApiError(604, "此用户已在麦上");
        }
        int microNo = req.intParam("microNo", -1);
        Rooms.Seat seat = null;
        if (microNo < 0) {
            for (int i = 1; i < Rooms.SEATS && seat == null; i++) {
                Rooms.Seat s = room.seats[i];
                if (s.memberId == 0 && s.isLockMicro != 1) {
                    seat = s;
                }
            }
            if (seat == null) {
                throw new ApiError(615, "目前没有空麦");
            }
        } else {
            seat = free(room, microNo, targetId);
        }
        return Rooms.of(req.store).up(room, seat, target, op);
    }

    private static Object moveMicro(Req req) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        Rooms.Seat old = room.seatOf(id(op));
        if (old == null) {
            throw new ApiError(605, "此用户不在麦上");
        }
        Rooms.Seat seat = free(room, req.intParam("microNo", -1), id(op));
        old.memberId = 0;
        if (!old.closedByManager) {
            old.isCloseMicro = 2;
        }
        seat.memberId = id(op);
        room.member(id(op)).lastMicroNum = seat.microNum;
        Rooms rooms = Rooms.of(req.store);
        rooms.log(room, op, null, 20, "从" + old.microNum + "号麦位换到" + seat.microNum + "号麦位", 2);
        JsonObject change = new JsonObject();
        change.add("oldMemberMicro", rooms.seat(room, old));
        change.add("newMemberMicro", rooms.member(room, id(op), null));
        JsonObject msg = rooms.event(room, 8, op);
        msg.add("memberMicroData", change);
        rooms.send(room, op, msg);
        return change;
    }

    /** A seat the user may take: one of the nine, the owner's only for the owner, empty, not locked. */
    private static Rooms.Seat free(Rooms.Room room, int microNo, long userId) throws ApiError {
        if (microNo < 0 || microNo >= Rooms.SEATS
                || room.seats[microNo].microType == 1 && userId != room.ownerId()) {
            throw new ApiError(613, "异常麦位");
        }
        Rooms.Seat seat = room.seats[microNo];
        if (seat.memberId != 0) {
            throw new ApiError(608, "此麦位已被上麦");
        }
        if (seat.isLockMicro == 1) {
            throw new ApiError(606, "此麦位已锁，不能移动到此麦位");
        }
        return seat;
    }

    private static Object lock(Req req, boolean lock) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        manager(room, op);
        Rooms.Seat seat = seat(room, req.intParam("microNo", -1));
        if (lock && seat.isLockMicro == 1) {
            throw new ApiError(607, "此麦位已处于锁麦中");
        }
        if (!lock && seat.isLockMicro != 1) {
            throw new ApiError(623, "不需要操作");
        }
        seat.isLockMicro = lock ? 1 : 2;
        Rooms rooms = Rooms.of(req.store);
        rooms.log(room, op, seated(req, seat), lock ? 8 : 9, (lock ? "锁定了" : "解锁了") + seat.microNum + "号麦位", 1);
        JsonObject bean = rooms.seat(room, seat);
        JsonObject msg = rooms.event(room, lock ? 10 : 11, op);
        msg.add("memberRoom", bean);
        rooms.send(room, op, msg);
        return bean;
    }

    /** Opens or closes a seat's mic: managers any seat, a member their own (not one a manager closed). */
    private static Object micro(Req req, boolean open) throws ApiError {
        JsonObject op = req.user();
        Rooms.Room room = room(req);
        Rooms.Seat seat = seat(room, req.intParam("microNum", -1));
        boolean manager = room.manager(id(op));
        if (!manager && seat.memberId != id(op)) {
            throw new ApiError(626, "只有房主或管理员才能操作");
        }
        if (open && seat.isCloseMicro != 1) {
            throw new ApiError(603, "此麦位已处于开麦中");
        }
        if (!open && seat.isCloseMicro == 1) {
            throw new ApiError(602, "此麦位已处于闭麦中");
        }
        if (open && seat.closedByManager && !manager) {
            throw new ApiError(617, "此麦是由房主或管理员关闭，您无权操作");
        }
        seat.isCloseMicro = open ? 2 : 1;
        seat.closedByManager = !open && manager && seat.memberId != id(op);
        Rooms rooms = Rooms.of(req.store);
        rooms.log(room, op, seated(req, seat), open ? 21 : 22, (open ? "开启了" : "关闭了") + seat.microNum + "号麦位的麦克风", 1);
        JsonObject bean = rooms.seat(room, seat);
        JsonObject msg = rooms.event(room, open ? 12 : 13, op);
        msg.add("memberRoom", bean);
        rooms.send(room, op, msg);
        return bean;
    }

    private static JsonObject seated(Req req, Rooms.Seat seat) {
        return seat.memberId == 0 ? null : req.store.user(seat.memberId);
    }

    private static Rooms.Countdown countdown(Req req, Rooms.Room room) throws ApiError {
        return req.intParam("countDownType", 1) == 1 ? room.countdown
                : seat(room, req.intParam("microNum", -1)).countdown;
    }

    private static void queueChanged(Req req, Rooms.Room room, JsonObject op) {
        room.counts();
        Rooms.of(req.store).queueChanged(room, op);
    }

    // ---- shared by the room route classes ----

    static Rooms.Room room(Req req) throws ApiError {
        return Rooms.of(req.store).byNo(req.require("roomNo"));
    }

    static Rooms.Seat seat(Rooms.Room room, int microNum) throws ApiError {
        if (microNum < 0 || microNum >= Rooms.SEATS) {
            throw new ApiError(613, "异常麦位");
        }
        return room.seats[microNum];
    }

    static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    static JsonObject user(Req req, long id) throws ApiError {
        JsonObject user = req.store.user(id);
        if (user == null) {
            throw new ApiError(208, "账户不存在");
        }
        return user;
    }

    static JsonObject userByName(Req req, String userName) throws ApiError {
        JsonObject user = req.store.find("users", "userName", userName);
        if (user == null) {
            throw new ApiError(208, "账户不存在");
        }
        return user;
    }

    /** A list parameter sent as a JSON array. */
    static JsonArray names(Req req, String param) throws ApiError {
        try {
            return new JsonParser().parse(req.require(param)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(217, "参数错误: " + param);
        }
    }

    static void inRoom(Rooms.Room room, long userId) throws ApiError {
        Rooms.Member member = room.members.get(userId);
        if (member == null || !member.online) {
            throw new ApiError(223, "该用户不在房间中");
        }
    }

    static void manager(Rooms.Room room, JsonObject user) throws ApiError {
        if (!room.manager(id(user))) {
            throw new ApiError(626, "只有房主或管理员才能操作");
        }
    }

    static void owner(Rooms.Room room, JsonObject user) throws ApiError {
        if (room.role(id(user)) != Rooms.OWNER) {
            throw new ApiError(621, "只有房主才能操作");
        }
    }
}
