/*
 * Hosts the app's main screen: keeps two fragments in fragmentList, the VOD fragment at index 0
 * and the settings fragment at index 1, and swaps them into frame_layout. The option dialog either
 * opens settings, moves to DnsActivity, or refreshes the playlist. A refresh goes through
 * goToPlayList and ends in the doNextTask callback, which hides the progress bar and shows a
 * toast. The exit dialog closes the task and the process. Key-down events go to whichever listed
 * fragment is visible before normal dispatch runs.
 */
package com.lantarel.movies.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantarel.movies.R;
import com.lantarel.movies.dialogfragment.ExitDlgFragment;
import com.lantarel.movies.dialogfragment.SettingOptionDlgFragment;
import com.lantarel.movies.fragment.MyFragment;
import com.lantarel.movies.fragment.VodFragment;
import com.lantarel.movies.fragment.settings.SettingFragment;
import com.lantarel.movies.helper.SharedPreferenceHelper;
import com.lantarel.movies.models.Configuration;
import com.lantarel.movies.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    SettingOptionDlgFragment optionDlgFragment;
    /**
     * Order matters: index 0 is shown at startup, and option position 0 opens index 1.
     * dispatchKeyEvent walks every entry.
     */
    public List<MyFragment> fragmentList;
    SharedPreferenceHelper sharedPreferenceHelper;
    ExitDlgFragment exitDlgFragment;
    ProgressBar progressBar;
    Configuration configuration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreenCall(this);

        progressBar = findViewById(R.id.progress_bar);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();

        fragmentList = new ArrayList<>();
        fragmentList.add(new VodFragment());
        fragmentList.add(new SettingFragment());

        // Shows the VOD fragment first, added to the back stack like every later swap.
        changeFragment(fragmentList.get(0));

    }

    /**
     * When a dialog tagged fragment_option is already present, the method returns without showing
     * a second one.
     */
    public void showSettingOptionDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_option");

        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;

        }
        optionDlgFragment = new SettingOptionDlgFragment();
        // Position 0 shows settings. Position 1 opens DnsActivity with is_home set and finishes
        // this activity. Position 2 refreshes. Any other position does nothing.
        optionDlgFragment.setSelectItemClickListener(position -> {
            switch (position){
                case 0:
                    changeFragment(fragmentList.get(1));
                    break;
                case 1:
                    Intent intent = new Intent(HomeActivity.this, DnsActivity.class);
                    intent.putExtra("is_home", true);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    refresh();
                    break;
            }
        });
        optionDlgFragment.show(fm, "fragment_option");
    }

    /**
     * The bar made visible here is hidden again in doNextTask once goToPlayList reports back, with
     * true passed as its second argument.
     */
    private void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        goToPlayList(sharedPreferenceHelper.getSharedPreferenceUser(), true);
    }

    @Override
    protected void doNextTask(boolean is_success) {
        progressBar.setVisibility(View.GONE);
        if (is_success){
            runOnUiThread(()->{
                Toasty.success(this, "Success", Toast.LENGTH_SHORT).show();
            });
        }else {
            runOnUiThread(()->{
                Toasty.error(this, getString(R.string.authentication_error), Toast.LENGTH_SHORT, true).show();
            });
        }
    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the activity state has been
     * saved, instead of throwing.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Same guard as the option dialog: an existing fragment_alert dialog makes this return without
     * showing another.
     */
    public  void  showExitDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");

        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;

        }
        exitDlgFragment = new ExitDlgFragment();
        // Cancel only dismisses. OK hides the first app task from recents and removes the task on
        // API 21 and up, then ends the JVM and kills the process on every API level.
        exitDlgFragment.setSelectButtonListener(id -> {
            if (id == R.id.btn_cancel) {
                exitDlgFragment.dismiss();
            } else if (id == R.id.btn_ok) {
                // close the app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                    if (am != null) {
                        List<ActivityManager.AppTask> tasks = am.getAppTasks();
                        if (tasks != null && tasks.size() > 0) {
                            tasks.get(0).setExcludeFromRecents(true);
                        }
                    }

                    finishAndRemoveTask();
                }
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        exitDlgFragment.show(fm, "fragment_alert");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0){
            if (resultCode == RESULT_OK){
                onResume();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is offered to fragments, and the first visible fragment returning true
        // consumes it. Up events and unhandled downs fall through to the default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            for (MyFragment fragment:fragmentList) {
                if(fragment.isVisible()){
                    if(fragment.myOnKeyDown(event)) return true;
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }
}
