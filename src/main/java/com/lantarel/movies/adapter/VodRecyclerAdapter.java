/*
 * Binds a list of MovieModel to item_movie cells for a grid and reports focus, click and long
 * press through one four-argument callback. setMovieData swaps the list and redraws every cell.
 * onBindViewHolder fills the name, poster, favourite mark and progress bar, and sets the listeners
 * again on each bind, so a recycled cell reports the movie it now shows.
 */
package com.lantarel.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.models.MovieModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Movie grid. The listener gets (movie, position, false, false) when a cell gains focus,
 * (…, true, false) on a click and (…, false, true) on a long press.
 */
public class VodRecyclerAdapter extends RecyclerView.Adapter<VodRecyclerAdapter.MovieHolder> {
    Context context;
    List<MovieModel> movieModels;
    /**
     * Receives the movie, its adapter position at bind time, whether it was a click and whether it
     * was a long press; its return value is ignored.
     */
    Function4<MovieModel, Integer, Boolean, Boolean, Unit> clickListenerFunction;

    public VodRecyclerAdapter(Context context, List<MovieModel> movieModels, LiveVerticalGridView gridView, Function4<MovieModel, Integer, Boolean, Boolean, Unit> clickListenerFunction) {
        this.context = context;
        this.movieModels = movieModels;
        this.clickListenerFunction = clickListenerFunction;
    }

    /**
     * Replaces the movies and redraws the grid. The grid and is_series are taken as the callers
     * pass them; the grid draws every movie alike.
     */
    public void setMovieData(List<MovieModel> movieModels, boolean is_series) {
        this.movieModels = movieModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the cell to itself.
        return new MovieHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_movie, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int position) {
        MovieModel movieModel = movieModels.get(position);
        holder.txt_name.setText(movieModel.getName());
        // A null or empty icon gets the default image directly, since Picasso rejects an empty
        // path; setting it also replaces a poster left by a recycled cell.
        if (movieModel.getStream_icon() == null || movieModel.getStream_icon().isEmpty()) {
            holder.image_movie.setImageResource(R.drawable.default_bg);
        } else {
            Picasso.get().load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg).into(holder.image_movie);
        }
        // GONE rather than INVISIBLE, so a hidden mark or bar takes no space in the cell.
        holder.image_fav.setVisibility(movieModel.isIs_favorite() ? View.VISIBLE : View.GONE);
        // The bar shows only for a positive progress: 0 hides it, and 40 shows it with progress
        // 40.
        holder.progress.setVisibility(movieModel.getPro() > 0 ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(movieModel.getPro());

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                clickListenerFunction.invoke(movieModel, position, false, false);
        });
        holder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(movieModel, position, true, false));
        holder.itemView.setOnLongClickListener(view -> {
            clickListenerFunction.invoke(movieModel, position, false, true);
            // Rebinding the cell lets it show what the listener changed, such as a toggled
            // favourite mark.
            notifyItemChanged(position);
            // Returning true consumes the press, so the click listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // movieModels must not be null, both here and after setMovieData.
        return movieModels.size();
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        ImageView image_movie, image_fav;
        TextView txt_name;
        ProgressBar progress;

        public MovieHolder(@NonNull View itemView) {
            super(itemView);
            image_movie = itemView.findViewById(R.id.image_movie);
            image_fav = itemView.findViewById(R.id.image_fav);
            txt_name = itemView.findViewById(R.id.txt_name);
            progress = itemView.findViewById(R.id.progress);
        }
    }
}
