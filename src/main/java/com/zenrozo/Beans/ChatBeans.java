package com.zenrozo.Beans;

/**
 * One message of a chat, as FetchChatTask reads it.
 */
public class ChatBeans {
    private String id;
    /** Already decoded from Base64. */
    private String message;
    private String messageTime;
    /** "0" for a received message, "1" for a sent one. */
    private String myMessage;
    private String targetId;
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMyMessage() {
        return myMessage;
    }

    public void setMyMessage(String myMessage) {
        this.myMessage = myMessage;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
