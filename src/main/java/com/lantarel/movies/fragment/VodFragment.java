/*
 * Shows the movie catalogue for D-pad use: a category column, a movie grid, and an info panel for
 * the focused movie. Categories come from the filtered app list, and each category's movies are
 * read through GetRealmModels. Focusing a movie sets its name and poster at once, and a
 * half-second later its details are fetched over Retrofit. myOnKeyDown is called by the host
 * activity and switches between a four-column half view and a six-column full view. Clicking a
 * movie in full view opens a play dialog that starts the built-in player or an external one.
 */
package com.lantarel.movies.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.movies.R;
import com.lantarel.movies.activity.HomeActivity;
import com.lantarel.movies.activity.MoviePlayerActivity;
import com.lantarel.movies.adapter.CategoryRecyclerAdapter;
import com.lantarel.movies.adapter.VodRecyclerAdapter;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.FatCatTVApp;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.apps.LiveVerticalGridView;
import com.lantarel.movies.dialogfragment.LockDlgFragment;
import com.lantarel.movies.dialogfragment.MoviePlayDlgFragment;
import com.lantarel.movies.dialogfragment.SearchDlgFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.MovieInfoResponse;
import com.lantarel.movies.models.MovieModel;
import com.lantarel.movies.remote.RetroClass;
import com.lantarel.movies.utils.Utils;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VodFragment extends MyFragment implements View.OnFocusChangeListener, View.OnClickListener {
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * category_pos is the index of the category whose movies are loaded, and it is saved to
     * preferences. focus_pos is the category row that has focus, which can differ from
     * category_pos. movie_pos is an index into movieModels.
     */
    int category_pos, movie_pos = 0, focus_pos = 0;
    ConstraintLayout fullContainer;
    CategoryRecyclerAdapter categoryRecyclerAdapter;
    LiveVerticalGridView category_list;
    ImageView movie_image;
    TextView txt_name, txt_year, txt_duration,
            txt_rating, txt_cast, txt_director, txt_description, txt_category;
    LiveVerticalGridView movie_grid;
    VodRecyclerAdapter vodGridAdapter;
    /**
     * is_full is true while the grid is in the six-column full view. is_create lets onResume skip
     * the refresh that would only repeat onCreateView.
     */
    boolean is_full = false, is_create = true;
    String cont_url = "";
    List<CategoryModel> vod_categories;
    List<MovieModel> movieModels;
    Handler handler = new Handler();
    Runnable mTicker;
    /**
     * Countdown read by mTicker: at 1 the ticker waits one more step, and below 1 it fetches
     * details.
     */
    int max_time;
    ImageView image_search, image_setting, image_logo;
    SearchDlgFragment dlgFragment;
    MoviePlayDlgFragment moviePlayDlgFragment;
    private MovieInfoResponse movieInfoResponse;
    Configuration configuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        initView(view);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        configuration = sharedPreferenceHelper.getConfiguration();

        // If any step throws, for example a null configuration or icon set, the bundled logo is
        // used instead.
        try{
            Glide.with(getContext()).load(configuration.getIcons().getLogo())
                    .placeholder(R.drawable.logo_mm)
                    .error(R.drawable.logo_mm).into(image_logo);

        }catch (Exception e){
            Glide.with(getContext()).load(R.drawable.logo_mm)
                    .placeholder(R.drawable.logo_mm)
                    .error(R.drawable.logo_mm).into(image_logo);
        }


        List<String> invisible_vod_category = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
        // The category shown before, when the view is made again, e.g. on return from the settings.
        CategoryModel shown = vod_categories == null ? null : vod_categories.get(category_pos);
        // Constants.getVodFilter has to run first, because the filtered list is read from
        // FatCatTVApp.vod_categories_filter right after it.
        Constants.getVodFilter(invisible_vod_category);
        vod_categories = FatCatTVApp.vod_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // Hidden or added categories move the others, so the saved index is kept only while it still
        // names the category shown before; else All opens.
        if (shown != null && !vod_categories.get(category_pos).getId().equals(shown.getId()))
            category_pos = 0;
        // Starting focus_pos at the loaded category keeps the DPAD_UP check in myOnKeyDown in step
        // with the row that is selected first.
        focus_pos = category_pos;
        categoryRecyclerAdapter = new CategoryRecyclerAdapter(getContext(), new ArrayList<CategoryModel>(), false, new Function3<CategoryModel, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(CategoryModel categoryModel, Integer position, Boolean is_clicked) {
                // A callback with is_clicked false only reports a focus move, so just focus_pos
                // changes and no movies are loaded.
                if(is_clicked){
                    focus_pos = position;
                    // An adult category opens only after the PIN.
                    if(Constants.xxx_vod_category_id.contains(categoryModel.getId())){
                        showLockDlgFragment(focus_pos);
                    }else{
                        setMovieToAdapter(focus_pos);
                    }
                }else{
                    focus_pos = position;
                }
                return null;
            }
        });
        categoryRecyclerAdapter.setData(vod_categories, category_pos);
        category_list.setAdapter(categoryRecyclerAdapter);
        category_list.setSelectedPosition(category_pos);
        category_list.setNumColumns(1);
        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view. This keeps
        // one category row marked selected at a time, even when focus leaves the list.
        final View[] previousSelectedCategoryView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedCategoryView[0] != null) {
                    previousSelectedCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedCategoryView[0] = child.itemView;
                    previousSelectedCategoryView[0].setSelected(true);
                }
            }
        });

        // The callback's flags mean: is_clicked is a click; otherwise is_long true is a long press
        // and false is a focus move.
        vodGridAdapter = new VodRecyclerAdapter(getContext(), new ArrayList<MovieModel>(), movie_grid, new Function4<MovieModel, Integer, Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(MovieModel movieModel, Integer position, Boolean is_clicked, Boolean is_long) {
                if(is_clicked){
                    // A click in the half view does nothing. Only in full view does it hide the
                    // grid and open the play dialog.
                    if(is_full){
                        movie_pos = position;
                        movie_grid.setVisibility(View.GONE);
                        showMoviePlayDlgFragment();
                    }
                }else{
                    // A focus move shows name and poster at once. updateMovieData then restarts
                    // the delayed detail fetch, so fast scrolling fetches only the last movie
                    // reached.
                    if(!is_long){
                        movie_pos = position;
                        setMovieInfo(movie_pos);
                        updateMovieData();
                    }else{
                        movie_pos = position;
                        // The toast text is chosen from the favorite state before setFavoriteMovie
                        // toggles it.
                        if(movieModels.get(movie_pos).isIs_favorite()){
                            Toast.makeText(getContext(), "This movie is removed from Favorite", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(), "This movie is added to Favorite", Toast.LENGTH_SHORT).show();
                        }
                        GetRealmModels.setFavoriteMovie(getContext(), movieModels.get(movie_pos));

                    }
                }
                return null;
            }
        });
        movie_grid.setAdapter(vodGridAdapter);
        movie_grid.setSelectedPosition(category_pos);
        // Four columns match the half view. myOnKeyDown and the search callback switch to six for
        // the full view and back.
        movie_grid.setNumColumns(4);
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);
        final View[] previousSelectedMovieView = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedMovieView[0] != null) {
                    previousSelectedMovieView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedMovieView[0] = child.itemView;
                    previousSelectedMovieView[0].setSelected(true);
                }
            }
        });

        // Fills the grid with the saved category and fetches details for its first movie, if it
        // has one.
        setMovieToAdapter(category_pos);

        // The search and setting icons stay unfocusable so D-pad moves cannot reach them. DPAD_UP
        // from the top category row makes them focusable, and DPAD_DOWN turns that off again.
        image_search.setFocusable(false);
        image_setting.setFocusable(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has already built the lists. Later resumes
        // filter the categories again, so changes to hidden categories made elsewhere show up.
        if(is_create){
            is_create = false;
        }else{
            List<String> invisible_vod_category = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
            Constants.getVodFilter(invisible_vod_category);
            vod_categories = FatCatTVApp.vod_categories_filter;
            categoryRecyclerAdapter.setData(vod_categories, category_pos);
        }
    }

    private void showMoviePlayDlgFragment() {
        final FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a dialog with this tag is still attached, no new one is shown.
        Fragment prevFragment = fm.findFragmentByTag("fragment_alert");
        if (prevFragment != null) {
            ft.remove(prevFragment);
            ft.addToBackStack(null);
            return;
        }

        moviePlayDlgFragment = MoviePlayDlgFragment.newInstance("", "", 0, false);
        moviePlayDlgFragment.setSelectButtonListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer button) {
                // Button 0 plays the movie, button 1 toggles the favorite, and button 2 closes the
                // dialog. Buttons 0 and 2 show the grid again, since it was hidden when the dialog
                // opened.
                switch (button){
                    case 0:
                        moviePlayDlgFragment.dismiss();
                        // For play, the grid comes back one second later and takes focus again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                movie_grid.setVisibility(View.VISIBLE);
                                movie_grid.requestFocus();
                            }
                        }, 1000);
                        playMovie();
                        break;
                    case 1:
                        if(movieModels.get(movie_pos).isIs_favorite()){
                            Toast.makeText(getContext(), "This movie is removed from Favorite", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(), "This movie is added to Favorite", Toast.LENGTH_SHORT).show();
                        }
                        GetRealmModels.setFavoriteMovie(getContext(), movieModels.get(movie_pos));
                        break;

                    case 2:
                        moviePlayDlgFragment.dismiss();
                        movie_grid.setVisibility(View.VISIBLE);
                        movie_grid.requestFocus();

                        break;
                }
                return null;
            }
        });

        moviePlayDlgFragment.show(fm, "fragment_alert");

    }

    private void showLockDlgFragment(int pos){
        LockDlgFragment lockDlgFragment = LockDlgFragment.newInstance(getString(R.string.enter_pin));
        // The dialog closes on any PIN entry. If the PIN differs from the stored one, category_pos
        // and the grid keep the category loaded before.
        lockDlgFragment.setPinChangedListener(pin -> {
            lockDlgFragment.dismiss();
            if(pin.equals(sharedPreferenceHelper.getSharedPreferencePinCode())){
                setMovieToAdapter(pos);
            }else{
                Toast.makeText(getContext(), R.string.wrong_pin, Toast.LENGTH_SHORT).show();
            }
        });
        lockDlgFragment.show(getChildFragmentManager(), "fragment_lock");
    }

    private void playMovie(){
        // A stored value of 0 selects the built-in player. The values 1 and 2 pick an external
        // player in playMovieInExternalPlayer.
        int external_pos = sharedPreferenceHelper.getSharedPreferenceExternalPosition();
        if(external_pos == 0){
            // The built-in player gets the last fetched detail response through preferences and
            // the movie index as the "movie_pos" extra.
            sharedPreferenceHelper.setSharedPreferenceMovieInfo(movieInfoResponse);
            Intent intent = new Intent(getContext(), MoviePlayerActivity.class);
            intent.putExtra("movie_pos", movie_pos);
            startActivity(intent);

        }else{
            getVodUrl(external_pos);
        }

    }
    private void getVodUrl(int external_player){
        MovieModel movieModel = movieModels.get(movie_pos);
        String stream_id = movieModel.getStream_id();
        String ext = movieModel.getExtension();
        // Builds host/movie/username/password/stream_id.extension. For example, stream id 42 with
        // extension mp4 gives a URL ending in "/movie/<user>/<pass>/42.mp4".
        cont_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/movie/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/"
                + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + stream_id + "." + ext;
        playMovieInExternalPlayer(cont_url, external_player);
    }

    private void playMovieInExternalPlayer(String url, int external_player){
        Utils.MXPackageInfo mxInfo;
        // For each player, its package info is checked first. If the player is not installed, an
        // install prompt is shown. Any other value does nothing.
        switch (external_player){
            case 1:
                if(Utils.getVlcPackageInfo(getContext()) != null){
                    externalVlcPlayer(url, movieModels.get(movie_pos).getName());
                }else{
                    showExternalPlayerDialog(external_player);
                }

                break;
            case 2:
                mxInfo = Utils.getMXPackageInfo(getContext());
                if (mxInfo != null) {
                    externalMXPlayer(mxInfo.packageName, mxInfo.activityName, url);
                }else{
                    showExternalPlayerDialog(external_player);
                }
                break;
            default:
        }
    }
    private void externalMXPlayer(String packageName, String activityName, String content_url) {
        try {
            Uri uri = Uri.parse(content_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            // Sets an explicit package and activity, so the intent starts only that activity. If
            // it cannot be found, the exception is caught and nothing happens.
            intent.setClassName(packageName, activityName);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void externalVlcPlayer(String content_url, String title){
        Uri uri = Uri.parse(content_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("org.videolan.vlc");
        // setDataAndTypeAndNormalize lower-cases the scheme and MIME type before the intent is
        // sent. setComponent later picks the exact activity in that package.
        intent.setDataAndTypeAndNormalize(uri, "video/*");
        intent.putExtra("title", title);
        intent.putExtra("from_start", true);
        intent.putExtra("position", 90000L);
        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(intent);
    }

    private void showExternalPlayerDialog(final int external_player){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Install External Player");
        // The dialog can't be dismissed by touch or back. OK opens the store page for the chosen
        // player, and cancel only closes the dialog.
        builder.setMessage("Do you want to install this player?")
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = null;
                        switch (external_player){
                            case 1:
                                intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                                break;
                            case 2:
                                intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                                break;
                            default:
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void updateMovieData(){
        // Drops any ticker that is still pending, so only the newest selection can lead to a
        // fetch.
        handler.removeCallbacks(mTicker);
        updateTicker();
    }
    /**
     * Worked example: max_time is set to 1 and the runnable runs at once. Since 1 is not below 1,
     * runNextTicker lowers it to 0 and posts again 500 ms later. On the second run 0 is below 1,
     * so getMovieDetailInfo runs for the movie_pos of that moment.
     */
    private void updateTicker(){
        max_time = 1;
        mTicker = new Runnable() {
            public void run() {
                if(max_time < 1){
                    getMovieDetailInfo(movie_pos);
                }else{
                    runNextTicker();
                }
            }
        };
        mTicker.run();
    }
    private void runNextTicker(){
        max_time--;
        // postAtTime takes uptimeMillis time, so the delay is counted from now on that clock.
        long next = SystemClock.uptimeMillis() + 500;
        handler.postAtTime(mTicker, next);
    }

    /**
     * The request is sent asynchronously. Retrofit delivers the callback on the Android main
     * thread, so the views can be set there. A failure is ignored and the previous details stay.
     */
    private void getMovieDetailInfo(int pos){
        MovieModel movieModel = movieModels.get(pos);
        String stream_id = movieModel.getStream_id();

        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                .get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(),
                stream_id).enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                movieInfoResponse = response.body();
                // A null body or info makes setDetailInfo throw. The exception is swallowed, so
                // the panel keeps whatever it showed before.
                try {
                    setDetailInfo();
                }catch (Exception ignored){

                }
            }
            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {
            }
        });
    }

    private void setMovieInfo(int index){
        txt_name.setText(movieModels.get(index).getName());
        // A null or empty icon URL loads the default background directly instead of passing an
        // empty path to Picasso.
        if(movieModels.get(index).getStream_icon() == null || movieModels.get(index).getStream_icon().equals("")){
            Picasso.get().load(R.drawable.default_bg).into(movie_image);
        }else{
            Picasso.get().load(movieModels.get(index).getStream_icon()).placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg).into(movie_image);
        }


    }
    private void setDetailInfo(){
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        // The year text is always cleared and never filled from the response.
        txt_year.setText("");
        txt_duration.setText(movieInfoResponse.getInfo().getDuration());
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        // String.valueOf is used so the rating becomes text and is not read as a string resource
        // id.
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
    }



    /**
     * Precondition: pos must be a valid index into vod_categories. The method resets the movie
     * index, saves the category and loads its movies. The title shows the name and count, for
     * example "Action (12)".
     */
    private void setMovieToAdapter(int pos){
        movie_pos = 0;
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(pos);
        category_pos = pos;
        movieModels = GetRealmModels.getMoviesFromRealm(getContext(), vod_categories.get(pos).getId(), "");
        txt_category.setText(vod_categories.get(category_pos).getName() + " (" + movieModels.size() + ")");
        vodGridAdapter.setMovieData(movieModels, false);
        movie_grid.setSelectedPosition(0);
        // With no movies, the info panel keeps the name, poster and details of the movie shown
        // before.
        if(movieModels.size()>0){
            setMovieInfo(0);
            getMovieDetailInfo(0);
        }

    }

    private void setFull(){
        // Clones the current constraints so that only the two guidelines change.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fullContainer);

        // In full view both guidelines move 0.3 of the container width toward the left, from 0 and
        // 0.3 to -0.3 and 0. This pushes the area left of guide_line1 out of view and widens the
        // grid.
        if(is_full){
            constraintSet.setGuidelinePercent(R.id.guide_line0, -0.3f);
            constraintSet.setGuidelinePercent(R.id.guide_line1, 0.0f);
        }else{
            constraintSet.setGuidelinePercent(R.id.guide_line0, 0.0f);
            constraintSet.setGuidelinePercent(R.id.guide_line1, 0.3f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Called before applyTo so that the guideline change is animated rather than applied
            // at once.
            TransitionManager.beginDelayedTransition(fullContainer);
        }

        constraintSet.applyTo(fullContainer);

    }
    private void initView(View view){
        fullContainer = view.findViewById(R.id.fullContainer);
        category_list = view.findViewById(R.id.category_list);
        movie_image = view.findViewById(R.id.movie_image);
        txt_name = view.findViewById(R.id.txt_name);
        txt_year = view.findViewById(R.id.txt_year);
        txt_duration = view.findViewById(R.id.txt_duration);
        txt_rating = view.findViewById(R.id.txt_rating);
        txt_cast = view.findViewById(R.id.txt_cast);
        txt_director = view.findViewById(R.id.txt_director);
        txt_description = view.findViewById(R.id.txt_description);
        txt_category = view.findViewById(R.id.txt_category_name);
        movie_grid = view.findViewById(R.id.movie_grid);
        image_search = view.findViewById(R.id.image_search);
        image_setting = view.findViewById(R.id.image_setting);
        image_logo = view.findViewById(R.id.image_logo);
        image_search.setOnClickListener(this);
        image_setting.setOnClickListener(this);
        image_search.setOnFocusChangeListener(this);
        image_setting.setOnFocusChangeListener(this);

    }


    @Override
    public boolean myOnKeyDown(KeyEvent event) {
        // Only key-down events are handled. Returning true consumes the key, and returning false
        // lets the activity's default handling run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back always consumes the key. In full view it returns to the half view only
                    // when the category has movies. In the half view it asks HomeActivity for the
                    // exit dialog.
                    if(is_full){
                        if(movieModels.size()>0){
                            movie_grid.setNumColumns(4);
                            is_full = false;
                            setFull();
                            category_list.requestFocus();
                        }
                    }else{
                        if(getActivity() instanceof HomeActivity){
                            ((HomeActivity)getActivity()).showExitDlgFragment();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down from either icon makes both unfocusable again and sends focus
                    // back to the category list.
                    if(image_search.hasFocus() || image_setting.hasFocus()){
                        image_search.setFocusable(false);
                        image_setting.setFocusable(false);
                        category_list.requestFocus();
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the setting icon is swallowed, so focus stays on it.
                    if(image_setting.hasFocus()){
                        return true;
                    }
                    // Right from the categories switches to full view when there are movies. The
                    // break returns false, so default focus handling then moves into the grid.
                    if(category_list.hasFocus()){
                        if(movieModels.size()>0){
                            movie_grid.setNumColumns(6);
                            is_full = true;
                            setFull();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(image_search.hasFocus()){
                        return true;
                    }
                    if(category_list.hasFocus()){
                        return true;
                    }
                    // With six columns, movie_pos % 6 == 0 marks the left column; for example,
                    // index 12 starts the third row. Left from there goes back to the half view.
                    // Any other index keeps full view while focus moves left.
                    if(movie_grid.hasFocus()){
                        if(movie_pos%6 == 0){
                            movie_grid.setNumColumns(4);
                            is_full = false;
                            setFull();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(category_list.hasFocus()){
                        // The icons can be reached only from the top category row, index 0.
                        if(focus_pos == 0){
                            image_search.setFocusable(true);
                            image_setting.setFocusable(true);
                            image_search.requestFocus();
                            return true;
                        }
                    }
                    break;

                default:
            }
        }

        return false;
    }

    @Override
    public void doSearch(){
        super.doSearch();
        // Searches within the category that is loaded now.
        showSearchDlgFragment(category_pos, false);
    }

    private void showSearchDlgFragment(int cate_index, boolean is_all){

        final FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prevFragment = fm.findFragmentByTag("fragment_search");
        if (prevFragment != null) {
            ft.remove(prevFragment);
            ft.addToBackStack(null);
            return;
        }
        // A search dialog already attached blocks a new one, as in showMoviePlayDlgFragment.
        dlgFragment = SearchDlgFragment.newInstance(vod_categories.get(cate_index), 1);
        dlgFragment.setSearchItemClickListener(new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer position, String key) {
                dlgFragment.dismiss();
                // The click position indexes the search results for this key, not the grid. So the
                // results are read again and the movie's name is matched back to its index in
                // movieModels.
                List<MovieModel> models = GetRealmModels.getMoviesFromRealm(getContext(), vod_categories.get(cate_index).getId(), key);
                MovieModel model = models.get(position);
                movie_pos = moviePositionByName(model.getName());
                // The search result is opened in full view, with the grid focused on the matched
                // movie and its details fetched.
                is_full = true;
                movie_grid.setNumColumns(6);
                setFull();
                getMovieDetailInfo(movie_pos);
                movie_grid.setSelectedPosition(movie_pos);
                movie_grid.requestFocus();

                return null;
            }
        });
        dlgFragment.show(fm, "fragment_search");
    }
    /**
     * Returns the first movie whose name matches, ignoring case. If none matches, it falls back to
     * index 0.
     */
    private int moviePositionByName(String name){
        for(int i = 0; i< movieModels.size(); i++){
            MovieModel model = movieModels.get(i);
            if(model.getName().equalsIgnoreCase(name)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_search:
                showSearchDlgFragment(category_pos, false);
                break;
            case R.id.image_setting:
                if(getActivity() instanceof HomeActivity){
                    ((HomeActivity)getActivity()).showSettingOptionDlgFragment();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each icon is drawn at 80% size when unfocused and full size while focused, which marks
        // which one has focus.
        switch (v.getId()){
            case R.id.image_search:
                if(hasFocus){
                    image_search.setScaleX(1.0f);
                    image_search.setScaleY(1.0f);
                }else{
                    image_search.setScaleX(0.8f);
                    image_search.setScaleY(0.8f);
                }
                break;
            case R.id.image_setting:
                if(hasFocus){
                    image_setting.setScaleX(1.0f);
                    image_setting.setScaleY(1.0f);
                }else{
                    image_setting.setScaleX(0.8f);
                    image_setting.setScaleY(0.8f);
                }
                break;

        }
    }
}
