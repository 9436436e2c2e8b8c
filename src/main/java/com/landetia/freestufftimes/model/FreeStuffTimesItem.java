/*
 * Holds one feed item's numeric id, title and address in mutable fields with getters and setters.
 * Nothing is checked, so an unset field reads 0 or null. The fields are package-private, so code
 * in this package may also set them directly.
 */
package com.landetia.freestufftimes.model;

/**
 * One feed entry, filled by FeedsParser from an item's id, title and url.
 */
public class FreeStuffTimesItem {

    int id;

    String title;

    String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
