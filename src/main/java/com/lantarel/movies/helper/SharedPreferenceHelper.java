/*
 * Wraps one private SharedPreferences file with typed getters and setters for login details,
 * configuration, cached lists and screen positions. Objects and lists are turned into JSON strings
 * with Gson on write and parsed back on read, while simple values are stored as strings or ints.
 * Getters catch failures and return a fallback, such as null, an empty string, an empty list, a
 * new object or a fixed number, instead of throwing. Several keys join a constant with the stored
 * user id, so those values are kept separately for each user id, and a user id set later changes
 * which entries they read.
 */
package com.lantarel.movies.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantarel.movies.apps.FatCatTVApp;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.MovieInfoResponse;
import com.lantarel.movies.models.PositionModel;
import com.lantarel.movies.models.User;
import com.lantarel.movies.models.UserInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferenceHelper {
    /**
     * Every instance opens this same file name, so all helpers share the same data whatever
     * Context they were built with.
     */
    private final String PREF_FILE = "FATCATTV";
    private SharedPreferences settings;
    private final String PREF_KEY_CONFIGURATION = "configuration";
    private final String USER_INFO_MODEL = "user_info_models";
    /**
     * One Gson instance per helper is used for all JSON reads and writes below.
     */
    Gson gson = new Gson();
    private static final String FTP_HOST = "ftp_host";
    private static final String USER_ID = "user_id";
    private static final String HOST_URL = "host_url";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String LOGIN_INFO = "login_info";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String AUTO_POSITION = "auto_position";
    private static final String PIN_CODE = "pin_code";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String PLAYER_POSITION = "player_position";
    private static final String MOVIE_INFO = "movie_info";
    private static final String CUSTOMER = "customer";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String OSD_POSITION = "osd_position";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_category";
    private static final String ADDED_VOD_CATEGORIES = "added_vod_categories";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";


    /**
     * MODE_PRIVATE limits the file to this app. The constructor only obtains the preferences
     * object and reads nothing yet.
     */
    public SharedPreferenceHelper(Context context) {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public void setSharedPreferenceFtpHost(String ftp_host) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FTP_HOST, ftp_host);
        editor.apply();
    }


    public void setSharedPreferenceCustomer(String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CUSTOMER, data);
        editor.apply();
    }

    /**
     * A missing key and an empty stored string both come back as null, so callers cannot tell them
     * apart.
     */
    public String getSharedPreferenceCustomer() {
        try {
            String data = settings.getString(CUSTOMER, "");
            if(data.equalsIgnoreCase(""))
                return null;
            return data;

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whole stored configuration is replaced by its JSON form. If serialization throws, the
     * exception is printed and the old value stays.
     */
    public void setConfiguration(Configuration configuration) {
        try {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(PREF_KEY_CONFIGURATION, gson.toJson(configuration));
            editor.apply();
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns null when nothing is stored or the JSON does not parse, so callers need a null check
     * before using the result.
     */
    public Configuration getConfiguration() {
        try {
            String json = settings.getString(PREF_KEY_CONFIGURATION, "");
            if(json.equalsIgnoreCase(""))
                return null;
            return gson.fromJson(json, Configuration.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void setSharedPreferenceUserInfoModel(List<UserInfoModel> userInfoModels) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_INFO_MODEL, gson.toJson(userInfoModels));
        editor.apply();
        editor.commit();
    }

    /**
     * Any exception gives an empty list, so a corrupt value reads the same as no value.
     */
    public List<UserInfoModel> getSharedPreferenceUserInfoModels() {
        try {
            String data = settings.getString(USER_INFO_MODEL, "");
            if(data.equalsIgnoreCase("")) return new ArrayList<>();
            return gson.fromJson(data, new TypeToken<List<UserInfoModel>>(){}.getType());
        } catch (Exception e){
            return new ArrayList<>();
        }
    }

    public void setSharedPreferenceUserId(String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_ID, data);
        editor.apply();
    }

    /**
     * A missing key gives an empty string. This id is also joined into the per-user keys further
     * down.
     */
    public String getSharedPreferenceUserId() {
        String data = "";
        try {
            data = settings.getString(USER_ID, "");
        } catch (Exception  e) {
        }
        return data;
    }

    public void setSharedPreferenceHostUrl(String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(HOST_URL, data);
        editor.apply();
    }

    public String getSharedPreferenceHostUrl() {
        String data = "";
        try {
            data = settings.getString(HOST_URL, "");
        } catch (Exception  e) {
        }
        return data;
    }

    public void setSharedPreferenceUsername(String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USER_NAME, data);
        editor.apply();
    }

    public String getSharedPreferenceUsername() {
        String data = "";
        try {
            data = settings.getString(USER_NAME, "");
        } catch (Exception e){

        }
        return data;
    }

    public void setSharedPreferencePassword(String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PASSWORD, data);
        editor.apply();
    }

    public String getSharedPreferencePassword() {
        String data = "";
        try {
            data = settings.getString(PASSWORD, "");
        } catch (Exception e){
        }
        return data;
    }

    public void setSharedPreferenceUser(User data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOGIN_INFO, gson.toJson(data));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the stored JSON is malformed.
     */
    public User getSharedPreferenceUser() {
        try {
            String data = settings.getString(LOGIN_INFO, "");
            if (data != null && !data.equalsIgnoreCase(""))
                return gson.fromJson(data, User.class);
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setSharedPreferenceVodCategory(List<CategoryModel> data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(VOD_CATEGORY, gson.toJson(data));
        editor.apply();
        editor.commit();
    }

    /**
     * An empty list stands for both nothing stored and a value that fails to parse.
     */
    public List<CategoryModel> getSharedPreferenceVodCategory() {
        try {
            String data = settings.getString(VOD_CATEGORY, "");
            if (data != null && !data.isEmpty())
                return gson.fromJson(data, new TypeToken<List<CategoryModel>>() {
                }.getType());
            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    /**
     * container is used directly as the preference key, so the caller chooses the key; a missing
     * or empty value yields an empty string.
     */
    public String getSharedPreferenceLastPlaylistDate(String container) {
        try {
            String data = settings.getString(container, "");

            if (data != null && !data.isEmpty())
            {
                return  data;
            }

        } catch (Exception e) {

        }
        return "";
    }

    public void setSharedPreferenceLastPlaylistDate(String container,String date) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(container, date);
        editor.apply();
    }



    /**
     * containerName is the raw key, so it shares one key space with the fixed constants above;
     * using one of their names would overwrite that entry.
     */
    public void setSharedPreferencePositionModel(String containerName, List<PositionModel> positionModel) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(containerName, gson.toJson(positionModel));
        editor.apply();
        editor.commit();
    }

    public List<PositionModel> getSharedPreferencePositionModel(String containerName) {
        try {
            String data = settings.getString(containerName, "");
            if (data != null && !data.isEmpty())
                return gson.fromJson(data, new TypeToken<List<PositionModel>>() {
                }.getType());
            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The key is the user id followed by the constant; for example, user id 42 gives
     * 42vod_category_pos. The stored index is returned only if it is at most the app-wide filter
     * list's size minus one. With 5 filters, a stored 4 is returned but a stored 5 gives 0. Any
     * exception, for example from reading that list, also gives 0.
     */
    public int getSharedPreferenceVodCategoryPos() {
        int pos = 0;
        try {
            int stored = settings.getInt(getSharedPreferenceUserId() + VOD_CATEGORY_POS, 0);
            if(stored <= FatCatTVApp.vod_categories_filter.size() - 1)
                pos = stored;
        } catch (Exception e) {}
        return pos;
    }

    /**
     * The value is written without a range check; the getter applies the bound when reading.
     */
    public void setSharedPreferenceVodCategoryPos(int data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getSharedPreferenceUserId() + VOD_CATEGORY_POS, data);
        editor.apply();
    }

    public void setSharedPreferenceMovieInfo(MovieInfoResponse data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(MOVIE_INFO, gson.toJson(data));
        editor.apply();
        editor.commit();
    }

    /**
     * Unlike the other object getters, this returns a new empty MovieInfoResponse instead of null
     * when nothing is stored or parsing fails.
     */
    public MovieInfoResponse getSharedPreferenceMovieInfo() {
        try {
            String data = settings.getString(MOVIE_INFO, "");
            if (data != null && !data.isEmpty())
                return gson.fromJson(data, new TypeToken<MovieInfoResponse>() {
                }.getType());
            return new MovieInfoResponse();
        } catch (Exception e) {
            return new MovieInfoResponse();
        }
    }

    public void setSharedPreferencePinCode(String pin) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PIN_CODE, pin);
        editor.apply();
    }

    /**
     * When no PIN is stored, the fixed default shown here is returned, and the same default is
     * kept if reading throws.
     */
    public String getSharedPreferencePinCode() {
        String pin = "0000";
        try {
            pin = settings.getString(PIN_CODE, "0000");
        } catch (Exception e){}
        return pin;
    }

    public void setSharedPreferenceLanguagePosition(int data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LANGUAGE_POSITION, data);
        editor.apply();
    }

    public int getSharedPreferenceLanguagePosition() {
        int pos = 0;
        try {
            pos = settings.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception e) {}
        return pos;
    }

    /**
     * Stores the row index picked in SelectExternalFragment's three-entry list.
     */
    public void setSharedPreferenceExternalPosition(int data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PLAYER_POSITION, data);
        editor.apply();
    }

    /**
     * Unset gives 0, which is the first row of the external player list.
     */
    public int getSharedPreferenceExternalPosition() {
        int pos = 0;
        try {
            pos = settings.getInt(PLAYER_POSITION, 0);
        } catch (Exception e){}
        return pos;
    }

    /**
     * The key is the constant followed by the user id, the opposite order to the vod category
     * position key; for example, user id 42 gives invisible_vod_category42.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String data = settings.getString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), "");
            if (data != null && !data.isEmpty())
                return gson.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Built the same way as the invisible category key, with the user id appended to the constant.
     */
    public List<String> getSharedPreferenceAddedCategory() {
        try {
            String data = settings.getString(ADDED_VOD_CATEGORIES + getSharedPreferenceUserId(), "");
            if (data != null && !data.isEmpty())
                return gson.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Stores the whole list, replacing the previous list for the current user id.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> invisibleVodCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(invisibleVodCategory));
        editor.apply();
        editor.commit();
    }

    public void setSharedPreferenceAddedCategory(List<String> addedCategory) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ADDED_VOD_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(addedCategory));
        editor.apply();
        editor.commit();
    }

    /**
     * Returns 0 when nothing is stored or reading fails.
     */
    public int getSharedPreferenceAutoPosition() {
        int pos = 0;
        try {
            pos = settings.getInt(AUTO_POSITION, 0);
        } catch (Exception e) {}
        return pos;
    }

    public void setSharedPreferenceOsdPosition(int data){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(OSD_POSITION, data);
        editor.apply();
    }

    /**
     * The default here is 1 rather than 0 when nothing is stored.
     */
    public int getSharedPreferenceOsdPosition(){
        int data = 1;
        try {
            data = settings.getInt(OSD_POSITION, 1);
        } catch (Exception e) {
        }
        return data;
    }


    /**
     * Returns -1 when nothing is stored, so callers can tell an unset value from position 0.
     */
    public int getSharedPreferenceLastPlaylistPosition() {
        int data = -1;
        try {
            data = settings.getInt(LAST_PLAYLIST_POSITION, -1);
        } catch (Exception e) {}
        return data;
    }



    public void setSharedPreferenceLastPlaylistPosition(int data){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(LAST_PLAYLIST_POSITION, data);
        editor.apply();
        editor.commit();
    }

}
