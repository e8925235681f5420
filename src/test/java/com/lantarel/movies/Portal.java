package com.lantarel.movies;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Test helper: the portal stand-in with its data, a configuration that points at it, and what the
 * host does for the app (the Picasso provider, following started activities, running the looper).
 */
public class Portal {
    public final PortalServer server;
    public final SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());

    public Portal() throws IOException {
        server = new PortalServer(new File("stubs/portal/portal.json"), 0);
        Robolectric.setupContentProvider(PicassoProvider.class);
        preferences.setConfiguration(new Gson().fromJson("{'portals': [{'name': 'Test portal', 'url': '" + server.getUrl()
                + "'}], 'icons': {'logo': ''}, 'background_color': '#101820', 'version': 1}", Configuration.class));
    }

    /**
     * Runs the main looper until condition holds, while the portal answers on its own threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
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
