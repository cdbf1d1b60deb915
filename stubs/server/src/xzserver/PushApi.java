/*
 * Stand-in backend: push registration. api/register/bindPush keeps the vendor push token (regId) and
 * the device brand on the user's row, the latest one replacing the one before.
 */
package xzserver;

import com.alibaba.fastjson.JSONObject;

public class PushApi {

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/register/bindPush", r -> {
            JSONObject user = AccountApi.user(store, r);
            String regId = r.need("regId");
            user.put("pushRegId", regId);
            user.put("pushDevice", r.get("device") == null ? "" : r.get("device"));
            JSONObject data = new JSONObject(true);
            data.put("id", user.getIntValue("id"));
            data.put("regId", regId);
            data.put("device", user.getString("pushDevice"));
            return data;
        });
    }
}
