/*
 * Models one forum comment as a mutable bean whose public fields are also reachable through plain
 * getters and setters. Replies nest recursively: replyArray holds further CommentBean objects, and
 * each of those can carry its own replyArray, so code walking the tree has to stop on a null or
 * empty list. The author and the replied-to user are held as User objects, and a prized flag sits
 * in the nested UserDataBean.
 */
package com.galvatix.xiaozhuanmx.bean.forum;

import java.util.List;

public class CommentBean {
    public User author;
    public String content;
    /**
     * Creation time is stored three ways (createTime, createTimeLong, createTimeSimple), and each
     * setter writes only its own field, so changing one leaves the other two stale unless they are
     * set too.
     */
    public String createTime;
    public long createTimeLong;
    public String createTimeSimple;
    public int heat;
    public int id;
    /**
     * lastEditTime is typed Object, so it can hold a value of any type and callers must check that
     * type before casting; lastEditTimeLong is a separate long that its setter does not derive
     * from it.
     */
    public Object lastEditTime;
    public long lastEditTimeLong;
    public int parentId;
    public List<String> photos;
    public int prizeSum;
    /**
     * replySum is not computed from replyArray: calling setReplyArray with three replies leaves
     * replySum at its old value, for example 0, until setReplySum is called.
     */
    public List<CommentBean> replyArray;
    public int replySum;
    /**
     * replyToUid and replyToUser are independent, and setting one neither fills nor checks the
     * other.
     */
    public int replyToUid;
    public User replyToUser;
    public int status;
    public int topicId;
    public int uid;
    public UserDataBean userData;

    public User getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public String getCreateTimeSimple() {
        return createTimeSimple;
    }

    public int getHeat() {
        return heat;
    }

    public int getId() {
        return id;
    }

    public Object getLastEditTime() {
        return lastEditTime;
    }

    public long getLastEditTimeLong() {
        return lastEditTimeLong;
    }

    public int getParentId() {
        return parentId;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getPrizeSum() {
        return prizeSum;
    }

    public List<CommentBean> getReplyArray() {
        return replyArray;
    }

    public int getReplySum() {
        return replySum;
    }

    public int getReplyToUid() {
        return replyToUid;
    }

    public User getReplyToUser() {
        return replyToUser;
    }

    public int getStatus() {
        return status;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getUid() {
        return uid;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public void setCreateTimeSimple(String createTimeSimple) {
        this.createTimeSimple = createTimeSimple;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastEditTime(Object lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public void setLastEditTimeLong(long lastEditTimeLong) {
        this.lastEditTimeLong = lastEditTimeLong;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setPrizeSum(int prizeSum) {
        this.prizeSum = prizeSum;
    }

    public void setReplyArray(List<CommentBean> replyArray) {
        this.replyArray = replyArray;
    }

    public void setReplySum(int replySum) {
        this.replySum = replySum;
    }

    public void setReplyToUid(int replyToUid) {
        this.replyToUid = replyToUid;
    }

    public void setReplyToUser(User replyToUser) {
        this.replyToUser = replyToUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    /**
     * Per-comment flag holder. It is a distinct class from TopicBean.UserDataBean, which has the
     * same simple name but also a collected flag, so one cannot be assigned to the other.
     */
    public static class UserDataBean {
        public boolean prized;

        public boolean isPrized() {
            return prized;
        }

        public void setPrized(boolean prized) {
            this.prized = prized;
        }
    }
}
