package com.lantarel.movies.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's configuration, read from assets/configuration.json: the portals, the icons, the
 * background colour and the newest version with the link to it.
 */
public class Configuration {
    @SerializedName("portals")
    private List<UserModel> userModels;
    private Icons icons;
    @SerializedName("background_color")
    private String backgroundColor;
    private int version;
    @SerializedName("update_url")
    private String updateUrl;

    public List<UserModel> getUserModels() {
        return userModels;
    }

    public Icons getIcons() {
        return icons;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getVersion() {
        return version;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public static class Icons {
        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}
