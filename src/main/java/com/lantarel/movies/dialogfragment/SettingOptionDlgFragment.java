/*
 * Displays a full-screen single-column list of setting options taken from Utils.getSettingOption.
 * It reports the clicked item's id to a SelectItemClickListener and then dismisses itself, so
 * setSelectItemClickListener must be called before any item is clicked. As the user moves through
 * the list, the selected row's view is marked selected and the previous one is cleared, so at most
 * one row carries that state at a time.
 */
package com.lantarel.movies.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.LanguageRecyclerAdapter;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.utils.Utils;

import java.util.List;

public class SettingOptionDlgFragment extends DialogFragment {
    List<String> setting_option;
    LiveVerticalGridView option_list;
    SelectItemClickListener listener;
    LanguageRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_option, container, false);

        option_list = view.findViewById(R.id.option_list);
        setting_option = Utils.getSettingOption(getContext());
        // The listener is notified before the dialog closes.
        adapter = new LanguageRecyclerAdapter(setting_option, -1, id -> {
            listener.onItemClick(id);
            dismiss();
            return null;
        });

        option_list.setAdapter(adapter);
        option_list.setSelectedPosition(0);
        option_list.setNumColumns(1);
        option_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener below replace the remembered view, since
        // captured locals must be effectively final.
        final View[] previousSelectedView = {null};

        option_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                // For example, moving from row 0 to row 1 unselects row 0's view, then selects and
                // remembers row 1's. A null child only clears the old one.
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });

        return view;
    }

    public interface SelectItemClickListener {
        public void onItemClick(int id);
    }

    public void setSelectItemClickListener(SelectItemClickListener listener) {
        this.listener = listener;
    }
}
