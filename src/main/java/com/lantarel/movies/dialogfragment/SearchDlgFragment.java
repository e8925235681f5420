/*
 * Full-screen search dialog over one category. Each edit of the text box passes the whole text to
 * SearchListAdapter through setKey. Moving the D-pad over a row highlights it through selectItem,
 * and a click hands the row index and the current key to the listener. newInstance sets the
 * category and lay_pos, which reach the adapter when the view is built.
 */
package com.lantarel.movies.dialogfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.SearchListAdapter;
import com.lantarel.movies.models.CategoryModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Searches the movies of one category by name. A picked row is reported as (its index among the
 * results, the key).
 */
public class SearchDlgFragment extends DialogFragment {
    CategoryModel categoryModel;
    int lay_pos;
    SearchListAdapter adapter;
    /**
     * Starts empty, so the first adapter is built with no search text; after that it always holds
     * the box's latest text.
     */
    String key = "";
    Function2<Integer, String, Unit> searchItemClickListener;

    public static SearchDlgFragment newInstance(CategoryModel categoryModel, int lay_pos) {
        SearchDlgFragment frag = new SearchDlgFragment();
        frag.categoryModel = categoryModel;
        frag.lay_pos = lay_pos;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_search, container);
        EditText edit_search = view.findViewById(R.id.edit_search);
        ListView search_list = view.findViewById(R.id.search_list);
        // Built with the current key, so the list matches whatever text has been typed so far.
        adapter = new SearchListAdapter(getContext(), categoryModel, key, lay_pos);
        search_list.setAdapter(adapter);
        search_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Selection changes as the D-pad moves over the list, so the highlight follows it
                // before any click.
                adapter.selectItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The key goes with the index because the index counts only the results for that key; for
        // example, index 0 with key "an" is the first result for "an", not the category's first
        // movie. The listener must be set before a click.
        search_list.setOnItemClickListener((parent, v, position, id) -> searchItemClickListener.invoke(position, key));
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires after each edit with the full text, so clearing the box
                // passes "" back to the adapter.
                key = s.toString();
                adapter.setKey(key);
            }
        });
        return view;
    }

    public void setSearchItemClickListener(Function2<Integer, String, Unit> searchItemClickListener) {
        this.searchItemClickListener = searchItemClickListener;
    }
}
