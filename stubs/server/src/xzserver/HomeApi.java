/*
 * Stand-in backend: the home tab and what it opens. Schools (searched by keyWord; each school row of
 * the answer carries its banners from table banners and onlineNum, the count of its authenticated
 * runners), a user's change of school, the skills list (table skills, rows shaped as the app's
 * SkillBean) and each user's addresses and contacts (tables addresses and contacts).
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeApi {

    static final long RUNNER = 10020003;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/school/getAllSchool", r -> {
            String keyWord = r.get("keyWord") == null ? "" : r.get("keyWord").trim();
            JSONArray indexs = new JSONArray();
            JSONArray list = new JSONArray();
            for (Object o : store.table("schools")) {
                JSONObject school = (JSONObject) o;
                if (!school.getString("name").contains(keyWord)) continue;
                if (!indexs.contains(school.getString("area"))) indexs.add(school.getString("area"));
                JSONObject row = new JSONObject(true);
                row.putAll(school);
                row.put("banner", banners(store, school.getIntValue("id")));
                row.put("onlineNum", runners(store, school.getIntValue("id")));
                list.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("indexs", indexs);
            data.put("list", list);
            return data;
        });
        s.route("api/school/changeSchool", r -> {
            JSONObject user = AccountApi.user(store, r);
            int schoolId = store.get("schools", r.needInt("schoolId")).getIntValue("id");
            user.put("currentSchool", schoolId);
            return null;
        });
        s.route("api/skill/skillList", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
            boolean mine = "true".equals(r.get("isMySkill"));
            List<JSONObject> found = new ArrayList<>();
            for (Object o : store.table("skills")) {
                JSONObject skill = (JSONObject) o;
                if (mine && skill.getIntValue("uid") != uid) continue;
                if (!keyword.isEmpty() && !matches(skill, keyword)) continue;
                found.add(SkillApi.listed(skill));
            }
            found.sort(Comparator.comparingLong(k -> k.getLongValue("order")));
            return page(found, r);
        });

        s.route("api/address/getAllAdddress", r -> list(store, "addresses", AccountApi.user(store, r)));
        s.route("api/address/addAddress", r -> {
            JSONObject row = new JSONObject(true);
            row.put("uid", AccountApi.user(store, r).getIntValue("id"));
            return store.insert("addresses", fill(store, "addresses", row, r, "addr"));
        });
        s.route("api/address/uptAddress", r ->
                fill(store, "addresses", own(store, "addresses", r, "aid"), r, "addr"));
        s.route("api/address/delAddress", r -> remove(store, "addresses", own(store, "addresses", r, "aid")));

        s.route("api/contact/getAllContact", r -> list(store, "contacts", AccountApi.user(store, r)));
        s.route("api/contact/addContact", r -> {
            JSONObject row = new JSONObject(true);
            row.put("uid", AccountApi.user(store, r).getIntValue("id"));
            return store.insert("contacts", fill(store, "contacts", row, r, "name", "tel"));
        });
        s.route("api/contact/uptContact", r ->
                fill(store, "contacts", own(store, "contacts", r, "cid"), r, "name", "tel"));
        s.route("api/contact/delContact", r -> remove(store, "contacts", own(store, "contacts", r, "cid")));
    }

    /** The school's shown banners (status 1). */
    static JSONArray banners(Store store, int school) {
        JSONArray out = new JSONArray();
        for (Object o : store.table("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("school") == school && b.getIntValue("status") == 1) out.add(b);
        }
        return out;
    }

    /** Authenticated runners whose current school is this one. */
    static int runners(Store store, int school) {
        int n = 0;
        for (Object o : store.table("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getLongValue("auth") == RUNNER && u.getIntValue("currentSchool") == school) n++;
        }
        return n;
    }

    static boolean matches(JSONObject skill, String keyword) {
        if (String.valueOf(skill.get("des")).contains(keyword)
                || String.valueOf(skill.get("userName")).contains(keyword)) return true;
        JSONArray infos = skill.getJSONArray("listSkillInfo");
        for (int i = 0; infos != null && i < infos.size(); i++) {
            if (String.valueOf(infos.getJSONObject(i).get("name")).contains(keyword)) return true;
        }
        return false;
    }

    /** {list} of the page asked for (page from 0, pagesize rows). */
    static JSONObject page(List<JSONObject> rows, StubServer.Req r) {
        int size = Math.max(1, r.getInt("pagesize", 20));
        int from = Math.max(0, r.getInt("page", 0)) * size;
        JSONObject data = new JSONObject(true);
        data.put("list", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()),
                Math.min(from + size, rows.size())))));
        return data;
    }

    static JSONObject list(Store store, String table, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object o : store.table(table)) {
            if (((JSONObject) o).getIntValue("uid") == user.getIntValue("id")) out.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", out);
        return data;
    }

    /** The user's row named by the id parameter; another user's row is refused. */
    static JSONObject own(Store store, String table, StubServer.Req r, String idParam) throws StubServer.ApiError {
        int uid = AccountApi.user(store, r).getIntValue("id");
        JSONObject row = store.get(table, r.needInt(idParam));
        if (row.getIntValue("uid") != uid) throw new StubServer.ApiError("记录不存在");
        return row;
    }

    /**
     * Sets the row's fields from the request (each required) and its defaultValue; a new default
     * clears the user's other defaults.
     */
    static JSONObject fill(Store store, String table, JSONObject row, StubServer.Req r, String... fields)
            throws StubServer.ApiError {
        for (String f : fields) row.put(f, r.need(f));
        int def = r.getInt("defaultValue", 0) == 1 ? 1 : 0;
        if (def == 1) {
            for (Object o : store.table(table)) {
                JSONObject other = (JSONObject) o;
                if (other.getIntValue("uid") == row.getIntValue("uid")) other.put("defaultValue", 0);
            }
        }
        row.put("defaultValue", def);
        return row;
    }

    static JSONObject remove(Store store, String table, JSONObject row) {
        store.table(table).remove(row);
        return row;
    }
}
