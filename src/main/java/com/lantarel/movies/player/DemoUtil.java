/*
 * Static helpers give the player an HTTP data source factory whose user agent carries the app's
 * name, a renderers factory, and one shared DownloadTracker. The tracker is built from the
 * application context on the first call and reused afterwards, under the class lock so that two
 * threads cannot each build one.
 */
package com.lantarel.movies.player;

import android.content.Context;

import com.lantarel.movies.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * The player's shared parts.
 */
public class DemoUtil {
    private static DownloadTracker downloadTracker;

    public static DataSource.Factory getDataSourceFactory(Context context) {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)));
    }

    /**
     * When preferExtensionDecoders is true, extension decoders are tried before the platform ones;
     * otherwise they stay enabled only as a fallback behind them.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null)
            downloadTracker = new DownloadTracker(context.getApplicationContext());
        return downloadTracker;
    }
}
