/*
 * Stand-in backend: the forum (topics, subjects, comments and replies, the mixed home feed, the
 * new-topic count, my topics, collections, likes and reports). The university check the forum asks
 * before a comment is AuthApi's. Tables: topics, subjects, comments, topic_collections, topic_prizes,
 * comment_prizes, reports (start data in data/forum.json); skills and users are shared. A deleted
 * topic or comment keeps its row with status 4000001. A comment, reply, like or collection by
 * another user is filed in MessageApi's forumMessages for the author.
 */
package xzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class ForumApi {

    static final int DELETED = 4000001;
    /** The object status a notification carries for a topic and for a comment (the app's StatusEnum). */
    static final int TOPIC_NORMAL = 1000003, COMMENT_NORMAL = 4000002;
    static final int FEED_PAGE = 10;
    static final int LIST_PAGE = 20;
    static final int REPLY_PAGE = 10;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/home/multiple", r -> {
            int uid = r.needInt("uid"), school = r.needInt("schoolId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : topics(store, t -> t.getIntValue("schoolId") == school)) rows.add(topicView(store, t, uid));
            for (Object o : store.table("skills")) {
                JSONObject owner = store.find("users", "id", ((JSONObject) o).get("uid"));
                if (owner != null && owner.getIntValue("currentSchool") == school) {
                    JSONObject skill = SkillApi.listed((JSONObject) o);
                    skill.put("itemType", 1);
                    rows.add(skill);
                }
            }
            return paged(rows, r.getInt("page", 0), FEED_PAGE);
        });
        s.route("api/home/count/new", r -> {
            int school = r.needInt("schoolId"), latest = r.getInt("latestId", 0);
            JSONObject data = new JSONObject();
            data.put("count", topics(store, t -> t.getIntValue("schoolId") == school && t.getIntValue("id") > latest).size());
            return data;
        });
        s.route("api/topic/list", r -> {
            int uid = r.needInt("uid"), school = r.needInt("schoolId"), type = r.needInt("subjectType");
            return views(store, uid, topics(store, t -> t.getIntValue("schoolId") == school
                    && subjectType(store, t) == type), r.getInt("page", 0), LIST_PAGE);
        });
        s.route("api/topic/hot", r -> {
            int uid = r.needInt("uid"), school = r.needInt("schoolId");
            List<JSONObject> hot = topics(store, t -> t.getIntValue("schoolId") == school);
            hot.sort(Comparator.comparingInt((JSONObject t) -> -heat(t)));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : hot) rows.add(topicView(store, t, uid));
            return paged(rows, r.getInt("page", 0), FEED_PAGE);
        });
        s.route("api/topic/collection/list", r -> {
            int uid = r.needInt("uid");
            return views(store, uid, topics(store, t -> collected(store, uid, t)), r.getInt("page", 0), LIST_PAGE);
        });
        s.route("api/topic/mine", r -> {
            int uid = r.needInt("uid");
            return views(store, uid, topics(store, t -> t.getIntValue("uid") == uid), r.getInt("page", 0), LIST_PAGE);
        });
        s.route("api/topic/detail", r -> {
            int uid = r.needInt("uid");
            JSONObject topic = r.getInt("topicId", 0) != 0 ? store.find("topics", "id", r.getInt("topicId", 0)) : null;
            if (topic == null && r.getInt("commentId", 0) != 0) {
                JSONObject comment = store.find("comments", "id", r.getInt("commentId", 0));
                if (comment != null) topic = store.find("topics", "id", comment.get("topicId"));
            }
            if (topic == null) throw new StubServer.ApiError("帖子不存在");
            if (topic.getIntValue("status") == DELETED) throw new StubServer.ApiError(-3, "该帖子已被删除");
            topic.put("viewSum", topic.getIntValue("viewSum") + 1);
            return topicView(store, topic, uid);
        });
        s.route("api/topic/comment/listByTopic", r -> {
            int uid = r.needInt("uid"), topicId = r.needInt("topicId");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.table("comments")) {
                JSONObject c = (JSONObject) o;
                // A deleted comment stays in the list while it has replies; the app shows those only.
                if (c.getIntValue("topicId") == topicId && c.getIntValue("parentId") == 0 && (c.getIntValue("status") != DELETED
                        || !comments(store, topicId, c.getIntValue("id")).isEmpty())) rows.add(commentView(store, c, uid));
            }
            int page = r.getInt("page", 0);
            return new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), page * LIST_PAGE),
                    Math.min(rows.size(), (page + 1) * LIST_PAGE))));
        });
        s.route("api/topic/subject/listBySelect", r -> {
            r.needInt("uid");
            JSONObject data = new JSONObject(true);
            data.put("askHelp", subjects(store, 1000002));
            data.put("contributeArticle", subjects(store, 1000001));
            return data;
        });
        s.route("api/topic/post", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject subject = store.find("subjects", "id", r.needInt("subjectId"));
            if (subject == null || subject.getIntValue("status") != 1) throw new StubServer.ApiError("主题不存在");
            String content = r.get("content");
            if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError("内容不能为空");
            JSONArray photos;
            try {
                photos = r.get("photos") == null || r.get("photos").isEmpty() ? new JSONArray() : JSON.parseArray(r.get("photos"));
            } catch (RuntimeException e) {
                throw new StubServer.ApiError("参数错误 photos");
            }
            if (photos.size() > 9) throw new StubServer.ApiError("最多9张图片");
            JSONObject topic = new JSONObject(true);
            topic.put("uid", user.getIntValue("id"));
            topic.put("schoolId", r.needInt("schoolId"));
            topic.put("subjectId", subject.getIntValue("id"));
            topic.put("content", content);
            topic.put("photos", photos);
            topic.put("status", 1);
            topic.put("createTimeLong", System.currentTimeMillis());
            store.insert("topics", topic);
            return topicView(store, topic, user.getIntValue("id"));
        });
        s.route("api/topic/delete", r -> {
            int uid = r.needInt("uid");
            JSONObject topic = store.find("topics", "id", r.needInt("topicId"));
            if (topic == null || topic.getIntValue("status") == DELETED) throw new StubServer.ApiError("帖子不存在");
            if (topic.getIntValue("uid") != uid) throw new StubServer.ApiError("只能删除自己的帖子");
            topic.put("status", DELETED);
            return null;
        });
        s.route("api/topic/comment/post", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            JSONObject topic = live(store, "topics", r.needInt("topicId"));
            JSONObject c = insertComment(store, r, uid, topic.getIntValue("id"), 0, 0);
            notify(store, 5000004, c.getString("content"), uid, topic.getIntValue("uid"), c.getIntValue("id"), COMMENT_NORMAL);
            return commentView(store, c, uid);
        });
        s.route("api/topic/comment/reply", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            JSONObject to = live(store, "comments", r.needInt("commentId"));
            // A reply to a reply goes under the same comment and names whom it answers.
            int parent = to.getIntValue("parentId");
            JSONObject c = insertComment(store, r, uid, to.getIntValue("topicId"), parent == 0 ? to.getIntValue("id") : parent,
                    parent == 0 ? 0 : to.getIntValue("uid"));
            notify(store, 5000005, c.getString("content"), uid, to.getIntValue("uid"), c.getIntValue("id"), COMMENT_NORMAL);
            return commentView(store, c, uid);
        });
        s.route("api/topic/comment/listByComment", r -> {
            int uid = r.needInt("uid");
            JSONObject c = store.get("comments", r.needInt("commentId"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject reply : comments(store, c.getIntValue("topicId"), c.getIntValue("id"))) rows.add(commentView(store, reply, uid));
            return paged(rows, r.getInt("page", 0), REPLY_PAGE);
        });
        s.route("api/topic/comment/delete", r -> {
            int uid = r.needInt("uid");
            JSONObject c = live(store, "comments", r.needInt("commentId"));
            JSONObject topic = store.find("topics", "id", c.get("topicId"));
            if (c.getIntValue("uid") != uid && (topic == null || topic.getIntValue("uid") != uid)) throw new StubServer.ApiError("只能删除自己的评论");
            c.put("status", DELETED);
            for (Object o : store.table("forumMessages")) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("objectId") == c.getIntValue("id") && MessageApi.SPEECH.contains(m.getIntValue("type"))) m.put("objectStatus", DELETED);
            }
            return null;
        });
        for (boolean add : new boolean[]{true, false}) {
            String op = add ? "add" : "cancel";
            s.route("api/topic/collection/" + op, r -> {
                int uid = AccountApi.user(store, r).getIntValue("id");
                JSONObject topic = live(store, "topics", r.needInt("topicId"));
                if (mark(store, "topic_collections", "topicId", topic.getIntValue("id"), uid, add)) {
                    notify(store, 5000003, "收藏了你的帖子", uid, topic.getIntValue("uid"), topic.getIntValue("id"), TOPIC_NORMAL);
                }
                return null;
            });
            s.route("api/topic/prize/" + op, r -> {
                int uid = AccountApi.user(store, r).getIntValue("id");
                if (r.getInt("commentId", 0) != 0) {
                    JSONObject c = live(store, "comments", r.needInt("commentId"));
                    if (mark(store, "comment_prizes", "commentId", c.getIntValue("id"), uid, add)) {
                        notify(store, 5000002, "赞了你的评论", uid, c.getIntValue("uid"), c.getIntValue("id"), COMMENT_NORMAL);
                    }
                } else {
                    JSONObject topic = live(store, "topics", r.needInt("topicId"));
                    if (mark(store, "topic_prizes", "topicId", topic.getIntValue("id"), uid, add)) {
                        notify(store, 5000001, "赞了你的帖子", uid, topic.getIntValue("uid"), topic.getIntValue("id"), TOPIC_NORMAL);
                    }
                }
                return null;
            });
        }
        s.route("api/topic/report", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            int type = r.needInt("type");
            String table = type == 4000001 ? "topics" : type == 4000002 ? "comments" : type == 4000003 ? "users" : null;
            if (table == null) throw new StubServer.ApiError("参数错误 type");
            JSONObject report = new JSONObject(true);
            report.put("uid", uid);
            report.put("type", type);
            report.put("targetId", store.get(table, r.needInt("targetId")).getIntValue("id"));
            report.put("reason", r.get("reason"));
            store.insert("reports", report);
            return null;
        });
    }

    /** A topic or comment that is not deleted. */
    static JSONObject live(Store store, String table, int id) throws StubServer.ApiError {
        JSONObject row = store.find(table, "id", id);
        if (row == null || row.getIntValue("status") == DELETED) throw new StubServer.ApiError(table.equals("topics") ? "帖子不存在" : "评论不存在");
        return row;
    }

    static JSONObject insertComment(Store store, StubServer.Req r, int uid, int topicId, int parentId, int replyToUid) throws StubServer.ApiError {
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError("内容不能为空");
        JSONObject c = new JSONObject(true);
        c.put("topicId", topicId);
        c.put("uid", uid);
        c.put("parentId", parentId);
        c.put("replyToUid", replyToUid);
        c.put("content", content);
        c.put("photos", new JSONArray());
        c.put("status", 1);
        c.put("createTimeLong", System.currentTimeMillis());
        return store.insert("comments", c);
    }

    /** The user's row for a topic or comment in a like or collection table, or null. */
    static JSONObject marked(Store store, String table, String key, int id, int uid) {
        for (Object o : store.table(table)) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue(key) == id && row.getIntValue("uid") == uid) return row;
        }
        return null;
    }

    /** Adds or removes the user's like or collection; true when it is newly added. */
    static boolean mark(Store store, String table, String key, int id, int uid, boolean add) {
        JSONObject row = marked(store, table, key, id, uid);
        if (!add) store.table(table).remove(row);
        if (!add || row != null) return false;
        row = new JSONObject(true);
        row.put("uid", uid);
        row.put(key, id);
        store.insert(table, row);
        return true;
    }

    static int commentPrizes(Store store, int commentId) {
        int n = 0;
        for (Object o : store.table("comment_prizes")) if (((JSONObject) o).getIntValue("commentId") == commentId) n++;
        return n;
    }

    /** A forum notification for the author (MessageApi), unless the author did it. */
    static void notify(Store store, int type, String content, int fromUid, int toUid, int objectId, int objectStatus) {
        if (fromUid == toUid) return;
        JSONObject m = new JSONObject(true);
        m.put("uid", toUid);
        m.put("type", type);
        m.put("content", content);
        m.put("fromUid", fromUid);
        m.put("toUid", toUid);
        m.put("objectId", objectId);
        m.put("objectStatus", objectStatus);
        m.put("createTimeLong", System.currentTimeMillis());
        store.insert("forumMessages", m);
    }

    /** Live topics that pass the test, newest first. */
    static List<JSONObject> topics(Store store, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table("topics")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("status") != DELETED && test.test(t)) out.add(t);
        }
        out.sort(Comparator.comparingInt((JSONObject t) -> -t.getIntValue("id")));
        return out;
    }

    /** Live comments of a topic under one parent (0: top level), oldest first. */
    static List<JSONObject> comments(Store store, int topicId, int parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("topicId") == topicId && c.getIntValue("parentId") == parentId && c.getIntValue("status") != DELETED) out.add(c);
        }
        return out;
    }

    static JSONArray subjects(Store store, int type) {
        JSONArray out = new JSONArray();
        for (Object o : store.table("subjects")) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("type") == type && s.getIntValue("status") == 1) out.add(s);
        }
        return out;
    }

    static int subjectType(Store store, JSONObject topic) {
        JSONObject subject = store.find("subjects", "id", topic.get("subjectId"));
        return subject == null ? 0 : subject.getIntValue("type");
    }

    static boolean collected(Store store, int uid, JSONObject topic) {
        for (Object o : store.table("topic_collections")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("uid") == uid && c.getIntValue("topicId") == topic.getIntValue("id")) return true;
        }
        return false;
    }

    static boolean prized(Store store, int uid, JSONObject topic) {
        for (Object o : store.table("topic_prizes")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("uid") == uid && p.getIntValue("topicId") == topic.getIntValue("id")) return true;
        }
        return false;
    }

    static int count(Store store, String table, int topicId) {
        int n = 0;
        for (Object o : store.table(table)) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("topicId") == topicId && row.getIntValue("status") != DELETED) n++;
        }
        return n;
    }

    /** Views, comments and likes make a topic hot. */
    static int heat(JSONObject topic) {
        return topic.getIntValue("viewSum") + 3 * topic.getIntValue("commentSum") + 2 * topic.getIntValue("prizeSum");
    }

    static JSONObject author(Store store, Object uid) {
        JSONObject user = store.find("users", "id", uid);
        JSONObject author = new JSONObject(true);
        author.put("id", uid);
        author.put("name", user == null ? "" : user.getString("name"));
        author.put("avatar", user == null ? "" : user.getString("avatar"));
        return author;
    }

    /** A topic as the app reads it (TopicBean), for the user who asks. */
    static JSONObject topicView(Store store, JSONObject topic, int uid) {
        JSONObject v = (JSONObject) topic.clone();
        int id = topic.getIntValue("id");
        List<JSONObject> comments = comments(store, id, 0);
        v.put("itemType", 2);
        v.put("author", author(store, topic.get("uid")));
        v.put("subject", store.find("subjects", "id", topic.get("subjectId")));
        v.put("commentSum", count(store, "comments", id));
        v.put("collectionSum", count(store, "topic_collections", id));
        v.put("prizeSum", count(store, "topic_prizes", id));
        v.put("heat", heat(v));
        JSONObject userData = new JSONObject();
        userData.put("collected", collected(store, uid, topic));
        userData.put("prized", prized(store, uid, topic));
        v.put("userData", userData);
        JSONArray reply = new JSONArray();
        for (JSONObject c : comments.subList(0, Math.min(2, comments.size()))) {
            JSONObject simple = (JSONObject) c.clone();
            JSONObject a = author(store, c.get("uid"));
            simple.put("authorNick", a.getString("name"));
            simple.put("authorAvatar", a.getString("avatar"));
            simple.put("prizeSum", commentPrizes(store, c.getIntValue("id")));
            simple.put("prized", marked(store, "comment_prizes", "commentId", c.getIntValue("id"), uid) != null);
            reply.add(simple);
        }
        v.put("reply", reply);
        times(v);
        return v;
    }

    /** A comment with its first reply and the count of all (CommentBean); api/topic/comment/listByComment gives the rest. */
    static JSONObject commentView(Store store, JSONObject comment, int uid) {
        JSONObject v = (JSONObject) comment.clone();
        int id = comment.getIntValue("id");
        v.put("author", author(store, comment.get("uid")));
        if (comment.getIntValue("replyToUid") != 0) v.put("replyToUser", author(store, comment.get("replyToUid")));
        v.put("prizeSum", commentPrizes(store, id));
        JSONObject userData = new JSONObject();
        userData.put("prized", marked(store, "comment_prizes", "commentId", id, uid) != null);
        v.put("userData", userData);
        List<JSONObject> replies = comments(store, comment.getIntValue("topicId"), id);
        JSONArray first = new JSONArray();
        for (JSONObject reply : replies.subList(0, Math.min(1, replies.size()))) first.add(commentView(store, reply, uid));
        v.put("replyArray", first);
        v.put("replySum", replies.size());
        times(v);
        return v;
    }

    static void times(JSONObject v) {
        long t = v.getLongValue("createTimeLong");
        long ago = (System.currentTimeMillis() - t) / 60000;
        v.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)));
        v.put("createTimeSimple", ago < 1 ? "刚刚" : ago < 60 ? ago + "分钟前" : ago < 1440 ? ago / 60 + "小时前"
                : new SimpleDateFormat("MM-dd").format(new Date(t)));
    }

    static JSONArray views(Store store, int uid, List<JSONObject> topics, int page, int size) {
        JSONArray out = new JSONArray();
        for (JSONObject t : topics.subList(Math.min(topics.size(), page * size), Math.min(topics.size(), (page + 1) * size))) {
            out.add(topicView(store, t, uid));
        }
        return out;
    }

    /** One page of a feed, with the page size in the envelope as "fullPageSize". */
    static StubServer.Raw paged(List<JSONObject> rows, int page, int size) {
        JSONObject out = StubServer.envelope(1, "成功",
                new JSONArray(new ArrayList<>(rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)))));
        out.put("fullPageSize", size);
        return new StubServer.Raw("application/json;charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }
}
