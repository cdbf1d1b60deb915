/*
 * Status codes for topics, topic subjects, subject types and comments, each paired with a Chinese
 * label; of(int) maps a numeric code back to its constant.
 */
package com.galvatix.xiaozhuanmx.enums;

public enum StatusEnum {

    /**
     * The leading digit groups the codes: 1 topic, 2 subject, 3 subject type, 4 comment.
     */
    TOPIC_CHECKING(1000001, "帖子正在审核中"),
    TOPIC_DELETED(1000002, "帖子已被删除"),
    TOPIC_NORMAL(1000003, "帖子正常"),
    TOPIC_SUBJECT_DELETED(2000001, "帖子主题已被删除"),
    TOPIC_SUBJECT_NORMAL(2000002, "帖子主题正常"),
    TOPIC_SUBJECT_TYPE_DELETED(3000001, "帖子主题类型已被删除"),
    TOPIC_SUBJECT_TYPE_NORMAL(3000002, "帖子主题类型正常"),
    TOPIC_COMMENT_DELETED(4000001, "帖子评论已被删除"),
    TOPIC_COMMENT_NORMAL(4000002, "帖子评论正常");

    public int status;
    public String label;

    StatusEnum(int status, String label) {
        this.status = status;
        this.label = label;
    }

    /**
     * Linear search over values(); codes are distinct, so at most one matches, and an unknown code
     * such as 1000004 returns null.
     */
    public static StatusEnum of(int value) {
        for (StatusEnum te : StatusEnum.values()) {
            if (te.getValue() == value) {
                return te;
            }
        }
        return null;
    }

    public String getLabel() {
        return this.label;
    }

    public int getValue() {
        return this.status;
    }
}
