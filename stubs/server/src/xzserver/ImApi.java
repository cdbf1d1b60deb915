/*
 * Stand-in backend: the chat service that the app's IM stand-in (stubs/imsdk) talks to. api/im/apply
 * makes a user signature, im/login checks it, and every im/* call carries uid and userSig. One-to-one
 * messages are kept in table imMessages; table imConversations holds one row per owner and peer with
 * the last message and the owner's unread count.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ImApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/im/apply", r -> {
            JSONObject user = AccountApi.user(store, r);
            int expire = r.getInt("expire", 86400);
            if (expire <= 0) throw new StubServer.ApiError("参数错误 expire");
            byte[] bytes = new byte[24];
            AccountApi.RANDOM.nextBytes(bytes);
            JSONObject sig = new JSONObject(true);
            sig.put("uid", user.getIntValue("id"));
            sig.put("sig", Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
            sig.put("expireAt", System.currentTimeMillis() + expire * 1000L);
            store.insert("imSigs", sig);
            JSONObject data = new JSONObject(true);
            data.put("userSign", sig.getString("sig"));
            data.put("imAvatarUrl", face(user));
            data.put("imName", name(user));
            return data;
        });
        s.route("im/login", r -> {
            JSONObject data = new JSONObject(true);
            data.put("lastId", lastIdTo(store, signedIn(store, r), 0));
            return data;
        });
        s.route("im/setSelfInfo", r -> {
            JSONObject user = store.get("users", signedIn(store, r));
            if (r.get("nickName") != null) user.put("imName", r.get("nickName"));
            if (r.get("faceUrl") != null) user.put("imAvatarUrl", r.get("faceUrl"));
            return null;
        });
        s.route("im/send", r -> {
            int uid = signedIn(store, r);
            int to = r.needInt("to");
            if (store.find("users", "id", to) == null) throw new StubServer.ApiError("用户不存在");
            String type = r.need("elemType");
            JSONObject msg = new JSONObject(true);
            msg.put("from", uid);
            msg.put("to", to);
            msg.put("elemType", type);
            if ("text".equals(type)) msg.put("text", r.need("text"));
            else if ("custom".equals(type)) msg.put("data", r.need("data"));
            else throw new StubServer.ApiError("参数错误 elemType");
            msg.put("time", System.currentTimeMillis());
            store.insert("imMessages", msg);
            touch(store, uid, to, msg, false);
            touch(store, to, uid, msg, true);
            return message(store, msg);
        });
        s.route("im/conversations", r -> conversations(store, signedIn(store, r)));
        s.route("im/messages", r -> {
            int uid = signedIn(store, r);
            int peer = r.needInt("peer");
            JSONArray list = new JSONArray();
            for (Object o : store.table("imMessages")) {
                JSONObject m = (JSONObject) o;
                int from = m.getIntValue("from"), to = m.getIntValue("to");
                if (from == uid && to == peer || from == peer && to == uid) list.add(message(store, m));
            }
            return list;
        });
        s.route("im/read", r -> {
            JSONObject conv = conversation(store, signedIn(store, r), r.needInt("peer"));
            if (conv != null) conv.put("unread", 0);
            return null;
        });
        s.route("im/deleteConversation", r -> {
            JSONObject conv = conversation(store, signedIn(store, r), r.needInt("peer"));
            if (conv == null) throw new StubServer.ApiError("会话不存在");
            store.table("imConversations").remove(conv);
            return null;
        });
        // What arrived after message id "after": the new messages to this user and all its conversations.
        s.route("im/sync", r -> {
            int uid = signedIn(store, r);
            int after = r.getInt("after", 0);
            JSONArray messages = new JSONArray();
            for (Object o : store.table("imMessages")) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("to") == uid && m.getIntValue("id") > after) messages.add(message(store, m));
            }
            JSONObject data = new JSONObject(true);
            data.put("lastId", lastIdTo(store, uid, after));
            data.put("messages", messages);
            data.put("conversations", conversations(store, uid));
            return data;
        });
    }

    /** The uid whose userSig this is, refused when the signature is unknown, another user's or expired. */
    static int signedIn(Store store, StubServer.Req r) throws StubServer.ApiError {
        int uid = r.needInt("uid");
        JSONObject sig = store.find("imSigs", "sig", r.need("userSig"));
        if (sig == null || sig.getIntValue("uid") != uid || sig.getLongValue("expireAt") < System.currentTimeMillis()) {
            throw new StubServer.ApiError("userSig 无效");
        }
        return uid;
    }

    static int lastIdTo(Store store, int uid, int after) {
        int last = after;
        for (Object o : store.table("imMessages")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("to") == uid) last = Math.max(last, m.getIntValue("id"));
        }
        return last;
    }

    static JSONObject conversation(Store store, int owner, int peer) {
        for (Object o : store.table("imConversations")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("owner") == owner && c.getIntValue("peer") == peer) return c;
        }
        return null;
    }

    /** Puts msg as the last message of owner's conversation with peer, made when missing. */
    static void touch(Store store, int owner, int peer, JSONObject msg, boolean unread) {
        JSONObject c = conversation(store, owner, peer);
        if (c == null) {
            c = new JSONObject(true);
            c.put("owner", owner);
            c.put("peer", peer);
            c.put("unread", 0);
            store.insert("imConversations", c);
        }
        c.put("lastMsgId", msg.getIntValue("id"));
        c.put("time", msg.getLongValue("time"));
        if (unread) c.put("unread", c.getIntValue("unread") + 1);
    }

    /** The owner's conversations, latest first. */
    static JSONArray conversations(Store store, int owner) throws StubServer.ApiError {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.table("imConversations")) {
            if (((JSONObject) o).getIntValue("owner") == owner) rows.add((JSONObject) o);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONArray list = new JSONArray();
        for (JSONObject c : rows) {
            JSONObject peer = store.find("users", "id", c.get("peer"));
            JSONObject out = new JSONObject(true);
            out.put("userID", c.getString("peer"));
            out.put("showName", peer == null ? c.getString("peer") : name(peer));
            out.put("faceUrl", peer == null ? "" : face(peer));
            out.put("unreadCount", c.getIntValue("unread"));
            out.put("lastMessage", message(store, store.get("imMessages", c.getIntValue("lastMsgId"))));
            list.add(out);
        }
        return list;
    }

    static JSONObject message(Store store, JSONObject m) {
        JSONObject sender = store.find("users", "id", m.get("from"));
        JSONObject out = new JSONObject(true);
        out.put("msgID", m.getString("id"));
        out.put("sender", m.getString("from"));
        out.put("to", m.getString("to"));
        out.put("nickName", sender == null ? "" : name(sender));
        out.put("faceUrl", sender == null ? "" : face(sender));
        out.put("elemType", m.getString("elemType"));
        out.put("text", m.getString("text"));
        out.put("data", m.getString("data"));
        out.put("time", m.getLongValue("time"));
        return out;
    }

    /** The IM profile set by im/setSelfInfo, else the account's own name and avatar. */
    static String name(JSONObject user) {
        String n = user.getString("imName");
        return n != null ? n : user.getString("name");
    }

    static String face(JSONObject user) {
        String f = user.getString("imAvatarUrl");
        return f != null ? f : (user.getString("avatar") == null ? "" : user.getString("avatar"));
    }
}
