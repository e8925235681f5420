/*
 * Full-screen overlay for the player. onCreateView fills the title and, when present, the movie
 * details, wires six control buttons to this fragment and starts a one-second loop. The loop
 * copies the player's position into the seek bar and time text. Clicks go to SelectButtonClick by
 * view id, gained focus goes to FocusedEventListener, and onDestroyView stops the loop. The player
 * is read from the host activity, so the overlay must be shown over MoviePlayerActivity or the
 * cast fails.
 */
package com.lantarel.movies.dialogfragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.R;
import com.lantarel.movies.activity.MoviePlayerActivity;
import com.lantarel.movies.models.MovieInfoResponse;
import com.lantarel.movies.utils.Utils;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player's overlay: the title, the movie's details, a seek bar that follows the player and the
 * control buttons, whose clicks are reported by view id.
 */
public class ShowMovieInfoDlgFragment extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {
    public SeekBar seekBar;
    TextView txt_name, txt_info, txt_time;
    String name;
    MovieInfoResponse movieInfo;
    boolean reset_seekBar;
    SelectButtonClick selectButtonClick;
    FocusedEventListener focusedEventListener;
    Handler handler = new Handler();
    /**
     * Reruns itself every second through the Handler until onDestroyView removes it. The bar works
     * in whole seconds: a 5,400,000 ms duration gives a maximum of 5400, and a position of 61,500
     * ms gives progress 61.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            SimpleExoPlayer player = ((MoviePlayerActivity) requireActivity()).player;
            // ExoPlayer reports an unknown duration as a negative value, so before the length is
            // known the bar and text stay as they are while the loop keeps polling.
            if (player != null && player.getDuration() > 0) {
                seekBar.setMax((int) (player.getDuration() / 1000));
                seekBar.setProgress((int) (player.getCurrentPosition() / 1000));
                txt_time.setText(Utils.milliSecondsToTimer(player.getCurrentPosition()) + " / " + Utils.milliSecondsToTimer(player.getDuration()));
            }
            // The repost happens even when the player is null, so the overlay starts tracking as
            // soon as a player appears.
            handler.postDelayed(this, 1000);
        }
    };

    public static ShowMovieInfoDlgFragment newInstance(String name, MovieInfoResponse movieInfo, boolean reset_seekBar) {
        ShowMovieInfoDlgFragment frag = new ShowMovieInfoDlgFragment();
        frag.name = name;
        frag.movieInfo = movieInfo;
        frag.reset_seekBar = reset_seekBar;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_movie_info, container);
        txt_name = view.findViewById(R.id.txt_name);
        txt_info = view.findViewById(R.id.txt_info);
        txt_time = view.findViewById(R.id.txt_time);
        seekBar = view.findViewById(R.id.seek_bar);
        txt_name.setText(name);
        // The details request may have failed, so the info can be missing.
        if (movieInfo != null && movieInfo.getInfo() != null) {
            MovieInfoResponse.Info info = movieInfo.getInfo();
            txt_info.setText(getString(R.string.movie_details, info.getDirector(), info.getCast(),
                    info.getDuration(), info.getRating(), info.getDescription()));
        }
        // Any later tick overwrites this once the player reports a duration.
        if (reset_seekBar)
            seekBar.setProgress(0);
        for (int id : new int[]{R.id.image_previous, R.id.image_rewind, R.id.image_forward, R.id.image_next, R.id.image_audio, R.id.image_sub}) {
            view.findViewById(id).setOnClickListener(this);
            view.findViewById(id).setOnFocusChangeListener(this);
        }
        // Posting rather than calling run directly makes the first update happen after this method
        // returns the view.
        handler.post(updateSeekBar);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this the loop would keep running after the view is gone, touching the old views
        // and the activity.
        handler.removeCallbacks(updateSeekBar);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // selectButtonClick must be set before a button is clicked; the id tells which of the six
        // buttons it was.
        selectButtonClick.onButtonClick(v.getId());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus listener is optional, unlike the click one.
        if (hasFocus && focusedEventListener != null)
            focusedEventListener.onFocused();
    }

    public void setOnSelectButtonClick(SelectButtonClick selectButtonClick) {
        this.selectButtonClick = selectButtonClick;
    }

    public void setFocusedEventListener(FocusedEventListener focusedEventListener) {
        this.focusedEventListener = focusedEventListener;
    }

    public interface SelectButtonClick {
        void onButtonClick(int id);
    }

    public interface FocusedEventListener {
        void onFocused();
    }
}
