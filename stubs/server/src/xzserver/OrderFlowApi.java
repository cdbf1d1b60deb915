/*
 * Stand-in backend: an order's way after payment. Runners list a school's waiting orders, bargain
 * on them, go online for new-order tips and take one (status 1 -> 2); an order hired by a skill
 * (uidReceiver set while waiting) is among the new orders, but only its runner may take it; the
 * runner delivers it (-> 3) or hands it back (-> 1); the publisher cancels (-> 6, paid money back
 * to the wallet), cancels an overdue one (-> 7) or hurries it. A finished order is guaranteed for ASSURE ms, then
 * the runner is paid priceReceiver. Within the guarantee the publisher may ask for after-sale
 * (table postSales, order -> 4); the runner agrees (or lets the reply time pass), which refunds the
 * publisher or pays the runner as the claim's type says (order -> 5), or refuses with a reason,
 * which leaves the claim to customer service. Times that pass (taking, delivery, guarantee, reply)
 * are kept as ms in the rows and compared with the clock on each request.
 */
package xzserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OrderFlowApi {

    static final int WAITING = 1, ARRIVING = 2, FINISHED = 3, POST_SALE = 4, POST_SALE_DONE = 5;
    static final int CANCELLED = 6, CANCELLED_OVERTIME = 7;
    static final long MINUTE = 60 * 1000L;
    /** The runner or the publisher may cancel a taken order this long after taking. */
    static final long CANCEL_WINDOW = 3 * MINUTE;
    /** The publisher may hurry a taken order this long after taking. */
    static final long HURRY_AFTER = 10 * MINUTE;
    /** Delivery is due at the time the publisher asked for, else this long after taking. */
    static final long DELIVER_WITHIN = 60 * MINUTE;
    static final long ASSURE = 24 * 60 * MINUTE;
    static final long REPLY_WITHIN = 24 * 60 * MINUTE;
    static final int BARGAINS_PER_DAY = 2;
    /** The platform's share of a bargained price (the runner gets priceReceiver = priceAll). */
    static final float PLATFORM_SHARE = 0f;
    static final int PUNISH_DAYS = 3;
    static final int AUTHED = 10020003;

    static final int PS_RECEIVER_WAIT = 2006002, PS_BACKEND = 2006004, PS_FINISH = 2006005;
    static final int FB_NONE = 2006006, FB_DEFAULT = 2006007, FB_AGREE = 2006008, FB_DISAGREE = 2006009;
    static final int PUNISH_MONEY = 2007001, PUNISH_DAY = 2007002, PUNISH_BOTH = 2007003, PUNISH_NONE = 2007004;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/getOrder/publicMix", r -> page(store, r, o ->
                o.getIntValue("uidPublisher") == r.needInt("uidPublisher") && inStatus(o, r.needInt("status"))));
        s.route("api/getOrder/grabMix", r -> {
            int status = r.needInt("status");
            int receiver = r.getInt("uidReceiver", 0);
            // Asked with uidReceiver 0 (the new orders), any runner's; else that runner's.
            return page(store, r, o -> inStatus(o, status) && (receiver == 0 || o.getIntValue("uidReceiver") == receiver));
        });
        s.route("api/wf_receiver/orderTaking", r -> {
            JSONObject o = store.get("orders", r.needInt("oid"));
            JSONObject runner = store.get("users", r.needInt("uidReceiver"));
            int hired = o.getIntValue("uidReceiver");
            if (o.getIntValue("status") != WAITING || hired != 0 && hired != runner.getIntValue("id")) throw new StubServer.ApiError("订单已被抢");
            if (runner.getIntValue("auth") != AUTHED) throw new StubServer.ApiError("请先进行接单认证");
            o.put("status", ARRIVING);
            o.put("uidReceiver", runner.getIntValue("id"));
            o.put("nameReceiver", runner.getString("name"));
            o.put("nameReceiverReal", runner.getString(runner.containsKey("nameReal") ? "nameReal" : "name"));
            o.put("telReceiver", runner.getString("tel"));
            o.put("avatarReceiver", runner.getString("avatar"));
            o.put("takenAt", System.currentTimeMillis());
            o.put("timeReceiver", OrderApi.now());
            o.put("hurried", false);
            return OrderApi.id(o);
        });
        s.route("api/wf_receiver/oderConfirm", r -> {
            JSONObject o = taken(store, r);
            long now = System.currentTimeMillis();
            o.put("status", FINISHED);
            o.put("timeComplete", OrderApi.now());
            o.put("arriveTime", OrderApi.now());
            o.put("assureUntil", now + ASSURE);
            return OrderApi.id(o);
        });
        s.route("api/wf_receiver/orderCancle", r -> {
            JSONObject o = taken(store, r);
            if (!cancelable(o)) throw new StubServer.ApiError("接单已超过3分钟，不可取消");
            for (String k : new String[]{"nameReceiver", "nameReceiverReal", "telReceiver", "avatarReceiver",
                    "takenAt", "timeReceiver", "hurried"}) {
                o.remove(k);
            }
            o.put("uidReceiver", 0);
            o.put("status", WAITING);
            return OrderApi.id(o);
        });
        s.route("api/wf_publisher/orderCancle", r -> {
            JSONObject o = OrderApi.own(store, r.needInt("oid"), r.needInt("uidPublisher"));
            int status = o.getIntValue("status");
            if (status != WAITING && status != ARRIVING) throw new StubServer.ApiError("订单不能取消");
            if (status == ARRIVING && !cancelable(o)) throw new StubServer.ApiError("接单已超过3分钟，不可取消");
            return cancel(store, o, CANCELLED);
        });
        s.route("api/wf_publisher/orderCancleOverTime", r -> {
            JSONObject o = OrderApi.own(store, r.needInt("oid"), r.needInt("uidPublisher"));
            if (o.getIntValue("status") != ARRIVING || remained(o) > 0) throw new StubServer.ApiError("订单未超时，现在不可取消");
            return cancel(store, o, CANCELLED_OVERTIME);
        });
        s.route("api/wf_publisher/hurry", r -> {
            JSONObject o = OrderApi.own(store, r.needInt("oid"), r.needInt("uidPublisher"));
            if (o.getIntValue("status") != ARRIVING) throw new StubServer.ApiError("订单不在派送中");
            if (o.getBooleanValue("hurried")) throw new StubServer.ApiError("您已经催过了，等等再催吧");
            if (!hurryAble(o)) throw new StubServer.ApiError("订单才被接不久，等等再催吧");
            o.put("hurried", true);
            return OrderApi.id(o);
        });
        s.route("api/online/login", r -> online(store, r, true));
        s.route("api/online/logout", r -> online(store, r, false));
        s.route("api/bargain/bargainPrepare", r -> {
            JSONObject data = new JSONObject(true);
            data.put("todayBargainCount", bargainsToday(store, AccountApi.user(store, r).getIntValue("id")));
            data.put("percentage", PLATFORM_SHARE);
            return data;
        });
        s.route("api/bargain/submitNewBargain", r -> {
            int uid = store.get("users", r.needInt("receiverId")).getIntValue("id");
            JSONObject o = store.get("orders", r.needInt("orderId"));
            BigDecimal add = WalletApi.money(r.need("price"));
            if (o.getIntValue("status") != WAITING) throw new StubServer.ApiError("订单已被接单");
            if (add.signum() <= 0) throw new StubServer.ApiError("议价金额至少为1元");
            if (bargainsToday(store, uid) >= BARGAINS_PER_DAY) throw new StubServer.ApiError("今日议价数量已达到上限");
            JSONObject b = new JSONObject(true);
            b.put("idOrder", o.getIntValue("id"));
            b.put("idPublisher", o.getIntValue("uidPublisher"));
            b.put("idReceiver", uid);
            b.put("idSchool", o.getIntValue("schoolId"));
            b.put("price", o.getBigDecimal("price").intValue());
            b.put("priceBargain", add.intValue());
            b.put("priceAll", o.getBigDecimal("priceAll").add(add).intValue());
            b.put("status", 1);
            b.put("timecreat", System.currentTimeMillis());
            return OrderApi.id(store.insert("bargains", b));
        });
        s.route("api/post_sale/apply", r -> {
            JSONObject o = OrderApi.own(store, r.needInt("oid"), r.needInt("uid"));
            int type = r.needInt("type");
            if (punishName(type) == null) throw new StubServer.ApiError("售后类型错误");
            if (postSale(store, o) != null) throw new StubServer.ApiError("已发起售后");
            if (o.getIntValue("status") != FINISHED || assureLeft(o) == 0) throw new StubServer.ApiError("担保已结束，不能申请售后");
            JSONObject p = new JSONObject(true);
            p.put("idOrder", o.getIntValue("id"));
            for (String k : new String[]{"type", "subType", "schoolId", "schoolName", "sex", "price", "priceReceiver", "priceAll"}) {
                p.put(k, o.get(k));
            }
            p.put("idPublisher", o.getIntValue("uidPublisher"));
            p.put("idReceiver", o.getIntValue("uidReceiver"));
            p.put("typePunish", type);
            p.put("typePunishName", punishName(type));
            p.put("infoPublisher", r.need("info"));
            p.put("imgsPublisher", imgs(r.get("imgs")));
            p.put("timePublisher", OrderApi.now());
            p.put("replyUntil", System.currentTimeMillis() + REPLY_WITHIN);
            p.put("imgsReceiver", new JSONArray());
            p.put("dayPunish", 0);
            p.put("pricePunish", WalletApi.money("0"));
            state(p, PS_RECEIVER_WAIT, FB_NONE);
            store.insert("postSales", p);
            o.put("status", POST_SALE);
            return OrderApi.id(o);
        });
        s.route("api/post_sale/agree", r -> {
            JSONObject p = waitingClaim(store, r);
            close(store, p, FB_AGREE);
            return OrderApi.id(store.get("orders", p.getIntValue("idOrder")));
        });
        s.route("api/post_sale/disagree", r -> {
            JSONObject p = waitingClaim(store, r);
            p.put("infoReceiver", r.need("info"));
            p.put("imgsReceiver", imgs(r.get("imgs")));
            p.put("timeReceiver", OrderApi.now());
            state(p, PS_BACKEND, FB_DISAGREE);
            return OrderApi.id(store.get("orders", p.getIntValue("idOrder")));
        });
        s.route("api/post_sale/getPostSale", r -> {
            settle(store);
            JSONObject p = postSale(store, store.get("orders", r.needInt("oid")));
            if (p == null) throw new StubServer.ApiError("售后不存在");
            return claimView(p);
        });
        s.route("api/post_sale/getListByPublisher", r -> claims(store, r, "idPublisher"));
        s.route("api/post_sale/getListByReceiver", r -> claims(store, r, "idReceiver"));
    }

    /** Lets the clock act: guarantees that ended pay the runner, claims left unanswered count as agreed. */
    static void settle(Store store) {
        long now = System.currentTimeMillis();
        for (Object e : store.table("postSales")) {
            JSONObject p = (JSONObject) e;
            if (p.getIntValue("status") == PS_RECEIVER_WAIT && p.getLongValue("replyUntil") <= now) close(store, p, FB_DEFAULT);
        }
        for (Object e : store.table("orders")) {
            JSONObject o = (JSONObject) e;
            if (o.getIntValue("status") == FINISHED && !o.getBooleanValue("settled") && o.getLongValue("assureUntil") <= now) {
                payRunner(store, o);
            }
        }
    }

    /** Ends a claim the runner accepts: a refund goes to the publisher, else the guarantee pays the runner. */
    static void close(Store store, JSONObject p, int feedback) {
        JSONObject o = store.find("orders", "id", p.get("idOrder"));
        int type = p.getIntValue("typePunish");
        if (type == PUNISH_MONEY || type == PUNISH_BOTH) {
            BigDecimal paid = paid(o);
            refund(store, o, paid, "售后退款");
            p.put("pricePunish", paid);
            o.put("settled", true);
        } else {
            payRunner(store, o);
        }
        if (type == PUNISH_DAY || type == PUNISH_BOTH) p.put("dayPunish", PUNISH_DAYS);
        p.put("timeProcessed", OrderApi.now());
        state(p, PS_FINISH, feedback);
        o.put("status", POST_SALE_DONE);
    }

    static void payRunner(Store store, JSONObject o) {
        BigDecimal income = o.getBigDecimal("priceReceiver");
        JSONObject w = WalletApi.wallet(store, o.getIntValue("uidReceiver"));
        w.put("money", w.getBigDecimal("money").add(income));
        boolean paotui = o.getIntValue("type") == OrderApi.TYPE_PAOTUI;
        WalletApi.bill(store, o.getIntValue("uidReceiver"), o.getIntValue("id"), income,
                paotui ? 2011005 : 2011006, paotui ? "跑腿订单收入" : "帮忙订单收入", "钱包");
        o.put("settled", true);
    }

    /** What the publisher paid for the order: its price, which OrderApi keeps as the payment plus the money added since. */
    static BigDecimal paid(JSONObject o) {
        return o.getBigDecimal("price");
    }

    static void refund(Store store, JSONObject o, BigDecimal amount, String typeName) {
        int uid = o.getIntValue("uidPublisher");
        JSONObject w = WalletApi.wallet(store, uid);
        w.put("money", w.getBigDecimal("money").add(amount));
        WalletApi.bill(store, uid, o.getIntValue("id"), amount,
                o.getIntValue("type") == OrderApi.TYPE_PAOTUI ? 2011001 : 2011002, typeName, "钱包");
    }

    static JSONObject cancel(Store store, JSONObject o, int status) {
        refund(store, o, paid(o), "取消订单退款");
        o.put("status", status);
        o.put("timeCancel", OrderApi.now());
        return OrderApi.id(o);
    }

    /** The order the runner of the request holds and is delivering. */
    static JSONObject taken(Store store, StubServer.Req r) throws StubServer.ApiError {
        JSONObject o = store.get("orders", r.needInt("oid"));
        if (o.getIntValue("status") != ARRIVING || o.getIntValue("uidReceiver") != r.needInt("uidReceiver")) {
            throw new StubServer.ApiError("订单不在你的派送中");
        }
        return o;
    }

    static JSONObject waitingClaim(Store store, StubServer.Req r) throws StubServer.ApiError {
        settle(store);
        JSONObject p = postSale(store, store.get("orders", r.needInt("oid")));
        if (p == null || p.getIntValue("status") != PS_RECEIVER_WAIT) throw new StubServer.ApiError("售后不在等待处理中");
        return p;
    }

    static JSONObject postSale(Store store, JSONObject o) {
        return store.find("postSales", "idOrder", o.getIntValue("id"));
    }

    static void state(JSONObject p, int status, int feedback) {
        p.put("status", status);
        p.put("statusString", status == PS_RECEIVER_WAIT ? "等待接单者处理" : status == PS_BACKEND ? "客服处理中" : "售后已结束");
        p.put("typeFeedbackReceiver", feedback);
        p.put("typeFeedbackReceiverString", feedback == FB_NONE ? "跑腿者未反馈" : feedback == FB_DEFAULT ? "跑腿者默认同意处罚"
                : feedback == FB_AGREE ? "跑腿者主动同意处罚" : "跑腿者上传了反馈（不同意处罚）");
    }

    static String punishName(int type) {
        switch (type) {
            case PUNISH_MONEY: return "退还跑腿费";
            case PUNISH_DAY: return "处罚接单者";
            case PUNISH_BOTH: return "退还跑腿费并处罚接单者";
            case PUNISH_NONE: return "未定处罚";
            default: return null;
        }
    }

    static JSONObject online(Store store, StubServer.Req r, boolean on) throws StubServer.ApiError {
        JSONObject user = AccountApi.user(store, r);
        user.put("online", on);
        if (on) user.put("onlineSchool", r.needInt("idSchoole"));
        JSONObject data = new JSONObject(true);
        data.put("online", on);
        return data;
    }

    static int bargainsToday(Store store, int uid) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int n = 0;
        for (Object e : store.table("bargains")) {
            JSONObject b = (JSONObject) e;
            if (b.getIntValue("idReceiver") == uid
                    && today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(b.getLongValue("timecreat"))))) n++;
        }
        return n;
    }

    /** The finished lists (status 3) hold every delivered order, during and after after-sale too. */
    static boolean inStatus(JSONObject o, int status) {
        int s = o.getIntValue("status");
        return s == status || status == FINISHED && (s == POST_SALE || s == POST_SALE_DONE);
    }

    /** One page (page from 0, pagesize) of the school's orders that pass the test, newest first, as list rows. */
    static JSONObject page(Store store, StubServer.Req r, Filter test) throws Exception {
        settle(store);
        int school = r.needInt("schoolId");
        List<JSONObject> rows = new ArrayList<>();
        for (Object e : store.table("orders")) {
            JSONObject o = (JSONObject) e;
            if (o.getIntValue("schoolId") == school && test.test(o)) rows.add(0, view(store, o));
        }
        return list(rows, r);
    }

    interface Filter {
        boolean test(JSONObject o) throws Exception;
    }

    static JSONObject claims(Store store, StubServer.Req r, String side) throws StubServer.ApiError {
        settle(store);
        int uid = r.needInt("uid"), school = r.needInt("schoolId");
        List<JSONObject> rows = new ArrayList<>();
        for (Object e : store.table("postSales")) {
            JSONObject p = (JSONObject) e;
            if (p.getIntValue(side) == uid && p.getIntValue("schoolId") == school) rows.add(0, claimView(p));
        }
        return list(rows, r);
    }

    static JSONObject list(List<JSONObject> rows, StubServer.Req r) {
        int size = Math.max(1, r.getInt("pagesize", 20)), from = Math.max(0, r.getInt("page", 0)) * size;
        JSONObject data = new JSONObject(true);
        data.put("list", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        return data;
    }

    /** An order row as the app reads it, with the times that pass worked out for now. */
    static JSONObject view(Store store, JSONObject o) {
        JSONObject v = (JSONObject) o.clone();
        int status = o.getIntValue("status");
        JSONArray bargains = new JSONArray();
        for (Object e : store.table("bargains")) {
            if (((JSONObject) e).getIntValue("idOrder") == o.getIntValue("id")) bargains.add(e);
        }
        v.put("listBargain", bargains);
        v.put("uidPubliser", o.get("uidPublisher"));
        v.put("timeReceive", o.get("timeReceiver"));
        if (status == ARRIVING) {
            v.put("cancleable", cancelable(o));
            v.put("timeRemained", remained(o));
            v.put("overtimeable", remained(o) == 0);
            v.put("hurryAble", hurryAble(o));
            v.put("hadCallHurry", o.getBooleanValue("hurried"));
        }
        v.put("timeAssure", assureLeft(o));
        JSONObject p = postSale(store, o);
        if (p != null) v.put("idPostSale", p.getIntValue("id"));
        v.put("infoAssure", status == ARRIVING || status == WAITING ? "等待订单完成"
                : status == POST_SALE ? "担保的金额正在售后处理中"
                : status == POST_SALE_DONE ? "售后结束担保，费用已下发"
                : status == FINISHED ? (o.getBooleanValue("settled") ? "正常结束担保，费用已下发" : "等待担保时间结束") : "");
        return v;
    }

    static JSONObject claimView(JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        v.put("timeProcess", p.getIntValue("status") == PS_RECEIVER_WAIT
                ? Math.max(0, p.getLongValue("replyUntil") - System.currentTimeMillis()) : 0);
        return v;
    }

    static boolean cancelable(JSONObject o) {
        return System.currentTimeMillis() - o.getLongValue("takenAt") < CANCEL_WINDOW;
    }

    static boolean hurryAble(JSONObject o) {
        return System.currentTimeMillis() - o.getLongValue("takenAt") >= HURRY_AFTER;
    }

    /** Ms left to deliver a taken order: to the time asked for, else to DELIVER_WITHIN after taking. */
    static long remained(JSONObject o) {
        long taken = o.getLongValue("takenAt");
        long due = o.getLongValue("timeMillis") > taken ? o.getLongValue("timeMillis") : taken + DELIVER_WITHIN;
        return Math.max(0, due - System.currentTimeMillis());
    }

    /** Ms left of a finished order's guarantee; 0 once over, or while a claim holds it. */
    static long assureLeft(JSONObject o) {
        if (o.getIntValue("status") != FINISHED || o.getBooleanValue("settled")) return 0;
        return Math.max(0, o.getLongValue("assureUntil") - System.currentTimeMillis());
    }

    static List<String> imgs(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }
}
