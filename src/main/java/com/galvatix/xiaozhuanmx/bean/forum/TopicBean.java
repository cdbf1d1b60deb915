/*
 * Models one forum topic as a mutable bean with public fields, each with a plain getter and
 * setter, plus two nested holder classes. A topic points to its User author and to its subject,
 * both as the subjectId number and as a SubjectBean object. It also holds a preview of comments as
 * a list of SimpleCommentBean. The setters only assign, so the counters, the duplicated subject
 * data and the time fields stay in step only if the caller keeps them so.
 */
package com.galvatix.xiaozhuanmx.bean.forum;

import java.util.List;

public class TopicBean {
    public User author;
    /**
     * collectionSum, commentSum, prizeSum, shareSum and viewSum are plain counters, and none is
     * derived from another field; commentSum is not the size of reply, so a topic with commentSum
     * 12 may carry a reply list of 3 or none at all.
     */
    public int collectionSum;
    public int commentSum;
    public String content;
    public String createTime;
    public long createTimeLong;
    public String createTimeSimple;
    public int heat;
    public int id;
    /**
     * Unlike in CommentBean, lastEditTime here is a String, so a value cannot pass between the two
     * classes without conversion.
     */
    public String lastEditTime;
    public long lastEditTimeLong;
    public List<String> photos;
    public int prizeSum;
    /**
     * reply holds SimpleCommentBean rather than CommentBean, so its entries have no nested replies
     * or User objects; setReply stores the given list itself rather than a copy.
     */
    public List<SimpleCommentBean> reply;
    public int schoolId;
    public int shareSum;
    public int status;
    /**
     * subject and subjectId are independent, and setSubject does not update subjectId, so after
     * setSubject(s) the caller also has to set subjectId to s.id if both are read.
     */
    public SubjectBean subject;
    public int subjectId;
    public int uid;
    public UserDataBean userData;
    public int viewSum;
    /**
     * heat and weight are stored as given with no range check, so negative values are accepted.
     */
    public int weight;

    public User getAuthor() {
        return author;
    }

    public int getCollectionSum() {
        return collectionSum;
    }

    public int getCommentSum() {
        return commentSum;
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

    public String getLastEditTime() {
        return lastEditTime;
    }

    public long getLastEditTimeLong() {
        return lastEditTimeLong;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getPrizeSum() {
        return prizeSum;
    }

    public List<SimpleCommentBean> getReply() {
        return reply;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getShareSum() {
        return shareSum;
    }

    public int getStatus() {
        return status;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getUid() {
        return uid;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public int getViewSum() {
        return viewSum;
    }

    public int getWeight() {
        return weight;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setCollectionSum(int collectionSum) {
        this.collectionSum = collectionSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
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

    public void setLastEditTime(String lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public void setLastEditTimeLong(long lastEditTimeLong) {
        this.lastEditTimeLong = lastEditTimeLong;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setPrizeSum(int prizeSum) {
        this.prizeSum = prizeSum;
    }

    public void setReply(List<SimpleCommentBean> reply) {
        this.reply = reply;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setShareSum(int shareSum) {
        this.shareSum = shareSum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public void setViewSum(int viewSum) {
        this.viewSum = viewSum;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Describes the subject a topic belongs to. Its fields are not linked to the outer subjectId
     * or status, so the topic's status and the subject's status are two separate values.
     */
    public static class SubjectBean {
        public int id;
        public String name;
        public int status;
        public int type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Holds the topic's collected and prized flags, both false until set. It is a separate type
     * from CommentBean.UserDataBean, which has only prized.
     */
    public static class UserDataBean {
        public boolean collected;
        public boolean prized;

        public boolean isCollected() {
            return collected;
        }

        public boolean isPrized() {
            return prized;
        }

        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public void setPrized(boolean prized) {
            this.prized = prized;
        }
    }
}
