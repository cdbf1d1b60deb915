/*
 * Stand-in backend: the wallet. Table wallets holds one row per user (money, guaranteeMoney,
 * refundMoney); every movement of money is a row of table bills (uid, oid, date in ms, time, type,
 * typeName, payType, money: negative when money goes out), from which a bill list can be computed.
 */
package xzserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WalletApi {

    static final int PAY_WALLET = 2010001;
    static final int PAY_WECHAT = 2010002;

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
