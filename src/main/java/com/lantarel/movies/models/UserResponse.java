/*
 * Gson maps the log-in answer's user_info object onto User and its server_info object onto
 * ServerModel, which carries the portal's current time both as a timestamp and as text.
 */
package com.lantarel.movies.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of player_api.php to a log-in.
 */
public class UserResponse {
    private User user_info;
    @SerializedName("server_info")
    private ServerModel serverModel;

    public User getUser_info() {
        return user_info;
    }

    public ServerModel getServerModel() {
        return serverModel;
    }

    public static class ServerModel {
        private long timestamp_now;
        private String time_now;

        public long getTimestamp_now() {
            return timestamp_now;
        }

        public String getTime_now() {
            return time_now;
        }
    }
}
