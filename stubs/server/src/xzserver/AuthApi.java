/*
 * Stand-in backend: runner qualification (real name, exam, study) and university identity.
 */
package xzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;


public class AuthApi {

    static final int NONE = 10020001, PENDING = 10020002, VERIFIED = 10020003;
    static final int TEST_FAILED = 1002005, TEST_PASSED = 1002006;
    static final int UNI_NONE = 20270001, UNI_PENDING = 20270002;
    static final byte[] UPLOAD_SECRET = "xz-stub-upload".getBytes(StandardCharsets.UTF_8);

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/auth/getAuthInfo", r -> authOf(store, AccountApi.user(store, r)));
        s.route("api/auth/submitIdCard", r -> {
            JSONObject user = AccountApi.user(store, r);
            String name = r.need("name"), card = r.need("card");
            if (!card.matches("\\d{17}[\\dXx]")) throw new StubServer.ApiError("身份证号格式错误");
            JSONObject auth = authOf(store, user);
            int status = auth.getIntValue("status");
            if (status == PENDING || status == VERIFIED) throw new StubServer.ApiError("认证已提交，请勿重复提交");
            auth.put("name", name);
            auth.put("card", card);
            auth.put("urlCard", r.get("school_card"));
            auth.put("status", PENDING);
            auth.put("statusString", "待审核");
            auth.put("timeupt", String.valueOf(System.currentTimeMillis()));
            user.put("auth", PENDING);
            return null;
        });
        s.route("api/test/getQuestion", r -> {
            AccountApi.user(store, r);
            JSONArray questions = new JSONArray(), answers = new JSONArray();
            for (Object o : store.table("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject question = new JSONObject(true);
                question.put("id", q.get("id"));
                question.put("title", q.get("title"));
                question.put("choose", q.get("choose"));
                questions.add(question);
                JSONObject answer = new JSONObject(true);
                answer.put("idQusetion", q.get("id"));
                answer.put("answers", q.get("answers"));
                answers.add(answer);
            }
            JSONObject data = new JSONObject(true);
            data.put("questions", questions);
            data.put("answers", answers);
            return data;
        });
        s.route("api/auth/testSuccess", r -> {
            JSONObject auth = authOf(store, AccountApi.user(store, r));
            auth.put("statusTest", TEST_PASSED);
            auth.put("statusNameTest", "已通过");
            return auth;
        });
        s.route("api/study/getAllStudy", r -> {
            AccountApi.user(store, r);
            JSONArray list = new JSONArray();
            for (Object o : store.table("studies")) {
                if (((JSONObject) o).getIntValue("status") == 1) list.add(o);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });
        s.route("api/authUniversity/getAuthUniversityInfo", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject auth = store.find("universityAuths", "idUser", user.get("id"));
            if (auth != null) return auth;
            auth = new JSONObject(true);
            auth.put("idUser", user.get("id"));
            auth.put("status", UNI_NONE);
            auth.put("statusString", "未认证");
            return auth;
        });
        s.route("api/authUniversity/submitAuthUniversity", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject auth = store.find("universityAuths", "idUser", user.get("id"));
            if (auth != null && auth.getIntValue("status") != UNI_NONE) throw new StubServer.ApiError("认证已提交，请勿重复提交");
            int year = r.needInt("enrolmentDate");
            if (year <= 0) throw new StubServer.ApiError("请选择入学年份");
            if (auth == null) {
                auth = new JSONObject(true);
                auth.put("idUser", user.get("id"));
                store.insert("universityAuths", auth);
            }
            auth.put("schoolName", r.need("schoolName"));
            auth.put("schoolCode", r.need("schoolCode"));
            auth.put("enrolmentDate", year);
            auth.put("img", r.need("img"));
            auth.put("authType", r.needInt("authType"));
            auth.put("status", UNI_PENDING);
            auth.put("statusString", "审核中");
            auth.put("timecreat", System.currentTimeMillis());
            return null;
        });
    }

    /** The user's runner qualification; a user who never applied gets a new record. */
    static JSONObject authOf(Store store, JSONObject user) {
        JSONObject auth = store.find("auths", "idUser", user.get("id"));
        if (auth == null) {
            auth = new JSONObject(true);
            auth.put("idUser", user.get("id"));
            auth.put("status", user.getIntValue("auth") != 0 ? user.getIntValue("auth") : NONE);
            auth.put("statusTest", TEST_FAILED);
            auth.put("timecreat", System.currentTimeMillis());
            store.insert("auths", auth);
        }
        return auth;
    }
}
