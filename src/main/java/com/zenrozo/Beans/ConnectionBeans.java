package com.zenrozo.Beans;

/**
 * One row of the connection list. FetchConnectiosListAysnTask and SearchUserAsyncTask fill
 * it; an empty bean with type "ad" stands for an ad row.
 */
public class ConnectionBeans {
    private String imageUrl;
    private String location;
    /** Already decoded from Base64. */
    private String name;
    private String userId;
    private String gender;
    /** Null for a connection; "ad" only on the ad rows. */
    private String type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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
