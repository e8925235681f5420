/*
 * Plays one movie at a time full screen with ExoPlayer, picked by index from the movies of the
 * stored category, and steers playback from remote-control keys and an on-screen info overlay.
 * onCreate loads the movie list and calls getMovieUrl, which builds the stream URL and passes it
 * through playMovie and playVideo to seekToPosition; that method either offers to resume from a
 * saved time or prepares from the start. releaseMediaPlayer is the one place a player is torn
 * down, and it also stores a resume position in shared preferences when enough of the movie has
 * been watched. The lifecycle callbacks, track-end, next/previous and exit paths all go through
 * it, and onResume and error recovery rebuild the player from initMediaItems. A handler-driven
 * countdown dismisses the info overlay after a time taken from the OSD setting.
 */
package com.lantarel.movies.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantarel.movies.R;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.FatCatTVApp;
import com.lantarel.movies.apps.GetRealmModels;
import com.lantarel.movies.dialog.PositionDlg;
import com.lantarel.movies.dialogfragment.ExitDlgFragment;
import com.lantarel.movies.dialogfragment.ShowMovieInfoDlgFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.CategoryModel;
import com.lantarel.movies.models.MovieInfoResponse;
import com.lantarel.movies.models.MovieModel;
import com.lantarel.movies.models.PositionModel;
import com.lantarel.movies.player.DemoUtil;
import com.lantarel.movies.player.DownloadTracker;
import com.lantarel.movies.remote.RetroClass;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviePlayerActivity extends AppCompatActivity {

    /**
     * Bundle key for the track selector parameters; onCreate reads them from the restored state
     * when one exists.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * Cookie manager installed as the process-wide default in onCreate; its policy accepts cookies
     * only from the server that sent the response.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    private DataSource.Factory dataSourceFactory;
    public SimpleExoPlayer player;
    LinearLayout def_lay;
    /**
     * Items actually handed to the player, produced from initMediaItems by createMediaItems and
     * passed to setMediaItems.
     */
    private List<MediaItem> mediaItems;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Track groups last checked for unsupported types. onTracksChanged compares them by reference
     * so each new set shows its toasts once, and a new player resets this to null.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    AspectRatioFrameLayout video_surface_frame;
    StyledPlayerView playerView;
    ProgressBar progressBar;
    /**
     * Seconds left before the info overlay is dismissed; set by startTimer, decremented once a
     * second by runNextTicker.
     */
    int maxTime;
    /**
     * Posts the countdown ticker; onPause, onStop, onDestroy and onUserLeaveHint clear every
     * pending post on it.
     */
    Handler handler = new Handler();
    ExitDlgFragment exitDlgFragment;
    MovieModel current_movie;
    String cont_url = "";
    /**
     * One-item list built by playMovie for the current movie, kept so onResume and
     * behind-live-window recovery can rebuild the player with the same source.
     */
    List<MediaItem> initMediaItems = new ArrayList<>();

    /**
     * Index into vod_categories, read from preferences in onCreate.
     */
    int category_pos = 0;
    /**
     * Index into movieModelList of the playing movie; next, previous and track end move it.
     */
    int movie_pos = 0;
    String mStream_id;
    List<CategoryModel> vod_categories;
    List<MovieModel> movieModelList;
    String movie_name;
    /**
     * Current info overlay; the countdown and next/previous paths dismiss it.
     */
    ShowMovieInfoDlgFragment showMovieInfoDlgFragment;
    /**
     * Countdown step; each run either reposts itself one second later or dismisses the overlay.
     */
    Runnable mTicker;
    MovieInfoResponse movieInfoResponse;
    SharedPreferenceHelper sharedPreferenceHelper;

    static {
        // Static initialiser, so a single instance is shared by every instance of the activity.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        movieInfoResponse = sharedPreferenceHelper.getSharedPreferenceMovieInfo();

        // getVodFilter is called with the hidden category ids before vod_categories_filter is read
        // two lines below.
        List<String> invisibleVodCategoryList = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
        Constants.getVodFilter(invisibleVodCategoryList);

        vod_categories = FatCatTVApp.vod_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // The stored category position must lie inside the filtered list, and the movies are
        // loaded for that category's id.
        movieModelList = GetRealmModels.getMoviesFromRealm(this, vod_categories.get(category_pos).getId(), "");

        // The intent position defaults to 0 and must index movieModelList, as the next line reads
        // the name at that index.
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        movie_name = movieModelList.get(movie_pos).getName();

        video_surface_frame = findViewById(R.id.video_surface_frame);

        playerView = findViewById(R.id.player_view);
        def_lay = findViewById(R.id.def_lay);

        progressBar = findViewById(R.id.progress_bar);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The built-in controller is off; keys go through dispatchKeyEvent and the info overlay
        // instead.
        playerView.setUseController(false);
        // Embedded subtitle styling is ignored so the yellow-on-transparent style set below is
        // always the one drawn.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        int backgroundColor = Color.TRANSPARENT;
        int foregroundColor = Color.YELLOW;
        CaptionStyleCompat userStyle = new CaptionStyleCompat(foregroundColor, backgroundColor, Color.TRANSPARENT,
                0, Color.TRANSPARENT, null);

        playerView.getSubtitleView().setStyle(userStyle);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();

        dataSourceFactory = DemoUtil.getDataSourceFactory(this);

        // Installs the shared cookie manager only if a different handler is the current default.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        }
        // With no restored parameters, fresh defaults are built; either way they are applied to
        // each new track selector in playVideo.
        if (trackSelectorParameters == null) {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this)
                    .setRendererDisabled(C.TRACK_TYPE_TEXT, true).build();
        }

        // Must come last, as playback needs the views, data source factory and track selector
        // parameters set above.
        getMovieUrl(movie_pos);
    }

    /**
     * Builds the stream URL from the stored host, username and password plus the movie's stream id
     * and extension. Example: host H, user U, password P, id 42, extension mkv give
     * H/movie/U/P/42.mkv.
     */
    private void getMovieUrl(int movie_pos) {
        // The spinner stays visible until the player reports STATE_READY or an error hides it.
        progressBar.setVisibility(View.VISIBLE);
        current_movie = movieModelList.get(movie_pos);
        mStream_id = current_movie.getStream_id();
        String container_extension = current_movie.getExtension();
        cont_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/movie/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/" + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + mStream_id + "." + container_extension;
        // Released under the title left, then played under its own.
        releaseMediaPlayer();
        // Set before playMovie so the new media item and any saved resume position use this
        // movie's title.
        movie_name = current_movie.getName();
        playMovie(cont_url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 24 the player is released in onPause, and above API 23 in onStop. Resume
        // rebuilds it from initMediaItems in both cases; an empty list makes playVideo return
        // false.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            playVideo(initMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * At API 23 and below the player is released here; releaseMediaPlayer stores the resume
     * position first.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            // Drops any pending countdown ticks so none run against a released player.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Above API 23 the release moves to onStop, matching the onResume condition.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second release is harmless: releaseMediaPlayer returns at once when player is already
        // null.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the error layout, goes full screen and always builds a new player, then hands over to
     * seekToPosition to prepare it. Returns false only when createMediaItems yields no items, for
     * example after a cleartext or DRM check ended the activity.
     */
    protected boolean playVideo(List<MediaItem> initMediaItems) {
        boolean needNewPlayer;

        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);

        toggleFullscreen(true);

        releaseMediaPlayer();

        // The release above sets player to null, so this is true on every call and the items are
        // always set with their position reset.
        needNewPlayer = player == null;
        if (needNewPlayer) {
            mediaItems = createMediaItems(initMediaItems);
            if (mediaItems.isEmpty()) {
                return false;
            }
            boolean preferExtensionDecoders = true;
            RenderersFactory renderersFactory =
                    DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
            MediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            // A new selector per player, given the parameters kept from onCreate.
            trackSelector = new DefaultTrackSelector(/* context= */ this);
            trackSelector.setParameters(trackSelectorParameters);
            // Cleared so the first onTracksChanged of the new player checks track support again.
            lastSeenTrackGroupArray = null;
            player =
                    new SimpleExoPlayer.Builder(/* context= */ this, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                }


            });
            // With handleAudioFocus true the player requests and reacts to audio focus itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            // Playback starts on its own once seekToPosition calls prepare and the source is
            // ready.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            // The fit mode keeps the video's aspect ratio inside the view.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        player.setMediaItems(mediaItems, needNewPlayer);
        // prepare is left to seekToPosition so the resume choice is made before loading starts.
        seekToPosition();

        return true;
    }

    /**
     * With a saved position for movie_name, a dialog asks whether to resume: Yes seeks to that
     * time and prepares, while No prepares from the start and opens the info overlay. Without one
     * it prepares and opens the overlay straight away.
     */
    private void seekToPosition() {

        if (getCurrentPosition(movie_name) != -1) {
            PositionDlg positionDlg = new PositionDlg(MoviePlayerActivity.this, getCurrentPosition(movie_name), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dlg) {
                    player.seekTo(getCurrentPosition(movie_name));
                    player.prepare();
                }

                @Override
                public void OnNoClick(Dialog dlg) {
                    player.prepare();
                    showMovieInfoDialog(false);
                }

            });
            positionDlg.show();
        } else {
            player.prepare();
            showMovieInfoDialog(false);
        }
    }

    /**
     * Looks up the per-user list stored under the user id followed by media_position and returns
     * the time of the first entry whose name matches ignoring case, or -1 when none does. New
     * entries go to the front, so the first match is the newest.
     */
    private long getCurrentPosition(String name) {
        List<PositionModel> positionModelList = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position");
        for (PositionModel positionModel : positionModelList) {
            if (positionModel.getName().equalsIgnoreCase(name)) {
                return positionModel.getTime();
            }
        }
        return -1;
    }

    /**
     * Sets or clears the full-screen flag on the window attributes; playVideo always passes true.
     */
    private void toggleFullscreen(boolean enableFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enableFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through Home or a similar action releases the player, which stores the resume
        // position.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // Saves only past 5 minutes (300000 ms) with more than 60 s (60000 ms) left. Example: a
        // 2400000 ms movie at 1200000 ms is saved with pro 50, while at 2350000 ms it is not,
        // since 2410000 is not below 2400000. An unknown duration is C.TIME_UNSET, a large
        // negative value, so nothing is saved.
        if (player.getCurrentPosition() > 300000 &&
                (player.getCurrentPosition() + 60000) < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(movie_name);
            positionModel.setPro((int) (player.getCurrentPosition() * 100 / player.getDuration()));
            positionModel.setTime(player.getCurrentPosition());

            // Removes older entries for this title and writes the list back; the re-read below
            // then puts the new entry first in the cleaned list.
            checkAddedRecent(positionModel);
            List<PositionModel> positionModelList = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position");
            positionModelList.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position", positionModelList);
        }
        player.release();
        // Nulling player makes later calls return early and forces playVideo to build a new one.
        player = null;
        // Nulling the selector makes the audio and subtitle dialogs return early until a new
        // player exists.
        trackSelector = null;
    }

    /**
     * Removes every stored entry whose name equals the new entry's name exactly, case-sensitive,
     * and saves the rest.
     */
    private void checkAddedRecent(PositionModel added) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position");
        Iterator<PositionModel> i = positionModels.iterator();
        while (i.hasNext()) {
            PositionModel positionModel = i.next(); // must be called before you can call i.remove()
            if (positionModel.getName().equals(added.getName()))
                i.remove();
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position", positionModels);
    }

    /**
     * True only for a source error whose cause chain, followed from the source exception, contains
     * a BehindLiveWindowException.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Cancels the pending tick and starts a fresh countdown, so each focus change in the overlay
     * restarts the full time.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    private void startTimer() {
        int time = sharedPreferenceHelper.getSharedPreferenceOsdPosition();
        // The countdown is (setting + 1) × 5 seconds. Example: setting 2 gives 15; runs at 15 down
        // to 1 each decrement and repost, and the run at about 15 s sees 0 and dismisses the
        // overlay without reposting.
        maxTime = (time + 1) * 5;
        mTicker = () -> {
            if (maxTime < 1) {
                if (showMovieInfoDlgFragment != null && showMovieInfoDlgFragment.isAdded()) {
                    showMovieInfoDlgFragment.dismiss();
                }
            } else {
                runNextTicker();
            }
        };
        // The first tick runs at once, on the calling thread.
        mTicker.run();
    }

    private void playMovie(String url) {
        // A null or empty URL releases the player and shows the error layout in place of the
        // spinner.
        if (url != null && !url.isEmpty()) {
            // The stream url carries the account credentials, so only the stream id is logged
            Log.e("url", "stream " + mStream_id);
            releaseMediaPlayer();

            // A new list each time, so later rebuilds replay the latest movie, not an earlier one.
            initMediaItems = new ArrayList<>();

            // The MIME type is inferred from the URL's extension; adaptive formats get their
            // adaptive type, others get null and are left to the media source factory.
            String adaptiveMimeType =
                    Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url), ""));

            MediaItem.Builder builder = new MediaItem.Builder();
            builder
                    .setUri(Uri.parse(url))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle(movie_name).build())
                    .setMimeType(adaptiveMimeType);

            initMediaItems.add(builder.build());

            playVideo(initMediaItems);
        } else {
            releaseMediaPlayer();
            progressBar.setVisibility(View.GONE);
            def_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seek step in seconds, added to and then reset to 0 within each seek call.
     */
    int seek_seconds;

    public void seekForward() {
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            // The step is reset to 0 after every call, so each press moves 30 s. Example: from
            // 120000 ms it seeks to 150000 ms.
            seek_seconds = seek_seconds + 30;

            // Near the end the seek stops 10 ms before the duration. Example: duration 600000 ms
            // at 590000 ms leaves 10000, less than 30000, so it seeks to 599990.
            if (duration - position < (seek_seconds * 1000)) {
                player.seekTo(duration - 10);
            } else {
                player.seekTo(position + (seek_seconds * 1000L));
            }
            seek_seconds = 0;
        }
    }

    /**
     * Jumps 30 s back, or to 1 ms when less than 30 s have played. Example: at 20000 ms it seeks
     * to 1, and at 90000 ms to 60000.
     */
    public void seekRewind() {
        if (player != null) {
            long position = player.getCurrentPosition();
            seek_seconds = seek_seconds + 30;

            if (position < (seek_seconds * 1000)) {
                player.seekTo(1);
            } else {
                player.seekTo(position - (seek_seconds * 1000L));
            }
            seek_seconds = 0;
        }
    }

    /**
     * Counts one second down and posts the ticker again one second later by the uptime clock,
     * which the handler uses for postAtTime.
     */
    private void runNextTicker() {
        maxTime = maxTime - 1;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * Shows the info overlay and starts its countdown. When a fragment tagged fragment_alert is
     * still attached it returns early, so a second overlay is never stacked on the first.
     * reset_seekBar is passed through to the fragment.
     */
    private void showMovieInfoDialog(boolean reset_seekBar) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        showMovieInfoDlgFragment = ShowMovieInfoDlgFragment.newInstance(movie_name, movieInfoResponse, reset_seekBar);

        showMovieInfoDlgFragment.setFocusedEventListener(() -> updateTimer());

        showMovieInfoDlgFragment.setOnSelectButtonClick(id -> {
            switch (id) {
                // Next from the overlay stops at the last movie and reloads it, unlike playNext,
                // which wraps to the first. Example: with 10 movies at index 9 it replays index 9.
                case R.id.image_next:
                    if (showMovieInfoDlgFragment.seekBar != null)
                        showMovieInfoDlgFragment.seekBar.setProgress(0);
                    showMovieInfoDlgFragment.dismiss();
                    if (movie_pos < (movieModelList.size() - 1)) {
                        movie_pos = movie_pos + 1;
                    }
                    getMovieUrl(movie_pos);
                    // Fetches the new movie's details asynchronously; the response reopens the
                    // overlay with a reset seek bar.
                    getMovieDetailInfo(movie_pos);

                    break;
                case R.id.image_audio:
                    showAudioTracksList();
                    break;
                case R.id.image_sub:
                    showSubTracksList();
                    break;
                case R.id.image_rewind:
                    seekRewind();
                    break;
                case R.id.image_forward:
                    seekForward();
                    break;
                case R.id.image_previous:
                    if (showMovieInfoDlgFragment.seekBar != null)
                        showMovieInfoDlgFragment.seekBar.setProgress(0);
                    showMovieInfoDlgFragment.dismiss();
                    // Previous from the overlay stops at index 0 instead of wrapping.
                    if (movie_pos > 0) {
                        movie_pos = movie_pos - 1;
                    }
                    getMovieUrl(movie_pos);
                    getMovieDetailInfo(movie_pos);

                    break;
            }
        });
        showMovieInfoDlgFragment.show(fm, "fragment_alert");
        // The countdown starts only after the overlay is shown.
        updateTimer();
    }

    private void updateButtonVisibility() {
    }

    /**
     * Asks the server for the details of the movie at movie_pos, using the stored host and
     * account. On a response the body is kept as movieInfoResponse, which Retrofit leaves null for
     * a non-success status, and the overlay is shown; exceptions from showing it are swallowed.
     * Network failures change nothing, so the previous details stay.
     */
    private void getMovieDetailInfo(int movie_pos) {
        String stream_id = movieModelList.get(movie_pos).getStream_id();

        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).
                get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), stream_id)
                .enqueue(new Callback<MovieInfoResponse>() {
                    @Override
                    public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                        movieInfoResponse = response.body();

                        try {
                            showMovieInfoDialog(true);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Replaces each item that has a download request in the tracker with a copy pointing at the
     * downloaded data, carrying over its id, cache key, stream keys, DRM key set and license
     * headers. Other items pass through unchanged, in the same order.
     */
    private static List<MediaItem> createMediaItems(
            List<MediaItem> initMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : initMediaItems) {
            DownloadRequest downloadRequest =
                    downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys)
                        .setDrmKeySetId(downloadRequest.keySetId)
                        .setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }


    /**
     * Runs the static conversion, then checks each item. A cleartext URL that the network security
     * config forbids, or a DRM scheme the device can't handle, shows a toast, finishes the
     * activity and returns an empty list. A pending storage-permission request returns an empty
     * list without finishing. playVideo returns false on any empty result.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> initMediaItems) {
        List<MediaItem> mediaItems =
                createMediaItems(initMediaItems, DemoUtil.getDownloadTracker(/* context= */ this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration =
                    Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
        }
        return mediaItems;
    }


    /**
     * Returns the DRM license request headers, or null when the item has no DRM configuration.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles key presses (ACTION_DOWN only). Play/pause and centre toggle playback and show the
     * overlay with a reset seek bar; down, left, right, fast-forward and rewind just show the
     * overlay. These and back are consumed. Previous and next also fall through to the default
     * dispatch. Exceptions are printed and the event still goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (player != null) {
                            player.setPlayWhenReady(!player.getPlayWhenReady());
                            showMovieInfoDialog(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        showMovieInfoDialog(false);
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playNext();
                        break;
                    // Back is consumed, so the activity only closes through the exit dialog's OK
                    // button.
                    case KeyEvent.KEYCODE_BACK:
                        showExitDlgFragment();
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows a confirm dialog unless one tagged fragment_exit is still attached. OK releases the
     * player, storing the resume position, before finishing.
     */
    private void showExitDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        exitDlgFragment = new ExitDlgFragment();
        exitDlgFragment.setSelectButtonListener(id -> {
            switch (id) {
                case R.id.btn_cancel:
                    exitDlgFragment.dismiss();
                    break;
                case R.id.btn_ok:
                    exitDlgFragment.dismiss();
                    releaseMediaPlayer();
                    finish();
                    break;
            }
        });
        exitDlgFragment.show(fm, "fragment_exit");
    }

    /**
     * Moves to the next movie, wrapping from the last to the first. Example: with 5 movies at
     * index 4 it goes to 0. Any open overlay is dismissed with its seek bar cleared before the new
     * movie loads and its details are fetched.
     */
    private void playNext() {
        if (movie_pos < (movieModelList.size() - 1)) {
            movie_pos = movie_pos + 1;
        } else {
            movie_pos = 0;
        }

        if (showMovieInfoDlgFragment != null && showMovieInfoDlgFragment.isAdded()) {
            if (showMovieInfoDlgFragment.seekBar != null)
                showMovieInfoDlgFragment.seekBar.setProgress(0);
            showMovieInfoDlgFragment.dismiss();
        }

        getMovieUrl(movie_pos);

        getMovieDetailInfo(movie_pos);
    }

    /**
     * Moves to the previous movie, wrapping from index 0 to the last.
     */
    private void playPrevious() {
        if (movie_pos > 0) {
            movie_pos = movie_pos - 1;
        } else {
            movie_pos = movieModelList.size() - 1;
        }

        if (showMovieInfoDlgFragment != null && showMovieInfoDlgFragment.isAdded()) {
            if (showMovieInfoDlgFragment.seekBar != null)
                showMovieInfoDlgFragment.seekBar.setProgress(0);
            showMovieInfoDlgFragment.dismiss();
        }

        getMovieUrl(movie_pos);

        getMovieDetailInfo(movie_pos);
    }

    /**
     * Opens a track-selection dialog for renderer index 1, so which tracks it lists depends on the
     * renderer order built by the renderers factory. Adaptive selection is allowed when that
     * renderer is video, or audio with no video tracks mapped. It does nothing until the player
     * has mapped tracks.
     */
    private void showAudioTracksList() {
        if (trackSelector == null)
            return;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            int rendererIndex = 1;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);

            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(MoviePlayerActivity.this, "Audio Track", trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * Same as the audio dialog but for renderer index 3, allowing adaptive selection for video, or
     * for text when no video tracks are mapped.
     */
    private void showSubTracksList() {

        if (trackSelector == null)
            return;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            int rendererIndex = 3;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);

            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder(MoviePlayerActivity.this, "Subtitle Track", trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog dialog = builder.build();
            dialog.show();
        }
    }

    /**
     * Turns decoder setup failures into specific messages: decoder query failure, no secure
     * decoder, no decoder for the MIME type, or a named decoder that failed to start. Every other
     * error gives the generic message. The integer in the returned pair is always 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }

            return Pair.create(0, errorString);
        }
    }

    /**
     * Drives the spinner, advances at track end, recovers from errors and warns about unsupported
     * tracks.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                // At track end it stops at the last movie and reloads that one instead of
                // wrapping.
                if (movie_pos < (movieModelList.size() - 1)) {
                    movie_pos = movie_pos + 1;
                }
                getMovieUrl(movie_pos);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Falling behind a live window rebuilds the player from the same items; any other
            // error shows the error layout.
            if (isBehindLiveWindow(e)) {
                releaseMediaPlayer();
                playVideo(initMediaItems);
            } else {
                releaseMediaPlayer();
                progressBar.setVisibility(View.GONE);
                def_lay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // Compared by reference, so a track change with the same array object shows no
            // repeated toasts.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_TEXT)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_text);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }
}
