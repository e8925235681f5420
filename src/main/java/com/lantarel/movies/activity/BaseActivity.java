/*
 * Loads a user's movie catalogue from a server into local storage in two chained asynchronous
 * steps, categories first and streams second, and reports back through two hooks that subclasses
 * override. A subclass calls goToPlayList, which records the user and starts the category request.
 * When that request succeeds it starts the stream request, and the stream step either refreshes
 * the Realm cache or keeps it. Each outcome reaches doNextTask with a success flag, and
 * sendProgress reports 30 and then 70 along the way. Once stopLoadingData(true) sets is_stop, no
 * further step or hook call is made.
 */
package com.lantarel.movies.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.MovieModel;
import com.lantarel.movies.models.PositionModel;
import com.lantarel.movies.models.User;
import com.lantarel.movies.remote.RetroClass;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity  extends AppCompatActivity {

    Call<List<MovieModel>> vodStreamResponse;
    Call<List<CategoryModel>> vodCategoryResponse;

    private String user, password, user_id;
    /**
     * Becomes true when the user id differs from the one saved in preferences, which forces the
     * stream cache to be replaced. Nothing in this class sets it back to false.
     */
    private boolean is_edit = false;
    private boolean is_refresh = false;
    private boolean is_stop = false;

    SharedPreferenceHelper sharedPreferenceHelper;
    Realm realm;

    /**
     * Gives a day-precision stamp. The cache counts as current only while today's formatted string
     * equals the one saved for the user.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm.init(this);
        // A schema change wipes the stored catalogue instead of migrating it, and getVodStreams
        // then refetches because the store is empty. UI-thread writes are allowed because the
        // Retrofit callbacks that call executeTransaction run on the main thread.
        RealmConfiguration config = new RealmConfiguration.Builder().name("NewTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true).build();

        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
    }

    public void stopLoadingData(boolean is_stop){
        this.is_stop = is_stop;
    }

    /**
     * Must run after onCreate, since it uses sharedPreferenceHelper. Passing is_refresh as true
     * forces a stream refetch even when today's cache exists.
     */
    public void goToPlayList(User userModel, boolean is_refresh){
        this.is_refresh = is_refresh;

        this.user_id = userModel.getUserId();
        // The new id is saved right away, so a second call for the same user no longer counts as a
        // change.
        if (!sharedPreferenceHelper.getSharedPreferenceUserId().equalsIgnoreCase(user_id)){
            is_edit = true;
            sharedPreferenceHelper.setSharedPreferenceUserId(user_id);
        }

        this.user = userModel.getUsername();
        this.password = userModel.getPassword();

        if (!is_stop)
            getVodCategory();
    }

    private void getVodCategory(){

        sendProgress(30);
        try {
            // Reset before the request, so ids from an earlier load do not remain even if this
            // request fails.
            Constants.xxx_vod_category_id = new ArrayList<>();
            if (vodCategoryResponse != null) vodCategoryResponse.cancel();
            vodCategoryResponse = RetroClass
                    .getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                    .get_vod_categories(user, password);

            vodCategoryResponse.enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel>vod_categories = response.body();
                    if (vod_categories == null) vod_categories = new ArrayList<>();

                    // The server's categories end up starting at index 2, so a server list of 3
                    // becomes 5 entries. A missing body still yields these two entries.
                    vod_categories.add(0, new CategoryModel(Constants.all_id, Constants.ALL));
                    vod_categories.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));

                    sharedPreferenceHelper.setSharedPreferenceVodCategory(vod_categories);

                    for (CategoryModel categoryModel:vod_categories){
                        // Lowercasing makes the match case-insensitive, so both "Adult Films" and
                        // "XXX" are collected. The two prepended entries are checked as well.
                        String name = categoryModel.getName().toLowerCase();
                        if (name.contains("adult") || name.contains("xxx"))
                            Constants.xxx_vod_category_id.add(categoryModel.getId());

                        categoryModel.setIs_show(true);
                    }
                    if (!is_stop) getVodStreams();
                }

                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                    if (!is_stop) doNextTask(false);
                }
            });
        }catch (Exception e){
            // Covers errors thrown while building or enqueuing the request, so the subclass still
            // hears of the failure.
            if (!is_stop) doNextTask(false);
        }
    }

    private void getVodStreams(){
        sendProgress(70);
        // Read before the request so the saved positions can be merged into the fresh list. They
        // are keyed by the stored user id plus a fixed suffix.
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId()+"media_position");

        RealmResults<MovieModel> movies = realm.where(MovieModel.class).findAll();
        // Reload only when forced, the user changed, nothing is cached or the cache is from another day
        if (is_refresh || is_edit || movies.size() == 0
                || !simpleDateFormat.format(new Date()).equals(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id))) {
            try {
                if (vodStreamResponse != null) vodStreamResponse.cancel();

                vodStreamResponse = RetroClass
                        .getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                        .get_vod_streams(user, password);

                vodStreamResponse.enqueue(new Callback<List<MovieModel>>() {
                    @Override
                    public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {
                        // An error status has no body: the load fails, and the date is not stamped.
                        if (response.body() == null) {
                            if (!is_stop) doNextTask(false);
                            return;
                        }
                        // The cache is rewritten only when the user changed or the count differs.
                        // A response whose count matches the cached rows leaves the old rows in
                        // place.
                        if (is_edit || (movies.size() != response.body().size())) {
                            realm.executeTransaction(realm1 -> {
                                RealmResults<MovieModel> playlist = realm1.where(MovieModel.class).findAll();
                                playlist.deleteAllFromRealm();
                            });

                            realm.executeTransaction(realm1 -> {
                                // For each saved position, only the first movie whose name matches
                                // ignoring case takes the value.
                                if (positionModels.size() > 0) {
                                    for (PositionModel positionModel : positionModels) {
                                        for (MovieModel movieModel : response.body()) {
                                            if (movieModel.getName().equalsIgnoreCase(positionModel.getName())) {
                                                movieModel.setPro(positionModel.getPro());
                                                break;
                                            }
                                        }
                                    }
                                }
                                    realm1.insertOrUpdate(response.body());
                                });
                        }
                        // The date is stamped on every response with a body, even an unchanged
                        // cache. Later loads the same day then skip the fetch unless forced.
                        sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(user_id , simpleDateFormat.format(new Date()));

                        if (!is_stop) doNextTask(true);
                    }

                    @Override
                    public void onFailure(Call<List<MovieModel>> call, Throwable t) {
                        if (!is_stop) doNextTask(false);
                    }
                });
            }catch (Exception e){
                if (!is_stop) doNextTask(false);
            }

        } else{
            // The cache is current, so success is reported without any network call.
            if (!is_stop) doNextTask(true);
        }
    }

    /**
     * Called with true when the catalogue is ready and with false on any failure. It does nothing
     * here.
     */
    protected void doNextTask(boolean is_success){

    }

    /**
     * Receives 30 and then 70. It does nothing here.
     */
    protected void sendProgress(int progress){

    }
}
