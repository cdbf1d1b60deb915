/*
 * Builds and caches a fixed list of eight order service types. Each ServiceBean pairs an order
 * category and sub-type with an icon and with prompt and button texts. getServices fills the
 * shared list on its first call and returns that same list afterwards. The three lookup methods
 * scan the list by child type, so they find nothing until getServices has run.
 */
package app.service;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.ServiceBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import java.util.ArrayList;
import java.util.List;

public class ServiceCatalog {

    public static ServiceCatalog instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServiceCatalog getInstance() {
        if(instance == null) {
            instance = new ServiceCatalog();
        }
        return instance;
    }

    public List<ServiceBean> services = new ArrayList<>();

    public List<ServiceBean> getServices() {
        // A non-empty list means it was already filled, so it is returned as is. Because the list
        // is public and mutable, a caller that clears it makes the next call rebuild all eight
        // entries.
        if (services.size() != 0) {
            return services;
        }

        // Each address prompt pair follows a boolean. Where that boolean is false, the two prompt
        // strings are passed as null, as in the courier entry and the first three help entries.
        ServiceBean serviceBean = new ServiceBean(0, "找人跑腿", "跑腿", R.drawable.walk_paotui, DataEnum.ORDER_PAOTUI.getState(), DataEnum.SUB_TYPE_RUN_RUNNING.getState(), true, "从哪起", "点击选择或输入开始地址", true, "到哪去", "点击选择或输入送达地址", "描述需要跑腿员做什么", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布跑腿");
        ServiceBean serviceBean1 = new ServiceBean(1, "找人拿快递", "拿快递", R.drawable.walk_nakuaidi, DataEnum.ORDER_PAOTUI.getState(), DataEnum.SUB_TYPE_RUN_COURIER.getState(), false, null, null, true, "送到哪", "点击选择或输入收货地址", "可输入快递名称、大小、重量等信息", "添加取货码/短信截图", "此留言只有你和接单者能看到，可输入不公开信息", "发布拿快递");
        ServiceBean serviceBean2 = new ServiceBean(2, "找人代买", "代买", R.drawable.walk_daimai, DataEnum.ORDER_PAOTUI.getState(), DataEnum.SUB_TYPE_RUN_INSTEAD_BUY.getState(), true, "从哪买", "点击选择或输入购买地址", true, "送到哪", "点击选择或输入收货地址", "描述需要购买的物品", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布代买");
        ServiceBean serviceBean3 = new ServiceBean(3, "找人寄快递", "寄快递", R.drawable.walk_jikuaidi, DataEnum.ORDER_PAOTUI.getState(), DataEnum.SUB_TYPE_RUN_SEND.getState(), true, "从哪取", "点击选择或输入到哪取货", true, "寄什么快递", "点击选择或输入目标地址", "描述需要寄的物品大小、数量、重量等信息", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布寄快递");

        ServiceBean serviceBeanHelp = new ServiceBean(4, "找人代搬", "代搬", R.drawable.help_daixie, DataEnum.ORDER_HELP.getState(), DataEnum.SUB_TYPE_HELP_HANDING.getState(), false, null, null, false, null, null, "输入需要搬的东西，东西的大小，重量以及需要搬的位置距离", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布代搬");
        ServiceBean serviceBeanHelp1 = new ServiceBean(5, "找人代办", "代办", R.drawable.help_daiban, DataEnum.ORDER_HELP.getState(), DataEnum.SUB_TYPE_HELP_DOING.getState(), false, null, null, false, null, null, "输入需要办理什么，如代盖章，代请假等", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布代办");
        ServiceBean serviceBeanHelp2 = new ServiceBean(6, "找人代做", "代做", R.drawable.help_daizuo, DataEnum.ORDER_HELP.getState(), DataEnum.SUB_TYPE_HELP_WORKING.getState(), false, null, null, false, null, null, "输入需要做什么，如PPT，简历，设计画图等", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布代做");

        ServiceBean serviceBeanHelp3 = new ServiceBean(7, "找人代打扫", "代打扫", R.drawable.help_daidasao, DataEnum.ORDER_HELP.getState(), DataEnum.SUB_TYPE_HELP_CLEAN.getState(), false, null, null, true, "打扫地点", "点击选择或输入地址", "输入打扫具体时间，打扫要求，打扫面积等信息", "添加图片", "此留言只有你和接单者能看到，可输入不公开信息", "发布代打扫");
        // Insertion order alternates errand and help entries instead of following the ids, and
        // callers get the list in this order. For example, index 0 holds id 1, index 1 holds id 4
        // and index 2 holds id 0.
        services.add(serviceBean1);
        services.add(serviceBeanHelp);
        services.add(serviceBean);
        services.add(serviceBeanHelp1);
        services.add(serviceBean2);
        services.add(serviceBeanHelp2);
        services.add(serviceBean3);

        services.add(serviceBeanHelp3);

        return services;
    }

    /**
     * Returns the getSrcLabel value of the first entry whose child type matches. It returns an
     * empty string when nothing matches, which includes the case where getServices has not yet
     * filled the list.
     */
    public String getLabelByType(int childType) {
        for (int i = 0; i < services.size(); i++) {
            ServiceBean serviceBean = services.get(i);
            if (serviceBean.getChildType() == childType) {
                return serviceBean.getSrcLabel();
            }
        }
        return "";
    }

    /**
     * Uses the same linear scan as getLabelByType but returns the whole entry, so callers must
     * handle null for an unknown child type.
     */
    public ServiceBean getServiceByType(int childType) {
        for (int i = 0; i < services.size(); i++) {
            ServiceBean serviceBean = services.get(i);
            if (serviceBean.getChildType() == childType) {
                return serviceBean;
            }
        }
        return null;
    }

    /**
     * Returns the icon resource id of the first match, or 0 when nothing matches; Android never
     * assigns 0 as a valid resource id.
     */
    public int getImageByType(int childType) {
        for (int i = 0; i < services.size(); i++) {
            ServiceBean serviceBean = services.get(i);
            if (serviceBean.getChildType() == childType) {
                return serviceBean.getImgSrc();
            }
        }
        return 0;
    }


}
