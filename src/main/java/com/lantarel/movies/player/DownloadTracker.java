/*
 * Opens ExoPlayer's download index over its own database and answers, for a media URI, the request
 * of a finished download of it. Each lookup walks the completed downloads in turn and compares
 * URIs for equality.
 */
package com.lantarel.movies.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * Looks up the movies downloaded to this device in ExoPlayer's download index.
 */
public class DownloadTracker {
    private final DefaultDownloadIndex downloadIndex;

    public DownloadTracker(Context context) {
        downloadIndex = new DefaultDownloadIndex(new ExoDatabaseProvider(context));
    }

    /**
     * The request of the completed download of uri, or null.
     */
    @Nullable
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Try-with-resources closes the cursor on both the early return and the fall-through.
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                if (cursor.getDownload().request.uri.equals(uri))
                    return cursor.getDownload().request;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when nothing matched or when reading the index failed; either way the caller
        // sees null.
        return null;
    }
}
