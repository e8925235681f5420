/*
 * Robolectric tests that open Home for the demo account, pick the grid's first movie and press
 * play in its dialog. They then check either the player activity that follows or, with an external
 * player chosen, the install offer and the intent sent to VLC. A position saved beforehand under
 * the account's media_position key makes the player offer to resume. The tests follow that
 * position across next, previous, the end of a title and leaving the player.
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.activity.MoviePlayerActivity;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.dialog.PositionDlg;
import com.lantarel.movies.models.PositionModel;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Playing the selected movie in the app or in an external player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public Portal portal = new Portal();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = portal.openHome("demo", "demo1234");
    }

    /**
     * Widens the grid, clicks its first movie and returns the play dialog.
     */
    private DialogFragment openFirstMovie() {
        home.findViewById(R.id.category_list).requestFocus();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Portal.clickRow(home.getWindow().getDecorView(), R.id.movie_grid, 0);
        return (DialogFragment) home.fragmentList.get(0).getChildFragmentManager().findFragmentByTag("fragment_alert");
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void savePosition() {
        PositionModel saved = new PositionModel();
        saved.setName("Harbour Lights");
        // 360000 ms is 360000 / 60000 = 6 minutes and 0 seconds, which the offer shows as 6:00.
        saved.setTime(360000);
        // Positions are stored per account, under the user id followed by media_position.
        portal.preferences.setSharedPreferencePositionModel(portal.preferences.getSharedPreferenceUserId() + "media_position", Collections.singletonList(saved));
    }

    /**
     * Takes the offer of the saved position, pausing with the app's own key before the clock moves
     * so that the player stays where the offer put it.
     */
    private static void resume(MoviePlayerActivity player, Dialog offer) {
        offer.findViewById(R.id.btn_ok).performClick();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        Portal.waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY);
        // Allows a second either way, since the player may move slightly after the seek before it
        // pauses.
        assertEquals(360000, player.player.getCurrentPosition(), 1000);
    }

    @Test
    public void playOpensThePlayerOnTheStreamUrlAndOffersTheSavedPosition() {
        savePosition();
        DialogFragment play = openFirstMovie();

        // The dialog's favourite button stores Harbour Lights as a favourite before playing
        // starts.
        click(play, R.id.btn_fav);
        assertEquals("Harbour Lights", GetRealmModels.getMoviesFromRealm(home, Constants.fav_id, "").get(0).getName());
        click(play, R.id.btn_play);
        MoviePlayerActivity player = Portal.follow(home, MoviePlayerActivity.class);

        // The stream address is the portal, then movie, the username, the password, and stream id
        // 101 with its extension.
        assertEquals(Uri.parse(portal.server.getUrl() + "/movie/demo/demo1234/101.mp4"), player.player.getCurrentMediaItem().playbackProperties.uri);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PositionDlg);
        assertEquals("6:00", ((TextView) offer.findViewById(R.id.txt_position)).getText().toString());
        resume(player, offer);

        // The overlay's next saves the position under the title left; the next one is offered none.
        // The checks run before the looper does, as the next title plays on and stops stuck here.
        ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog().findViewById(R.id.image_next).performClick();
        assertEquals("Harbour Lights", portal.preferences.getSharedPreferencePositionModel(portal.preferences.getSharedPreferenceUserId() + "media_position").get(0).getName());
        assertEquals("Night Runner", player.player.getCurrentMediaItem().mediaMetadata.title);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PositionDlg);
        // The previous key loads the first title under its own name, with its position offered.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals("Harbour Lights", player.player.getCurrentMediaItem().mediaMetadata.title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PositionDlg);
        resume(player, ShadowDialog.getLatestDialog());

        // Leaving past five minutes with more than one left saves the position.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling lets the back key's posted work add the exit dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("fragment_exit");
        click(exit, R.id.btn_ok);
        assertTrue(player.isFinishing());
        PositionModel left = portal.preferences.getSharedPreferencePositionModel(portal.preferences.getSharedPreferenceUserId() + "media_position").get(0);
        // The resumed six minutes are saved within a second, together with the share of the title
        // they reach, 75 percent.
        assertEquals(360000, left.getTime(), 1000);
        assertEquals(75, left.getPro());
    }

    @Test
    public void theEndPlaysTheNextMovieUnderItsOwnName() {
        savePosition();
        click(openFirstMovie(), R.id.btn_play);
        MoviePlayerActivity player = Portal.follow(home, MoviePlayerActivity.class);
        resume(player, ShadowDialog.getLatestDialog());

        // Seeking to 200 ms before the end and resuming lets the title finish on its own.
        player.player.seekTo(player.player.getDuration() - 200);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The second movie, stream 102 with extension mkv, follows; the wait covers its loading.
        Portal.waitFor(() -> player.player != null && player.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/102.mkv"));
        assertEquals("Night Runner", player.player.getCurrentMediaItem().mediaMetadata.title);
        // No offer appears for it, since no position was saved under its name.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PositionDlg);
    }

    @Test
    public void vlcIsOfferedForInstallThenGetsTheStream() {
        // Choice 1 of the external players is VLC, as the intent checked at the end shows.
        portal.preferences.setSharedPreferenceExternalPosition(1);
        click(openFirstMovie(), R.id.btn_play);
        Dialog offer = ShadowDialog.getLatestDialog();
        // With VLC missing, playing asks to install it instead of starting anything.
        assertEquals("Do you want to install this player?", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        vlc.applicationInfo = new ApplicationInfo();
        vlc.applicationInfo.packageName = vlc.packageName;
        // Registering a VLC package with the shadow package manager lets the next lookup by
        // package name find it.
        shadowOf(home.getPackageManager()).installPackage(vlc);
        // Runs a second of queued main-thread work so that the first attempt settles before the
        // second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(openFirstMovie(), R.id.btn_play);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("org.videolan.vlc", intent.getComponent().getPackageName());
        // VLC receives the same stream address as the built-in player.
        assertEquals(Uri.parse(portal.server.getUrl() + "/movie/demo/demo1234/101.mp4"), intent.getData());
    }
}
