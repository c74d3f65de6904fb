// Part of the stand-in of the app's API server (see StubServer): the room list tab, ENDPOINTS.md 25
// and 26 (banners from the data file; rooms by class: the user's favourites, open rooms by online
// count, open rooms newest first). Paged lists answer {list, totalResult}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RoomListRoutes {

    private RoomListRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/ads/get_home_list", req -> req.store.list("banners"));
        s.route("api/index/get_room_list", req -> {
            JsonObject user = req.userOrNull();
            Long userId = user == null ? null : RoomRoutes.id(user);
            Rooms rooms = Rooms.of(req.store);
            int classify = req.intParam("roomClassify", 2);
            List<Rooms.Room> found = new ArrayList<>();
            for (Rooms.Room room : rooms.all()) {
                if (classify == 1 ? userId != null && room.collectors.contains(userId)
                        : room.flag("roomStatus") != 2) {
                    found.add(room);
                }
            }
            if (classify == 2) {
                found.sort((a, b) -> Integer.compare(b.online().size(), a.online().size()));
            } else if (classify == 4) {
                found.sort((a, b) -> Long.compare(Rooms.number(b.bean, "createTime"),
                        Rooms.number(a.bean, "createTime")));
            }
            List<JsonObject> list = new ArrayList<>();
            for (Rooms.Room room : found) {
                list.add(rooms.room(room, userId));
            }
            return page(req, list, req.intParam("showCount", 10));
        });
    }

    /** Page currentPage (from 1) of the rows: {list, totalResult}. */
    static JsonObject page(Req req, List<JsonObject> rows, int size) throws ApiError {
        int page = Math.max(1, req.intParam("currentPage", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("totalResult", rows.size());
        return result;
    }
}
