/*
 * Binds side-menu entries, each an icon and a name, into a RecyclerView. Gaining focus shows the
 * top and bottom marker views on that row, and losing it hides them. Clicking passes the entry,
 * its position, and true to clickFunctionListener. Unlike the category list, focus changes never
 * call the callback.
 */
package com.lantarel.movies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.apps.SideMenu;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {
    Context context;
    List<SideMenu> menu_list;
    /**
     * Arguments are the menu entry, its position, and a flag that this adapter always passes as
     * true.
     */
    Function3<SideMenu ,Integer, Boolean, Unit> clickFunctionListener;
    public SettingRecyclerAdapter(Context context, List<SideMenu> menuList, Function3<SideMenu ,Integer, Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.menu_list = menuList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting,viewGroup, false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.image_menu.setImageResource(menu_list.get(position).getImage());
        holder.txt_menu.setText(menu_list.get(position).getName());

        // Both branches keep a transparent background, white text and a white icon tint, so only
        // the marker visibility differs between focused and unfocused rows.
        holder.itemView.setOnFocusChangeListener((view, hasFocus)->{
            if(hasFocus){
                holder.itemView.setBackgroundColor(Color.parseColor("#00ffffff"));
                holder.txt_menu.setTextColor(Color.WHITE);
                holder.image_menu.setColorFilter(Color.WHITE);
                holder.top_view.setVisibility(View.VISIBLE);
                holder.bottom_view.setVisibility(View.VISIBLE);
            }else {
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.txt_menu.setTextColor(Color.WHITE);
                holder.image_menu.setColorFilter(Color.WHITE);
                holder.top_view.setVisibility(View.GONE);
                holder.bottom_view.setVisibility(View.GONE);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            // Looks up the entry at click time using the position captured when the row was bound.
            clickFunctionListener.invoke(menu_list.get(position), position, true);
        });
    }

    @Override
    public int getItemCount() {
        return menu_list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class SettingHolder extends RecyclerView.ViewHolder{
        ImageView image_menu;
        TextView txt_menu;
        View top_view,bottom_view;
        public SettingHolder(View itemView) {
            super(itemView);
            image_menu = itemView.findViewById(R.id.image_menu);
            txt_menu = itemView.findViewById(R.id.txt_menu);
            top_view = itemView.findViewById(R.id.top_view);
            bottom_view = itemView.findViewById(R.id.bottom_view);
        }
    }
}
