/*
 * Holds one blocked user's fields as plain strings. A reader fills it through the setters and a
 * list reads them back through the getters, with no checks or conversion between the two.
 */
package com.zenrozo.Beans;

/**
 * One user the current user has blocked, as GetBlockUsersListTask reads it.
 */
public class BlockUsersBeans {
    /**
     * Kept as the raw server string; nothing here maps it to a fixed set of values.
     */
    private String gender;
    private String imageUrl;
    private String userId;
    /** Already decoded from Base64. */
    private String name;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
