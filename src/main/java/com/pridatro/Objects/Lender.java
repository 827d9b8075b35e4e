package com.pridatro.Objects;

/**
 * A lender from the lenders API. The field names are the JSON keys.
 */
public class Lender {
    private String name;
    private String description;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
