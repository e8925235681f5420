/*
 * Launch screen logic: loads the bundled configuration asset with Gson, saves it through
 * SharedPreferenceHelper, then compares its version with the installed version code. When the
 * configuration is newer it shows UpdateDlg. That dialog's skip button continues to goNext, and
 * its update button opens the update link and closes. Otherwise goNext runs at once, picking
 * Connecting when a user is saved and the portal picker when not, and finishing this activity so
 * back does not return here.
 */
package com.lantarel.movies.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantarel.movies.dialog.UpdateDlg;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The launcher: stores the bundled configuration, offers a newer version when it names one, then
 * opens Connecting for a saved user or else the portal picker.
 */
public class MainActivity extends AppCompatActivity {
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        Configuration configuration;
        try (Reader reader = new InputStreamReader(getAssets().open("configuration.json"))) {
            configuration = new Gson().fromJson(reader, Configuration.class);
            sharedPreferenceHelper.setConfiguration(configuration);
        } catch (IOException e) {
            // A missing or unreadable asset stops the app here, since every later step needs the
            // configuration.
            throw new IllegalStateException("assets/configuration.json is missing", e);
        }

        // getVersionCode yields 0 when the package lookup fails, so in that case any positive
        // configuration version shows the dialog.
        if (configuration.getVersion() > getVersionCode()) {
            new UpdateDlg(this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateSkipClick(Dialog dlg) {
                    goNext();
                }

                @Override
                public void OnUpdateNowClick(Dialog dlg) {
                    // goNext is not called on this path; the activity closes after handing the
                    // link to whichever app handles ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configuration.getUpdateUrl())));
                    finish();
                }
            }).show();
        } else {
            goNext();
        }
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void goNext() {
        Intent intent;
        if (sharedPreferenceHelper.getSharedPreferenceUser() != null) {
            intent = new Intent(this, Connecting.class);
            intent.putExtra("from_main", true);
        } else {
            intent = new Intent(this, DnsActivity.class);
            intent.putExtra("is_home", false);
        }
        startActivity(intent);
        finish();
    }
}
