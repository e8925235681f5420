/*
 * Shows a single-column list of three external player choices and saves the one the user picks.
 * The stored index from SharedPreferenceHelper is handed to the adapter when it is built. The
 * adapter's click callback writes the tapped index back through the same helper, so the list order
 * defines what each stored number means. A selection listener moves the selected state from the
 * previously focused row to the newly focused one, and key presses are not consumed.
 */
package com.lantarel.movies.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.LanguageRecyclerAdapter;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectExternalFragment extends MyFragment {

    SharedPreferenceHelper sharedPreferenceHelper;

    LiveVerticalGridView external_player_list;
    LanguageRecyclerAdapter adapter;
    List<String> external_player_data;
    int external_player_pos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_external_player, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        external_player_list = v.findViewById(R.id.external_player_list);
        // Order matters because the row index is what gets stored: position 0 is the disable
        // entry, and 1 and 2 are the two players in the order added.
        external_player_data = new ArrayList<>();
        external_player_data.add(getString(R.string.disable));
        external_player_data.add(getString(R.string.vlc_player));
        external_player_data.add(getString(R.string.exo_player));

        external_player_pos = sharedPreferenceHelper.getSharedPreferenceExternalPosition();
        // The callback persists the tapped index at once and returns null, since the adapter's
        // callback type expects a return value.
        adapter = new LanguageRecyclerAdapter(external_player_data, external_player_pos, position -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPosition(position);
            return null;
        });
        external_player_list.setAdapter(adapter);

        // Focus always starts on the first row; the saved choice reaches the adapter separately as
        // external_player_pos.
        external_player_list.setSelectedPosition(0);
        external_player_list.setNumColumns(1);
        external_player_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener reassign the last highlighted row view
        // between callbacks.
        final View[] previousSelectedView = {null};
        external_player_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onChildViewHolderSelected(RecyclerView parent,
                                                  RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                // A null child means nothing is selected: the old row has already been cleared and
                // no row is highlighted.
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });

        return v;
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        // Returning false leaves every key to the parent.
        return false;
    }
}
