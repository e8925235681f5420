/*
 * Single-choice list of language names, with a check mark on row new_pos. When new_pos is -1, no
 * check is shown, and clicks report their position without ever placing a check. Otherwise each
 * click moves the check to the clicked row and rebinds the old and new rows. Focus swaps the white
 * and dark rounded backgrounds.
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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder> {
    Function1<Integer,Unit> clickFunctionListener;
    List<String> language_data;
    /**
     * Previous checked row, only written during a click to know which row to clear.
     */
    int old_pos = -1;
    int new_pos;
    public LanguageRecyclerAdapter(List<String> language_data, int new_pos, Function1<Integer,Unit> clickFunctionListener) {
        this.language_data = language_data;
        this.clickFunctionListener = clickFunctionListener;
        this.new_pos = new_pos;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder languageViewHolder, int position) {
        languageViewHolder.txt_language.setText(language_data.get(position));
        // -1 hides every check. Otherwise only the row equal to new_pos shows one.
        if(new_pos == -1){
            languageViewHolder.image_check.setVisibility(View.GONE);
        }else {
            if(new_pos == position){
                languageViewHolder.image_check.setVisibility(View.VISIBLE);
            }else {
                languageViewHolder.image_check.setVisibility(View.GONE);
            }
        }

        languageViewHolder.itemView.setOnFocusChangeListener((view,hasFocus)->{
            if(hasFocus){
                languageViewHolder.txt_language.setTextColor(Color.BLACK);
                languageViewHolder.itemView.setBackgroundResource(R.drawable.round_white_bg);
            }else {
                languageViewHolder.txt_language.setTextColor(Color.WHITE);
                languageViewHolder.itemView.setBackgroundResource(R.drawable.dark_round);
            }
        });

        languageViewHolder.itemView.setOnClickListener(view -> {
            // The callback runs before the check moves. For example, with the check on row 1,
            // clicking row 3 sets old_pos to 1 and new_pos to 3, then rebinds rows 1 and 3.
            clickFunctionListener.invoke(position);
            if(new_pos != -1){
                old_pos = new_pos;
                new_pos = position;
                notifyItemChanged(old_pos);
                notifyItemChanged(new_pos);
            }

        });
    }


    @Override
    public int getItemCount() {
        return language_data.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder{
        TextView txt_language;
        ImageView image_check;
        public LanguageViewHolder(View itemView) {
            super(itemView);
            txt_language = itemView.findViewById(R.id.txt_language);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
