package com.lantarel.movies.apps;

/**
 * An entry of the settings menu: its label, its icon and a tag naming the page.
 */
public class SideMenu {
    private final String name;
    private final int image;
    private final String tag;

    public SideMenu(String name, int image, String tag) {
        this.name = name;
        this.image = image;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
