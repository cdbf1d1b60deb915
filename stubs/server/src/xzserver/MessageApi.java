/*
 * Stand-in backend: messages. System messages (table messages: uid, title, info, type, oid, time)
 * for the message centre, and forum notifications (table forumMessages: uid the receiver, type
 * 5000001-5000006, content, fromUid, toUid, objectId, objectStatus, createTimeSimple or createTimeLong;
 * ForumApi files them as users comment, reply, like and collect) by user message type. A chat's order card reads the orders through OrderApi and OrderFlowApi.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageApi {

    /** Forum message types of each user message type: 6000001 likes, collections and shares; 6000002 comments and replies. */
    static final List<Integer> OPERATION = Arrays.asList(5000001, 5000002, 5000003, 5000006);
    static final List<Integer> SPEECH = Arrays.asList(5000004, 5000005);
    static final int FORUM_PAGE = 20;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/message/getList", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.table("messages")) {
                if (((JSONObject) o).getIntValue("uid") == uid) rows.add((JSONObject) o);
            }
            rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            JSONObject data = new JSONObject(true);
            data.put("list", page(rows, r.getInt("page", 0), r.getInt("size", 20)));
            return data;
        });
        s.route("api/user/message/list", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            int type = r.needInt("type");
            List<Integer> types = type == 6000001 ? OPERATION : type == 6000002 ? SPEECH : null;
            if (types == null) throw new StubServer.ApiError("参数错误 type");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.table("forumMessages")) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("uid") == uid && types.contains(m.getIntValue("type"))) rows.add(m);
            }
            rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            JSONArray list = new JSONArray();
            for (Object o : page(rows, r.getInt("page", 0), FORUM_PAGE)) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                if (m.containsKey("createTimeLong")) ForumApi.times(m);
                JSONObject out = new JSONObject(true);
                out.put("type", m.getIntValue("type"));
                out.put("content", m.getString("content"));
                out.put("createTimeSimple", m.getString("createTimeSimple"));
                out.put("fromUser", forumUser(store, m.get("fromUid")));
                out.put("toUser", forumUser(store, m.get("toUid")));
                JSONObject object = new JSONObject();
                object.put("status", m.getIntValue("objectStatus"));
                out.put("object", object);
                out.put("objectId", m.getIntValue("objectId"));
                list.add(out);
            }
            return list;
        });
    }

    static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray list = new JSONArray();
        for (int i = Math.max(page, 0) * size; i < rows.size() && i < (page + 1) * size; i++) list.add(rows.get(i));
        return list;
    }

    static JSONObject forumUser(Store store, Object uid) {
        JSONObject user = uid == null ? null : store.find("users", "id", uid);
        if (user == null) return null;
        JSONObject out = new JSONObject(true);
        out.put("id", user.getIntValue("id"));
        out.put("name", user.getString("name"));
        out.put("avatar", user.getString("avatar"));
        return out;
    }
}
