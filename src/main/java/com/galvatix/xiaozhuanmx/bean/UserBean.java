/*
 * Holds one user's account data: ids, codes, contact and identity strings, times and an online
 * flag. Every field is public and paired with a getter and setter that pass values through
 * unchanged, with no check on format or range. Numeric fields left unset read as 0, strings as
 * null and the flag as false, so callers cannot tell an unset value from a real zero.
 */
package com.galvatix.xiaozhuanmx.bean;

public class UserBean {
    /**
     * auth, serviceTel and timecreat are long while the other numbers are int, so a value above
     * the int range fits only in these three.
     */
    public long auth;

    public int currentSchool;  //当前学校
    public int status;
    /**
     * currentSchool and authSchool are stored separately, each with its own setter, and nothing
     * here keeps them equal.
     */
    public int authSchool;  //school ID
    public int officeAtuh;
    public int sex;
    public int id;
    public long serviceTel;
    public long timecreat;
    public int skillCount;
    /**
     * The accessors for this flag are isOnline and setOnline, which by JavaBeans naming describe a
     * property called online, while the field itself is named isOnline; code reading the field and
     * code reading the property therefore use different names for the same value.
     */
    public boolean isOnline;

    public String avatar;
    public String appOpenid;
    public String lastDevice;
    public String name;
    public String nameReal;
    public String openid;
    public String registrationId;
    /**
     * tel is a String while serviceTel is a long, so a leading zero or any non-digit character can
     * be kept only in tel.
     */
    public String tel;
    public String timeupt;
    /**
     * unlock_time and timeupt are times held as text and are not parsed here; the getter and
     * setter keep the underscore in their names, so that spelling is part of the property name.
     */
    public String unlock_time;
    //微信名称
    public String wxName;
    /**
     * officeAuthName is set independently of officeAtuh, so a name and its code can disagree
     * unless both setters are called.
     */
    public String officeAuthName;

    public String getAppOpenid() {
        return appOpenid;
    }

    public long getAuth() {
        return auth;
    }

    public int getAuthSchool() {
        return authSchool;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCurrentSchool() {
        return currentSchool;
    }

    public int getId() {
        return id;
    }

    public String getLastDevice() {
        return lastDevice;
    }

    public String getName() {
        return name;
    }

    public String getNameReal() {
        return nameReal;
    }

    public int getOfficeAtuh() {
        return officeAtuh;
    }

    public String getOfficeAuthName() {
        return officeAuthName;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public long getServiceTel() {
        return serviceTel;
    }

    public int getSex() {
        return sex;
    }

    public int getSkillCount() {
        return skillCount;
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

    public String getTimeupt() {
        return timeupt;
    }

    public String getUnlock_time() {
        return unlock_time;
    }

    public String getWxName() {
        return wxName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAppOpenid(String appOpenid) {
        this.appOpenid = appOpenid;
    }

    public void setAuth(long auth) {
        this.auth = auth;
    }

    public void setAuthSchool(int authSchool) {
        this.authSchool = authSchool;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCurrentSchool(int currentSchool) {
        this.currentSchool = currentSchool;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastDevice(String lastDevice) {
        this.lastDevice = lastDevice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameReal(String nameReal) {
        this.nameReal = nameReal;
    }

    public void setOfficeAtuh(int officeAtuh) {
        this.officeAtuh = officeAtuh;
    }

    public void setOfficeAuthName(String officeAuthName) {
        this.officeAuthName = officeAuthName;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setServiceTel(long serviceTel) {
        this.serviceTel = serviceTel;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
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

    public void setTimeupt(String timeupt) {
        this.timeupt = timeupt;
    }

    public void setUnlock_time(String unlock_time) {
        this.unlock_time = unlock_time;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }
}
