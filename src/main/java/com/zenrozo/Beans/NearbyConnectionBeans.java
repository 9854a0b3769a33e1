/*
 * Carries one user found near a dropped pin, with that user's coordinates, distance, city and pin
 * time, all as strings. Values go in through setters and out through getters with no parsing or
 * range checks, so a field reads null until it is set.
 */
package com.zenrozo.Beans;

/**
 * One user found by a pin search, as FetchNearByConnectionTask reads it.
 */
public class NearbyConnectionBeans {
    /**
     * Both id and userId are kept and set independently; the class does not relate one to the
     * other.
     */
    private String id;
    private String imageUrl;
    /**
     * Friend and request state are the server's strings, not booleans.
     */
    private String isFriend;
    private String isRequested;
    /**
     * Coordinates stay text, so no number conversion and no latitude or longitude range check
     * happens here.
     */
    private String latitude;
    private String longitude;
    /** Already decoded from Base64. */
    private String name;
    /** Already decoded from Base64. */
    private String location;
    private String userId;
    /** Kept as the server sends it. */
    private String distance;
    private String city;
    private String pinTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinTime() {
        return pinTime;
    }

    public void setPinTime(String pinTime) {
        this.pinTime = pinTime;
    }
}
