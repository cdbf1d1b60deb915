/*
 * Carries a flattened comment; TopicBean.reply is a list of these. Compared with CommentBean, the
 * author appears only as the authorAvatar and authorNick strings, prized is a direct boolean
 * instead of a nested object, and there is no reply list, so the structure stays one level deep.
 */
package com.galvatix.xiaozhuanmx.bean.forum;

import java.util.List;

public class SimpleCommentBean {

    public String authorAvatar;
    public String authorNick;
    public String content;
    /**
     * createTime, createTimeLong and createTimeSimple are set independently, so a caller must
     * update all three to keep them consistent.
     */
    public String createTime;
    public long createTimeLong;
    public String createTimeSimple;
    public int id;
    /**
     * setPhotos stores the caller's list reference, so later changes to that list show through
     * getPhotos, and the reverse also holds.
     */
    public List<String> photos;
    /**
     * prizeSum and prized are unrelated fields; setPrized(true) does not raise prizeSum.
     */
    public int prizeSum;
    public boolean prized;
    public int status;
    public int topicId;
    public int uid;

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getAuthorNick() {
        return authorNick;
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

    public int getId() {
        return id;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getPrizeSum() {
        return prizeSum;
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

    public boolean isPrized() {
        return prized;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setAuthorNick(String authorNick) {
        this.authorNick = authorNick;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setPrizeSum(int prizeSum) {
        this.prizeSum = prizeSum;
    }

    public void setPrized(boolean prized) {
        this.prized = prized;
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
}
