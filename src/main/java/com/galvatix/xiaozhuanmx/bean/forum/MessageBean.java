package com.galvatix.xiaozhuanmx.bean.forum;

/**
 * A forum notice. type is a TypeEnum message type; objectId is the topic or comment it is about,
 * and object carries that item's status.
 */
public class MessageBean {
    public int type;
    public String content;
    public String createTimeSimple;
    public User fromUser;
    public User toUser;
    public Object object;
    public int objectId;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeSimple() {
        return createTimeSimple;
    }

    public User getFromUser() {
        return fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public Object getObject() {
        return object;
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * The topic or comment the notice is about.
     */
    public static class Object {
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
