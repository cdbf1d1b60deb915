/*
 * Stand-in backend: publishing, editing and paying for orders, adding money to them, and the
 * WeChat Pay stand-in. Table orders holds one row per order with the fields the app's order beans
 * read; status 9 = waiting for payment, 1 = waiting to be grabbed, 2 = arriving, 3 = finished.
 * priceAll is the published price and the money added since (priceAdd), pricePay what the publisher
 * pays for publishing (priceAll less the coupon), price what the publisher has paid in all. Start settings: orderConfig
 * (priceMini by subType, unifiedTime) and table expressTypes (parcel sizes, unified or rush). An
 * order hired by a skill (parameter skill) goes to the skill's runner as its uidReceiver.
 * WeChat Pay is a billing service: api/wepay/sign and signAdd make a prepay row (table wepay) that
 * stays unpaid, as no WeChat app pays it here; a payment by WeChat is only accepted for a paid row.
 */
package xzserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class OrderApi {

    static final int WAIT_PAY = 9;
    static final int WAITING = 1;
    static final int COUPON_USABLE = 1;
    static final int COUPON_USED = 20030001;
    static final int TYPE_PAOTUI = 2005002;
    static final int SUB_COURIER = 2017002;
    static final String WEPAY_APPID = "wx-stand-in";
    static final String WEPAY_MCH = "1000000001";
    static final String WEPAY_KEY = "stand-in-key";

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/order/prepare", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            JSONObject conf = store.db.getJSONObject("orderConfig");
            String priceMini = conf.getJSONObject("priceMini").getString(r.need("subType"));
            if (priceMini == null) throw new StubServer.ApiError("服务不存在");
            JSONObject data = prepared(store, uid);
            data.put("priceMini", priceMini);
            return data;
        });
        s.route("api/order/submit", r -> {
            JSONObject user = store.get("users", r.needInt("uidPublisher"));
            int uid = user.getIntValue("id");
            JSONObject o = new JSONObject(true);
            o.put("uidPublisher", uid);
            o.put("namePublisher", user.getString("name"));
            o.put("avatarPublisher", user.getString("avatar"));
            o.put("tel", user.getString("tel"));
            o.put("uidReceiver", 0);
            o.put("status", WAIT_PAY);
            int schoolId = r.needInt("schoolId");
            o.put("schoolId", schoolId);
            o.put("schoolName", store.get("schools", schoolId).getString("name"));
            o.put("type", r.needInt("type"));
            o.put("subType", r.needInt("subType"));
            fill(store, o, r, uid);
            if (o.getIntValue("contactId") == 0) throw new StubServer.ApiError("请选择联系人");
            o.put("timeDeliveryType", r.getInt("deliveryTimeType", 0));
            o.put("listExpress", express(store, r.get("expressList")));
            BigDecimal price = WalletApi.money(r.need("priceAll"));
            if (price.signum() <= 0) throw new StubServer.ApiError("价格错误");
            BigDecimal pay = price;
            int couponId = r.getInt("couponId", 0);
            if (couponId != 0) {
                JSONObject c = store.find("coupons", "id", couponId);
                if (c == null || c.getIntValue("uid") != uid || c.getIntValue("status") != COUPON_USABLE
                        || price.compareTo(c.getBigDecimal("priceMin")) < 0) {
                    throw new StubServer.ApiError("优惠券不可用");
                }
                pay = price.subtract(c.getBigDecimal("discount")).max(BigDecimal.ZERO);
            }
            o.put("couponId", couponId);
            o.put("price", pay);
            o.put("priceAdd", WalletApi.money("0"));
            o.put("priceAll", price);
            o.put("priceReceiver", price);
            o.put("pricePay", pay);
            o.put("skill", r.getInt("skill", 0));
            if (o.getIntValue("skill") != 0) {
                // Hired by a skill: the order goes to the skill's runner.
                JSONObject skill = store.get("skills", o.getIntValue("skill"));
                if (skill.getIntValue("uid") == uid) throw new StubServer.ApiError("不能向自己下单");
                JSONObject runner = store.get("users", skill.getIntValue("uid"));
                o.put("uidReceiver", runner.getIntValue("id"));
                o.put("nameReceiver", runner.getString("name"));
                o.put("avatarReceiver", runner.getString("avatar"));
                skill.put("orderCount", skill.getIntValue("orderCount") + 1);
            }
            o.put("listBargain", new JSONArray());
            o.put("browseCount", 0);
            o.put("cancleable", true);
            o.put("timeCreat", now());
            store.insert("orders", o);
            JSONObject data = new JSONObject(true);
            data.put("id", o.getIntValue("id"));
            return data;
        });
        s.route("api/order/uptOrder", r -> {
            JSONObject o = own(store, r.needInt("oid"), r.needInt("uidPublisher"));
            if (o.getIntValue("status") != WAITING) throw new StubServer.ApiError("订单已被接单，不能修改");
            int contactId = o.getIntValue("contactId");
            fill(store, o, r, o.getIntValue("uidPublisher"));
            // 0 keeps the order's contact: the edit form sends 0 unless another one is picked.
            if (o.getIntValue("contactId") == 0) o.put("contactId", contactId);
            o.put("timeMillis", millis(r, "time"));
            return id(o);
        });
        s.route("api/getOrder/getOrderInfo", r -> {
            OrderFlowApi.settle(store);
            JSONObject o = store.get("orders", r.needInt("oid"));
            JSONObject bean = OrderFlowApi.view(store, o);
            bean.put("idPublisher", o.get("uidPublisher"));
            bean.put("idReciver", o.get("uidReceiver"));
            bean.put("telPublisher", o.get("tel"));
            JSONObject data = new JSONObject(true);
            data.put("orderInfo", bean);
            JSONObject contact = new JSONObject(true);
            contact.put("id", o.get("contactId"));
            contact.put("name", o.get("contactName"));
            contact.put("tel", o.get("contactTel"));
            data.put("contact", contact);
            if (o.getIntValue("couponId") != 0) data.put("coupon", store.find("coupons", "id", o.get("couponId")));
            JSONObject postSale = OrderFlowApi.postSale(store, o);
            if (postSale != null) data.put("postSaleInfo", OrderFlowApi.claimView(postSale));
            return data;
        });
        s.route("api/pay/pay", r -> {
            JSONObject o = store.get("orders", r.needInt("oid"));
            if (o.getIntValue("status") != WAIT_PAY) throw new StubServer.ApiError("订单已支付");
            int type = r.needInt("type");
            if (type == WalletApi.PAY_WECHAT) paidByWechat(store, "order", o, o.getBigDecimal("pricePay"));
            boolean paotui = o.getIntValue("type") == TYPE_PAOTUI;
            WalletApi.pay(store, o.getIntValue("uidPublisher"), o.getBigDecimal("pricePay"),
                    paotui ? 2011001 : 2011002, paotui ? "支付跑腿订单" : "支付帮忙订单", type, o.getIntValue("id"));
            JSONObject c = store.find("coupons", "id", o.get("couponId"));
            if (c != null) c.put("status", COUPON_USED);
            o.put("status", WAITING);
            o.put("timePay", now());
            return id(o);
        });
        s.route("api/order/orderAddMoney", r -> {
            JSONObject o = own(store, r.needInt("oid"), r.needInt("uid"));
            if (o.getIntValue("status") != WAITING) throw new StubServer.ApiError("订单已被接单，不能加价");
            BigDecimal add = WalletApi.money(r.need("priceAdd"));
            if (add.signum() <= 0) throw new StubServer.ApiError("加价金额错误");
            o.put("priceAddWait", add);
            return id(o);
        });
        s.route("api/order/addMoneySuccess", r -> {
            JSONObject o = own(store, r.needInt("oid"), r.needInt("uid"));
            BigDecimal add = o.getBigDecimal("priceAddWait");
            if (add == null || add.signum() <= 0) throw new StubServer.ApiError("没有待支付的加价");
            int type = r.needInt("type");
            if (type == WalletApi.PAY_WECHAT) paidByWechat(store, "add", o, add);
            WalletApi.pay(store, o.getIntValue("uidPublisher"), add,
                    o.getIntValue("type") == TYPE_PAOTUI ? 2011001 : 2011002, "订单加价", type, o.getIntValue("id"));
            o.put("price", o.getBigDecimal("price").add(add));
            o.put("priceAdd", o.getBigDecimal("priceAdd").add(add));
            o.put("priceAll", o.getBigDecimal("priceAll").add(add));
            o.put("priceReceiver", o.getBigDecimal("priceReceiver").add(add));
            o.remove("priceAddWait");
            return id(o);
        });
        s.route("api/wepay/sign", r -> {
            JSONObject o = own(store, r.needInt("oid"), r.needInt("uid"));
            if (o.getIntValue("status") != WAIT_PAY) throw new StubServer.ApiError("订单已支付");
            return prepay(store, "order", o, o.getBigDecimal("pricePay"));
        });
        s.route("api/wepay/signAdd", r -> {
            JSONObject o = own(store, r.needInt("oid"), r.needInt("uid"));
            BigDecimal add = o.getBigDecimal("priceAddWait");
            if (add == null) throw new StubServer.ApiError("没有待支付的加价");
            return prepay(store, "add", o, add);
        });
    }

    /** What a new order's form needs: the publisher's usable coupons, the parcel sizes and the unified time. */
    static JSONObject prepared(Store store, int uid) {
        JSONArray coupons = new JSONArray();
        for (Object o : store.table("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("uid") == uid && c.getIntValue("status") == COUPON_USABLE) coupons.add(c);
        }
        JSONArray rush = new JSONArray(), unified = new JSONArray();
        for (Object o : store.table("expressTypes")) {
            JSONObject t = (JSONObject) o;
            (t.getBooleanValue("unified") ? unified : rush).add(t);
        }
        JSONObject data = new JSONObject(true);
        data.put("coupons", coupons);
        data.put("listExpressType", rush);
        data.put("listUnifiedExpressType", unified);
        data.put("unifiedTime", store.db.getJSONObject("orderConfig").getString("unifiedTime"));
        return data;
    }

    /** The fields the publisher fills in, on submit and on edit; addresses and contact must be the publisher's. */
    static void fill(Store store, JSONObject o, StubServer.Req r, int uid) throws StubServer.ApiError {
        int contactId = r.getInt("contactId", 0);
        o.put("contactId", contactId);
        if (contactId != 0) {
            JSONObject c = mine(store, "contacts", contactId, uid, "联系人不存在");
            o.put("contactName", c.getString("name"));
            o.put("contactTel", c.getString("tel"));
        }
        for (String[] side : new String[][]{{"addrFomrId", "addFrom"}, {"addrToId", "addTo"}}) {
            int id = r.getInt(side[0], 0);
            o.put(side[1] + "Id", id);
            o.put(side[1], id == 0 ? "" : mine(store, "addresses", id, uid, "地址不存在").getString("addr"));
        }
        o.put("sex", r.getInt("sex", 0));
        o.put("info", r.get("info") == null ? "" : r.get("info"));
        o.put("infoPrivate", r.get("privateInfo") == null ? "" : r.get("privateInfo"));
        String imgs = r.get("imgs");
        o.put("imgs", imgs == null || imgs.isEmpty() ? new ArrayList<String>() : Arrays.asList(imgs.split(",")));
        o.put("timeMillis", millis(r, "timeMillis"));
        o.put("timeString", r.get("timeString"));
        o.put("timePublish", r.get("timeString"));
    }

    static long millis(StubServer.Req r, String name) {
        try {
            return Long.parseLong(r.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JSONObject mine(Store store, String table, int id, int uid, String refused) throws StubServer.ApiError {
        JSONObject row = store.find(table, "id", id);
        if (row == null || row.getIntValue("uid") != uid) throw new StubServer.ApiError(refused);
        return row;
    }

    /** The parcels of a courier order: {"express":[{imgs, expressTypeId}]} as DeliveryInfo rows. */
    static JSONArray express(Store store, String json) throws StubServer.ApiError {
        JSONArray list = new JSONArray();
        if (json == null || json.isEmpty()) return list;
        for (Object e : JSON.parseObject(json).getJSONArray("express")) {
            JSONObject parcel = (JSONObject) e;
            JSONObject t = store.find("expressTypes", "id", parcel.get("expressTypeId"));
            if (t == null) throw new StubServer.ApiError("快递类型不存在");
            JSONObject d = new JSONObject(true);
            d.put("packageDes", t.getString("packageDes"));
            d.put("imgs", parcel.getJSONArray("imgs"));
            list.add(d);
        }
        return list;
    }

    static JSONObject own(Store store, int oid, int uid) throws StubServer.ApiError {
        JSONObject o = store.get("orders", oid);
        if (o.getIntValue("uidPublisher") != uid) throw new StubServer.ApiError("无权操作此订单");
        return o;
    }

    static JSONObject id(JSONObject o) {
        JSONObject data = new JSONObject(true);
        data.put("id", o.getIntValue("id"));
        return data;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A prepay row for WeChat Pay and the signed fields the app hands to WeChat. */
    static JSONObject prepay(Store store, String kind, JSONObject o, BigDecimal amount) throws Exception {
        byte[] bytes = new byte[12];
        AccountApi.RANDOM.nextBytes(bytes);
        JSONObject p = new JSONObject(true);
        p.put("kind", kind);
        p.put("oid", o.getIntValue("id"));
        p.put("amount", amount);
        // The prepay id is made here from local random bytes and kept only in table wepay, whereas
        // WeChat Pay issues the prepay id from its own order call, so WeChat itself never knows
        // this id.
        p.put("prepayid", "wx" + hex(bytes));
        p.put("paid", false);
        store.insert("wepay", p);
        JSONObject data = new JSONObject(true);
        // The appid, partnerid and signing key come from the fixed constants above, whereas WeChat
        // Pay assigns each app and merchant its own appid, merchant id and key.
        data.put("appid", WEPAY_APPID);
        data.put("noncestr", hex(Arrays.copyOf(bytes, 8)));
        data.put("package", "Sign=WXPay");
        data.put("partnerid", WEPAY_MCH);
        data.put("prepayid", p.getString("prepayid"));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (String k : data.keySet()) sb.append(k).append('=').append(data.getString(k)).append('&');
        sb.append("key=").append(WEPAY_KEY);
        data.put("sign", hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))).toUpperCase());
        return data;
    }

    /** Refused unless WeChat Pay has paid the latest prepay row of this kind for the order, for this amount. */
    static void paidByWechat(Store store, String kind, JSONObject o, BigDecimal amount) throws StubServer.ApiError {
        JSONObject last = null;
        for (Object e : store.table("wepay")) {
            JSONObject p = (JSONObject) e;
            if (kind.equals(p.getString("kind")) && p.getIntValue("oid") == o.getIntValue("id")) last = p;
        }
        if (last == null || !last.getBooleanValue("paid") || last.getBigDecimal("amount").compareTo(amount) != 0
                || last.getBooleanValue("used")) {
            throw new StubServer.ApiError("微信支付未完成");
        }
        last.put("used", true);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
