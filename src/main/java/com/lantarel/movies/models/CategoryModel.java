/*
 * Holds one VOD category. Gson fills id and name from the portal's category_id and category_name
 * keys, while the constructor builds one directly from the two strings; is_show is set separately.
 */
package com.lantarel.movies.models;

import com.google.gson.annotations.SerializedName;

/**
 * A VOD category of the portal, as get_vod_categories returns it.
 */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;
    private boolean is_show;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
}
