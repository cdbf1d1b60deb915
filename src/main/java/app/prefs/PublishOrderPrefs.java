/*
 * Caches two lists of PacketSizeBean in the "publish_order_config" file, one for rush delivery and
 * one for timer delivery. Setters store a JSONArray as its JSON text under a fixed key. Getters
 * parse that text back and convert each element to a bean.
 */
package app.prefs;

import com.alibaba.fastjson.JSONArray;
import com.galvatix.xiaozhuanmx.activity.publish.order.bean.PacketSizeBean;

import java.util.ArrayList;
import java.util.List;

import app.base.BasePrefs;
import app.json.JsonUtils;

public class PublishOrderPrefs extends BasePrefs {

    public static PublishOrderPrefs publishOrderConfig;

    public static PublishOrderPrefs getInstance() {
        if (publishOrderConfig == null) {
            publishOrderConfig = new PublishOrderPrefs();
        }
        return publishOrderConfig;
    }

    @Override
    public String getPrefName() {
        return "publish_order_config";
    }

    /**
     * Overwrites the whole stored list, and data must be non-null because toJSONString is called
     * on it.
     */
    public void setRushDeliverySizeTypes(JSONArray data) {
        putString("RushDeliverySizeTypeList", data.toJSONString());
    }


    public void setTimerDeliverySizeTypes(JSONArray data) {
        putString("TimerDeliverySizeTypeList", data.toJSONString());
    }

    /**
     * Any exception while parsing or converting makes this return null instead of a partial list.
     * Elements for which parseObject returns null are skipped, so a stored array of three with one
     * such element yields two beans.
     */
    public List<PacketSizeBean> getRushDeliverySizeTypes() {
        List<PacketSizeBean> list = new ArrayList<>();
        try {
            JSONArray data = JsonUtils.parseArray(getString("RushDeliverySizeTypeList"));
            for (int i = 0; i < data.size(); i++) {
                PacketSizeBean typeItem = JsonUtils.parseObject(data.getJSONObject(i).toString(), PacketSizeBean.class);
                if (typeItem != null) {
                    list.add(typeItem);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same parsing and null rules as the rush list, read from the TimerDeliverySizeTypeList key.
     */
    public List<PacketSizeBean> getTimerDeliverySizeTypes() {
        List<PacketSizeBean> list = new ArrayList<>();
        try {
            JSONArray data = JsonUtils.parseArray(getString("TimerDeliverySizeTypeList"));
            for (int i = 0; i < data.size(); i++) {
                PacketSizeBean typeItem = JsonUtils.parseObject(data.getJSONObject(i).toString(), PacketSizeBean.class);
                if (typeItem != null) {
                    list.add(typeItem);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
