/*
 * Stores the selected school's id and name, an online count, a banner list as JSON text, and
 * per-school data strings keyed by id, all in the "school" file. Banners can be read back either
 * as a raw JSONArray or as HomeBannerBean objects.
 */
package app.prefs;

import com.alibaba.fastjson.JSONArray;
import com.galvatix.xiaozhuanmx.bean.HomeBannerBean;

import java.util.ArrayList;
import java.util.List;

import app.base.BasePrefs;
import app.json.JsonUtils;

public class SchoolPrefs extends BasePrefs {

    public static SchoolPrefs schoolPrefs;

    public static SchoolPrefs getInstance() {
        if (schoolPrefs == null) {
            schoolPrefs = new SchoolPrefs();
        }
        return schoolPrefs;
    }

    @Override
    public String getPrefName() {
        return "school";
    }

    public void setBannerList(JSONArray banners) {
        putString("BannerList", banners.toJSONString());
    }

    public void setCurrentSchoolId(int id) {
        putInt("CurrentSchoolID", id);
    }

    public void setCurrentSchoolName(String schoolName) {
        putString("CurrentSchoolName", schoolName);
    }

    public void setOnlineNum(int num) {
        putInt("OnlineNum", num);
    }

    /**
     * Starts from an empty array, so a parse exception returns that empty array instead of
     * propagating.
     */
    public JSONArray getBannerList() {
        JSONArray bannerArray = new JSONArray();
        try {
            bannerArray = JsonUtils.parseArray(getString("BannerList"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bannerArray;
    }

    public int getCurrentSchoolId() {
        return getInt("CurrentSchoolID");
    }

    public String getCurrentSchoolName() {
        return getString("CurrentSchoolName");
    }


    public int getOnlineNum() {
        return getInt("OnlineNum");
    }

    /**
     * True for any stored id other than 0, so 0 cannot serve as a real school id.
     */
    public boolean hasSchool() {
        return getCurrentSchoolId() != 0;
    }

    /**
     * Unlike the raw getter, this reads each element as a string and parses it on its own. An
     * exception keeps the beans already added, so a failure at the third element returns the first
     * two. A null parse result is added as is.
     */
    public List<HomeBannerBean> getBannerBeans() {
        List<HomeBannerBean> list = new ArrayList<>();
        try {
            JSONArray bannerArray = JsonUtils.parseArray(getString("BannerList"));
            for (int i = 0; i < bannerArray.size(); i++) {
                String banner = bannerArray.getString(i);
                HomeBannerBean bannerBean = JsonUtils.parseObject(banner, HomeBannerBean.class);
                list.add(bannerBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each school gets its own key built from its id; for example, id 12 reads "SchoolData12".
     */
    public String getSchoolData(int id) {
        return getString("SchoolData" + id);
    }

    public void setSchoolData(int id, String data) {
        putString("SchoolData" + id, data);
    }
}
