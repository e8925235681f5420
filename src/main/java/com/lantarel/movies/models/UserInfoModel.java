/*
 * Plain holder of four strings with getters and setters. Because each field starts out non-null,
 * callers can compare or join them before anything is set; a setter given null still stores null.
 */
package com.lantarel.movies.models;

/**
 * The saved log-in of one portal. An empty one answers "" for each field.
 */
public class UserInfoModel {
    private String username = "";
    private String password = "";
    private String expired_date = "";
    private String url = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
