/*
 * Holds one editable skill listing: identity, school, contact and timing fields plus description
 * text, image strings and a list of per-skill name and price entries. Each field is public, and
 * every getter and setter returns or assigns it directly, with no validation. The timestamps
 * timecreat, timestart and timeend are longs, and nothing here checks their order.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class EditSkillInfo {
    public int id;
    public long timecreat;
    public long timeend;
    public int type;
    public int school;
    public int uid;
    public int sex;
    public int status;
    public long timestart;

    public String schoolName;
    public String tel;
    public String userName;
    public String des;
    /**
     * setImgs stores the caller's list itself, so edits to that list after the call are visible
     * through getImgs; both this list and listSkillInfo stay null until set.
     */
    public List<String> imgs;

    public String getDes() {
        return des;
    }

    public int getId() {
        return id;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * listSkillInfo is declared further down the class; Java lets a method use a field declared
     * after it, so the order has no effect.
     */
    public List<ListSkillInfoBean> getListSkillInfo() {
        return listSkillInfo;
    }

    public int getSchool() {
        return school;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public long getTimeend() {
        return timeend;
    }

    public long getTimestart() {
        return timestart;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setListSkillInfo(List<ListSkillInfoBean> listSkillInfo) {
        this.listSkillInfo = listSkillInfo;
    }

    public void setSchool(int school) {
        this.school = school;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimeend(long timeend) {
        this.timeend = timeend;
    }

    public void setTimestart(long timestart) {
        this.timestart = timestart;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Each entry holds one skill by int id, its price and its name; like imgs, the setter keeps
     * the given list rather than copying it.
     */
    public List<ListSkillInfoBean> listSkillInfo;

    /**
     * Static nested, so entries can be created without an EditSkillInfo instance, e.g. new
     * EditSkillInfo.ListSkillInfoBean().
     */
    public static class ListSkillInfoBean{
        public int skill;
        public float price;
        public String name;

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public int getSkill() {
            return skill;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setSkill(int skill) {
            this.skill = skill;
        }
    }
}
