package com.shared.core.manager;

import com.alibaba.fastjson.JSONArray;
import com.galvatix.xiaozhuanmx.bean.HomeBannerBean;

import app.prefs.SchoolPrefs;

/**
 * The home sub-tabs' online count and banner images, read from what SchoolPrefs holds for the
 * current school.
 */
public class HomeDataManager {

    public static HomeDataManager instance;

    public static HomeDataManager getInstance() {
        if (instance == null) {
            instance = new HomeDataManager();
        }
        return instance;
    }

    public int getPeopleCount() {
        return SchoolPrefs.getInstance().getOnlineNum();
    }

    /**
     * The banners' image urls as a JSON array of strings, e.g. ["a.png","b.png"].
     */
    public String getBannerData() {
        JSONArray urls = new JSONArray();
        for (HomeBannerBean banner : SchoolPrefs.getInstance().getBannerBeans()) {
            if (banner != null) {
                urls.add(banner.getImg());
            }
        }
        return urls.toJSONString();
    }
}
