/*
 * Stand-in backend: points (daily sign-in, point tasks, the points shop and its exchanges, the
 * points log). A user's points are the sum of his rows in pointDetails.
 * Icons are served by point/icon as small images; the answers give them as URLs of this server.
 * The rules and lottery pages that the points shop opens in its browser are plain HTML pages.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class PointsApi {

    static final String RUNNER_AUTHED = "10020003";

    static void register(StubServer s) {
        Store store = s.store;
        s.route("server/point/main", r -> main(store, AccountApi.user(store, r)));
        s.route("server/sign/point", r -> {
            JSONObject user = AccountApi.user(store, r);
            // A second sign-in the same day changes nothing and answers the stored state.
            if (!signedOn(store, user, LocalDate.now())) {
                int points = signPoints(streak(store, user, LocalDate.now().minusDays(1)) + 1);
                JSONObject sign = new JSONObject(true);
                sign.put("uid", user.getIntValue("id"));
                sign.put("day", LocalDate.now().toString());
                store.insert("pointSigns", sign);
                move(store, user, points, "每日签到");
            }
            JSONObject data = new JSONObject(true);
            data.put("main", main(store, user));
            return data;
        });
        s.route("server/point/goods/list", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : page(rows(store, "pointGoods", null), r)) out.add(withIcon(s, g));
            return out;
        });
        s.route("server/point/goods/info", r -> withIcon(s, store.get("pointGoods", r.needInt("id"))));
        s.route("server/point/goods/buy", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject goods = store.get("pointGoods", r.needInt("gid"));
            if (goods.getIntValue("inventorySum") <= 0) throw new StubServer.ApiError("商品已兑完");
            int price = goods.getIntValue("points");
            if (balance(store, user) < price) throw new StubServer.ApiError("积分不足");
            goods.put("inventorySum", goods.getIntValue("inventorySum") - 1);
            JSONObject move = move(store, user, -price, "兑换 " + goods.getString("name"));
            JSONObject order = new JSONObject(true);
            order.put("uid", user.getIntValue("id"));
            order.put("orderNum", "P" + move.getString("CreateTime").replaceAll("\\D", "").substring(0, 8)
                    + String.format("%03d", store.nextId("userGoods")));
            order.put("gid", goods.getIntValue("id"));
            order.put("name", goods.getString("name"));
            order.put("icon", goods.getString("icon"));
            order.put("points", price);
            order.put("provideWay", "到校转服务点领取");
            order.put("CreateTime", move.getString("CreateTime"));
            order.put("CreateTimeLong", move.getLongValue("CreateTimeLong"));
            store.insert("userGoods", order);
            JSONObject data = new JSONObject(true);
            data.put("points", balance(store, user));
            return data;
        });
        s.route("server/task/list", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONArray out = new JSONArray();
            for (Object o : store.table("pointTasks")) {
                JSONObject task = (JSONObject) ((JSONObject) o).clone();
                task.put("status", status(store, user, task));
                out.add(task);
            }
            return out;
        });
        s.route("server/task/getPoint", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONObject task = store.find("pointTasks", "type", r.needInt("type"));
            if (task == null) throw new StubServer.ApiError("任务不存在");
            int status = status(store, user, task);
            if (status == 0) throw new StubServer.ApiError("任务还未完成");
            if (status == 2) throw new StubServer.ApiError("奖励已领取");
            store.insert("pointTaskClaims", mark(user, task.getIntValue("type")));
            move(store, user, task.getIntValue("point"), "任务奖励 " + task.getString("name"));
            JSONObject data = new JSONObject(true);
            data.put("allPoints", balance(store, user));
            return data;
        });
        s.route("server/task/share", r -> {
            JSONObject user = AccountApi.user(store, r);
            r.need("shareType");
            JSONObject task = store.find("pointTasks", "type", 6);
            if (!marked(store, "pointTaskDone", user, task)) store.insert("pointTaskDone", mark(user, 6));
            return null;
        });
        s.route("server/userGoods/list", r -> {
            JSONObject user = AccountApi.user(store, r);
            JSONArray out = new JSONArray();
            for (JSONObject g : page(newestFirst(rows(store, "userGoods", user)), r)) out.add(withIcon(s, g));
            return out;
        });
        s.route("server/userGoods/orderDetail", r -> {
            JSONObject user = AccountApi.user(store, r);
            String orderNum = r.need("orderNum");
            for (JSONObject g : rows(store, "userGoods", user)) {
                if (!orderNum.equals(g.getString("orderNum"))) continue;
                JSONObject data = new JSONObject(true);
                data.put("usedPoints", g.getIntValue("points"));
                data.put("provideWay", g.getString("provideWay"));
                data.put("CreateTime", g.getString("CreateTime"));
                data.put("CreateTimeLong", g.getLongValue("CreateTimeLong"));
                data.put("orderNum", orderNum);
                data.put("goodsName", g.getString("name"));
                return data;
            }
            throw new StubServer.ApiError("兑换记录不存在");
        });
        s.route("server/point/detail", r ->
                page(newestFirst(rows(store, "pointDetails", AccountApi.user(store, r))), r));
        s.route("point/icon", r -> new StubServer.Raw("image/png", icon(r.need("name"))));
        s.route("mobile/point/rules.html", r -> webPage("积分规则", "每日签到和完成积分任务可得积分，积分可在积分商城兑换商品。"));
        s.route("mobile/lottery/index.html", r -> webPage("积分抽奖", "每次抽奖消耗积分，中奖结果以页面显示为准。"));
    }

    static StubServer.Raw webPage(String title, String line) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + line + "</p></body></html>";
        return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject main(Store store, JSONObject user) {
        LocalDate today = LocalDate.now();
        boolean signedToday = signedOn(store, user, today);
        int days = streak(store, user, signedToday ? today : today.minusDays(1));
        JSONObject main = new JSONObject(true);
        main.put("serialSignedDays", days);
        main.put("signedToday", signedToday);
        main.put("todayPoints", signPoints(signedToday ? days : days + 1));
        main.put("tomorrowPoints", signPoints(signedToday ? days + 1 : days + 2));
        main.put("allPoints", balance(store, user));
        return main;
    }

    /** The n-th day in a row gives 5 points a day more, up to 35 from the seventh day. */
    static int signPoints(int n) {
        return 5 * Math.min(n, 7);
    }

    /** Days signed in a row, counting back from the given day. */
    static int streak(Store store, JSONObject user, LocalDate last) {
        int n = 0;
        while (signedOn(store, user, last.minusDays(n))) n++;
        return n;
    }

    static boolean signedOn(Store store, JSONObject user, LocalDate day) {
        for (JSONObject sign : rows(store, "pointSigns", user)) {
            if (day.toString().equals(sign.getString("day"))) return true;
        }
        return false;
    }

    static int balance(Store store, JSONObject user) {
        int sum = 0;
        for (JSONObject d : rows(store, "pointDetails", user)) sum += d.getIntValue("points");
        return sum;
    }

    /** Adds a row to the user's points log. */
    static JSONObject move(Store store, JSONObject user, int points, String description) {
        Date now = new Date();
        JSONObject d = new JSONObject(true);
        d.put("uid", user.getIntValue("id"));
        d.put("points", points);
        d.put("description", description);
        d.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        d.put("CreateTimeLong", now.getTime());
        return store.insert("pointDetails", d);
    }

    /** 0 to do, 1 done and not claimed, 2 claimed; a daily task counts today's rows only. */
    static int status(Store store, JSONObject user, JSONObject task) {
        if (marked(store, "pointTaskClaims", user, task)) return 2;
        boolean done = task.getIntValue("type") == 2
                ? RUNNER_AUTHED.equals(user.getString("auth"))
                : marked(store, "pointTaskDone", user, task);
        return done ? 1 : 0;
    }

    static boolean marked(Store store, String table, JSONObject user, JSONObject task) {
        for (JSONObject m : rows(store, table, user)) {
            if (m.getIntValue("type") == task.getIntValue("type")
                    && (!task.getBooleanValue("daily") || LocalDate.now().toString().equals(m.getString("day")))) {
                return true;
            }
        }
        return false;
    }

    static JSONObject mark(JSONObject user, int type) {
        JSONObject m = new JSONObject(true);
        m.put("uid", user.getIntValue("id"));
        m.put("type", type);
        m.put("day", LocalDate.now().toString());
        return m;
    }

    /** The rows of a table, or those of one user. */
    static List<JSONObject> rows(Store store, String table, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.table(table)) {
            JSONObject row = (JSONObject) o;
            if (user == null || row.getIntValue("uid") == user.getIntValue("id")) out.add(row);
        }
        return out;
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject d) -> d.getLongValue("CreateTimeLong")).reversed()
                .thenComparing(d -> -d.getIntValue("id")));
        return rows;
    }

    /** Page "page" (from 0) of "pagesize" rows (20 when not given). */
    static List<JSONObject> page(List<JSONObject> rows, StubServer.Req r) {
        int size = r.getInt("pagesize", 20);
        int from = Math.min(rows.size(), r.getInt("page", 0) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A copy of the row whose icon is a URL of this server. */
    static JSONObject withIcon(StubServer s, JSONObject row) {
        JSONObject copy = (JSONObject) row.clone();
        copy.put("icon", s.baseUrl() + row.getString("icon"));
        return copy;
    }

    /** A small one-coloured PNG; the colour follows the name. */
    static byte[] icon(String name) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
