/*
 * Lets the user pick one of the portals listed in the stored configuration, enter or edit
 * credentials for it, and log in. The portal list and the saved credentials list are kept
 * index-aligned, so grid position n refers to both the nth portal and the nth credentials slot. A
 * tap logs in directly when the slot holds a username and otherwise opens the credentials dialog.
 * A long press always opens the dialog for editing. A successful login stores the credentials and
 * account expiry in the slot, remembers the position and hands over to Connecting. A failed login
 * reopens the dialog.
 */
package com.lantarel.movies.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantarel.movies.R;
import com.lantarel.movies.adapter.PortalAdapter;
import com.lantarel.movies.apps.Constants;
import com.lantarel.movies.apps.FatCatTVApp;
import com.lantarel.movies.dialogfragment.ExitDlgFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.models.UserInfoModel;
import com.lantarel.movies.models.UserModel;
import com.lantarel.movies.models.UserResponse;
import com.lantarel.movies.remote.RetroClass;
import com.lantarel.movies.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DnsActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Reassigned each time showUserDlg builds a dialog, so these fields refer to the dialog opened
     * last.
     */
    TextView txt_dns, txt_mac_address;
    Configuration configuration;
    SharedPreferenceHelper sharedPreferenceHelper;
    EditText edtUser, edtPass;
    Button btnCancel, btnSave;
    AlertDialog dialog;

    int last_position;
    ExitDlgFragment exitDlgFragment;

    List<UserModel> userModels;
    List<UserInfoModel> userInfoModels = new ArrayList<>();

    PortalAdapter portalAdapter;
    /**
     * Formats the account expiry for display at day precision.
     */
    SimpleDateFormat expired_format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read from the launching intent. It decides whether the back key returns to HomeActivity or
     * offers to exit.
     */
    boolean is_home = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        gridView = findViewById(R.id.gridView);
        txt_mac_address = findViewById(R.id.txt_mac_address);

        configuration = sharedPreferenceHelper.getConfiguration();
        userModels = configuration.getUserModels();

        last_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        userInfoModels = sharedPreferenceHelper.getSharedPreferenceUserInfoModels();
        is_home = getIntent().getBooleanExtra("is_home" , false);

        // Pads or trims the saved slots to the portal count so positions line up. With 3 portals
        // and 1 saved slot, 2 empty slots are added. With 2 portals and 4 slots, the last 2 are
        // removed. With equal counts, the second branch adds nothing.
        if (userInfoModels.size() == 0){
            for (int i = 0; i < userModels.size(); i ++){
                userInfoModels.add(new UserInfoModel());
            }
        }else if (userInfoModels.size() <= userModels.size()){
            int missing = userModels.size() - userInfoModels.size();
            for (int i = 0; i < missing; i ++){
                userInfoModels.add(new UserInfoModel());
            }
        }else if (userInfoModels.size() > userModels.size()){
            userInfoModels.subList(userModels.size(), userInfoModels.size()).clear();
        }
        portalAdapter = new PortalAdapter(this, userModels, userInfoModels);
        gridView.setAdapter(portalAdapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Set on every tap, before either the login or the dialog starts.
            FatCatTVApp.is_first_launch = true;

            // Only the slot's saved username is checked, and the stored password is sent as is.
            if (!userInfoModels.get(position).getUsername().isEmpty()){
                goToLogin(userInfoModels.get(position).getUsername(), userInfoModels.get(position).getPassword(), position);
            }else {
                showUserDlg(position, false);
            }
        });
        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            showUserDlg(position, true);
            return true;
        });
    }

    private void goToLogin(String username, String password, int position){

        // The login host is the URL of the tapped portal, not of any portal used before.
        String host = userModels.get(position).getUrl();

        RetroClass
                .getAPIService(host)
                .authentication(username, password)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        try {
                            // A null body or missing user info throws and lands in the catch,
                            // which treats it as a failed login and reopens the dialog.
                            if (response.body().getUser_info().getStatus().equalsIgnoreCase("active")) {
                                response.body().getUser_info().setHost_url(host);
                                sharedPreferenceHelper.setSharedPreferenceHostUrl(host);
                                sharedPreferenceHelper.setSharedPreferenceUser(response.body().getUser_info());
                                sharedPreferenceHelper.setSharedPreferenceUsername(username);
                                sharedPreferenceHelper.setSharedPreferencePassword(password);
                                Constants.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(), response.body().getServerModel().getTime_now());

                                // The slot stores the username and password returned by the
                                // server, not the typed values.
                                UserInfoModel userInfoModel = new UserInfoModel();
                                userInfoModel.setUsername(response.body().getUser_info().getUsername());
                                userInfoModel.setPassword(response.body().getUser_info().getPassword());
                                String expired = response.body().getUser_info().getExp_date();
                                // A null expiry is shown as "Unlimited". Any other value is read
                                // as seconds and multiplied by 1000 for the millisecond Date
                                // constructor, so "60" becomes 60000 ms. A non-numeric value
                                // throws NumberFormatException and is treated as a failed login.
                                if (expired == null){
                                    userInfoModel.setExpired_date("Unlimited");
                                }else{ 
                                    userInfoModel.setExpired_date(expired_format.format(new Date(Long.parseLong(expired) * 1000)));
                                }
                                userInfoModel.setUrl(host);

                                // Setting by index relies on onCreate having padded the list to
                                // the portal count.
                                userInfoModels.set(position, userInfoModel);
                                sharedPreferenceHelper.setSharedPreferenceUserInfoModel(userInfoModels);
                                // Saved as the last used portal position. Connecting resets it to
                                // -1 when it sends the user back here.
                                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);

                                Intent intent = new Intent(DnsActivity.this, Connecting.class);
                                // With from_main false, Connecting loads the playlist without
                                // authenticating again.
                                intent.putExtra("from_main", false);

                                startActivity(intent);
                                finish();
                                Toasty.success(DnsActivity.this, getString(R.string.authentication_success), Toast.LENGTH_SHORT, true).show();

                            } else {

                                // Reopens the dialog in edit mode. It is prefilled from the saved
                                // slot, so the values just typed reappear only if they had already
                                // been saved.
                                showUserDlg(position, true);
                                Toasty.error(DnsActivity.this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toasty.error(DnsActivity.this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT, true).show();
                            showUserDlg(position, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {

                        Toasty.error(DnsActivity.this, getString(R.string.authentication_error), Toast.LENGTH_SHORT, true).show();
                        showUserDlg(position, true);
                    }
                });
    }

    private void showUserDlg(int position, boolean is_edit){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(DnsActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.dlg_user_login, null);
        mBuilder.setView(mView);

        (mView.findViewById(R.id.linAlertCodePin)).setBackgroundColor(Color.parseColor(configuration.getBackgroundColor()));
        txt_dns = mView.findViewById(R.id.txt_dns);
        txt_dns.setText(userModels.get(position).getName());

        edtUser = mView.findViewById(R.id.edit_user);
        Drawable mDrawable = edtUser.getBackground();
        // mutate gives this field its own drawable state, so the grey tint does not spread to
        // other views that share the same background drawable.
        mDrawable.mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        edtPass = mView.findViewById(R.id.edit_pass);
        mDrawable = edtPass.getBackground();
        mDrawable.mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        // Prefills only in edit mode and only when the slot holds a username. The size check
        // guards the index.
        if (is_edit && userInfoModels.size() > position && !userInfoModels.get(position).getUsername().isEmpty()){
            edtUser.setText(userInfoModels.get(position).getUsername());
            edtPass.setText(userInfoModels.get(position).getPassword());
        }

        btnCancel = mView.findViewById(R.id.btnCancel);
        btnSave = mView.findViewById(R.id.btnOk);

        btnSave.setOnClickListener(v -> {

            // The username is checked before the password, so at most one warning shows per press.
            // The dialog stays open until both fields are filled.
            if (TextUtils.isEmpty(edtUser.getText())) {
                Toasty.warning(DnsActivity.this, getString(R.string.enter_user)).show();
            } else if (TextUtils.isEmpty(edtPass.getText())) {
                Toasty.warning(DnsActivity.this, getString(R.string.enter_pass)).show();
            }else{
                // Dismissed before the request starts. On failure the callback opens a new dialog.
                dialog.dismiss();

                goToLogin(edtUser.getText().toString(), edtPass.getText().toString(), position);
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog = mBuilder.create();
        // Not cancelable, so the back key and outside touches leave it open. Only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acts on key down only. The event is still passed to super afterwards.
                if (is_home){
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }else {
                    showExitDlgFragment();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void showExitDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        // When a dialog with this tag is already present, the method returns without showing a
        // second one.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        exitDlgFragment = new ExitDlgFragment();
        exitDlgFragment.setSelectButtonListener(res_id -> {
            if (res_id == R.id.btn_cancel) {
                exitDlgFragment.dismiss();
            } else if (res_id == R.id.btn_ok) {
                // On Lollipop and later, the first app task is hidden from recents and the task is
                // removed before the process is ended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (am!=null){
                        List<ActivityManager.AppTask> tasks = am.getAppTasks();
                        if (tasks!=null && tasks.size()>0){
                            tasks.get(0).setExcludeFromRecents(true);
                        }
                    }
                    finishAndRemoveTask();
                }
                // System.exit and killProcess both end the process, so the app also closes on
                // versions below Lollipop.
                System.exit(0);
                Process.killProcess(Process.myPid());
            }
        });
        exitDlgFragment.show(fm, "fragment_alert");
    }
}
