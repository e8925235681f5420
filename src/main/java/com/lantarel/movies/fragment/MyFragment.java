/*
 * Base fragment that gives every screen the same key, first-focus and search hooks, with no-op
 * defaults.
 */
package com.lantarel.movies.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class MyFragment extends Fragment {
    public boolean myOnKeyDown(KeyEvent event){
        return true;
    }
    public boolean setMyFirstFocus(boolean is_home){
        return  true;
    }
    public void doSearch(){}
}
