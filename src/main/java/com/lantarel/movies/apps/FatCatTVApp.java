package com.lantarel.movies.apps;

import android.app.Application;

import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the state the screens share and applies the chosen language at start.
 */
public class FatCatTVApp extends Application {
    public static boolean is_first_launch = false;
    /**
     * The categories that home shows, filled by Constants.getVodFilter.
     */
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    static FatCatTVApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.setLanguage(this, new SharedPreferenceHelper(this).getSharedPreferenceLanguagePosition());
    }
}
