/*
 * Shows a full-screen play menu for a movie or series episode with Play and Favourite buttons,
 * reporting each choice as an integer code through a SelectButton listener: 0 for Play, 1 for
 * Favourite and 2 for the Back key. The caller fills the display state through newInstance and
 * installs the listener with setSelectButtonListener before the dialog is shown, because the click
 * and key handlers call it without a null check. Focus changes recolour each button's icon and
 * label so a remote-control user can see which one is active.
 */
package com.lantarel.movies.dialogfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantarel.movies.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MoviePlayDlgFragment extends DialogFragment implements View.OnFocusChangeListener, View.OnClickListener {

    RelativeLayout btn_play, btn_fav;
    TextView txt_play, txt_fav, txt_season;
    ImageView image_fav, image_play;
    /**
     * season and episode_number are shown only when is_series is true.
     */
    String season, episode_number;
    boolean is_series = false;
    int episode;
    SelectButton selectButtonListener;

    public MoviePlayDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public static MoviePlayDlgFragment newInstance(String season_name, String episode_number, int episode_pos, boolean is_series) {
        MoviePlayDlgFragment frag = new MoviePlayDlgFragment();
        frag.is_series = is_series;
        frag.season = season_name;
        frag.episode = episode_pos;
        frag.episode_number = episode_number;
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_play, container);
        initView(view);

        if (is_series) {
            txt_season.setVisibility(View.VISIBLE);
            // For example, season "Season 2" with episode_number "5" displays as "Season 2 -
            // Episode 5".
            txt_season.setText(season + " - Episode " + episode_number);
        } else {
            txt_season.setVisibility(View.GONE);
        }

        // Back on key-down is consumed by returning true, so the dialog does not close on its own;
        // closing is left to whatever handles code 2. All other keys fall through to the default
        // handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    selectButtonListener.onButtonClick(2);
                    return true;
                }
            }
            return false;
        });

        return view;
    }

    private void initView(View view) {
        btn_play = view.findViewById(R.id.btn_play);
        btn_fav = view.findViewById(R.id.btn_fav);
        image_play = view.findViewById(R.id.image_play);
        image_fav = view.findViewById(R.id.image_fav);
        txt_play = view.findViewById(R.id.txt_play);
        txt_fav = view.findViewById(R.id.txt_fav);
        txt_season = view.findViewById(R.id.txt_season);

        btn_play.setOnFocusChangeListener(this);
        btn_fav.setOnFocusChangeListener(this);

        btn_play.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                selectButtonListener.onButtonClick(0);
                break;
            case R.id.btn_fav:
                selectButtonListener.onButtonClick(1);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A focused button gets a black icon and text, an unfocused one white; ids other than the
        // two buttons are ignored.
        switch (view.getId()) {
            case R.id.btn_play:
                if (hasFocus) {
                    image_play.setColorFilter(Color.BLACK);
                    txt_play.setTextColor(Color.BLACK);
                } else {
                    image_play.setColorFilter(Color.WHITE);
                    txt_play.setTextColor(Color.WHITE);
                }
                break;

            case R.id.btn_fav:
                if (hasFocus) {
                    image_fav.setColorFilter(Color.BLACK);
                    txt_fav.setTextColor(Color.BLACK);
                } else {
                    image_fav.setColorFilter(Color.WHITE);
                    txt_fav.setTextColor(Color.WHITE);
                }
                break;
        }
    }

    public interface SelectButton {
        void onButtonClick(int position);
    }

    /**
     * Adapts a Kotlin function to SelectButton through a method reference and discards the Unit it
     * returns, so Kotlin callers can pass a lambda directly.
     */
    public void setSelectButtonListener(Function1<Integer, Unit> selectButtonListener) {
        this.selectButtonListener = selectButtonListener::invoke;
    }
}
