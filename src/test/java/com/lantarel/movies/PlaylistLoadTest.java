/*
 * Robolectric tests of the Connecting screen. It logs in to the portal, stores the category list
 * in preferences and the movies in Realm, then moves on to Home or back to the portal picker. The
 * failure test drives it twice, once with a lapsed account and once with the server stopped.
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.lantarel.movies.activity.Connecting;
import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.User;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connecting loads the categories and the movies of the saved account.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest {
    @Rule
    public Portal portal = new Portal();

    @Test
    public void loadStoresCategoriesAndMoviesThenOpensHome() {
        portal.openHome("demo", "demo1234");

        List<String> ids = new ArrayList<>();
        for (CategoryModel category : portal.preferences.getSharedPreferenceVodCategory())
            ids.add(category.getId());
        // All and Favorite come first, followed by the portal's categories in the order served.
        assertEquals(Arrays.asList(Constants.all_id, Constants.fav_id, "10", "20", "30"), ids);
        // Of the three portal categories, only 30 lands in Constants.xxx_vod_category_id.
        assertEquals(Arrays.asList("30"), Constants.xxx_vod_category_id);
        // All counts every stored movie, four, while a portal id filters by category, and 20 holds
        // one.
        assertEquals(4, GetRealmModels.getMoviesFromRealm(RuntimeEnvironment.getApplication(), Constants.all_id, "").size());
        assertEquals(1, GetRealmModels.getMoviesFromRealm(RuntimeEnvironment.getApplication(), "20", "").size());
    }

    @Test
    public void failuresShowTheirToast() {
        // From the launcher the account is checked again: a lapsed one goes back to the picker.
        portal.preferences.setSharedPreferenceUser(new Gson().fromJson("{'username': 'lapsed', 'password': 'lapsed', 'host_url': '"
                + portal.server.getUrl() + "'}", User.class));
        Connecting connecting = Robolectric.buildActivity(Connecting.class, new Intent().putExtra("from_main", true)).setup().get();
        // The portal's answer arrives asynchronously, so the test waits until an activity start
        // has been queued.
        Portal.waitFor(() -> shadowOf(connecting).peekNextStartedActivity() != null);
        assertEquals(DnsActivity.class.getName(), shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(connecting.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());

        // An unreachable portal leaves the screen open with the error.
        portal.server.stop();
        // Pointing the saved address at the stopped server makes the connection itself fail
        // instead of being refused as a log-in.
        portal.preferences.setSharedPreferenceHostUrl(portal.server.getUrl());
        Connecting offline = Robolectric.buildActivity(Connecting.class).setup().get();
        Portal.waitFor(() -> offline.getString(R.string.authentication_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
        // The progress bar stays where the failed step left it, at 30.
        assertEquals(30, ((ProgressBar) offline.findViewById(R.id.progressbar)).getProgress());
    }
}
