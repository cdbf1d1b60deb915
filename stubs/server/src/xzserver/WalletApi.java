/*
 * Stand-in backend: the wallet. Table wallets holds one row per user (money, guaranteeMoney,
 * refundMoney); every movement of money is a row of table bills (uid, oid, date in ms, time, type,
 * typeName, payType, money: negative when money goes out), from which the month's bill list is
 * computed. A top-up is a row of table charges paid only through the WeChat Pay stand-in (prepay
 * kind "charge"); a withdrawal moves money from the balance to refundMoney (under review).
 * Coupons (table coupons: status 1 usable, 20030001 used) and exposure cards (table exposures, rows
 * shaped as the app's UserExposureBean) are listed per user. A promotional pop-up (table alerts,
 * rows shaped as the app's AlertBean for user idUser) is answered once, on the user's next start.
 */
package xzserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletApi {

    static final int PAY_WALLET = 2010001;
    static final int PAY_WECHAT = 2010002;
    static final int CHARGE_WAIT_PAY = 2016001;
    static final int CHARGE_PAID = 2016002;

    static void register(StubServer s) {
        Store store = s.store;
        s.route("api/wallet/getWalletInfo", r -> {
            OrderFlowApi.settle(store);
            JSONObject w = wallet(store, AccountApi.user(store, r).getIntValue("id"));
            JSONObject data = new JSONObject(true);
            for (String k : new String[]{"money", "guaranteeMoney", "refundMoney"}) {
                data.put(k, w.getBigDecimal(k).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
            return data;
        });
        s.route("api/pay/prepareCharge", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            if (r.needInt("payType") != PAY_WECHAT) throw new StubServer.ApiError("不支持的支付方式");
            BigDecimal amount = positive(r.need("money"));
            JSONObject c = new JSONObject(true);
            c.put("uid", uid);
            c.put("money", amount);
            c.put("status", CHARGE_WAIT_PAY);
            store.insert("charges", c);
            JSONObject data = OrderApi.prepay(store, "charge", c, amount);
            data.put("id_charge", c.getString("id"));
            return data;
        });
        s.route("api/pay/charge", r -> {
            JSONObject c = store.find("charges", "id", r.need("cid"));
            if (c == null) throw new StubServer.ApiError("充值单不存在");
            if (c.getIntValue("status") != CHARGE_WAIT_PAY) throw new StubServer.ApiError("已充值");
            if (r.needInt("type") != PAY_WECHAT) throw new StubServer.ApiError("不支持的支付方式");
            OrderApi.paidByWechat(store, "charge", c, c.getBigDecimal("money"));
            JSONObject w = wallet(store, c.getIntValue("uid"));
            w.put("money", w.getBigDecimal("money").add(c.getBigDecimal("money")));
            c.put("status", CHARGE_PAID);
            bill(store, c.getIntValue("uid"), 0, c.getBigDecimal("money"), 2011004, "钱包充值", "微信支付");
            return OrderApi.id(c);
        });
        s.route("api/pay/refund", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            BigDecimal amount = positive(r.need("money"));
            JSONObject w = wallet(store, uid);
            BigDecimal left = w.getBigDecimal("money").subtract(amount);
            if (left.signum() < 0) throw new StubServer.ApiError("余额不足");
            w.put("money", left);
            w.put("refundMoney", w.getBigDecimal("refundMoney").add(amount));
            return OrderApi.id(bill(store, uid, 0, amount.negate(), 2011008, "提现到微信", "微信"));
        });
        s.route("api/bill/getBillList", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            String month = r.need("date").substring(0, 7);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            List<JSONObject> found = new ArrayList<>();
            BigDecimal in = money("0"), out = money("0");
            for (Object o : store.table("bills")) {
                JSONObject b = (JSONObject) o;
                if (b.getIntValue("uid") != uid || !month.equals(format.format(new Date(b.getLongValue("date"))))) continue;
                found.add(0, b);
                if (b.getBigDecimal("money").signum() > 0) in = in.add(b.getBigDecimal("money"));
                else out = out.add(b.getBigDecimal("money"));
            }
            int size = r.getInt("size", 20), from = r.getInt("page", 0) * size;
            JSONObject data = new JSONObject(true);
            data.put("incomAll", in.toPlainString());
            data.put("payAll", out.toPlainString());
            data.put("list", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            return data;
        });
        s.route("api/coupon/getCoupon", r -> {
            JSONObject data = new JSONObject(true);
            data.put("list", owned(store, "coupons", AccountApi.user(store, r).getIntValue("id")));
            return data;
        });
        s.route("exposure/list", r -> {
            List<JSONObject> rows = owned(store, "exposures", AccountApi.user(store, r).getIntValue("id"));
            int size = r.getInt("pagesize", 20), from = r.getInt("page", 0) * size;
            return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });
        s.route("api/alert/getAlert", r -> {
            int uid = AccountApi.user(store, r).getIntValue("id");
            JSONObject data = new JSONObject(true);
            for (Object o : store.table("alerts")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("idUser") != uid || a.getBooleanValue("shown")) continue;
                a.put("shown", true);
                data.putAll(a);
                break;
            }
            data.put("hasalert", !data.isEmpty());
            return data;
        });
    }

    /** The rows of a table that belong to uid. */
    static List<JSONObject> owned(Store store, String table, int uid) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.table(table)) {
            if (((JSONObject) o).getIntValue("uid") == uid) rows.add((JSONObject) o);
        }
        return rows;
    }

    /** An amount of money above zero, refused otherwise. */
    static BigDecimal positive(String s) throws StubServer.ApiError {
        try {
            BigDecimal amount = money(s);
            if (amount.signum() > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new StubServer.ApiError("金额错误");
    }

    /** The user's wallet, made empty on first use. */
    static JSONObject wallet(Store store, int uid) {
        JSONObject w = store.find("wallets", "uid", uid);
        if (w == null) {
            w = new JSONObject(true);
            w.put("uid", uid);
            w.put("money", money("0"));
            w.put("guaranteeMoney", money("0"));
            w.put("refundMoney", money("0"));
            store.insert("wallets", w);
        }
        return w;
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * A payment of amount by uid: from the wallet (refused when the balance is short) or by WeChat
     * (money comes from outside); either way it is billed.
     */
    static void pay(Store store, int uid, BigDecimal amount, int billType, String typeName, int payType, int oid)
            throws StubServer.ApiError {
        if (payType == PAY_WALLET) {
            JSONObject w = wallet(store, uid);
            BigDecimal left = w.getBigDecimal("money").subtract(amount);
            if (left.signum() < 0) throw new StubServer.ApiError("余额不足");
            w.put("money", left);
        } else if (payType != PAY_WECHAT) {
            throw new StubServer.ApiError("不支持的支付方式");
        }
        bill(store, uid, oid, amount.negate(), billType, typeName, payType == PAY_WALLET ? "钱包支付" : "微信支付");
    }

    static JSONObject bill(Store store, int uid, int oid, BigDecimal money, int type, String typeName, String payType) {
        long now = System.currentTimeMillis();
        JSONObject b = new JSONObject(true);
        b.put("uid", uid);
        b.put("oid", oid);
        b.put("date", now);
        b.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        b.put("type", type);
        b.put("typeName", typeName);
        b.put("payType", payType);
        b.put("money", money);
        return store.insert("bills", b);
    }
}
