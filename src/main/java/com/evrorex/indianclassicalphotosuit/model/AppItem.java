package com.evrorex.indianclassicalphotosuit.model;

/**
 * One app of the developer's catalogs: its name, its store url (ending in id=<package>) and its
 * icon url.
 */
public class AppItem {
    /**
     * All three stay null until their setters run; the setters take any value.
     */
    private String name, url, image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
