/*
 * Settings page listing every stored category in one column, with a check on the ids that
 * getCheckedIds returns; a click updates that id list and saves it through setCheckedIds.
 * Subclasses choose which stored list is used by overriding these two methods, as
 * AddChannelToHomeFragment does for the categories added to home.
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
import com.lantarel.movies.adapter.HideCategoryRecyclerAdapter;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;

import java.util.List;

/**
 * Settings page listing the stored categories with a check on the hidden ones. A click toggles the
 * category and stores the ids.
 */
public class HideVodCategoryFragment extends MyFragment {
    SharedPreferenceHelper sharedPreferenceHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hide_category, container, false);
        // Must be assigned before getCheckedIds runs, because that method and its overrides read
        // through this field.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        LiveVerticalGridView category_list = v.findViewById(R.id.category_list);
        List<CategoryModel> categories = sharedPreferenceHelper.getSharedPreferenceVodCategory();
        List<String> checked_ids = getCheckedIds();
        String[] names = new String[categories.size()];
        boolean[] checks = new boolean[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
            // names and checks share indexes with categories, so a position from the adapter maps
            // back to its category id.
            checks[i] = checked_ids.contains(categories.get(i).getId());
        }
        category_list.setAdapter(new HideCategoryRecyclerAdapter(names, checks, (position, checked) -> {
            String id = categories.get(position).getId();
            // The list read at start is edited and saved whole on each click. With [3] stored,
            // checking 7 saves [3, 7], and then unchecking 3 saves [7]; remove drops the first
            // matching id.
            if (checked)
                checked_ids.add(id);
            else
                checked_ids.remove(id);
            setCheckedIds(checked_ids);
            return null;
        }));
        category_list.setNumColumns(1);
        return v;
    }

    protected List<String> getCheckedIds() {
        return sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
    }

    protected void setCheckedIds(List<String> ids) {
        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(ids);
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        return false;
    }
}
