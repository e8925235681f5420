/*
 * Robolectric tests that open Home through the Portal rule with the demo account and drive it with
 * clicks, long clicks and key events. Helpers find rows, read texts and the left column's guide
 * percent, and idle the main looper so posted work finishes before each assertion. The cases cover
 * hidden categories with the details pane, favourite toggling, search, the options dialog, and the
 * back-key sequence ending in the exit dialog.
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.models.MovieModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/**
 * Home after a load from the portal: browsing, favourites, search, the options and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Portal portal = new Portal();
    HomeActivity home;

    private HomeActivity openHome() {
        home = portal.openHome("demo", "demo1234");
        return home;
    }

    private View row(int listId, int row) {
        return Portal.row(home.getWindow().getDecorView(), listId, row);
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    /**
     * Share of the width left to the category column: 0.3 while both columns show, 0 when the grid
     * fills the screen.
     */
    private float guidePercent() {
        return ((ConstraintLayout.LayoutParams) home.findViewById(R.id.guide_line1).getLayoutParams()).guidePercent;
    }

    private void press(int keyCode) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseLeavesOutHiddenCategoriesAndShowsDetails() {
        // Hidden categories are stored per account, so the user id must match the log-in that
        // openHome makes before Home reads them.
        portal.preferences.setSharedPreferenceUserId("demo@" + portal.server.getUrl());
        portal.preferences.setSharedPreferenceInvisibleVodCategory(Arrays.asList("20"));
        openHome();

        // The five stored categories (All, Favorite, 10, 20, 30) less the hidden 20 leave four
        // rows, so index 2 is the first portal category.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.category_list)).getAdapter().getItemCount());
        TextView third = row(R.id.category_list, 2).findViewById(R.id.txt_category_name);
        assertEquals("Action", third.getText().toString());
        // Home starts on All, and the bracketed figure is that category's movie count, 4.
        assertEquals("All (4)", text(R.id.txt_category_name).getText().toString());
        assertEquals("Harbour Lights", text(R.id.txt_name).getText().toString());
        // The details arrive through a separate info call, so the test waits for the director
        // instead of asserting at once.
        Portal.waitFor(() -> text(R.id.txt_director).getText().toString().equals("Mira Stone"));
        assertEquals("A harbour pilot guides one last ship through the storm.", text(R.id.txt_description).getText().toString());

        row(R.id.category_list, 2).performClick();
        // Clicking the row switches the grid to that category, which holds two movies.
        assertEquals("Action (2)", text(R.id.txt_category_name).getText().toString());
    }

    @Test
    public void longPressTogglesFavorite() {
        openHome();
        // Row 1 is the second movie of All. A long press flips its stored favourite flag and
        // reports the change in a toast.
        row(R.id.movie_grid, 1).performLongClick();
        assertEquals("This movie is added to Favorite", ShadowToast.getTextOfLatestToast());
        List<MovieModel> favorites = GetRealmModels.getMoviesFromRealm(home, Constants.fav_id, "");
        assertEquals(1, favorites.size());
        assertEquals("Night Runner", favorites.get(0).getName());

        row(R.id.movie_grid, 1).performLongClick();
        assertEquals("This movie is removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertTrue(GetRealmModels.getMoviesFromRealm(home, Constants.fav_id, "").isEmpty());
    }

    @Test
    public void searchFindsIgnoringCaseAndSelectsThePick() {
        openHome();
        home.findViewById(R.id.image_search).performClick();
        idle();
        // The search dialog is added to the child fragment manager of Home's first fragment, not
        // to the activity's own manager.
        DialogFragment search = (DialogFragment) home.fragmentList.get(0).getChildFragmentManager().findFragmentByTag("fragment_search");

        ((EditText) search.getDialog().findViewById(R.id.edit_search)).setText("NIGHT");
        // Typing alone filters the list; NIGHT matches Night Runner regardless of case.
        ListView results = search.getDialog().findViewById(R.id.search_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        idle();

        // Picking the result selects that movie in the grid and widens the grid to the full
        // screen, with the guide at 0.
        assertEquals(1, ((VerticalGridView) home.findViewById(R.id.movie_grid)).getSelectedPosition());
        assertEquals(0f, guidePercent(), 0);
        Portal.waitFor(() -> text(R.id.txt_director).getText().toString().equals("Lee Grant"));
    }

    /**
     * Rows follow the options order, so 1 changes the portal and 2 refreshes the playlist.
     */
    private void pickOption(int row) {
        home.findViewById(R.id.image_setting).performClick();
        idle();
        DialogFragment options = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_option");
        Portal.clickRow(options.getDialog().getWindow().getDecorView(), R.id.option_list, row);
    }

    @Test
    public void optionsRefreshThePlaylistAndChangeThePortal() {
        openHome();
        // Emptying the movie store first shows that the refresh refills it from the portal, back
        // to four movies.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(MovieModel.class).findAll().deleteAllFromRealm());

        pickOption(2);
        Portal.waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, GetRealmModels.getMoviesFromRealm(RuntimeEnvironment.getApplication(), Constants.all_id, "").size());

        pickOption(1);
        // is_home marks the portal picker as opened from Home, so back there returns to Home
        // instead of leaving.
        assertTrue(shadowOf(home).peekNextStartedActivity().getBooleanExtra("is_home", false));
        DnsActivity dns = Portal.follow(home, DnsActivity.class);
        dns.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(dns).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightWidensBackNarrowsThenAsksToExit() {
        openHome();
        home.findViewById(R.id.category_list).requestFocus();
        // Right from the category list widens the grid, and the first back only narrows it again
        // without asking to exit.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0f, guidePercent(), 0);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(0.3f, guidePercent(), 0);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragment_alert"));

        press(KeyEvent.KEYCODE_BACK);
        DialogFragment exit = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        assertNotNull(exit);

        exit.getDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(exit.isAdded());
        assertFalse(home.isFinishing());
    }
}
