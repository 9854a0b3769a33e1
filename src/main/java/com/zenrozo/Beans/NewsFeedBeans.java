package com.zenrozo.Beans;

/**
 * One row of the news feed or of a profile's post list. NewsFeedAsyncTask and
 * FetchUserDetailForProfileTask fill a bean per post, and put an empty bean with type "ad"
 * after every ten posts when another post follows, as the ad row.
 */
public class NewsFeedBeans {
    private String commentCount;
    private String likeCount;
    private String postId;
    private String postTime;
    /** Post text, already decoded from Base64. */
    private String text;
    private String userId;
    /** "is_like" from the server, kept as the raw string. */
    private String islike;
    /** Author name, already decoded from Base64. */
    private String name;
    private String image_url;
    private String gender;
    /**
     * Null for a post; "ad" only on the ad rows. Callers tell a post from an ad by a null type.
     */
    private String type;

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
