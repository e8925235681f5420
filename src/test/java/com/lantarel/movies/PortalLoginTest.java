/*
 * Tests the log-in dialog that DnsActivity opens when a portal tile of its grid is clicked,
 * against the PortalServer that the Portal rule starts. Before each test the rule writes a
 * configuration with one portal at the server's URL, and setUp builds a DnsActivity that reads it.
 * A test clicks a tile, then logIn fills the newest dialog and presses OK. The answer is computed
 * on the server's thread, so tests that expect one poll with Portal.waitFor until the activity
 * starts something or a new dialog replaces the old one.
 */
package com.lantarel.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.lantarel.movies.activity.Connecting;
import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.UserInfoModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The portal picker's log-in dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {
    @Rule
    public Portal portal = new Portal();
    DnsActivity dns;
    GridView gridView;

    @Before
    public void setUp() throws Exception {
        dns = Robolectric.buildActivity(DnsActivity.class).setup().get();
        gridView = dns.findViewById(R.id.gridView);
    }

    /**
     * Takes whatever dialog is newest, so it must follow a click that opened or reopened the
     * dialog. It returns that dialog so a caller can later see whether a new one has replaced it.
     */
    private Dialog logIn(String username, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_user)).setText(username);
        ((EditText) dialog.findViewById(R.id.edit_pass)).setText(password);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    @Test
    public void activeAccountIsSavedAndOpensConnecting() {
        // Position 0 is the single portal in the rule's configuration.
        gridView.performItemClick(null, 0, 0);
        logIn("forever", "forever");
        // waitFor keeps running the main looper until the server's answer has been handled and the
        // next activity is started.
        Portal.waitFor(() -> shadowOf(dns).peekNextStartedActivity() != null);

        Intent next = shadowOf(dns).getNextStartedActivity();
        assertEquals(Connecting.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra fails the check just as a true value would.
        assertFalse(next.getBooleanExtra("from_main", true));
        UserInfoModel saved = portal.preferences.getSharedPreferenceUserInfoModels().get(0);
        assertEquals("forever", saved.getUsername());
        assertEquals("Unlimited", saved.getExpired_date());
        assertEquals(portal.server.getUrl(), portal.preferences.getSharedPreferenceUser().getHost_url());
        // The first portal was logged into, so the stored playlist position is 0.
        assertEquals(0, portal.preferences.getSharedPreferenceLastPlaylistPosition());
    }

    @Test
    public void emptyFieldOnlyWarns() {
        gridView.performItemClick(null, 0, 0);
        // The empty username is rejected with a toast and the dialog stays open, so the next logIn
        // fills the same dialog again.
        Dialog dialog = logIn("", "secret");

        assertEquals(dns.getString(R.string.enter_user), ShadowToast.getTextOfLatestToast());
        logIn("demo", "");
        assertEquals(dns.getString(R.string.enter_pass), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither warning reached the server, so there is nothing to wait for and nothing was
        // started.
        assertNull(shadowOf(dns).getNextStartedActivity());
    }

    @Test
    public void refusedAccountAndUnreachablePortalReopenTheDialog() {
        gridView.performItemClick(null, 0, 0);
        Dialog first = logIn("lapsed", "lapsed");
        // A failed log-in shows up as a newly opened dialog, so the wait ends when the newest
        // dialog is no longer the first one.
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(dns.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the next log-in cannot connect at all. That gives
        // authentication_error rather than the authentication_failed toast of a refused account.
        portal.server.stop();
        Dialog second = logIn("demo", "demo1234");
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != second);
        assertEquals(dns.getString(R.string.authentication_error), ShadowToast.getTextOfLatestToast());
        // The dialog opened after the error must be left showing so the user can try again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dns).getNextStartedActivity());
    }

    @Test
    public void longPressEditsTheSavedLogIn() {
        UserInfoModel saved = new UserInfoModel();
        saved.setUsername("demo");
        saved.setPassword("demo1234");
        saved.setUrl(portal.server.getUrl());
        // Three portals and one saved log-in more: each portal keeps its own slot, the last one too.
        Configuration configuration = portal.preferences.getConfiguration();
        // The rule's configuration holds one portal. Two more references to that same entry make
        // three portals, and the grid's positions 0 to 2 follow that list.
        configuration.getUserModels().addAll(Collections.nCopies(2, configuration.getUserModels().get(0)));
        portal.preferences.setConfiguration(configuration);
        // The saved log-in sits at index 2, which is the slot of the third portal. The trailing
        // fourth entry checks that an extra slot does not shift the others.
        portal.preferences.setSharedPreferenceUserInfoModel(Arrays.asList(new UserInfoModel(), new UserInfoModel(), saved, new UserInfoModel()));
        // Rebuilt so the grid reads the changed configuration and the saved log-ins; the activity
        // from setUp still holds the old ones.
        dns = Robolectric.buildActivity(DnsActivity.class).setup().get();
        gridView = dns.findViewById(R.id.gridView);

        // The listener is called directly for position 2, the portal whose slot holds the saved
        // "demo" log-in.
        gridView.getOnItemLongClickListener().onItemLongClick(gridView, null, 2, 2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("demo", ((EditText) dialog.findViewById(R.id.edit_user)).getText().toString());
        assertEquals("demo1234", ((EditText) dialog.findViewById(R.id.edit_pass)).getText().toString());
    }
}
