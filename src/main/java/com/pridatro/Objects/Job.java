/*
 * A plain holder with a setter for each of its five fields and getters for all but id.
 * JobDetailsActivity rebuilds one with Gson, so these field names are the JSON keys it reads.
 */
package com.pridatro.Objects;

/**
 * A job post from the jobs API, filled field by field by JobsFragment.
 */
public class Job {
    private int id;
    private String title;
    private String details;
    private String excerpt;
    private String image;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
