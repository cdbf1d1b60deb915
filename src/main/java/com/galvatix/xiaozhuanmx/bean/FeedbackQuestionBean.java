/*
 * Holds one question and its answer text with an id, a type id, a status code and two long
 * timestamps, all public and exposed through plain accessors that never alter values.
 */
package com.galvatix.xiaozhuanmx.bean;

public class FeedbackQuestionBean {
    public String question;
    public String answer;
    public int id;
    /**
     * timecreat and timeupt are separate longs; no setter touches the other, so timeupt changes
     * only when setTimeupt is called or the field is written directly.
     */
    public long timecreat;
    public int status;
    public long timeupt;
    public int idType;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public int getIdType() {
        return idType;
    }

    public String getQuestion() {
        return question;
    }

    public int getStatus() {
        return status;
    }

    public long getTimecreat() {
        return timecreat;
    }

    public long getTimeupt() {
        return timeupt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimecreat(long timecreat) {
        this.timecreat = timecreat;
    }

    public void setTimeupt(long timeupt) {
        this.timeupt = timeupt;
    }
}
