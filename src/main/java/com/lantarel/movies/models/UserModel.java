/*
 * Gson fills one portal's display name and address from the configuration's portals list.
 */
package com.lantarel.movies.models;

/**
 * A configured portal.
 */
public class UserModel {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
