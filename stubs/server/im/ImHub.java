/* Stand-in for the IM service the app uses (NetEase IM): its state, in memory. IM accounts with their tokens and
 * user-info extension (the user's JSON, registered by the API server when it issues the IM token), logins, P2P
 * messages with each account's recent contacts and unread counts, and chat rooms with their members,
 * announcement, extension and chat switch. Each account has a queue of events (P2P messages, room messages,
 * recent-contact changes) that its client takes with /im/poll; P2P messages wait there while it is offline.
 * The API server stand-in calls the static methods below; ImHandler serves the same state over HTTP. */
package server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImHub {
    public static final int OK = 200;
    public static final int AUTH_FAILED = 302;
    public static final int NOT_LOGGED_IN = 403;
    public static final int NOT_FOUND = 404;
    public static final int CHAT_OFF = 13006;

    private static final class Account {
        String token;
        String extension;
        boolean online;
        final List<JsonObject> queue = new ArrayList<>();
        final Map<String, JsonObject> recents = new HashMap<>();
    }

    private static final class Room {
        String announcement;
        JsonObject extension;
        boolean chatOff;
        String owner;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final List<JsonObject> p2pMessages = new ArrayList<>();

    private ImHub() {
    }

    /** Creates the IM account or gives it a new token and user info (extension may be null). */
    public static synchronized void registerAccount(String account, String imToken, String userInfoExtJson) {
        Account a = accounts.get(account);
        if (a == null) accounts.put(account, a = new Account());
        a.token = imToken;
        a.extension = userInfoExtJson;
    }

    /** Sends a message (a ChatMsgBean JSON) from the server to every member of the room. */
    public static synchronized void broadcastRoom(String roomId, String fromAccount, String msgJson) {
        Room room = rooms.get(roomId);
        if (room == null) return;
        JsonObject m = message(fromAccount, roomId, "text", msgJson, null);
        m.addProperty("kind", "room");
        for (String member : room.members) accounts.get(member).queue.add(m);
    }

    /** While the chat is off, members' room messages are refused with 13006, except the owner's. */
    public static synchronized void setRoomChatOff(String roomId, boolean off, String ownerAccount) {
        setRoomChatOff(roomId, off);
        room(roomId).owner = ownerAccount;
    }

    public static synchronized void setRoomChatOff(String roomId, boolean off) {
        room(roomId).chatOff = off;
    }

    /** What a client gets on entering the room: the announcement and extension (both JSON, or null). */
    public static synchronized void setRoomInfo(String roomId, String announcement, String extensionJson) {
        Room room = room(roomId);
        room.announcement = announcement;
        room.extension = extensionJson == null ? null : new JsonParser().parse(extensionJson).getAsJsonObject();
    }

    /** Sends a P2P message; type is "text" or "custom" (then attach is the attachment's JSON). */
    public static synchronized int sendP2P(String from, String to, String type, String content, String attach) {
        Account sender = accounts.get(from);
        Account receiver = accounts.get(to);
        if (sender == null || receiver == null) return NOT_FOUND;
        JsonObject m = message(from, to, type, content, attach);
        p2pMessages.add(m);
        JsonObject delivered = m.deepCopy();
        delivered.addProperty("kind", "p2p");
        receiver.queue.add(delivered);
        touchRecent(sender, to, m, false);
        touchRecent(receiver, from, m, true);
        return OK;
    }

    /** True while the account is logged in to IM. */
    public static synchronized boolean isOnline(String account) {
        return online(account) != null;
    }

    /** Forgets everything (a fresh IM service). */
    public static synchronized void reset() {
        accounts.clear();
        rooms.clear();
        p2pMessages.clear();
    }

    // ---- the operations of ImHandler; each answers a code, filling data where it has some ----

    static synchronized int login(String account, String token) {
        Account a = accounts.get(account);
        if (a == null || a.token == null || !a.token.equals(token)) return AUTH_FAILED;
        a.online = true;
        return OK;
    }

    static synchronized int logout(String account) {
        Account a = online(account);
        if (a == null) return NOT_LOGGED_IN;
        a.online = false;
        for (Room room : rooms.values()) room.members.remove(account);
        return OK;
    }

    /** Takes the account's queued events. */
    static synchronized int poll(String account, JsonArray data) {
        Account a = online(account);
        if (a == null) return NOT_LOGGED_IN;
        for (JsonObject event : a.queue) data.add(event);
        a.queue.clear();
        return OK;
    }

    /** The account's recent contacts, latest first. */
    static synchronized int recent(String account, JsonArray data) {
        Account a = online(account);
        if (a == null) return NOT_LOGGED_IN;
        List<JsonObject> list = new ArrayList<>(a.recents.values());
        list.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        for (JsonObject c : list) data.add(c);
        return OK;
    }

    static synchronized int deleteRecent(String account, String contactId) {
        Account a = online(account);
        if (a == null) return NOT_LOGGED_IN;
        a.recents.remove(contactId);
        return OK;
    }

    /** The messages between the account and the contact, oldest first; the contact's unread count becomes 0. */
    static synchronized int history(String account, String contactId, JsonArray data) {
        Account a = online(account);
        if (a == null) return NOT_LOGGED_IN;
        for (JsonObject m : p2pMessages) {
            String from = m.get("from").getAsString();
            String to = m.get("to").getAsString();
            if (from.equals(account) && to.equals(contactId) || from.equals(contactId) && to.equals(account)) {
                data.add(m);
            }
        }
        JsonObject contact = a.recents.get(contactId);
        if (contact != null && contact.get("unread").getAsInt() > 0) {
            contact.addProperty("unread", 0);
            queueRecent(a, contact);
        }
        return OK;
    }

    static synchronized int send(String from, String to, String type, String content, String attach) {
        return online(from) == null ? NOT_LOGGED_IN : sendP2P(from, to, type, content, attach);
    }

    /** Known accounts among those asked, with their extension. */
    static synchronized int users(List<String> wanted, JsonArray data) {
        for (String account : wanted) {
            Account a = accounts.get(account);
            if (a == null) continue;
            JsonObject u = new JsonObject();
            u.addProperty("account", account);
            u.addProperty("extension", a.extension);
            data.add(u);
        }
        return OK;
    }

    static synchronized int enterRoom(String account, String roomId, JsonObject data) {
        if (online(account) == null) return NOT_LOGGED_IN;
        Room room = room(roomId);
        room.members.add(account);
        data.addProperty("roomId", roomId);
        data.addProperty("announcement", room.announcement);
        data.add("extension", room.extension);
        return OK;
    }

    static synchronized int exitRoom(String account, String roomId) {
        Room room = rooms.get(roomId);
        if (room != null) room.members.remove(account);
        return OK;
    }

    /** A member's message reaches the room's other members, unless the chat is off (the owner may still chat). */
    static synchronized int sendRoom(String from, String roomId, String content) {
        if (online(from) == null) return NOT_LOGGED_IN;
        Room room = room(roomId);
        if (room.chatOff && !from.equals(room.owner)) return CHAT_OFF;
        JsonObject m = message(from, roomId, "text", content, null);
        m.addProperty("kind", "room");
        for (String member : room.members) {
            if (!member.equals(from)) accounts.get(member).queue.add(m);
        }
        return OK;
    }

    private static Account online(String account) {
        Account a = account == null ? null : accounts.get(account);
        return a != null && a.online ? a : null;
    }

    private static Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) rooms.put(roomId, room = new Room());
        return room;
    }

    private static JsonObject message(String from, String to, String type, String content, String attach) {
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("attach", attach);
        m.addProperty("time", System.currentTimeMillis());
        return m;
    }

    private static void touchRecent(Account owner, String contactId, JsonObject m, boolean unread) {
        JsonObject contact = owner.recents.get(contactId);
        int count = contact == null ? 0 : contact.get("unread").getAsInt();
        contact = new JsonObject();
        contact.addProperty("contactId", contactId);
        contact.addProperty("content", m.get("content").getAsString());
        contact.addProperty("time", m.get("time").getAsLong());
        contact.addProperty("unread", unread ? count + 1 : count);
        owner.recents.put(contactId, contact);
        queueRecent(owner, contact);
    }

    private static void queueRecent(Account owner, JsonObject contact) {
        JsonObject event = contact.deepCopy();
        event.addProperty("kind", "recent");
        owner.queue.add(event);
    }
}
