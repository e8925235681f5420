/*
 * Drives the settings pages from a Home screen that Portal.openHome opens for the "demo" account,
 * then checks each page's effect on preferences, strings, Home's category list, the player overlay
 * and the cache folder. openPage follows the user's path. The settings icon adds the
 * "fragment_option" dialog, its row 0 puts a SettingFragment at Home's fragmentList index 1, and a
 * row of that fragment's setting_list shows the page at the same index of its own fragmentList.
 * Clicks post work to the main looper, so each step is followed by idle. PIN prompts are completed
 * by setText alone, because the OtpView stub reports completion as soon as the text reaches its
 * item count (4 by default).
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.activity.MoviePlayerActivity;
import com.lantarel.movies.fragment.settings.SettingFragment;
import com.lantarel.movies.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The settings pages, opened from Home's options as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The rule's before runs ahead of setUp, so openHome finds the server and the configuration
     * that points at it.
     */
    @Rule
    public Portal portal = new Portal();
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // openHome waits until Connecting has loaded the playlist and started Home, so every test
        // begins with Home's categories filled in.
        home = portal.openHome("demo", "demo1234");
    }

    /**
     * idle runs only the tasks that are already due. The OSD test uses idleFor to move the clock
     * forward for delayed ones.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens Settings from Home's options and then the page at that row of its menu.
     */
    private View openPage(int page) {
        home.findViewById(R.id.image_setting).performClick();
        idle();
        // The options list lives in the dialog's own window, not in Home's layout, so clickRow is
        // handed the dialog's decor view.
        DialogFragment options = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_option");
        Portal.clickRow(options.getDialog().getWindow().getDecorView(), R.id.option_list, 0);
        SettingFragment settings = (SettingFragment) home.fragmentList.get(1);
        Portal.clickRow(settings.getView(), R.id.setting_list, page);
        // The row index of the settings menu equals the page's index in settings.fragmentList,
        // which is what lets one number pick both.
        return settings.fragmentList.get(page).getView();
    }

    private void back() {
        // Sends a full press, down and then up, so a handler that reacts on either half sees it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private int homeCategoryCount() {
        return ((RecyclerView) home.findViewById(R.id.category_list)).getAdapter().getItemCount();
    }

    /**
     * The PIN dialog is added to the host fragment's child manager under "fragment_lock", so it
     * has to be looked up there rather than in Home's manager.
     */
    private static void enterPin(Fragment host, String pin) {
        DialogFragment lock = (DialogFragment) host.getChildFragmentManager().findFragmentByTag("fragment_lock");
        ((EditText) lock.getDialog().findViewById(R.id.et_pass)).setText(pin);
        idle();
    }

    @Test
    public void languagePickChangesTheAppsStrings() {
        Portal.clickRow(openPage(0), R.id.language_list, 1);

        assertEquals("Instellingen", Utils.getSettingOption(home).get(0));
        assertEquals("Instellingen", home.getApplicationContext().getString(R.string.settings));
        assertEquals(1, portal.preferences.getSharedPreferenceLanguagePosition());
        // A newly built activity shows the Dutch string too, which shows the choice was stored and
        // not only applied to Home.
        assertEquals("Kies een portaal", Robolectric.buildActivity(DnsActivity.class).setup().get().getString(R.string.portals));
    }

    @Test
    public void pinChangesAfterTheCurrentOneAndGuardsAdultCategories() {
        View page = openPage(1);
        Fragment parental = ((SettingFragment) home.fragmentList.get(1)).fragmentList.get(1);
        page.findViewById(R.id.btn_change_pin).performClick();
        idle();
        // "1111" is not the current PIN, so the change is refused: the wrong_pin toast appears and
        // the stored PIN stays "0000".
        enterPin(parental, "1111");
        assertEquals(home.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("0000", portal.preferences.getSharedPreferencePinCode());

        page.findViewById(R.id.btn_change_pin).performClick();
        idle();
        // The first entry proves the current PIN; the second, in the dialog found again by its
        // tag, becomes the new one.
        enterPin(parental, "0000");
        enterPin(parental, "4321");
        assertEquals("4321", portal.preferences.getSharedPreferencePinCode());

        back();
        Fragment vod = home.fragmentList.get(0);
        TextView header = vod.getView().findViewById(R.id.txt_category_name);
        // Row 4 is the guarded category. The old PIN "0000" now fails, so the header still reads
        // "All (4)". The new "4321" opens it and the header reads "Adult XXX (1)".
        Portal.clickRow(vod.getView(), R.id.category_list, 4);
        enterPin(vod, "0000");
        assertEquals("All (4)", header.getText().toString());
        Portal.clickRow(vod.getView(), R.id.category_list, 4);
        enterPin(vod, "4321");
        assertEquals("Adult XXX (1)", header.getText().toString());
    }

    @Test
    public void hiddenAndAddedCategoriesShapeTheHomeList() {
        // Clicking row 3 of page 3's list removes one category from Home, leaving 4 rows.
        Portal.clickRow(openPage(3), R.id.category_list, 3);
        back();
        assertEquals(4, homeCategoryCount());

        Fragment vod = home.fragmentList.get(0);
        // Row 2 is selected on Home first, so the following change on page 4 alters the list under
        // a remembered selection.
        Portal.clickRow(vod.getView(), R.id.category_list, 2);
        Portal.clickRow(openPage(4), R.id.category_list, 4);
        back();
        assertEquals(3, homeCategoryCount());
        // Action's index now names the adult category, which does not open without its PIN: All opens.
        assertEquals("All (4)", ((TextView) vod.getView().findViewById(R.id.txt_category_name)).getText().toString());
    }

    @Test
    public void osdChoiceSetsHowLongTheOverlayStays() {
        // Row 0 of the OSD list is the choice under test. The player is built directly with
        // movie_pos 0, and its "fragment_alert" overlay appears at once.
        Portal.clickRow(openPage(5), R.id.osd_list, 0);
        MoviePlayerActivity player = Robolectric.buildActivity(MoviePlayerActivity.class, new Intent().putExtra("movie_pos", 0)).setup().get();
        idle();
        Fragment overlay = player.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        assertTrue(overlay.isAdded());

        // After 4 seconds the overlay is still added and after 6 it is gone, so row 0 keeps it for
        // more than 4 and at most 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(overlay.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(overlay.isAdded());
    }

    @Test
    public void deleteCacheEmptiesTheFolder() throws Exception {
        File cached = new File(home.getCacheDir(), "poster.jpg");
        // Writes 2048 bytes, so the cache size label cannot read 0 B before the delete.
        Files.write(cached.toPath(), new byte[2048]);
        View page = openPage(6);
        TextView size = page.findViewById(R.id.txt_cache_size);
        assertFalse(size.getText().toString().endsWith(" 0 B"));

        // There is no idle after the click: the folder must be emptied and the label updated
        // synchronously.
        page.findViewById(R.id.btn_delete_cache).performClick();
        assertEquals(0, home.getCacheDir().listFiles().length);
        assertTrue(size.getText().toString().endsWith(" 0 B"));
    }
}
