/*
 * Binds category names into a RecyclerView and highlights one selected row in blue. Each row
 * reports two kinds of events through clickListenerFunction: gaining focus, with false as the
 * third argument, and clicks, with true. In live mode a click only reports and leaves the
 * selection where it is. setData and setSelectedItem change which row is highlighted.
 */
package com.lantarel.movies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryHolder> {
    Context context;
    List<CategoryModel> categoryModels;
    /**
     * Arguments are the category, its adapter position, and whether the event was a click (true)
     * or focus (false).
     */
    Function3<CategoryModel,Integer,Boolean,Unit> clickListenerFunction;
    /**
     * -1 means no row is selected.
     */
    int selected_pos = -1;
    boolean is_live;
    public CategoryRecyclerAdapter(Context context, List<CategoryModel> items, boolean is_live, Function3<CategoryModel,Integer,Boolean,Unit> clickListenerFunction) {
        this.context = context;
        this.categoryModels = items;
        this.clickListenerFunction = clickListenerFunction;
        this.is_live = is_live;
    }


    /**
     * Replaces the list and the selection together, then rebinds every row.
     */
    public void setData(List<CategoryModel>data_items, int selected_position){
        this.categoryModels = data_items;
        this.selected_pos = selected_position;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the two affected rows. For example, moving from 2 to 5 restyles row 2 back to
     * white and row 5 to blue. An old value of -1 skips the first rebind.
     */
    public  void setSelectedItem(int new_pos){
        int old_pos = selected_pos;
        selected_pos = new_pos;
        if(old_pos != -1){
            notifyItemChanged(old_pos);
        }
        notifyItemChanged(selected_pos);
    }
    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder viewHolder, int position) {
        CategoryModel categoryModel = categoryModels.get(position);
        viewHolder.category_name.setText(categoryModel.getName());

        // The listener captures the position at bind time, so focus styling and callbacks use that
        // index.
        viewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            setBackgroundColor(viewHolder, position, hasFocus);
        });

        // Applies styling immediately for recycled views. If the view already has focus, this also
        // fires the focus callback again.
        setBackgroundColor(viewHolder, position, viewHolder.itemView.isFocused());

        viewHolder.itemView.setOnClickListener(view -> {
            if(!is_live){
                setSelectedItem(position);
            }
            clickListenerFunction.invoke(categoryModel, position, true);
        });
    }

    /**
     * Focus toggles the top and bottom marker views, and the background stays transparent either
     * way. A focused row also reports itself with false. The selected-row check runs last, so its
     * blue text overrides the white set above.
     */
    private void setBackgroundColor(CategoryHolder viewHolder, int position, boolean hasFocus) {
        if(hasFocus){
            CategoryModel categoryModel = categoryModels.get(position);
            clickListenerFunction.invoke(categoryModel, position, false);
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            viewHolder.category_name.setTextColor(Color.WHITE);
            viewHolder.top_view.setVisibility(View.VISIBLE);
            viewHolder.bottom_view.setVisibility(View.VISIBLE);
        }else {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            viewHolder.category_name.setTextColor(Color.WHITE);
            viewHolder.top_view.setVisibility(View.GONE);
            viewHolder.bottom_view.setVisibility(View.GONE);
        }

        if (position == selected_pos){
            viewHolder.category_name.setTextColor(Color.parseColor("#028BF8"));
        }
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public class CategoryHolder extends  RecyclerView.ViewHolder{
        TextView category_name;
        View top_view,bottom_view;
        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.txt_category_name);
            top_view = itemView.findViewById(R.id.top_view);
            bottom_view = itemView.findViewById(R.id.bottom_view);
        }
    }
}
