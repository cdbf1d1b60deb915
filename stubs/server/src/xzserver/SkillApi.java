/*
 * Stand-in backend: skills a runner offers (table skills, rows shaped as the app's SkillBean plus
 * timestart/timeend in ms for its EditSkillInfo; HomeApi and ForumApi list them without the ms). Only authenticated runners
 * publish; prices per sub-skill code, at least skillConfig.recommendPreice, at most 3, all of the
 * skill's own kind (2017... for errands 2005002, 2018... for others 2005003). assignPrepare hands a
 * publisher what the order form needs to hire the skill's runner; OrderApi's submit then gives the
 * order to that runner.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SkillApi {

    static final int TYPE_PAOTUI = 2005002;
    static final int TYPE_HELP = 2005003;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/skill/prepare", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject data = prices(store);
            data.put("schoolName", store.get("schools", user.getIntValue("currentSchool")).getString("name"));
            data.put("canSubmit", user.getLongValue("auth") == HomeApi.RUNNER);
            return data;
        });
        s.route("api/skill/submit", r -> {
            JSONObject user = AccountApi.user(store, r);
            if (user.getLongValue("auth") != HomeApi.RUNNER) throw new StubServer.ApiError("你暂时不能发布技能");
            JSONObject skill = new JSONObject(true);
            skill.put("uid", user.getIntValue("id"));
            skill.put("userName", user.getString("name"));
            skill.put("sex", user.getIntValue("sex"));
            skill.put("school", user.getIntValue("currentSchool"));
            skill.put("schoolName", store.get("schools", user.getIntValue("currentSchool")).getString("name"));
            skill.put("tel", user.getString("tel"));
            skill.put("status", 1);
            skill.put("timeCreat", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            skill.put("browseCount", 0);
            skill.put("orderCount", 0);
            skill.put("officialAuth", user.getIntValue("officeAtuh"));
            skill.put("officialAuthName", user.getString("officeAuthName") == null ? "" : user.getString("officeAuthName"));
            fill(store, skill, r);
            store.insert("skills", skill);
            skill.put("order", skill.getIntValue("id"));
            return null;
        });
        s.route("api/skill/skillDetail", r -> {
            JSONObject skill = store.get("skills", r.needInt("skill"));
            // EditSkillInfo's times are ms under lower-case names; fastjson would also match the shown ones.
            JSONObject detail = (JSONObject) skill.clone();
            detail.remove("timeStart");
            detail.remove("timeEnd");
            detail.remove("timeCreat");
            detail.put("timecreat", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(skill.getString("timeCreat")).getTime());
            detail.put("timestart", skill.getLongValue("timestart"));
            detail.put("timeend", skill.getLongValue("timeend"));
            JSONObject data = new JSONObject(true);
            data.put("skillDetail", detail);
            if ("true".equals(r.get("needPrepareInfo"))) data.put("prepareInfo", prices(store));
            return data;
        });
        s.route("api/skill/uptSkill", r -> fill(store, own(store, r), r));
        s.route("api/skill/delSkill", r -> HomeApi.remove(store, "skills", own(store, r)));
        s.route("api/skill/assignPrepare", r -> {
            int publisher = store.get("users", r.needInt("publisherId")).getIntValue("id");
            JSONObject skill = store.get("skills", r.needInt("skill"));
            if (skill.getIntValue("uid") == publisher) throw new StubServer.ApiError("不能向自己下单");
            int subType = r.needInt("subType");
            if (offered(skill, subType) == null) throw new StubServer.ApiError("该技能不提供此服务");
            JSONObject data = OrderApi.prepared(store, publisher);
            data.put("skillId", skill.getIntValue("id"));
            data.put("assignReceiverId", skill.getIntValue("uid"));
            data.put("assignReceiverSex", skill.getIntValue("sex"));
            data.put("type", skill.getIntValue("type"));
            data.put("subType", subType);
            data.put("timeDeadline", skill.getString("timeEnd"));
            data.put("timeDeadlineLong", skill.getLongValue("timeend"));
            return data;
        });
    }

    /** {recommendPreice, percentage, skillList}: the lowest price, the platform's share and each code's default price. */
    static JSONObject prices(Store store) {
        JSONObject conf = store.db.getJSONObject("skillConfig");
        JSONObject data = new JSONObject(true);
        data.put("recommendPreice", conf.getString("recommendPreice"));
        data.put("percentage", conf.getString("percentage"));
        JSONObject list = new JSONObject(true);
        JSONObject mini = store.db.getJSONObject("orderConfig").getJSONObject("priceMini");
        for (String code : mini.keySet()) list.put(code, mini.getIntValue(code));
        data.put("skillList", list);
        return data;
    }

    /** A skill as the lists show it: the times as text only, as SkillBean would also take the ms for them. */
    static JSONObject listed(JSONObject skill) {
        JSONObject row = (JSONObject) skill.clone();
        row.remove("timestart");
        row.remove("timeend");
        return row;
    }

    /** The sub-skill of the skill with this code, or null. */
    static JSONObject offered(JSONObject skill, int code) {
        for (Object o : skill.getJSONArray("listSkillInfo")) {
            if (((JSONObject) o).getIntValue("skill") == code) return (JSONObject) o;
        }
        return null;
    }

    /** The user's own skill named by the skill parameter; another user's skill is refused. */
    static JSONObject own(Store store, StubServer.Req r) throws StubServer.ApiError {
        int uid = AccountApi.user(store, r).getIntValue("id");
        JSONObject skill = store.get("skills", r.needInt("skill"));
        if (skill.getIntValue("uid") != uid) throw new StubServer.ApiError("技能不存在");
        return skill;
    }

    /** The fields the runner fills in, on submit and on update. */
    static JSONObject fill(Store store, JSONObject skill, StubServer.Req r) throws StubServer.ApiError {
        int type = r.needInt("type");
        if (type != TYPE_PAOTUI && type != TYPE_HELP) throw new StubServer.ApiError("技能类型错误");
        JSONObject conf = store.db.getJSONObject("skillConfig");
        BigDecimal lowest = new BigDecimal(conf.getString("recommendPreice"));
        JSONArray infos = new JSONArray();
        for (String pair : r.need("skillPrice").split(",")) {
            String[] codePrice = pair.split("\\|");
            String code = codePrice[0].trim();
            String name = conf.getJSONObject("names").getString(code);
            if (name == null || !code.startsWith(type == TYPE_PAOTUI ? "2017" : "2018")) {
                throw new StubServer.ApiError("技能不存在");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(codePrice[1].trim());
            } catch (RuntimeException e) {
                throw new StubServer.ApiError("价格错误");
            }
            if (price.compareTo(lowest) < 0) throw new StubServer.ApiError("价格不能低于底价：" + lowest);
            JSONObject info = new JSONObject(true);
            info.put("skill", Integer.parseInt(code));
            info.put("price", price);
            info.put("name", name);
            infos.add(info);
        }
        if (infos.size() > 3) throw new StubServer.ApiError("最多只能选择3个技能");
        long start = OrderApi.millis(r, "timeStart"), end = OrderApi.millis(r, "timeEnd");
        if (start <= 0 || end <= start) throw new StubServer.ApiError("服务时间错误");
        String des = r.need("des");
        SimpleDateFormat shown = new SimpleDateFormat("MM-dd HH:mm");
        skill.put("type", type);
        skill.put("listSkillInfo", infos);
        skill.put("timestart", start);
        skill.put("timeend", end);
        skill.put("timeStart", shown.format(new Date(start)));
        skill.put("timeEnd", shown.format(new Date(end)));
        skill.put("des", des);
        String imgs = r.get("imgs");
        skill.put("imgs", imgs == null || imgs.isEmpty() ? new ArrayList<String>() : Arrays.asList(imgs.split(",")));
        return skill;
    }
}
