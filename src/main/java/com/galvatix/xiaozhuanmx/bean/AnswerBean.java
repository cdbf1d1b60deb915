/*
 * Pairs one question id with its integer answers.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class AnswerBean {
    public int idQusetion;
    /**
     * Stored by reference: setAnswers keeps the caller's list, so later edits to that list show
     * here too.
     */
    public List<Integer> answers;

    public List<Integer> getAnswers() {
        return answers;
    }

    public int getIdQusetion() {
        return idQusetion;
    }

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    public void setIdQusetion(int idQusetion) {
        this.idQusetion = idQusetion;
    }
}
