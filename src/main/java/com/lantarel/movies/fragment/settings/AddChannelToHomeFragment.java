package com.lantarel.movies.fragment.settings;

import java.util.List;

/**
 * Settings page for the categories added to home: the hide page's list, with a check on the added
 * ones. When any are added, home shows only All, Favorites and those (Constants.getVodFilter).
 */
public class AddChannelToHomeFragment extends HideVodCategoryFragment {

    @Override
    protected List<String> getCheckedIds() {
        return sharedPreferenceHelper.getSharedPreferenceAddedCategory();
    }

    @Override
    protected void setCheckedIds(List<String> ids) {
        sharedPreferenceHelper.setSharedPreferenceAddedCategory(ids);
    }
}
