/*
 * Checks which screen the launcher opens, and that it stores the bundled configuration. With no
 * saved user, MainActivity stores the configuration, starts the portal picker and finishes. With a
 * saved user, it starts Connecting marked as coming from main. No Portal rule is used, so the
 * configuration read here is the one MainActivity itself writes.
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.lantarel.movies.activity.Connecting;
import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.activity.MainActivity;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher stores the bundled configuration and opens the portal picker or Connecting.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Initialized for each test instance, after Robolectric has created that test's application
     * and empty preferences.
     */
    SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    @Test
    public void withoutSavedUserOpensPortalPicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The bundled configuration holds two portals.
        assertEquals(2, preferences.getConfiguration().getUserModels().size());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DnsActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra fails just as a true value would.
        assertFalse(next.getBooleanExtra("is_home", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withSavedUserOpensConnectingFromMain() {
        // Only the started intent is checked and Connecting is never built, so the host URL is
        // never contacted.
        preferences.setSharedPreferenceUser(new Gson().fromJson("{'username': 'demo', 'password': 'demo1234', 'host_url': 'http://127.0.0.1:1'}", User.class));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Connecting.class.getName(), next.getComponent().getClassName());
        // The default is false, so the extra must be present and true.
        assertTrue(next.getBooleanExtra("from_main", false));
    }
}
