/*
 * Retrofit turns each method into a GET on player_api.php, with the username and password as query
 * parameters. The action fixed in the path picks the list or detail wanted, and Gson converts the
 * answer into the named model.
 */
package com.lantarel.movies.remote;

import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.MovieInfoResponse;
import com.lantarel.movies.models.MovieModel;
import com.lantarel.movies.models.UserResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The calls of the Xtream Codes player API that the app makes.
 */
public interface APIService {
    /**
     * With no action, the same endpoint answers the log-in check.
     */
    @GET("player_api.php")
    Call<UserResponse> authentication(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);
}
