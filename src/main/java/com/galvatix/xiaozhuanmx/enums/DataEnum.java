/*
 * Maps integer codes to Chinese display labels for many unrelated domains in one enum: account,
 * auth, client, order, after-sale, guarantee, payment, bill, message, SMS, refund, skill,
 * official-auth and sex values. A name prefix marks each group, and most groups also have their
 * own numeric range. Each constant passes its code and label to the constructor, getState and
 * getMsg read them back, and stateOf turns a stored code back into a constant. Several groups
 * reuse small codes such as 1 to 4, so a code alone does not say which group it came from.
 */
package com.galvatix.xiaozhuanmx.enums;

public enum DataEnum {
    /**
     * Account status codes 1 to 4. The order, image and sex constants below reuse the same small
     * integers, and stateOf resolves those codes to these entries because they are declared first.
     */
    STATUS_NORMAL(1, "正常"),
    STATUS_DEL(2, "已删除"),
    STATUS_MERGE(3, "被合并"),
    STATUS_BAN(4, "账号被封禁"),

    COUPON_STATUS_USED(20030001, "优惠券已使用"),

    /**
     * Declaration order here is not numeric order: the pending-review code 10020002 is listed
     * after the authed code 10020003. This only matters to code that walks values() or relies on
     * ordinal().
     */
    AUTH_STATUS_NONE(10020001, "未认证"),
    AUTH_STATUS_AUTHED(10020003, "已认证"),
    AUTH_STATUS_VERIFY(10020002, "待审核"),
    AUTH_STATUS_FAIL(10020004, "审核被拒"),
    AUTH_STATUS_WAIT_TEST(10020007, "已审核，待考试"),
    AUTH_STATUS_TEST_FAIL(1002005, "考试未通过"),
    AUTH_STATUS_TEST_SUCCESS(1002006, "考试已通过"),


    CLIENT_TYPE_WEAPP(1001001,"weapp"),
    CLIENT_TYPE_ANDROID(1001002, "Android"),
    CLIENT_TYPE_IOS(1001003,"IOS"),

    /**
     * Order codes run from 1 to 7 and then jump to 9. They overlap the STATUS_* codes, so
     * stateOf(2) returns STATUS_DEL rather than ORDER_STATUS_RECEIVED. Comparing against getState
     * of the specific constant keeps the group explicit.
     */
    ORSER_STATUS_WAIT(1, "等待接单"),
    ORDER_STATUS_RECEIVED(2, "已接单，待完成"),
    ORDER_STATUS_COMPLETE(3, "订单已完成"),
    ORDER_STATUS_POST_SALE(4, "订单售后处理中"),
    ORDER_STATUS_POST_SALE_COMPLETE(5, "订单已完成-经过售后"),
    ORDER_STATUS_CANCLED(6, "订单被发单者被取消"),
    ORDER_STATUS_CANCLED_OVERTIME(7, "订单被发单者超时取消"),
    ORDER_STATUS_WAIT_PAY(9, "等待支付"),

    ORDER_NOTITY_STATUS_NO(500, "未通知"),
    ORDER_NOTITY_STATUS_YES(501, "已通知"),

    /**
     * Image kinds 1 to 3 collide with both the STATUS_* codes and the order codes in the same way.
     */
    IMG_AVATER(1,"头像"),
    IMG_ORDER(2,"订单"),
    IMG_BANNER(3,"轮播图"),


    WF_TYPE_TAKING(2004001, "跑腿者接单"),
    WF_TYPE_CANCLE_RECEVICER(2004002, "跑腿者取消订单"),
    WF_TYPE_COMPLETE_RECEVICER(2004003, "跑腿者完成订单"),
    WF_TYPE_PUBLISHER_POST_SALE_START(2004004, "发单者发起售后"),
    WF_TYPE_PUBLISHER_POST_SALE_COMPLETE(2004005, "发单者完成售后"),
    WF_TYPE_PUBLISHER_POST_SALE_RETURN(2004006, "发单者反馈新的售后信息"),
    WF_TYPE_RECEVICER_POST_SALE_COMPLETE(2004007, "接单者完成售后"),
    WF_TYPE_RECEVICER_POST_SALE_RETURN(2004008, "接单者反馈新的售后信息"),
    WF_TYPE_CANCLE_PUBLISHER(2004009, "发单者取消订单"),
    WF_TYPE_CANCLE_OVERTIME_PUBLISHER(2004010, "发单者发起超时取消订单"),
    WF_TYPE_HURRY_PUBLISHER(2004010, "发单者发起催单"),


    ORDER_ALL(2005001, "所有类型"),
    ORDER_PAOTUI(2005002, "跑腿订单"),
    ORDER_HELP(2005003, "其他订单"),


    POST_SALE_STATUS_DEFAULT(2006000, "默认售后状态"),
    POST_SALE_STATUS_START(2006001, "发单者发起售后"),
    POST_SALE_STATUS_RECEIVER_WAIT(2006002, "等待接单者处理"),
    POST_SALE_STATUS_BACKEND(2006004, "客服处理中"),
    POST_SALE_STATUS_FINISH(2006005, "售后已结束"),


    POST_SALE_FEEDBACK_RECEIVER(2006006, "接单者未反馈"),
    POST_SALE_FEEDBACK_RECEIVER_DEFAULT(2006007, "接单者默认同意处罚"),
    POST_SALE_FEEDBACK_RECEIVER_AGREE(2006008, "接单者主动同意处罚"),
    POST_SALE_FEEDBACK_RECEIVER_DISAGREE(2006009, "接单者上传了反馈（不同意处罚）"),

    POST_SALE_PUNISH_TYPE_MONEY(2007001, "退还跑腿费"),
    POST_SALE_PUNISH_TYPE_DAY(2007002, "处罚接单者"),
    POST_SALE_PUNISH_TYPE_MONEY_AND_DAY(2007003, "退还跑腿费并处罚接单者"),
    POST_SALE_PUNISH_TYPE_NONE(2007004, "未定处罚"),


    WALLET_STATUS_ICE(2008010, "钱包已冻结"),

    GUARANTEE_STATUS_DEAFULT(2009000, "默认状态"),

    GUARANTEE_STATUS_WAIT_COMPLETE(2009001, "等待订单完成"),
    GUARANTEE_STATUS_WAIT_GUARANTEE(2009002, "等待担保时间结束"),
    GUARANTEE_STATUS_FINISH_NORMAL(2009003, "正常结束担保，费用已下发"),
    GUARANTEE_STATUS_FINISH_POST_SALE(2009004, "售后结束担保，费用已下发"),
    GUARANTEE_STATUS_POST_SALE(2009005, "担保的金额正在售后处理中"),

    PAY_TYPE_WALLET(2010001, "钱包支付"),
    PAY_TYPE_WEPAY(2010002, "微信支付"),
    PAY_TYPE_ALIPAY(2010003, "支付宝支付"),
    PAY_TYPE_SYSTEM(2001004, "系统充值"),

    BILL_TYPE_DEFAULT(2011000, "默认类型"),
    BILL_TYPE_PAY_PAOTUI(2011001, "支付跑腿订单"),
    BILL_TYPE_PAY_HELP(2011002, "支付帮忙订单"),
    BILL_TYPE_PAY_CHONGZHI(2011009, "支付-往钱包里充值"),
    BILL_TYPE_PAY_CHARGE(2011003, "支付钱包提现"),
    BILL_TYPE_INCOME_CHARGE(2011004, "钱包充值"),
    BILL_TYPE_INCOME_PAOTUI(2011005, "跑腿订单收入"),
    BILL_TYPE_INCOME_HELP(2011006, "帮忙订单收入"),
    BILL_TYPE_INCOME_SCHOOL_PAOTUI(2011007, "跑腿订单学校分成"),
    BILL_TYPE_INCOME_SCHOOL_HELP(2011008, "帮忙订单学校分成"),
    BILL_TYPE_REFUND_WECHAT(2011008, "提现到微信"),

    BILL_TYPE_ACTIVIT_INCOME_NEW_USER(2011009, "新用户注册赠送"),


    WECHAT_BILL_STATUS_DEFAULT(2012000, "默认类型"),
    WALLET_BILL_STATUS_DEFAULT(2013000, "默认类型"),


    MESSAGE_ORDER_INFO_ORDER_TAKED(2014001, "订单被接提醒"),
    MESSAGE_ORDER_INFO_ORDER_CANCLE_BY_RECEIVER(2014002, "接单取消提醒"),
    MESSAGE_ORDER_INFO_NEW_ORDER(2014003, "抢单提醒"),
    MESSAGE_ORDER_INFO_ORDER_CANCLE_BY_PUBLISHER(2014004, "订单取消提醒"),
    MESSAGE_ORDER_INFO_ORDER_CANCLE_BY_OVERTIME(2014005, "订单超时取消提醒"),
    MESSAGE_ORDER_INFO_HURRY(2014006, "催单提醒"),
    MESSAGE_ORDER_INFO_POST_SALE_START(2014007, "订单售后提醒"),
    MESSAGE_ORDER_INFO_POST_SALE_COMPELET(2014008, "订单售后完成"),
    MESSAGE_ORDER_INFO_ORDER_COMPELET(2014009, "订单完成提醒"),
    MESSAGE_AUTH_SUCCESS(2014010, "实名认证通过"),
    MESSAGE_AUTH_FAIL(2014011, "实名认证失败"),
    MESSAGE_REFUND_SUCCESS(2014011, "提现成功"),
    MESSAGE_ORDER_AUTO_CANCLE(2014012, "订单自动取消"),
    MESSAGE_ASSIGN_ORDER_SUCCESS(2014013, "收到新的委托"),

    SMS_TYPE_REGISTER(2015001, "注册短信"),
    SMS_TYPE_LOGIN(2015002, "登录短信"),
    SMS_TYPE_BIND_TEL(2015003, "绑定手机号短信"),
    SMS_TYPE_CHANGE_TEL(2015004, "修改手机号短信"),

    CHARGE_STATUS_WAIT_PAY(2016001, "充值待支付"),
    CHARGE_STATUS_PAYED(2016002, "充值已支付"),

    REFUND_STATUS_WECHAT_WAIT(2016005, "提现审核中"),
    REFUND_STATUS_WECHAT_FAIL(2016003, "提现到微信失败"),
    REFUND_STATUS_WECHAT_SUCCESS(2016004, "提现到微信成功"),

    REFUND_STATUS_AUTO_WECHAT_SUCCESS(2016004, "系统自动提现到微信成功"),

    SUB_TYPE_RUN_RUNNING(2017001, "跑腿"),
    SUB_TYPE_RUN_COURIER(2017002, "拿快递"),
    SUB_TYPE_RUN_INSTEAD_BUY(2017003, "代买"),
    SUB_TYPE_RUN_SEND(2017004, "寄快递"),

    SUB_TYPE_HELP_HANDING(2018001, "找人代写"),
    SUB_TYPE_HELP_DOING(2018002, "找人代办"),
    SUB_TYPE_HELP_WORKING(2018003, "找人代做"),
    SUB_TYPE_HELP_CLEAN(2018004, "找人代打扫"),

    SKILL_STATUS_NORMAL(2018001, "待接单"),
    SKILL_STATUS_CANCLE(2018002, "下帖者取消"),


    OFFICIAL_AUTH_NORMAL(2019001, "普通用户"),
    OFFICIAL_AUTH_REAL_NAME(2019002, "已实名"),
    OFFICIAL_AUTH_EXPRESS_STATION(2019003, "快递站认证"),
    OFFICIAL_AUTH_OFFICE(2019004, "办公实力认证"),

    /**
     * SEX_UNLIMT is the only constant with code 0, so stateOf(0) returns it. SEX_MALE's code 1
     * resolves to STATUS_NORMAL instead, and SEX_FEMALE's code 2 resolves to STATUS_DEL.
     */
    SEX_FEMALE(2,"女"),
    SEX_MALE(1,"男"),
    SEX_UNLIMT(0,"不限"),
    /**
     * The lone semicolon ends the constant list, which Java requires before the constructor and
     * methods that follow.
     */
    ;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances, and
     * each one stores its code and label here.
     */
    DataEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    // Returns the first constant with the given state, or null if none matches
    public static DataEnum stateOf(int state) {
        // Scans in declaration order. values() returns a fresh array on each call, so every lookup
        // copies the constants and then makes up to one pass over them. For stateOf(1), the first
        // match is STATUS_NORMAL, never ORSER_STATUS_WAIT, IMG_AVATER or SEX_MALE.
        for (DataEnum dataEnum : values()) {
            if (dataEnum.getState() == state) {
                return dataEnum;
            }
        }
        // Reached for codes that no constant uses, for example stateOf(999). Callers must handle
        // null before calling getMsg or getState on the result.
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    /**
     * Set once by the constructor and read through getState and getMsg.
     */
    public int state;
    public String msg;

}
