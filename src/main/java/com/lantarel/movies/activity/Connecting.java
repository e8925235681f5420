/*
 * Shows a splash screen with the configured logo while BaseActivity loads the saved user's
 * catalogue, then opens the home screen. When started with from_main, it first re-authenticates
 * the saved credentials against the saved host. Otherwise it goes straight to goToPlayList. A
 * failed authentication or the back key sends the user to DnsActivity to pick a portal again. A
 * failed catalogue load only shows an error and leaves this screen open.
 */
package com.lantarel.movies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.movies.R;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.User;
import com.lantarel.movies.models.UserResponse;
import com.lantarel.movies.remote.RetroClass;
import com.lantarel.movies.utils.Utils;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Connecting extends BaseActivity {

    TextView txt_connecting;
    ProgressBar progressBar;
    /**
     * Shadows the field of the same name in BaseActivity. Each onCreate creates its own instance.
     */
    SharedPreferenceHelper sharedPreferenceHelper;
    ImageView logo;
    Configuration configuration;
    User user = new User();
    boolean from_main = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connecting);
        Utils.FullScreenCall(this);

        txt_connecting = findViewById(R.id.txt_connecting);
        progressBar = findViewById(R.id.progressbar);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        from_main = getIntent().getBooleanExtra("from_main" , false);

        logo = findViewById(R.id.logo);
        // A non-empty logo URL from the configuration is loaded, with the launcher icon as
        // placeholder and error image. Otherwise the launcher icon is shown directly.
        if (configuration.getIcons().getLogo() != null && !configuration.getIcons().getLogo().isEmpty()){
            Glide.with(this).load(configuration.getIcons().getLogo())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(logo);
        }
        else
            Glide.with(this).load(R.mipmap.ic_launcher)
                    .into(logo);

        if (from_main)
            goToLogin(user.getUsername(), user.getPassword());
        else
            goToPlayList(user, false);
    }

    private void goToLogin(String username, String password){

        // The host comes from the saved user, not from the stored host URL preference.
        String host = user.getHost_url();

        RetroClass
                .getAPIService(host)
                .authentication(username, password)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        try {
                            // A null body, user info or status throws here and is handled by the
                            // catch below as a failed login.
                            if (response.body().getUser_info().getStatus().equalsIgnoreCase("active")) {
                                response.body().getUser_info().setHost_url(host);
                                sharedPreferenceHelper.setSharedPreferenceHostUrl(host);
                                sharedPreferenceHelper.setSharedPreferenceUsername(username);
                                sharedPreferenceHelper.setSharedPreferencePassword(password);
                                sharedPreferenceHelper.setSharedPreferenceUser(response.body().getUser_info());
                                Constants.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(), response.body().getServerModel().getTime_now());

                                // Passes the user read in onCreate, not the user info just
                                // returned.
                                goToPlayList(user, false);
                                Toasty.success(Connecting.this, getString(R.string.authentication_success), Toast.LENGTH_SHORT, true).show();

                            } else {

                                goToSelectPlaylist();
                                Toasty.error(Connecting.this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toasty.error(Connecting.this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT, true).show();
                            goToSelectPlaylist();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {

                        Toasty.error(Connecting.this, getString(R.string.authentication_error), Toast.LENGTH_SHORT, true).show();
                        goToSelectPlaylist();
                    }
                });
    }

    private void goToSelectPlaylist(){
        // Setting -1 clears the remembered portal slot before returning to the portal list.
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(-1);

        Intent intent = new Intent(Connecting.this, DnsActivity.class);
        // With is_home false, the back key in DnsActivity offers to exit the app instead of
        // returning home.
        intent.putExtra("is_home", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void sendProgress(int progress) {
        // Receives 30 and then 70 from BaseActivity. doNextTask sets 100 on success.
        progressBar.setProgress(progress);
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            progressBar.setProgress(100);

            startActivity(new Intent(Connecting.this, HomeActivity.class));
            finish();
        }else{

            // Runs the toast on the UI thread. No retry is started, and the screen stays open.
            runOnUiThread(() -> Toasty.error(this, getString(R.string.authentication_error), Toast.LENGTH_SHORT, true).show());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Stops the loading chain so pending callbacks no longer call doNextTask.
                // Otherwise they would open HomeActivity after this screen was left.
                stopLoadingData(true);
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(-1);

                Intent intent = new Intent(Connecting.this, DnsActivity.class);
                intent.putExtra("is_home", false);
                startActivity(intent);
                finish();
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
