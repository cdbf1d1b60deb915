/*
 * Carries one question-and-answer record with its id, a status code and two times. The creation
 * time is a long while the update time is a String, so the two cannot be compared without
 * converting one. The accessors only read and write the public fields.
 */
package com.galvatix.xiaozhuanmx.bean;

public class StudyBean {
    public int id;
    public int status;
    public String qusetion;
    public long timecreat;
    public String timeupt;

    public String answer;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public String getQusetion() {
        return qusetion;
    }

    public int getStatus() {
        return status;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public String getTimeupt() {
        return timeupt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQusetion(String qusetion) {
        this.qusetion = qusetion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimeupt(String timeupt) {
        this.timeupt = timeupt;
    }
}
