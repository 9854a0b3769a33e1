/*
 * Carries one comment row as strings: who wrote it, on which post, when, and the writer's standing
 * with the current user. A reader fills it through the setters and a list reads it back through
 * the getters. Nothing is parsed, checked or derived, so each getter returns exactly the string
 * last set, or null if its setter never ran.
 */
package com.zenrozo.Beans;

/**
 * One comment on a post, as GetCommentsAsynTask reads it.
 */
public class GetCommentsBeans {
    private String commentTime;
    private String postId;
    private String userId;
    /** Picture of the user who wrote the comment. */
    private String imageUrlofUser;
    /** Already decoded from Base64. */
    private String name;
    /** Already decoded from Base64. */
    private String comment;
    /**
     * The comment id and the post id are both plain strings; the bean does not tie the comment to
     * the post or check that either is non-empty.
     */
    private String commentId;
    /** "my_comment" from the server. Stored only: nothing reads it back. */
    private String myCommentFlag;
    private String gender;
    /**
     * Friendship and request state stay the server's raw strings, not booleans, so callers compare
     * text values rather than test a flag.
     */
    private String isFriend;
    private String isRequested;

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrlofUser() {
        return imageUrlofUser;
    }

    public void setImageUrlofUser(String imageUrlofUser) {
        this.imageUrlofUser = imageUrlofUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setMyCommentFlag(String myCommentFlag) {
        this.myCommentFlag = myCommentFlag;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getIsRequested() {
        return isRequested;
    }

    public void setIsRequested(String isRequested) {
        this.isRequested = isRequested;
    }
}
