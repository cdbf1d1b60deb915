/*
 * Holds one authorisation record as a plain data bean. Each field is public and also has a getter
 * and a setter that read or assign it with no checks, conversion or copying. All state lives in
 * the fields, so the object can be filled in any order and read at any time. A field that is never
 * assigned keeps Java's default: 0 for the int and long fields and null for the String ones.
 */
package com.galvatix.xiaozhuanmx.bean;

import org.xutils.http.annotation.HttpResponse;

import app.json.JsonResponseParser;

/**
 * xUtils builds this bean from a response with the JsonResponseParser named here. No constructor is
 * declared, so the implicit no-argument one is the only way to create it.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PaotuiAuthBean {

    public String card;
    public int id;
    public int idUser;
    public String name;
    /**
     * status and statusString are separate fields, and setStatus leaves statusString unchanged, so
     * a caller changing one must set the other to keep them matching; statusTest and
     * statusNameTest pair up the same way.
     */
    public int status;
    public String statusNameTest;
    public String statusString;
    public int statusTest;
    /**
     * timecreat is a long while timeupt is a String, so the two time values cannot be compared
     * without first converting one of them.
     */
    public long timecreat;
    public String timeupt;
    public String urlCard;
    public String urlIdCardBack;
    public String urlIdCardFront;

    public String getCard() {
        return card;
    }

    public int getId() {
        return id;
    }

    public int getIdUser() {
        return idUser;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusNameTest() {
        return statusNameTest;
    }

    public String getStatusString() {
        return statusString;
    }

    public int getStatusTest() {
        return statusTest;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public String getTimeupt() {
        return timeupt;
    }

    public String getUrlCard() {
        return urlCard;
    }

    public String getUrlIdCardBack() {
        return urlIdCardBack;
    }

    public String getUrlIdCardFront() {
        return urlIdCardFront;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusNameTest(String statusNameTest) {
        this.statusNameTest = statusNameTest;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public void setStatusTest(int statusTest) {
        this.statusTest = statusTest;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimeupt(String timeupt) {
        this.timeupt = timeupt;
    }

    public void setUrlCard(String urlCard) {
        this.urlCard = urlCard;
    }

    public void setUrlIdCardBack(String urlIdCardBack) {
        this.urlIdCardBack = urlIdCardBack;
    }

    public void setUrlIdCardFront(String urlIdCardFront) {
        this.urlIdCardFront = urlIdCardFront;
    }
}
