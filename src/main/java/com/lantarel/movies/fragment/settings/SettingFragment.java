/*
 * Hosts the settings screen: a single-column menu of seven rows beside a child frame that shows
 * the page for the chosen row. setSettingData builds the menu rows and a parallel fragmentList in
 * the same order, so a row's position selects its page. Clicking a row swaps the page through
 * changeFragment, and the first page is shown as soon as the view is created. Key events passed
 * down from the parent are forwarded to whichever page fragment is visible, so that page can
 * consume them.
 */
package com.lantarel.movies.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.SettingRecyclerAdapter;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.apps.SideMenu;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends MyFragment {

    ImageView logo;
    LiveVerticalGridView setting_list;
    private List<SideMenu> setting_data;
    SettingRecyclerAdapter settingRecyclerAdapter;
    /**
     * Page fragments indexed like setting_data. The field is null until setSettingData runs from
     * onCreateView, so myOnKeyDown and clicks depend on the view having been created.
     */
    public List<MyFragment> fragmentList;
    Configuration configuration;
    SharedPreferenceHelper sharedPreferenceHelper;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_setting, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The configuration is read again each time the view is created; its logo URL decides
        // which image is shown.
        configuration = sharedPreferenceHelper.getConfiguration();
        setting_list = v.findViewById(R.id.setting_list);
        logo = v.findViewById(R.id.logo);

        // A null or empty logo URL falls back to the launcher icon. With a URL, the launcher icon
        // also serves as the placeholder while loading and as the image when loading fails.
        if ((configuration.getIcons().getLogo() != null) && !configuration.getIcons().getLogo().isEmpty()) {
            Glide.with(getContext()).load(configuration.getIcons().getLogo()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(logo);
        } else {
            Glide.with(getContext()).load(R.mipmap.ic_launcher).into(logo);
        }

        // This must run before the adapter is built and before fragmentList is read below, since
        // both lists are created here.
        setSettingData();

        // Only position is used, as an index into fragmentList; sideMenu and isSelected are
        // ignored. For example, tapping the third row (position 2) shows the
        // SelectExternalFragment page.
        settingRecyclerAdapter = new SettingRecyclerAdapter(getContext(), setting_data, (sideMenu, position, isSelected) -> {
            changeFragment(fragmentList.get(position));
            return null;
        });
        setting_list.setAdapter(settingRecyclerAdapter);

        setting_list.setSelectedPosition(0);
        setting_list.setNumColumns(1);
        setting_list.setPreserveFocusAfterLayout(true);

        // Holds the last highlighted row so the listener can clear its selected state when focus
        // moves to another row.
        final View[] previousSelectedView = {null};
        setting_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onChildViewHolderSelected(RecyclerView parent,
                                                  RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });
        // Shows the first page, the language settings, before any row is clicked.
        changeFragment(fragmentList.get(0));
        return v;
    }

    /**
     * Every add to setting_data must be matched by an add at the same index in fragmentList. A row
     * without a page makes fragmentList.get throw IndexOutOfBoundsException when that row is
     * clicked.
     */
    private void setSettingData(){
        setting_data = new ArrayList<>();
        setting_data.add(new SideMenu(getString(R.string.language), R.drawable.icon_language, "language"));
        setting_data.add(new SideMenu(getString(R.string.parental_control), R.drawable.icon_lock, "parental control"));
        setting_data.add(new SideMenu(getString(R.string.select_external_players), R.drawable.icon_media, "select external player"));
        setting_data.add(new SideMenu(getString(R.string.hide_vod_categories), R.drawable.icon_hiding, "hide vod categories"));
        setting_data.add(new SideMenu(getString(R.string.add_vod_categories), R.drawable.icon_hiding, "add vod categories"));
        setting_data.add(new SideMenu(getString(R.string.osd_time), R.drawable.icon_osd, "osd time"));
        setting_data.add(new SideMenu(getString(R.string.delete_cache), R.drawable.ic_delete_sweep, "delete cache"));

        // New page instances are created on every call, so each new view of this fragment gets
        // fresh pages.
        fragmentList = new ArrayList<>();
        fragmentList.add(new LanguageFragment());
        fragmentList.add(new ParentalControlFragment());
        fragmentList.add(new SelectExternalFragment());
        fragmentList.add(new HideVodCategoryFragment());
        fragmentList.add(new AddChannelToHomeFragment());
        fragmentList.add(new OsdTimeFragment());
        fragmentList.add(new DeleteCacheFragment());
    }

    /**
     * replace keeps one page at a time in R.id.frame_layout of the child manager, and each switch
     * is pushed onto the back stack. commitAllowingStateLoss lets the switch go through even after
     * state has been saved, but that switch is then not kept in the saved state.
     */
    private void changeFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.frame_layout, targetFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean myOnKeyDown(KeyEvent keyEvent) {
        // Only key-down events are forwarded; any other action falls through and returns false.
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Only a visible page receives the event. The first page that returns true ends the
            // loop, and the key counts as handled.
            for (MyFragment fragment : fragmentList) {
                if (fragment.isVisible()) {
                    if (fragment.myOnKeyDown(keyEvent))
                        return true;
                }
            }
        }
        return false;
    }
}
