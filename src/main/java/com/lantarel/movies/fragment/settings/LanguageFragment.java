/*
 * Settings page listing the language names from R.array.languages in one column, with the stored
 * position marked. Picking a row stores its position and applies it right away through
 * Utils.setLanguage. FatCatTVApp applies the same stored position on each start.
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
import com.lantarel.movies.utils.Utils;

import java.util.Arrays;

/**
 * Settings page for the interface language. A pick is stored and applied to the app's strings.
 */
public class LanguageFragment extends MyFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_language, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        LiveVerticalGridView language_list = v.findViewById(R.id.language_list);
        // The rows follow Utils.LANGUAGE_CODES.
        language_list.setAdapter(new LanguageRecyclerAdapter(Arrays.asList(getResources().getStringArray(R.array.languages)),
                sharedPreferenceHelper.getSharedPreferenceLanguagePosition(), position -> {
            // Only the index is stored, so inserting a name in the middle of the array would shift
            // the meaning of positions already saved.
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(position);
            // Applied here as well as at app start so the pick takes effect without waiting for
            // the next launch.
            Utils.setLanguage(requireContext(), position);
            return null;
        }));
        language_list.setNumColumns(1);
        return v;
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        return false;
    }
}
