/*
 * Records one value for a user at a school, with a creation time and a due time, each held twice,
 * as text and as a long. Nothing ties the two forms together: setDueTime changes only DueTime and
 * setDueTimeLong only DueTimeLong, so callers must set both to keep them consistent.
 */
package com.galvatix.xiaozhuanmx.bean;

public class UserExposureBean {
    public String DueTime;
    public long DueTimeLong;
    public String CreateTime;
    public long CreateTimeLong;
    public int schoolId;  //学校ID
    public int id;
    public int value;
    public int uid;  //用户ID
    public String schoolName;

    public String getCreateTime() {
        return CreateTime;
    }

    public long getCreateTimeLong() {
        return CreateTimeLong;
    }

    public String getDueTime() {
        return DueTime;
    }

    public long getDueTimeLong() {
        return DueTimeLong;
    }

    public int getId() {
        return id;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getUid() {
        return uid;
    }

    public int getValue() {
        return value;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment reaches the field without this. Renaming the parameter to match the field exactly
     * would make the line assign the parameter to itself.
     */
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setCreateTimeLong(long createTimeLong) {
        CreateTimeLong = createTimeLong;
    }

    public void setDueTime(String dueTime) {
        DueTime = dueTime;
    }

    public void setDueTimeLong(long dueTimeLong) {
        DueTimeLong = dueTimeLong;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
