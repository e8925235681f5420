package com.lantarel.movies.apps;

import android.content.Context;

import com.lantarel.movies.models.MovieModel;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Reads and changes the movies in the movie store.
 */
public class GetRealmModels {

    /**
     * The movies of a category (all of them for All, the favourites for Favorites) whose names
     * contain key, ignoring case.
     */
    public static List<MovieModel> getMoviesFromRealm(Context context, String categoryId, String key) {
        List<MovieModel> movies = new ArrayList<>();
        String lowerKey = key.toLowerCase();
        for (MovieModel movie : Realm.getDefaultInstance().where(MovieModel.class).findAll()) {
            boolean in_category = categoryId.equals(Constants.all_id)
                    || (categoryId.equals(Constants.fav_id) ? movie.isIs_favorite() : categoryId.equals(movie.getCategory_id()));
            if (in_category && movie.getName().toLowerCase().contains(lowerKey))
                movies.add(movie);
        }
        return movies;
    }

    /**
     * Toggles the movie's favourite mark and stores it.
     */
    public static void setFavoriteMovie(Context context, MovieModel movie) {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            movie.setIs_favorite(!movie.isIs_favorite());
            realm.insertOrUpdate(movie);
        });
    }
}
