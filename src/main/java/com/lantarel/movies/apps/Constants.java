package com.lantarel.movies.apps;

import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Constants {
    public static final String all_id = "all";
    public static final String ALL = "All";
    public static final String fav_id = "favorites";
    public static final String Favorites = "Favorites";
    /**
     * Ids of the adult categories, which ask for the PIN before they open.
     */
    public static List<String> xxx_vod_category_id = new ArrayList<>();
    /**
     * The portal's clock zone less UTC in ms, from its time_now (local) and timestamp_now (UTC).
     */
    public static long server_time_offset = 0;

    public static void setServerTimeOffset(long timestamp_now, String time_now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            server_time_offset = format.parse(time_now).getTime() - timestamp_now * 1000;
        } catch (ParseException | NullPointerException e) {
            server_time_offset = 0;
        }
    }

    /**
     * Fills FatCatTVApp.vod_categories_filter with the stored categories less the hidden ones. When
     * categories were added to home, only All, Favorites and those stay.
     */
    public static void getVodFilter(List<String> hiddenIds) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(FatCatTVApp.instance);
        List<String> added = sharedPreferenceHelper.getSharedPreferenceAddedCategory();
        List<CategoryModel> filter = new ArrayList<>();
        for (CategoryModel category : sharedPreferenceHelper.getSharedPreferenceVodCategory()) {
            String id = category.getId();
            if (!hiddenIds.contains(id) && (added.isEmpty() || added.contains(id) || id.equals(all_id) || id.equals(fav_id)))
                filter.add(category);
        }
        FatCatTVApp.vod_categories_filter = filter;
    }
}
