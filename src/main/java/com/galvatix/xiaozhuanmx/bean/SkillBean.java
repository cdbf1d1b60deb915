/*
 * Holds one published skill offer as public fields with plain getters and no logic; per-skill
 * prices live in the nested ListSkillInfoBean entries of listSkillInfo rather than on the offer
 * itself.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

/**
 * A published skill (service offer) from api/skill/skillList; lists are sorted by order.
 */
public class SkillBean {
    public int id;
    public int uid;
    public String userName;
    public int sex;
    public String schoolName;
    public int type;
    public String des;
    /**
     * Nothing here initialises this list, so it stays null unless filled.
     */
    public List<String> imgs;
    /**
     * The three times are kept as strings exactly as received; nothing here parses them.
     */
    public String timeCreat;
    public String timeStart;
    public String timeEnd;
    /**
     * These counts read as zero when never set, since they are primitives.
     */
    public int browseCount;
    public int orderCount;
    /**
     * Sort key for lists; a long, unlike the int counters beside it.
     */
    public long order;
    public int officialAuth;
    public String officialAuthName;
    public List<ListSkillInfoBean> listSkillInfo;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public int getSex() {
        return sex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getType() {
        return type;
    }

    public String getDes() {
        return des;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getTimeCreat() {
        return timeCreat;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public long getOrder() {
        return order;
    }

    public int getOfficialAuth() {
        return officialAuth;
    }

    public String getOfficialAuthName() {
        return officialAuthName;
    }

    public List<ListSkillInfoBean> getListSkillInfo() {
        return listSkillInfo;
    }

    /**
     * One skill of the offer: its skill code, price and name.
     */
    public static class ListSkillInfoBean {
        public int skill;
        /**
         * A float, the same type CheckSkillBean uses for a skill's price.
         */
        public float price;
        public String name;

        public int getSkill() {
            return skill;
        }

        public float getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }
    }
}
