/*
 * Stand-in backend: sign-in and the user record (SMS codes, login, user, logout).
 */
package xzserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class AccountApi {

    static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/sms/sendSms", r -> {
            String tel = r.need("tel");
            if (!tel.matches("1\\d{10}")) throw new StubServer.ApiError("手机号格式错误");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.state().put("sms:" + tel, code);
            System.out.println("[server] SMS code for " + tel + " (type " + r.get("type") + "): " + code);
            return null;
        });
        s.route("api/register/loginApp", r -> {
            String tel = r.need("tel");
            checkCode(store, tel, r.need("code"));
            JSONObject user = store.find("users", "tel", tel);
            if (user == null) user = newUser(store, tel);
            return user;
        });
        s.route("api/register/getUser", r -> user(store, r));
        s.route("api/register/logoutApp", r -> {
            user(store, r).put("isOnline", false);
            return null;
        });
    }

    /** A code is good once: it is removed when it matches. */
    static void checkCode(Store store, String tel, String code) throws StubServer.ApiError {
        Object expected = store.state().get("sms:" + tel);
        if (expected == null || !expected.equals(code)) throw new StubServer.ApiError("验证码错误");
        store.state().remove("sms:" + tel);
    }

    static JSONObject newUser(Store store, String tel) {
        JSONObject user = new JSONObject(true);
        user.put("tel", tel);
        user.put("name", "用户" + tel.substring(tel.length() - 4));
        user.put("status", 1);
        user.put("sex", 0);
        user.put("avatar", "");
        user.put("currentSchool", store.db.getJSONObject("defaults").getIntValue("school"));
        user.put("timecreat", System.currentTimeMillis());
        return store.insert("users", user);
    }

    /** The user named by uid (or id), refused when there is none. */
    static JSONObject user(Store store, StubServer.Req r) throws StubServer.ApiError {
        String uid = r.get("uid") != null ? r.get("uid") : r.get("id");
        if (uid == null) throw new StubServer.ApiError("缺少参数 uid");
        JSONObject user = store.find("users", "id", uid);
        if (user == null) throw new StubServer.ApiError("用户不存在");
        return user;
    }
}
