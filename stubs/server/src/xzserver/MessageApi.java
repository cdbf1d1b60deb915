/*
 * Stand-in backend: messages (issue 12). System messages (table messages: uid, title, info, type, oid,
 * time) for the message centre, forum notifications (table forumMessages: uid the receiver, type
 * 5000001-5000006, content, fromUid, toUid, objectId, objectStatus, createTimeSimple) by user message
 * type, and the two order paths a chat's order card needs, over the shared table orders (rows with
 * bean.OrderInfo fields: status 1 waiting, 2 arriving, 3 finished; uidPublisher, uidReceiver, ...).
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
                JSONObject m = (JSONObject) o;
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
        // The orders with this status, of this publisher and/or receiver when given (0 is anyone).
        s.route("api/getOrder/publicMix", r -> {
            int status = r.needInt("status");
            int publisher = r.getInt("uidPublisher", 0);
            int receiver = r.getInt("uidReceiver", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.table("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("status") == status
                        && (publisher == 0 || order.getIntValue("uidPublisher") == publisher)
                        && (receiver == 0 || order.getIntValue("uidReceiver") == receiver)) rows.add(order);
            }
            rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            JSONObject data = new JSONObject(true);
            data.put("list", page(rows, r.getInt("page", 0), r.getInt("pagesize", 20)));
            return data;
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
