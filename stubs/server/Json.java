// Part of the stand-in of the app's API server (see StubServer): small helpers over the JSON state
// the route files share (reading fields, ids, pages of a list, times as the app shows them).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Json {

    private Json() {
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static long lng(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        if (v == null || v.isJsonNull() || v.getAsString().isEmpty()) {
            return 0;
        }
        return (long) v.getAsDouble();
    }

    static double dbl(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsDouble();
    }

    static JsonObject obj(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : null;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static List<JsonObject> objects(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return objects(v != null && v.isJsonArray() ? v.getAsJsonArray() : null);
    }

    /** A copy holding only the given fields that o has. */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject copy = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) {
                copy.add(f, o.get(f).deepCopy());
            }
        }
        return copy;
    }

    /** A JSON array sent as a string parameter (imgListStr and the like); empty when absent. */
    static JsonArray arrayParam(Req req, String name) throws ApiError {
        String value = req.param(name);
        if (value == null) {
            return new JsonArray();
        }
        try {
            return new JsonParser().parse(value).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(217, "参数错误: " + name);
        }
    }

    /** The next id of a kind: ids of the start data stay below 1000. */
    static long seq(Store store, String kind) {
        if (!store.data.has("seq")) {
            store.data.add("seq", new JsonObject());
        }
        JsonObject seq = store.data.getAsJsonObject("seq");
        long next = seq.has(kind) ? seq.get(kind).getAsLong() + 1 : 1001;
        seq.addProperty(kind, next);
        return next;
    }

    /** One page of items as the paged list beans read it: {list, totalResult}; currentPage from 1, showCount 10. */
    static JsonObject page(Req req, List<JsonObject> items) throws ApiError {
        int page = Math.max(1, req.intParam("currentPage", 1));
        int size = Math.max(1, req.intParam("showCount", 10));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            list.add(items.get(i));
        }
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("totalResult", items.size());
        return bean;
    }

    static JsonObject listBean(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject bean = new JsonObject();
        bean.add("list", list);
        bean.addProperty("totalResult", items.size());
        return bean;
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
