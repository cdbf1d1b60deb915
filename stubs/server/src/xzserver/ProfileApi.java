/*
 * Stand-in backend: the Me tab's paths (profile edit, phone binding, WeChat sign-in, FAQ, feedback,
 * version check with the APK download), and the stand-in for WeChat's web API
 * (sns/oauth2/access_token, sns/userinfo), which the app reaches by the same xz.server setting. WeChat's openid is made from the code the WeChat app hands over and kept.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProfileApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/register/uptUser", r -> {
            JSONObject user = AccountApi.user(store, r);
            String name = r.need("name");
            if (name.length() > 10) throw new StubServer.ApiError("昵称只能在10个字符以内");
            user.put("name", name);
            if (r.get("avater") != null) user.put("avatar", r.get("avater"));
            user.put("sex", r.getInt("sex", user.getIntValue("sex")));
            return user;
        });
        s.route("api/tel/bindTel", r -> {
            JSONObject user = AccountApi.user(store, r);
            String tel = freeTel(store, r, user);
            AccountApi.checkCode(store, tel, r.need("code"));
            user.put("tel", tel);
            JSONObject data = new JSONObject(true);
            data.put("user", user);
            return data;
        });
        s.route("api/tel/changeTel", r -> {
            JSONObject user = AccountApi.user(store, r);
            if (!r.need("telOld").equals(user.getString("tel"))) throw new StubServer.ApiError("原手机号错误");
            String tel = freeTel(store, r, user);
            AccountApi.checkCode(store, tel, r.need("code"));
            user.put("tel", tel);
            return null;
        });
        // With tel it binds the openid to that user; without, it signs in whoever holds it (a new
        // user without a phone when nobody does).
        s.route("api/register/wechatLogin", r -> {
            String openid = r.need("openid");
            if (store.find("wxUsers", "openid", openid) == null) throw new StubServer.ApiError("微信授权无效");
            JSONObject holder = store.find("users", "appOpenid", openid);
            String tel = r.get("tel");
            if (tel == null) {
                if (holder != null) return holder;
                JSONObject user = AccountApi.newUser(store, "0000");
                user.remove("tel");
                user.put("name", "微信用户");
                user.put("appOpenid", openid);
                return user;
            }
            JSONObject user = store.find("users", "tel", tel);
            if (user == null) throw new StubServer.ApiError("用户不存在");
            if (holder != null && holder != user) throw new StubServer.ApiError("该微信已绑定其他账号");
            user.put("appOpenid", openid);
            return user;
        });
        s.route("api/qa/getType", r -> list(store.table("qaTypes")));
        s.route("api/qa/getQa", r -> {
            int type = r.needInt("type");
            JSONArray found = new JSONArray();
            for (Object o : store.table("qas")) {
                if (((JSONObject) o).getIntValue("idType") == type) found.add(o);
            }
            return list(found);
        });
        s.route("api/feedback/apply", r -> {
            AccountApi.user(store, r);
            JSONObject row = new JSONObject(true);
            row.put("uid", Integer.parseInt(r.get("uid")));
            row.put("des", r.need("des"));
            row.put("contact", r.get("contact"));
            row.put("imgs", r.get("imgs"));
            row.put("timecreat", System.currentTimeMillis());
            return store.insert("feedbacks", row);
        });
        // The newest row of table versions is the latest; current is the row of the caller's name.
        s.route("server/version/latest", r -> {
            JSONObject latest = null;
            for (Object o : store.table("versions")) {
                JSONObject v = (JSONObject) o;
                if (latest == null || v.getLongValue("versionCode") > latest.getLongValue("versionCode")) latest = v;
            }
            if (latest == null) throw new StubServer.ApiError("没有版本");
            JSONObject out = new JSONObject(true);
            out.putAll(latest);
            out.put("apkUrl", s.baseUrl() + "server/version/apk?versionCode=" + latest.getLongValue("versionCode"));
            JSONObject current = store.find("versions", "versionName", r.need("versionName"));
            JSONObject data = new JSONObject(true);
            data.put("latest", out);
            data.put("current", current != null ? current : new JSONObject());
            return data;
        });
        // The package of a stored version: a zip that names the version.
        s.route("server/version/apk", r -> {
            JSONObject v = store.find("versions", "versionCode", r.needInt("versionCode"));
            if (v == null) throw new StubServer.ApiError("没有该版本");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((v.getString("versionName") + " " + v.getLongValue("versionCode")).getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
        });
        // WeChat's web API: the code gives the openid; userinfo answers for a token it issued.
        s.route("sns/oauth2/access_token", r -> {
            // Unlike WeChat, which also needs appid, secret and grant_type and accepts a code only
            // once and for a few minutes, this stub reads only code, and the same code always
            // gives the same openid.
            String code = r.need("code");
            String openid = "o" + sha1(code.getBytes(StandardCharsets.UTF_8)).substring(0, 27);
            JSONObject wx = store.find("wxUsers", "openid", openid);
            if (wx == null) {
                wx = new JSONObject(true);
                wx.put("openid", openid);
                wx.put("nickname", "微信" + openid.substring(1, 5));
                store.insert("wxUsers", wx);
            }
            // WeChat's token expires after the 7200 seconds it announces; this one never expires,
            // but each new access_token call for the openid replaces it, so only the latest passes
            // userinfo.
            wx.put("access_token", "at" + sha1((openid + AccountApi.RANDOM.nextLong()).getBytes(StandardCharsets.UTF_8)));
            JSONObject out = new JSONObject(true);
            out.put("access_token", wx.getString("access_token"));
            out.put("expires_in", 7200);
            out.put("openid", openid);
            // WeChat's answer also carries a refresh_token; this one does not.
            out.put("scope", "snsapi_userinfo");
            return raw(out);
        });
        s.route("sns/userinfo", r -> {
            JSONObject wx = store.find("wxUsers", "openid", r.need("openid"));
            JSONObject out = new JSONObject(true);
            if (wx == null || !r.need("access_token").equals(wx.getString("access_token"))) {
                out.put("errcode", 40001);
                out.put("errmsg", "invalid credential");
            } else {
                // WeChat's userinfo also returns sex, province, city, country, headimgurl and
                // privilege; this stub answers only openid and nickname.
                out.put("openid", wx.getString("openid"));
                out.put("nickname", wx.getString("nickname"));
            }
            return raw(out);
        });
    }

    /** The tel parameter, refused when another user has it. */
    static String freeTel(Store store, StubServer.Req r, JSONObject user) throws StubServer.ApiError {
        String tel = r.need("tel");
        JSONObject holder = store.find("users", "tel", tel);
        if (holder != null && holder != user) throw new StubServer.ApiError("该手机号已被绑定");
        return tel;
    }

    static JSONObject list(JSONArray rows) {
        JSONObject data = new JSONObject(true);
        data.put("list", rows);
        return data;
    }

    static StubServer.Raw raw(JSONObject o) {
        return new StubServer.Raw("application/json", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
