/*
 * Shows category names with a check mark taken from a parallel boolean array. Clicking a row flips
 * its entry in that array in place, rebinds the row, and passes the position and its new state to
 * the callback. Focus swaps between a white rounded background with black text and a dark one with
 * white text.
 */
package com.lantarel.movies.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class HideCategoryRecyclerAdapter extends RecyclerView.Adapter<HideCategoryRecyclerAdapter.CategoryViewHolder> {
    Function2<Integer,Boolean,Unit> clickFunctionListener;
    String[] category_data;
    /**
     * Indexed like category_data and mutated directly by toggleChecked, so the caller's array
     * reflects every toggle. It must be at least as long as category_data.
     */
    boolean[] checks;
    public HideCategoryRecyclerAdapter(String[] category_data, boolean [] check_data, Function2<Integer,Boolean,Unit> clickFunctionListener) {
        this.category_data = category_data;
        this.clickFunctionListener = clickFunctionListener;
        this.checks = check_data;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hide_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        categoryViewHolder.txt_category.setText(category_data[position]);
        if(checks[position]){
            categoryViewHolder.image_check.setVisibility(View.VISIBLE);
        }else {
            categoryViewHolder.image_check.setVisibility(View.GONE);
        }
        categoryViewHolder.itemView.setOnFocusChangeListener((view,hasFocus)->{
            if(hasFocus){
                categoryViewHolder.txt_category.setTextColor(Color.BLACK);
                categoryViewHolder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            }else {
                categoryViewHolder.txt_category.setTextColor(Color.WHITE);
                categoryViewHolder.itemView.setBackgroundResource(R.drawable.dark_round);
            }
        });
        categoryViewHolder.itemView.setOnClickListener(view -> {
            // The toggle comes first, so the callback receives the new state. For example, an
            // unchecked row reports (position, true).
            toggleChecked(position);
            clickFunctionListener.invoke(position, checks[position]);
        });
    }

    /**
     * Flips one flag and rebinds just that row so its check icon updates.
     */
    public void toggleChecked(int position) {
        checks[position] = !checks[position];
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return category_data.length;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView txt_category;
        ImageView image_check;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            txt_category = itemView.findViewById(R.id.txt_category);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
