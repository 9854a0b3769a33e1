/*
 * Carries one notification together with the post it concerns, all as strings: who acted, the kind
 * of event, its text and time, and the post's text, like count and like state. A reader fills it
 * through the setters and a list reads the getters. The bean parses, checks and derives nothing,
 * so a field stays null until it is set.
 */
package com.zenrozo.Beans;

/**
 * One notification, as FetchNotificationsTask reads it.
 */
public class NotficationsBeans {
    private String gender;
    /**
     * Both id and userId are stored, each by its own setter; the bean does not relate them.
     */
    private String id;
    private String imageUrl;
    /**
     * Like state and like count stay raw strings, so the count is not a number here and cannot be
     * incremented without parsing it first.
     */
    private String isLike;
    private String likeCount;
    private String postTime;
    /** Already decoded from Base64. */
    private String name;
    private String postId;
    private String notificationText;
    /** Stored only: nothing reads it back. */
    private String targetId;
    /** Post text, already decoded from Base64. */
    private String text;
    /**
     * time and postTime are separate fields set independently; neither is parsed to a date here,
     * so the format is whatever the reader stores.
     */
    private String time;
    /** The kind of notification, e.g. "comment" or "like_post". Not an ad marker here. */
    private String type;
    private String userId;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
