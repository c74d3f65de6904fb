// Part of the stand-in of the app's API server (see StubServer): the message tab's lists,
// ENDPOINTS.md 80-81, from the follow records: friends follow each other, follows are whom the
// user follows (type 1), fans follow the user (type 2); newest first, searched by nickname, paged.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MsgRoutes {

    private MsgRoutes() {
    }

    static void register(StubServer s) {
        s.route("api/member/get_meb_friend_list", req -> {
            long me = Members.id(req.user());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : newestFirst(Members.followRecords(req.store, "attentionMebId", me))) {
                if (Members.follows(req.store, Json.lng(f, "attentionedMebId"), me)) {
                    add(req, rows, f, Json.lng(f, "attentionedMebId"));
                }
            }
            return Json.page(req, rows);
        });
        s.route("api/member/get_meb_attention_list", req -> {
            long me = Members.id(req.user());
            boolean fans = req.intParam("type", 1) == 2;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : newestFirst(Members.followRecords(req.store,
                    fans ? "attentionedMebId" : "attentionMebId", me))) {
                add(req, rows, f, Json.lng(f, fans ? "attentionMebId" : "attentionedMebId"));
            }
            return Json.page(req, rows);
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> follows) {
        follows.sort((a, b) -> Long.compare(Json.lng(b, "createTime"), Json.lng(a, "createTime")));
        return follows;
    }

    /** Msg: the other user of the follow record, when their nickname holds the search text. */
    private static void add(Req req, List<JsonObject> rows, JsonObject follow, long otherId) {
        JsonObject other = req.store.user(otherId);
        String search = req.param("search");
        if (other == null || search != null && !Json.contains(Json.str(other, "nickName"), search)) {
            return;
        }
        Members.refresh(req.store, other);
        JsonObject row = Json.pick(other, "id", "userName", "nickName", "headImg", "headFrameImg", "sex", "age",
                "mebType", "area");
        row.addProperty("attentionMebId", Json.lng(follow, "attentionMebId"));
        row.addProperty("attentionedMebId", Json.lng(follow, "attentionedMebId"));
        row.addProperty("orderPrice", Members.orderPrice(req.store, other));
        row.addProperty("orderFinishCount", Members.orderFinishCount(req.store, other));
        JsonObject voice = Members.voiceSkill(req.store, other);
        row.addProperty("voice", Json.str(voice, "voice"));
        row.addProperty("voiceDuration", Json.lng(voice, "voiceDuration"));
        rows.add(row);
    }
}
