/*
 * Stand-in backend: the forum (topics, subjects, comments, the mixed home feed, the new-topic count,
 * my topics and collections). The university check the forum asks before a comment is AuthApi's.
 * Tables: topics, subjects, comments, topic_collections, topic_prizes (start data in
 * data/forum.json); skills and users are shared. A deleted topic keeps its row with status 4000001.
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
    static final int FEED_PAGE = 10;
    static final int LIST_PAGE = 20;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/home/multiple", r -> {
            int uid = r.needInt("uid"), school = r.needInt("schoolId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : topics(store, t -> t.getIntValue("schoolId") == school)) rows.add(topicView(store, t, uid));
            for (Object o : store.table("skills")) {
                JSONObject owner = store.find("users", "id", ((JSONObject) o).get("uid"));
                if (owner != null && owner.getIntValue("currentSchool") == school) {
                    JSONObject skill = (JSONObject) ((JSONObject) o).clone();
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
            for (JSONObject c : comments(store, topicId, 0)) rows.add(commentView(store, c, uid));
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
            reply.add(simple);
        }
        v.put("reply", reply);
        times(v);
        return v;
    }

    /** A comment with its replies (CommentBean). */
    static JSONObject commentView(Store store, JSONObject comment, int uid) {
        JSONObject v = (JSONObject) comment.clone();
        v.put("author", author(store, comment.get("uid")));
        if (comment.getIntValue("replyToUid") != 0) v.put("replyToUser", author(store, comment.get("replyToUid")));
        JSONObject userData = new JSONObject();
        userData.put("prized", false);
        v.put("userData", userData);
        JSONArray replies = new JSONArray();
        for (JSONObject reply : comments(store, comment.getIntValue("topicId"), comment.getIntValue("id"))) {
            replies.add(commentView(store, reply, uid));
        }
        v.put("replyArray", replies);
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
