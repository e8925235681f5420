/*
 * Settings page offering six overlay durations of 5 to 30 seconds in one column, reusing
 * LanguageRecyclerAdapter as a single-choice list. A pick stores only the row index through
 * SharedPreferenceHelper.
 */
package com.lantarel.movies.fragment.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.LanguageRecyclerAdapter;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for how long the player's overlay stays: row i is (i + 1) * 5 seconds, as
 * MoviePlayerActivity.startTimer reads it.
 */
public class OsdTimeFragment extends MyFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_osd_time, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        LiveVerticalGridView osd_list = v.findViewById(R.id.osd_list);
        List<String> osd_data = new ArrayList<>();
        // i runs from 0 to 5, giving 5, 10, 15, 20, 25 and 30 seconds; a stored index of 2
        // therefore stands for 15 seconds.
        for (int i = 0; i < 6; i++)
            osd_data.add(getString(R.string.seconds, (i + 1) * 5));
        osd_list.setAdapter(new LanguageRecyclerAdapter(osd_data, sharedPreferenceHelper.getSharedPreferenceOsdPosition(), position -> {
            // The seconds themselves are not stored, so changing the row formula here without
            // changing where the index is read would change what a saved index means.
            sharedPreferenceHelper.setSharedPreferenceOsdPosition(position);
            return null;
        }));
        osd_list.setNumColumns(1);
        return v;
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        return false;
    }
}
