/*
 * Holds one pending request's sender as four strings, filled by setters and read by getters
 * without checks or conversion, so each field is null until it is set.
 */
package com.zenrozo.Beans;

/**
 * One pending connection request, as RequestsConnectionTask reads it.
 */
public class RequestsBeans {
    private String gender;
    private String imageUrl;
    /** Already decoded from Base64. */
    private String name;
    /**
     * The sender's id as a string; nothing here checks that it is non-empty.
     */
    private String userId;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
