package com.pridatro.Objects;

/**
 * A country from the countries API; code is its phone prefix, e.g. "+254".
 */
public class Country {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
