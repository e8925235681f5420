/*
 * Settings page that shows the size of the cache directory. On a click it deletes everything under
 * that directory and shows the new size. size and delete both walk the tree depth-first, and the
 * cache directory itself is kept.
 */
package com.lantarel.movies.fragment.settings;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantarel.movies.R;
import com.lantarel.movies.fragment.MyFragment;

import java.io.File;

/**
 * Settings page that shows the size of the app's cache folder and empties it on a click.
 */
public class DeleteCacheFragment extends MyFragment {
    TextView txt_cache_size;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delete_cache, container, false);
        txt_cache_size = v.findViewById(R.id.txt_cache_size);
        v.findViewById(R.id.btn_delete_cache).setOnClickListener(view -> {
            for (File file : requireContext().getCacheDir().listFiles())
                delete(file);
            showCacheSize();
        });
        showCacheSize();
        return v;
    }

    private void showCacheSize() {
        txt_cache_size.setText(getString(R.string.cache_size, Formatter.formatShortFileSize(getContext(), size(requireContext().getCacheDir()))));
    }

    private static long size(File file) {
        // For a plain file listFiles is null and its length is used; for a directory the length is
        // replaced by the sum of its children, so an empty directory counts as 0.
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            size = 0;
            for (File child : children)
                size += size(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        // Children go first because File.delete fails on a non-empty directory; the result of each
        // delete is ignored.
        file.delete();
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        return false;
    }
}
