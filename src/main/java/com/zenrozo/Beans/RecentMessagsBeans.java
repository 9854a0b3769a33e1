package com.zenrozo.Beans;

/**
 * The latest message of one conversation, as GetAllRecentMessagesTask reads it. An empty
 * bean with type "ad" stands for an ad row.
 */
public class RecentMessagsBeans {
    private String gender;
    /** Picture of the other person in the conversation. */
    private String imageConnection;
    /** Already decoded from Base64. */
    private String name;
    private String mesageTime;
    /** Already decoded from Base64. */
    private String message;
    private String userId;
    private String targetId;
    /** Stored only: nothing reads it back. */
    private String messageId;
    /** On "0" the chat opens with userId, otherwise with targetId. */
    private String myMessageFlag;
    /** Null for a conversation; "ad" only on the ad rows. */
    private String type;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageConnection() {
        return imageConnection;
    }

    public void setImageConnection(String imageConnection) {
        this.imageConnection = imageConnection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMesageTime() {
        return mesageTime;
    }

    public void setMesageTime(String mesageTime) {
        this.mesageTime = mesageTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMyMessageFlag() {
        return myMessageFlag;
    }

    public void setMyMessageFlag(String myMessageFlag) {
        this.myMessageFlag = myMessageFlag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
