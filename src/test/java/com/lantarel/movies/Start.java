package com.lantarel.movies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lantarel.movies.activity.Connecting;
import com.lantarel.movies.activity.DnsActivity;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import portal.PortalServer;

/**
 * The app's start under Robolectric, its host here (see README): runs the portal stand-in on the
 * port the bundled configuration names, does the host's part (the manifest's provider, starting
 * MainActivity and each activity it starts) and prints the texts of the screen that opens. With
 * -Dlogin=user:password it logs in to the first portal there and follows the load to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Unlike the Portal rule, nothing rewrites the configuration here, so the server must
        // listen on the fixed port that the bundled configuration names.
        PortalServer server = new PortalServer(new File("stubs/portal/portal.json"), 8095);
        try {
            Robolectric.setupContentProvider(PicassoProvider.class);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            DnsActivity dns = Portal.follow(main, DnsActivity.class);
            print(dns);
            // The default "" holds no colon, so without the property only the first screen is
            // printed.
            String login = System.getProperty("login", "");
            if (login.contains(":")) {
                ((GridView) dns.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.edit_user)).setText(login.substring(0, login.indexOf(':')));
                ((EditText) dialog.findViewById(R.id.edit_pass)).setText(login.substring(login.indexOf(':') + 1));
                dialog.findViewById(R.id.btnOk).performClick();
                // The log-in answer comes from the server's thread, so this waits for DnsActivity
                // to start Connecting before following it.
                Portal.waitFor(() -> shadowOf(dns).peekNextStartedActivity() != null);
                Connecting connecting = Portal.follow(dns, Connecting.class);
                // Connecting loads the playlist over HTTP, so this waits until it has started
                // Home.
                Portal.waitFor(() -> shadowOf(connecting).peekNextStartedActivity() != null);
                print(Portal.follow(connecting, HomeActivity.class));
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A RecyclerView creates its rows only when laid out, so the whole window is measured and
        // laid out at exactly 1920x1080 before its texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, so only visible words are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
