package com.lantarel.movies.apps;

/**
 * An entry of the settings menu: its label and its icon. The tag naming the page is taken as
 * SettingFragment passes it; the menu opens pages by position.
 */
public class SideMenu {
    private final String name;
    private final int image;

    public SideMenu(String name, int image, String tag) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
