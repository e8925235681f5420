package com.lantarel.movies.models;

/**
 * The user_info of the log-in answer, with the portal it came from.
 */
public class User {
    private String username;
    private String password;
    private String status;
    private String exp_date;
    private String host_url;

    /**
     * The account on its portal, for example "john@http://portal.example:8080".
     */
    public String getUserId() {
        return username + "@" + host_url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getExp_date() {
        return exp_date;
    }

    public String getHost_url() {
        return host_url;
    }

    public void setHost_url(String host_url) {
        this.host_url = host_url;
    }
}
