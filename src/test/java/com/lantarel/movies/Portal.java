package com.lantarel.movies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.lantarel.movies.activity.Connecting;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.User;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Test rule: the portal stand-in with its data, a configuration that points at it, and what the
 * host does for the app (the Picasso provider, following started activities, running the looper).
 */
public class Portal extends ExternalResource {
    public PortalServer server;
    public SharedPreferenceHelper preferences;

    @Override
    protected void before() throws IOException {
        preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        server = new PortalServer(new File("stubs/portal/portal.json"), 0);
        Robolectric.setupContentProvider(PicassoProvider.class);
        preferences.setConfiguration(new Gson().fromJson("{'portals': [{'name': 'Test portal', 'url': '" + server.getUrl()
                + "'}], 'icons': {'logo': ''}, 'background_color': '#101820', 'version': 1}", Configuration.class));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Saves the account as a log-in to the portal does, then loads its playlist through Connecting
     * and opens Home.
     */
    public HomeActivity openHome(String username, String password) {
        User user = new Gson().fromJson("{'username': '" + username + "', 'password': '" + password + "', 'status': 'Active', 'host_url': '"
                + server.getUrl() + "'}", User.class);
        preferences.setSharedPreferenceHostUrl(server.getUrl());
        preferences.setSharedPreferenceUsername(username);
        preferences.setSharedPreferencePassword(password);
        preferences.setSharedPreferenceUser(user);
        preferences.setSharedPreferenceUserId(user.getUserId());
        Connecting connecting = Robolectric.buildActivity(Connecting.class).setup().get();
        waitFor(() -> shadowOf(connecting).peekNextStartedActivity() != null);
        HomeActivity home = follow(connecting, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Runs the main looper and its clock until condition holds, while the portal and the player
     * work on their own threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The row of a list in parent, once the list is laid out as on a 1920x1080 screen.
     */
    public static View row(View parent, int listId, int row) {
        RecyclerView list = parent.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1920, 1080);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    public static void clickRow(View parent, int listId, int row) {
        row(parent, listId, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the activity that the given one started, as the host would.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
