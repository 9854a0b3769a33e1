package com.zenrozo.Beans;

/**
 * One native ad, read from the ad content JSON when an ad loads. Only entry 0 of
 * AppConstantsClass.adBeansGlobal is ever shown.
 */
public class adBeans {
    private String title;
    /** URL opened in the browser when the ad row is clicked. */
    private String landingPage;
    private String imageUrlIcon;
    /** Kept as text; the adapters parse it with Float.parseFloat. */
    private String rating;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getImageUrlIcon() {
        return imageUrlIcon;
    }

    public void setImageUrlIcon(String imageUrlIcon) {
        this.imageUrlIcon = imageUrlIcon;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
