/*
 * Carries one saved location as strings, filled field by field through setters. The coordinates
 * stay text and are never parsed here, so a malformed value cannot fail inside this class.
 */
package com.zenrozo.Beans;

/**
 * One saved location of the user, as FetchLocationAsynTask reads it.
 */
public class FetchLocationBeans {
    private String timestamp;
    /** Already decoded from Base64. */
    private String location;
    private String id;
    private String latitude;
    private String longitude;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Every field starts null, so a getter returns null until its setter has run.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
