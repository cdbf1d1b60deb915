/*
 * Holds one student authorisation record as a plain data bean whose public fields are mirrored by
 * getters and setters that return or assign them directly. Nothing ties the fields together, so
 * any subset may be filled, and unset numeric fields read 0 while unset String fields read null.
 */
package com.galvatix.xiaozhuanmx.bean;

import org.xutils.http.annotation.HttpResponse;

import app.json.JsonResponseParser;

/**
 * Parsed by the same JsonResponseParser as PaotuiAuthBean. The implicit no-argument constructor is the
 * only one, so it must stay usable.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StudentAuthBean {

    /**
     * authTime is kept as a String, whereas enrolmentDate and timecreat are longs, so the dates on
     * this bean arrive in two different forms.
     */
    public String authTime;
    public long enrolmentDate;
    public int id;
    public int idUser;
    public String img;
    /**
     * schoolCode and schoolName are stored separately, and neither setter looks up or changes the
     * other.
     */
    public String schoolCode;
    public String schoolName;
    /**
     * status and statusString are independent; setStatus leaves statusString as it was, so both
     * must be updated when one changes.
     */
    public int status;
    public String statusString;
    public long timecreat;

    public String getAuthTime() {
        return authTime;
    }

    public long getEnrolmentDate() {
        return enrolmentDate;
    }

    public int getId() {
        return id;
    }

    public int getIdUser() {
        return idUser;
    }

    public String getImg() {
        return img;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public void setEnrolmentDate(long enrolmentDate) {
        this.enrolmentDate = enrolmentDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }
}
