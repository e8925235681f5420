/*
 * One movie from get_vod_streams, which Gson fills and Realm stores as a row. The portal's fields
 * are only read here, while is_favorite and pro are the two the app changes through setters.
 */
package com.lantarel.movies.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A movie of get_vod_streams, kept in the movie store. is_favorite and pro (the saved progress in
 * percent) are the app's own.
 */
public class MovieModel extends RealmObject {
    /**
     * Realm keys the stored movies by this id, so each stored movie needs a distinct stream_id.
     */
    @PrimaryKey
    private String stream_id;
    private String name;
    private String stream_icon;
    private String category_id;
    /**
     * Gson reads this field from the container_extension key rather than from its own name.
     */
    @SerializedName("container_extension")
    private String extension;
    private String rating;
    private String added;
    private boolean is_favorite;
    /**
     * A whole percentage of the movie, kept next to the favourite flag so the store can show
     * progress without a second lookup.
     */
    private int pro;

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }
}
