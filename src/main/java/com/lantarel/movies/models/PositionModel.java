package com.lantarel.movies.models;

/**
 * A saved playback position of a movie: its time in ms and its share of the movie in percent.
 */
public class PositionModel {
    private String name;
    private int pro;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
