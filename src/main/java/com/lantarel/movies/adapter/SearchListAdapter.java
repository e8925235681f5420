/*
 * ListView adapter listing the movies of one category whose entries match key, loaded through
 * GetRealmModels when constructed and again on each setKey. One row, selected_pos, shows the top
 * and bottom marker views. selectItem moves that marker and rebinds the list.
 */
package com.lantarel.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantarel.movies.R;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.MovieModel;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    Context context;
    String key;
    int lay_pos;
    List<MovieModel> movieModelList;
    LayoutInflater inflater;
    CategoryModel categoryModel;

    TextView txt_name;
    View top_view, bottom_view;
    /**
     * Starts at 0, so the first row is marked before any selection is made.
     */
    int selected_pos = 0;
    public SearchListAdapter(Context context, CategoryModel categoryModel, String key, int lay_pos){
        this.context = context;
        this.categoryModel = categoryModel;
        this.key = key;
        this.lay_pos = lay_pos;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.movieModelList = GetRealmModels.getMoviesFromRealm(context, categoryModel.getId(), key);
    }
    @Override
    public int getCount() {
        return movieModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return movieModelList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(view == null){
            // Inflates only when no recycled view is offered. The lookups below run for every
            // bind.
            view = inflater.inflate(R.layout.item_search,viewGroup,false);
        }

        txt_name = view.findViewById(R.id.txt_name);
        top_view = view.findViewById(R.id.top_view);
        bottom_view = view.findViewById(R.id.bottom_view);
        txt_name.setText(movieModelList.get(position).getName());

        if(selected_pos == position){
            top_view.setVisibility(View.VISIBLE);
            bottom_view.setVisibility(View.VISIBLE);
        }else {
            top_view.setVisibility(View.GONE);
            bottom_view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Reloads the list for the new key and rebinds it. selected_pos is kept, so the marker stays
     * on the same index of the new results.
     */
    public void setKey(String key){
        this.key = key;
        movieModelList = GetRealmModels.getMoviesFromRealm(context, categoryModel.getId(), key);
        notifyDataSetChanged();
    }
    /**
     * Any position can be stored. A value outside the list simply leaves no row marked.
     */
    public  void selectItem(int pos){
        selected_pos = pos;
        notifyDataSetChanged();
    }
}
