package com.lantarel.movies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.lantarel.movies.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * The interface languages, in the order of the language page: English and Dutch.
     */
    public static final String[] LANGUAGE_CODES = {"en", "nl"};

    /**
     * Hides the status and navigation bars for as long as the screen is shown.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The rows of Home's options: settings, change portal, refresh playlist.
     */
    public static List<String> getSettingOption(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.setting_options)));
    }

    /**
     * For example 3725000 gives "1:02:05" and 65000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static PackageInfo getVlcPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("org.videolan.vlc", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The installed MX Player, the paid one first, or null.
     */
    public static MXPackageInfo getMXPackageInfo(Context context) {
        for (String packageName : new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad"}) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return new MXPackageInfo(packageName, "com.mxtech.videoplayer.ActivityScreen");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    /**
     * Shows the app's strings in the language at that position of LANGUAGE_CODES.
     */
    public static void setLanguage(Context context, int position) {
        Locale locale = new Locale(LANGUAGE_CODES[position]);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static class MXPackageInfo {
        public final String packageName;
        public final String activityName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }
}
