/*
 * Maps numeric result codes to message text for database, server, parameter, user, address, order,
 * after-sale, wallet, payment, SMS, refund and third-party outcomes. Each constant carries a
 * public int state and a String msg set by the constructor. The two static stateOf lookups search
 * the constants linearly in declaration order, one by code and one by exact message, and return
 * null when nothing matches.
 */
package com.galvatix.xiaozhuanmx.enums;

public enum ResultEnum {
    DB_INSERT_RESULT_ERROR(99990001, "db insert error"),
    DB_UPDATE_RESULT_ERROR(99990002, "db update error"),
    DB_SELECTONE_IS_NULL(99990003, "db select return null"),
    DATA_ENUN_NONE(89990003, "类型不存在"),

    //服务端错误
    INNER_ERROR(99980001, "系统错误"),
    TOKEN_IS_ILLICIT(99980002,"Token验证非法"),
    SESSION_IS_OUT_TIME(99980003,"会话超时"),
    /**
     * The success and generic-failure codes are small values (-1, 1, 200), unlike the seven- or
     * eight-digit grouped codes used elsewhere.
     */
    SERVICE_ERROR(-1,"服务器错误"),
    API_SUCCESS(1,"SUCCESS"),
    BECKEND_SUCCESS(200,"请求成功"),

    //参数错误
    API_PARAMETER_ERROR(6666001,"参数错误"),
    TEL_NONE(1006001,"手机号不存在"),
    TEL_REPEAT(1006002,"该手机号已存在"),
    TEL_OLD_ERROR(1006003,"原手机号错误"),

    //用户相关
    REPEAT_USER(1002001,"用户已存在"),
    INVALID_USER(1001001,"无效用户"),
    NONE_USER(1001002,"用户不存在"),

    //地址
    NONE_ADDRESS(1003001,"该地址不存在"),
    NONE_CONTACT(1003002,"该联系人不存在"),

    //学校
    NONE_SCHOOLE(1004001,"该学校不存在"),

    //订单
    ORDER_NONE_TYPE(1005001,"订单类型不存在"),
    ORDER_PRICE_MINI(10005002,"订单价格低于底价"),
    ORDER_COUPON_SCHOOL(1005003,"该优惠券不可在本学校使用"),
    ORDER_COUPON_PRICE_MINI(1005004,"未达到优惠券使用金额"),
    ORDER_COUPON_TIME_EXP(1005005,"该优惠券已过期"),
    ORDER_COUPON_TYPE(1005007,"该优惠券不可用于该类订单"),
    ORDER_COUPON_STATUS(1005006,"该优惠券不可用"),
    ORDER_NONE(1005008,"订单不存在"),
    ORDER_ORDER_CANCLE_UNABLE(1005009,"订单不可取消"),
    ORDER_RECEIVER_ERROR_ID(1005010,"订单接单者ID错误"),
    ORDER_PUBLISHER_ERROR_ID(1005011,"订单发单者ID错误"),
    ORDER_ADDMORE_STATUS_ERROR(1005012,"该订单已不可增加金额"),
    ORDER_ADDMORE_PRICE_ERROR(1005013,"金额错误"),
    ORDER_ADDMORE_NONR_ADD_PRICE(1005014,"该订单没有新增金额"),
    ORDER_ORDER_TAKING_STATSU_EROOR(1005015,"该订单不可接单"),

    //售后
    POST_SALE_NONE(1007001,"售后订单不存在"),
    POST_SALE_ORDER_STATUS_NOT_COMPLETE(1007002,"订单未完成不可发起售后"),
    POST_SALE_POST_SALE_EXIST(1007003,"售后已经在处理中"),

    //处罚
    POST_SALE_PUNISH_NONE(1008001,"处罚类型不存在"),

    //钱包
    WALLLET_NONE(1009001,"钱包不存在"),
    WALLET_NOT_ENOUGH(1009002,"钱包余额不足"),

    //账单
    BILL_NONE(1010001,"账单不存在"),

    //支付相关
    PAY_TYPE_WALLET(2010001,"钱包支付"),
    PAY_TYPE_WEPAY(2010002,"微信支付"),
    PAY_TYPE_ALIPAY(2010003,"支付宝支付"),
    PAY_RESULT_ERROR_ORDER_PAYED(2010004,"订单不可支付"),

    //消息
    ONLINE_USER_FAIL_NO_APP(1011001,"您还未下载“示例快送”APP，赶快下载注册，第一时间获取新订单消息"),

    //短信
    SMS_SEND_SUCCESS(1012001,"短信发送成功"),
    SMS_SEND_ERROR(1012002,"短信发送失败"),
    SMS_CHECK_ERROR(1012003,"验证码错误"),

    //退款
    REFUND_WALLET_NOT_ENOUGH(1013001,"钱包余额不足"),
    REFUND_NONE(1013002,"该提现申请不存在"),
    REFUND_STATUS_ERROR(1013003,"提现申请状态错误"),

    //担保单
    GUARANTEE_NONE(1014001,"担保单不存在"),

    //第三方
    THIRD_ID_CARD_ERROR(1015001,"填写信息错误"),
    THIRD_ID_THIRD_ERROR(1015002,"第三方接口错误"),
    THIRD_ID_CARD_AUTH_ERROR(1015002,"身份信息认证错误"),

    //售后
    ORDER_INFO_UNABLE_POST_SALE(1007001,"下单者不可发起售后"),
    ORDER_INFO_ABLE_POST_SALE(1007002,"下单者可发起售后"),
    ;

    /**
     * Both fields are public and non-final, so callers can read or reassign them directly as well
     * as through the getters, and the stateOf lookups read them through the getters.
     */
    public int state;
    public String msg;

    ResultEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    /**
     * A linear scan over values() that returns the first constant in declaration order whose state
     * equals index, or null if none does. Codes are not unique, so stateOf(1007001) finds
     * POST_SALE_NONE before ORDER_INFO_UNABLE_POST_SALE, and stateOf(1015002) resolves to
     * THIRD_ID_THIRD_ERROR.
     */
    public static ResultEnum stateOf(int index) {
        for (ResultEnum state : values()) {
            if (state.getState() == index) {
                return state;
            }
        }
        return null;
    }
    public String getMsg() {
        return msg;
    }


    public int getState() {
        return state;
    }

    /**
     * Matches with a case-sensitive String.equals on msg and returns the first match or null. A
     * null argument returns null, because equals(null) is false. The message shared by
     * WALLET_NOT_ENOUGH and REFUND_WALLET_NOT_ENOUGH always resolves to WALLET_NOT_ENOUGH.
     */
    public static ResultEnum stateOf(String msg) {
        for (ResultEnum result : values()) {
            if (result.getMsg().equals(msg)) {
                return result;
            }
        }
        return null;
    }

}
