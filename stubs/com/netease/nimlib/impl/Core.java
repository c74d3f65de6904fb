/* Stand-in for the NetEase IM SDK (com.netease.nimlib): the client behind NIMClient and its services. Every call is
 * a POST of JSON to the IM side of the server stand-in (server.im.ImHandler, at the JVM property chatroom.server +
 * "/im/<op>"), answered {code, data}; code 200 is success, any other code reaches RequestCallback.onFailed.
 * Calls run on a background thread; their results and all events are delivered on the main thread. While logged in,
 * another background thread polls /im/poll for received P2P messages, room messages and recent-contact changes. */
package com.netease.nimlib.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class Core {
    /** The server's answer to a call of an account that is not logged in; also given locally. */
    static final int NOT_LOGGED_IN = 403;
    /** The server's answer to a wrong account or token. */
    static final int AUTH_FAILED = 302;
    private static final long POLL_MS = 250;

    public static volatile StatusCode status = StatusCode.UNLOGIN;
    static volatile String account;
    static volatile MsgAttachmentParser parser;
    static SDKOptions options;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(daemon("nim-call"));
    private static final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(daemon("nim-poll"));
    private static ScheduledFuture<?> polling;

    private static final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<ChatRoomMessage>>> roomObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        Msgs msgs = new Msgs();
        Rooms rooms = new Rooms();
        services.put(AuthService.class, new Auth());
        services.put(MsgService.class, msgs);
        services.put(MsgServiceObserve.class, msgs);
        services.put(UserService.class, new Users());
        services.put(ChatRoomService.class, rooms);
        services.put(ChatRoomServiceObserver.class, rooms);
    }

    private Core() {
    }

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (info != null) service(AuthService.class).login(info);
    }

    public static <T> T service(Class<T> type) {
        return type.cast(services.get(type));
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** POSTs the body to /im/op and returns the answer's data, or throws Call.Failed with its code. */
    private static JsonElement post(String op, JsonObject body) throws IOException, Call.Failed {
        String server = System.getProperty("chatroom.server");
        if (server == null) throw new IOException("chatroom.server is not set: no IM server");
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/im/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = new JsonParser().parse(in).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            if (code != 200) throw new Call.Failed(code);
            return answer.get("data");
        } finally {
            c.disconnect();
        }
    }

    private static JsonObject me() {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        return body;
    }

    private static <T> void observe(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) list.add(observer);
    }

    private static <T> void raise(List<Observer<List<T>>> observers, List<T> events) {
        if (!events.isEmpty()) main(() -> {
            for (Observer<List<T>> o : observers) o.onEvent(events);
        });
    }

    private static synchronized void startPolling() {
        if (polling != null) polling.cancel(false);
        polling = poller.scheduleWithFixedDelay(Core::poll, 0, POLL_MS, TimeUnit.MILLISECONDS);
    }

    private static synchronized void stopPolling() {
        if (polling != null) polling.cancel(false);
        polling = null;
    }

    private static void poll() {
        String polled = account;
        if (polled == null) return;
        JsonArray events;
        try {
            events = post("poll", me()).getAsJsonArray();
        } catch (Call.Failed f) {
            // the server no longer holds this login (logged out elsewhere, or a new server)
            if (polled.equals(account)) {
                account = null;
                status = StatusCode.UNLOGIN;
                stopPolling();
            }
            return;
        } catch (IOException e) {
            return;
        }
        List<IMMessage> messages = new ArrayList<>();
        List<ChatRoomMessage> roomMessages = new ArrayList<>();
        List<RecentContact> contacts = new ArrayList<>();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            String kind = event.get("kind").getAsString();
            if (kind.equals("p2p")) messages.add(Message.received(event, SessionTypeEnum.P2P));
            else if (kind.equals("room")) roomMessages.add(Message.received(event, SessionTypeEnum.ChatRoom));
            else if (kind.equals("recent")) contacts.add(new Contact(event));
        }
        raise(messageObservers, messages);
        raise(roomObservers, roomMessages);
        raise(recentObservers, contacts);
    }

    private static final class Contact implements RecentContact {
        private final JsonObject json;

        Contact(JsonObject json) {
            this.json = json;
        }

        @Override
        public String getContactId() {
            return json.get("contactId").getAsString();
        }

        @Override
        public String getContent() {
            return json.get("content").getAsString();
        }

        @Override
        public long getTime() {
            return json.get("time").getAsLong();
        }

        @Override
        public int getUnreadCount() {
            return json.get("unread").getAsInt();
        }
    }

    private static final class User implements NimUserInfo {
        private final String account;
        private final String extension;

        User(JsonObject json) {
            account = json.get("account").getAsString();
            JsonElement ext = json.get("extension");
            extension = ext == null || ext.isJsonNull() ? null : ext.getAsString();
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getExtension() {
            return extension;
        }
    }

    private static final class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            status = StatusCode.LOGINING;
            JsonObject body = new JsonObject();
            body.addProperty("account", info.getAccount());
            body.addProperty("token", info.getToken());
            return Call.run(worker, () -> {
                try {
                    post("login", body);
                } catch (Call.Failed f) {
                    status = f.code == AUTH_FAILED ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN;
                    throw f;
                } catch (IOException e) {
                    status = StatusCode.NET_BROKEN;
                    throw e;
                }
                account = info.getAccount();
                status = StatusCode.LOGINED;
                startPolling();
                return info;
            });
        }

        @Override
        public void logout() {
            JsonObject body = me();
            account = null;
            status = StatusCode.UNLOGIN;
            stopPolling();
            users.clear();
            if (!body.get("account").isJsonNull()) worker.execute(() -> {
                try {
                    post("logout", body);
                } catch (Exception ignored) {
                    // the server drops the login on its own once it is gone
                }
            });
        }
    }

    private static final class Msgs implements MsgService, MsgServiceObserve {
        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser attachmentParser) {
            parser = attachmentParser;
        }

        @Override
        public AbortableFuture<Void> sendMessage(IMMessage message, boolean resend) {
            // The resend flag is ignored and the message is posted as a new one, whereas the SDK
            // uses it to send again a message whose earlier send failed.
            if (account == null) return Call.failed(NOT_LOGGED_IN);
            JsonObject body = ((Message) message).toJson();
            return Call.run(worker, () -> {
                post("p2p/send", body);
                return null;
            });
        }

        @Override
        public AbortableFuture<List<IMMessage>> queryMessageHistory(String contactId, SessionTypeEnum type) {
            if (account == null) return Call.failed(NOT_LOGGED_IN);
            JsonObject body = me();
            body.addProperty("contactId", contactId);
            return Call.run(worker, () -> {
                List<IMMessage> list = new ArrayList<>();
                for (JsonElement m : post("p2p/history", body).getAsJsonArray()) {
                    list.add(Message.received(m.getAsJsonObject(), SessionTypeEnum.P2P));
                }
                return list;
            });
        }

        @Override
        public AbortableFuture<List<RecentContact>> queryRecentContacts() {
            if (account == null) return Call.failed(NOT_LOGGED_IN);
            JsonObject body = me();
            return Call.run(worker, () -> {
                List<RecentContact> list = new ArrayList<>();
                for (JsonElement c : post("recent", body).getAsJsonArray()) list.add(new Contact(c.getAsJsonObject()));
                return list;
            });
        }

        @Override
        public void deleteRecentContact2(String contactId, SessionTypeEnum type) {
            if (account == null) return;
            JsonObject body = me();
            body.addProperty("contactId", contactId);
            Call.run(worker, () -> post("recent/delete", body));
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            observe(recentObservers, observer, register);
        }

        /**
         * This and the observe methods below it keep nothing, so their observers are never called
         * in this stub, unlike the SDK, which calls them when the matching event arrives.
         */
        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        }

        @Override
        public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        }

        @Override
        public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        }

        @Override
        public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        }

        @Override
        public void observeTeamMessageReceipt(Observer<List<TeamMessageReceipt>> observer, boolean register) {
        }
    }

    private static final class Users implements UserService {
        @Override
        public AbortableFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            JsonObject body = new JsonObject();
            JsonArray list = new JsonArray();
            for (String a : accounts) list.add(a);
            body.add("accounts", list);
            return Call.run(worker, () -> {
                List<NimUserInfo> infos = new ArrayList<>();
                for (JsonElement u : post("users", body).getAsJsonArray()) {
                    User user = new User(u.getAsJsonObject());
                    users.put(user.getAccount(), user);
                    infos.add(user);
                }
                return infos;
            });
        }

        @Override
        public NimUserInfo getUserInfo(String account) {
            // Gives only accounts fetched by fetchUserInfo since the last logout, which clears
            // this cache, and null for any other; the SDK reads the info from its local store
            // instead.
            return users.get(account);
        }
    }

    private static final class Rooms implements ChatRoomService, ChatRoomServiceObserver {
        @Override
        @SuppressWarnings("unchecked")
        public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
            if (account == null) return Call.failed(NOT_LOGGED_IN);
            JsonObject body = me();
            body.addProperty("roomId", data.getRoomId());
            return Call.run(worker, () -> {
                JsonObject room;
                for (int attempt = 0; ; attempt++) {
                    try {
                        room = post("room/enter", body).getAsJsonObject();
                        break;
                    } catch (IOException e) {
                        if (attempt >= retryCount) throw e;
                    }
                }
                JsonElement announcement = room.get("announcement");
                JsonElement extension = room.get("extension");
                return new EnterChatRoomResultData(new ChatRoomInfo(data.getRoomId(),
                        announcement == null || announcement.isJsonNull() ? null : announcement.getAsString(),
                        extension == null || extension.isJsonNull() ? null : new Gson().fromJson(extension, Map.class)));
            });
        }

        @Override
        public void exitChatRoom(String roomId) {
            if (account == null) return;
            JsonObject body = me();
            body.addProperty("roomId", roomId);
            Call.run(worker, () -> post("room/exit", body));
        }

        @Override
        public AbortableFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
            // As with P2P sending, resend is ignored here and the message is posted anew.
            if (account == null) return Call.failed(NOT_LOGGED_IN);
            JsonObject body = ((Message) message).toJson();
            return Call.run(worker, () -> {
                post("room/send", body);
                return null;
            });
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            observe(roomObservers, observer, register);
        }
    }
}
