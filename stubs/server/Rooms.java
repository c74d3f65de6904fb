// Part of the stand-in of the app's API server (see StubServer): the chat rooms' live state, in
// memory. Each room of the data file's "rooms" list (filled with "roomDefaults") gets nine seats
// (0 the owner's, 1-8 the others), its members with their roles, the mic queue, admins, the kicked
// users, the users who favourited it, the countdowns and its operation log. The room events go to
// the room's IM members through server.im.ImHub as ChatMsgBean JSON; gifts move balances and are
// kept as account details (list "accountDetails").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import server.im.ImHub;

final class Rooms {

    static final int OWNER = 1, ADMIN = 2, AUDIENCE = 3;
    /** Seat microType: 1 owner, 2 reception, 3 common, 4 boss. */
    static final int SEATS = 9;

    private static final Map<Store, Rooms> ALL = new WeakHashMap<>();
    private static final ZoneId ZONE = ZoneId.systemDefault();

    static synchronized Rooms of(Store store) {
        Rooms rooms = ALL.get(store);
        if (rooms == null) {
            ALL.put(store, rooms = new Rooms(store));
        }
        return rooms;
    }

    static final class Countdown {
        int open = 2;       // isOpenCountDown: 1 on, 2 off
        int status;         // countDownStatus: 1 running, 2 paused, 3 stopped
        long seconds;       // left when it last started or paused
        long since;         // when it last started running

        long left() {
            if (open == 1 && status == 1) {
                return Math.max(0, seconds - (System.currentTimeMillis() - since) / 1000);
            }
            return seconds;
        }

        void set(int status, long seconds) {
            this.status = status;
            this.seconds = status == 3 ? 0 : seconds;
            this.open = status == 3 ? 2 : 1;
            this.since = System.currentTimeMillis();
        }

        void fill(JsonObject o) {
            o.addProperty("isOpenCountDown", open);
            o.addProperty("countDownStatus", status);
            o.addProperty("countDownSurplusTime", left());
        }
    }

    static final class Seat {
        final int microNum;
        int microType = 3;
        int isLockMicro = 2;
        int isCloseMicro = 2;
        boolean closedByManager;
        long memberId;
        final Countdown countdown = new Countdown();

        Seat(int microNum) {
            this.microNum = microNum;
        }
    }

    static final class Member {
        final long userId;
        boolean online;
        int isCloseHorn = 2;
        int lastMicroNum;

        Member(long userId) {
            this.userId = userId;
        }
    }

    final class Room {
        final JsonObject bean;
        final Seat[] seats = new Seat[SEATS];
        final Map<Long, Member> members = new LinkedHashMap<>();
        final List<Long> queue = new ArrayList<>();
        final Set<Long> admins = new LinkedHashSet<>();
        final Set<Long> kicked = new LinkedHashSet<>();
        final Set<Long> collectors = new LinkedHashSet<>();
        final Countdown countdown = new Countdown();
        final List<JsonObject> logs = new ArrayList<>();

        Room(JsonObject bean) {
            this.bean = bean;
            for (int i = 0; i < SEATS; i++) {
                seats[i] = new Seat(i);
            }
            seatTypes();
        }

        long id() {
            return bean.get("id").getAsLong();
        }

        long ownerId() {
            return bean.get("roomOwner").getAsLong();
        }

        String chatroomId() {
            return bean.get("chatroomId").getAsString();
        }

        int flag(String field) {
            JsonElement v = bean.get(field);
            return v == null || v.isJsonNull() ? 0 : v.getAsInt();
        }

        /** Seat 0 is the owner's, 1 the reception, 8 the boss seat while the switches show them. */
        void seatTypes() {
            seats[0].microType = flag("isShowOwner") == 1 ? 1 : 3;
            seats[1].microType = flag("isShowReception") == 1 ? 2 : 3;
            seats[SEATS - 1].microType = flag("isShowBoss") == 1 ? 4 : 3;
        }

        int role(long userId) {
            return userId == ownerId() ? OWNER : admins.contains(userId) ? ADMIN : AUDIENCE;
        }

        boolean manager(long userId) {
            return role(userId) != AUDIENCE;
        }

        Member member(long userId) {
            Member m = members.get(userId);
            if (m == null) {
                members.put(userId, m = new Member(userId));
            }
            return m;
        }

        List<Long> online() {
            List<Long> ids = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.online) {
                    ids.add(m.userId);
                }
            }
            return ids;
        }

        Seat seatOf(long userId) {
            for (Seat s : seats) {
                if (s.memberId == userId) {
                    return s;
                }
            }
            return null;
        }

        /** Keeps the counts the room lists read in the stored room. */
        void counts() {
            bean.addProperty("roomNum", online().size());
            bean.addProperty("lineMicroCount", queue.size());
        }
    }

    final Store store;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    /** user id -> id of the room the user is in */
    private final Map<Long, Long> current = new HashMap<>();
    private long nextLogId = 1;

    private Rooms(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        for (JsonElement e : store.list("rooms")) {
            JsonObject bean = e.getAsJsonObject();
            withDefaults(bean);
            if (!bean.has("createTime")) {
                bean.addProperty("createTime", now - (1000 - bean.get("id").getAsLong()) * 60000);
            }
            add(bean);
        }
    }

    private void withDefaults(JsonObject bean) {
        JsonObject defaults = store.data.getAsJsonObject("roomDefaults");
        if (defaults == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
            if (!bean.has(d.getKey())) {
                bean.add(d.getKey(), d.getValue().deepCopy());
            }
        }
    }

    private Room add(JsonObject bean) {
        Room room = new Room(bean);
        rooms.put(room.id(), room);
        room.counts();
        switchChat(room);
        announce(room);
        return room;
    }

    /** Tells the IM room whether its public chat is off, and who its owner is (the owner may chat anyway). */
    void switchChat(Room room) {
        ImHub.setRoomChatOff(room.chatroomId(), room.flag("isOpenScrn") == 2, text(store.user(room.ownerId()), "userName"));
    }

    /** The IM room's announcement: the room notice as a system message shown on entering. */
    void announce(Room room) {
        String intro = text(room.bean, "roomIntro");
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", 1);
        msg.addProperty("chatroomId", room.chatroomId());
        msg.addProperty("msgContent", intro.isEmpty() ? "欢迎来到" + text(room.bean, "roomName") : "房间公告：" + intro);
        ImHub.setRoomInfo(room.chatroomId(), msg.toString(), null);
    }

    List<Room> all() {
        return new ArrayList<>(rooms.values());
    }

    Room byNo(String roomNo) throws ApiError {
        for (Room room : rooms.values()) {
            if (text(room.bean, "roomNo").equals(roomNo)) {
                return room;
            }
        }
        throw new ApiError(601, "房间不存在");
    }

    Room byOwner(long ownerId) {
        for (Room room : rooms.values()) {
            if (room.ownerId() == ownerId) {
                return room;
            }
        }
        return null;
    }

    Room current(long userId) {
        Long id = current.get(userId);
        return id == null ? null : rooms.get(id);
    }

    /** The user's own room, made on first entry from the user's profile and the room defaults. */
    Room ownRoom(JsonObject user) {
        long userId = user.get("id").getAsLong();
        Room room = byOwner(userId);
        if (room != null) {
            return room;
        }
        long id = 0;
        for (Room r : rooms.values()) {
            id = Math.max(id, r.id());
        }
        id++;
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("chatroomId", 50000 + id);
        bean.addProperty("roomNo", String.valueOf(100000 + id));
        String nickName = text(user, "nickName");
        bean.addProperty("roomName", (nickName.isEmpty() ? text(user, "userName") : nickName) + "的房间");
        bean.addProperty("roomIntro", "");
        bean.addProperty("roomOwner", userId);
        bean.addProperty("roomOwnerName", nickName);
        bean.addProperty("roomImg", text(user, "headImg"));
        bean.addProperty("createTime", System.currentTimeMillis());
        withDefaults(bean);
        store.list("rooms").add(bean);
        return add(bean);
    }

    // ---- entering and leaving ----

    JsonObject enter(Room room, JsonObject user) {
        long userId = user.get("id").getAsLong();
        Room before = current(userId);
        if (before != null && before != room) {
            leave(before, user, user, false);
        }
        switchChat(room);
        announce(room);
        Member m = room.member(userId);
        boolean entering = !m.online;
        m.online = true;
        current.put(userId, room.id());
        if (userId == room.ownerId() && room.seats[0].microType == 1 && room.seats[0].memberId == 0) {
            room.seats[0].memberId = userId;
            m.lastMicroNum = 0;
            log(room, user, user, 6, "上了0号麦位", 2);
        }
        room.counts();
        if (entering) {
            JsonObject msg = event(room, 3, user);
            msg.add("memberRoom", member(room, userId, null));
            msg.addProperty("onlineNum", room.online().size());
            copy(user, msg, "memberDegreeVO");
            copy(user, msg, "memberVipVO");
            msg.addProperty("msgContent", text(user, "nickName") + "进入了房间");
            send(room, user, msg);
        }
        JsonObject bean = new JsonObject();
        bean.add("room", room(room, userId));
        bean.add("memberRoom", member(room, userId, userId));
        bean.add("memberRoomList", seats(room));
        return bean;
    }

    /** Leaves the room: off the mic and the queue first, then the leave (or kick) event. */
    void leave(Room room, JsonObject user, JsonObject operator, boolean kicked) {
        long userId = user.get("id").getAsLong();
        Member m = room.members.get(userId);
        if (m == null || !m.online) {
            return;
        }
        if (room.seatOf(userId) != null) {
            down(room, user, operator);
        }
        if (room.queue.remove(Long.valueOf(userId))) {
            room.counts();
            queueChanged(room, operator);
        }
        m.online = false;
        current.remove(userId);
        room.counts();
        JsonObject msg = event(room, kicked ? 9 : 4, operator);
        msg.add("memberRoom", member(room, userId, null));
        msg.addProperty("onlineNum", room.online().size());
        msg.addProperty("msgContent", kicked ? "您已被踢出房间" : text(user, "nickName") + "离开了房间");
        send(room, operator, msg);
    }

    // ---- seats ----

    /** Puts the user on the seat; the operator may be the user or a manager. */
    JsonObject up(Room room, Seat seat, JsonObject user, JsonObject operator) {
        long userId = user.get("id").getAsLong();
        seat.memberId = userId;
        room.member(userId).lastMicroNum = seat.microNum;
        if (room.queue.remove(Long.valueOf(userId))) {
            room.counts();
            queueChanged(room, operator);
        }
        log(room, operator, user, 6, "上了" + seat.microNum + "号麦位", 2);
        JsonObject bean = member(room, userId, null);
        JsonObject msg = event(room, 6, operator);
        msg.add("memberRoom", bean);
        send(room, operator, msg);
        return member(room, userId, operator.get("id").getAsLong());
    }

    /** Takes the user off the mic: {memberRoom: the user (microNum the seat left), memberMicro: the seat}. */
    JsonObject down(Room room, JsonObject user, JsonObject operator) {
        long userId = user.get("id").getAsLong();
        Seat seat = room.seatOf(userId);
        seat.memberId = 0;
        if (!seat.closedByManager) {
            seat.isCloseMicro = 2;
        }
        log(room, operator, user, 7, "下了" + seat.microNum + "号麦位", 2);
        JsonObject out = new JsonObject();
        out.add("memberRoom", member(room, userId, null));
        out.add("memberMicro", seat(room, seat));
        JsonObject msg = event(room, 7, operator);
        msg.add("memberRoomData", out);
        send(room, operator, msg);
        return out;
    }

    void queueChanged(Room room, JsonObject operator) {
        JsonObject msg = event(room, 18, operator);
        msg.add("roomApplyMicroList", queue(room));
        send(room, operator, msg);
    }

    JsonArray queue(Room room) {
        JsonArray list = new JsonArray();
        for (long id : room.queue) {
            list.add(member(room, id, null));
        }
        return list;
    }

    JsonArray seats(Room room) {
        JsonArray list = new JsonArray();
        for (Seat seat : room.seats) {
            list.add(seat(room, seat));
        }
        return list;
    }

    /** A seat as the app reads it: the seated member with the seat's state, or an empty seat (no nickName). */
    JsonObject seat(Room room, Seat seat) {
        if (seat.memberId != 0) {
            return member(room, seat.memberId, null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("roomId", room.id());
        o.addProperty("isMicro", 0);
        seatState(seat, o);
        return o;
    }

    private static void seatState(Seat seat, JsonObject o) {
        o.addProperty("microNum", seat.microNum);
        o.addProperty("microType", seat.microType);
        o.addProperty("isLockMicro", seat.isLockMicro);
        o.addProperty("isCloseMicro", seat.isCloseMicro);
        seat.countdown.fill(o);
    }

    /**
     * A member of the room (RoomMemberBean): the user, the role, the seat if on the mic. With a
     * viewer, isAttention is the viewer's follow and roomOperateList what the viewer may do to them.
     */
    JsonObject member(Room room, long userId, Long viewerId) {
        JsonObject user = store.user(userId);
        Member m = room.member(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("memberId", userId);
        o.addProperty("roomId", room.id());
        for (String f : new String[]{"userName", "nickName", "headImg", "headFrameImg", "signature"}) {
            o.addProperty(f, text(user, f));
        }
        o.addProperty("sex", number(user, "sex"));
        o.addProperty("age", number(user, "age"));
        o.addProperty("balance", number(user, "balance"));
        o.addProperty("vipLevel", level(user, "memberVipVO", "level"));
        JsonElement degree = user.get("memberDegreeVO");
        o.addProperty("degreeMedalSimpleImg", degree != null && degree.isJsonObject()
                ? text(degree.getAsJsonObject(), "medalSimpleImg") : "");
        JsonElement skills = user.get("memberSkillVOList");
        o.add("skillVOList", skills == null ? new JsonArray() : skills.deepCopy());
        o.addProperty("role", room.role(userId));
        o.addProperty("status", m.online ? 1 : 2);
        o.addProperty("isCloseHorn", m.isCloseHorn);
        o.addProperty("isQueueMicro", room.queue.contains(userId) ? 1 : 2);
        o.addProperty("isCollect", room.collectors.contains(userId) ? 1 : 2);
        Seat seat = room.seatOf(userId);
        if (seat != null) {
            o.addProperty("isMicro", 1);
            seatState(seat, o);
        } else {
            o.addProperty("isMicro", 0);
            o.addProperty("microNum", m.lastMicroNum);
        }
        if (viewerId != null) {
            o.addProperty("isAttention", Members.follows(store, viewerId, userId) ? 1 : 2);
            o.add("roomOperateList", operations(room, viewerId, userId));
        }
        return o;
    }

    /** What the viewer may do to the member: OperatorType codes 1-10. */
    private JsonArray operations(Room room, long viewerId, long userId) {
        JsonArray ops = new JsonArray();
        boolean manager = room.manager(viewerId);
        boolean self = viewerId == userId;
        Seat seat = room.seatOf(userId);
        if (seat == null) {
            if (manager || self && room.flag("microType") == 1) {
                ops.add(1);
            }
        } else {
            if (manager || self) {
                ops.add(2);
                ops.add(seat.isCloseMicro == 1 ? 3 : 4);
            }
            if (manager) {
                ops.add(seat.isLockMicro == 1 ? 6 : 5);
            }
        }
        if (room.role(viewerId) == OWNER && !self) {
            ops.add(room.admins.contains(userId) ? 8 : 7);
        }
        if (manager && !self && room.role(userId) != OWNER
                && (room.role(viewerId) == OWNER || room.role(userId) == AUDIENCE)) {
            ops.add(9);
        }
        if (manager && seat != null) {
            ops.add(10);
        }
        return ops;
    }

    /** The room as RoomBean: the stored room with the live counts and countdown; the password only for managers. */
    JsonObject room(Room room, Long viewerId) {
        room.counts();
        JsonObject o = room.bean.deepCopy();
        room.countdown.fill(o);
        if (viewerId == null || !room.manager(viewerId)) {
            o.addProperty("roomPassword", "");
        }
        return o;
    }

    // ---- events, log, gifts ----

    /** A room event (ChatMsgBean) from the operator. */
    JsonObject event(Room room, int msgType, JsonObject operator) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", msgType);
        msg.addProperty("chatroomId", room.chatroomId());
        if (operator != null) {
            long id = operator.get("id").getAsLong();
            msg.addProperty("senderId", id);
            msg.addProperty("senderName", text(operator, "nickName"));
            msg.addProperty("senderUsername", text(operator, "userName"));
            msg.addProperty("role", room.role(id));
        }
        return msg;
    }

    void send(Room room, JsonObject operator, JsonObject msg) {
        ImHub.broadcastRoom(room.chatroomId(), operator == null ? null : text(operator, "userName"), msg.toString());
    }

    /**
     * One operation of the room's history; logType 2 marks the mic log. operateType 1-7 are the app's
     * RootHistoryStates (cancel/set admin, kick/unkick, close the room, up/down the mic), the rest 8-22.
     */
    void log(Room room, JsonObject operator, JsonObject target, int operateType, String remark, int logType) {
        JsonObject entry = new JsonObject();
        long now = System.currentTimeMillis();
        entry.addProperty("id", nextLogId++);
        entry.addProperty("logType", logType);
        entry.addProperty("operateType", operateType);
        entry.addProperty("remark", remark);
        entry.addProperty("createTime", now);
        entry.addProperty("updateTime", now);
        entry.addProperty("createrNickName", text(operator, "nickName"));
        entry.addProperty("createrHeadImg", text(operator, "headImg"));
        JsonObject who = target == null ? operator : target;
        entry.addProperty("nickName", text(who, "nickName"));
        entry.addProperty("headImg", text(who, "headImg"));
        entry.addProperty("headFrameImg", text(who, "headFrameImg"));
        entry.addProperty("sex", number(who, "sex"));
        entry.addProperty("age", number(who, "age"));
        room.logs.add(entry);
    }

    /** The log of a day ("yyyy-MM-dd", empty for all days), newest first, only logType if given. */
    JsonArray logs(Room room, String date, String logType) {
        JsonArray list = new JsonArray();
        for (int i = room.logs.size() - 1; i >= 0; i--) {
            JsonObject entry = room.logs.get(i);
            if ((date == null || day(entry.get("createTime").getAsLong()).equals(date))
                    && (logType == null || entry.get("logType").getAsString().equals(logType))) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * A gift from the sender to each receiver: the sender pays price x num for each, each receiver
     * gets it as withdrawable money (pickMoney); both sides are account details of the room.
     */
    long gift(Room room, JsonObject sender, JsonObject gift, int num, List<JsonObject> receivers) throws ApiError {
        long each = gift.get("giftPrice").getAsLong() * num;
        long cost = each * receivers.size();
        long balance = number(sender, "balance");
        if (balance < cost) {
            throw new ApiError(401, "余额不足");
        }
        sender.addProperty("balance", balance - cost);
        long now = System.currentTimeMillis();
        JsonArray beans = new JsonArray();
        for (JsonObject receiver : receivers) {
            receiver.addProperty("pickMoney", number(receiver, "pickMoney") + each);
            trade(room, sender, receiver, gift, num, each, 2, now);
            trade(room, sender, receiver, gift, num, each, 1, now);
            beans.add(member(room, receiver.get("id").getAsLong(), null));
        }
        JsonObject msg = event(room, 5, sender);
        msg.addProperty("giftId", gift.get("id").getAsLong());
        msg.addProperty("giftName", text(gift, "giftName"));
        msg.addProperty("giftPath", text(gift, "giftImg"));
        msg.addProperty("giftCount", num);
        msg.addProperty("receiverName", receivers.size() == 1 ? text(receivers.get(0), "nickName") : "");
        msg.add("receiverMember", beans);
        copy(sender, msg, "memberDegreeVO");
        copy(sender, msg, "memberVipVO");
        send(room, sender, msg);
        return balance - cost;
    }

    /**
     * tradeType 2: the sender's detail (memberId the sender, the money spent as negative); 1: the receiver's
     * (memberId the receiver). partyId is the other one, whom the detail shows; a trade number as Ledger's.
     */
    private void trade(Room room, JsonObject sender, JsonObject receiver, JsonObject gift, int num, long money,
                       int tradeType, long now) {
        JsonArray details = store.list("accountDetails");
        JsonObject d = new JsonObject();
        d.addProperty("id", details.size() + 1);
        d.addProperty("memberId", (tradeType == 2 ? sender : receiver).get("id").getAsLong());
        d.addProperty("partyId", (tradeType == 2 ? receiver : sender).get("id").getAsLong());
        d.addProperty("tradeType", tradeType);
        d.addProperty("tradeTypeName", tradeType == 2 ? "送礼物" : "收礼物");
        d.addProperty("tradeName", text(gift, "giftName"));
        d.addProperty("tradeMoney", tradeType == 2 ? -money : money);
        d.addProperty("tradeNo", Ledger.tradeNo(store));
        d.addProperty("tradeDate", now);
        d.addProperty("tradeTime", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .format(Instant.ofEpochMilli(now).atZone(ZONE)));
        d.addProperty("createTime", now);
        d.addProperty("updateTime", now);
        d.addProperty("roomId", room.id());
        d.addProperty("roomNo", text(room.bean, "roomNo"));
        d.addProperty("giftName", text(gift, "giftName"));
        d.addProperty("giftImg", text(gift, "giftImg"));
        d.addProperty("giveNum", num);
        d.addProperty("memberNickName", text(sender, "nickName"));
        d.addProperty("memberHeadImg", text(sender, "headImg"));
        d.addProperty("headFrameImg", text(sender, "headFrameImg"));
        d.addProperty("receiveMemberNickName", text(receiver, "nickName"));
        d.addProperty("receiveMemberHeadImg", text(receiver, "headImg"));
        details.add(d);
    }

    /** The gifts given in the room (the receivers' details), newest first. */
    List<JsonObject> income(Room room) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray details = store.list("accountDetails");
        for (int i = details.size() - 1; i >= 0; i--) {
            JsonObject d = details.get(i).getAsJsonObject();
            if (d.has("roomId") && d.get("roomId").getAsLong() == room.id() && d.get("tradeType").getAsInt() == 1) {
                list.add(d);
            }
        }
        return list;
    }

    // ---- helpers ----

    static String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate().toString();
    }

    static long dayStart(String day) {
        return LocalDate.parse(day).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static String text(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long number(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    private static int level(JsonObject user, String object, String field) {
        JsonElement v = user.get(object);
        return v != null && v.isJsonObject() ? (int) number(v.getAsJsonObject(), field) : 0;
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        JsonElement v = from.get(field);
        if (v != null && !v.isJsonNull()) {
            to.add(field, v.deepCopy());
        }
    }
}
