/*
 * Shows a splash screen while app data loads, then opens the main screen. On resume, startOnce
 * runs the start path unless it has already run. That path checks for a storage root, offering
 * memory-card settings or exit if there is none. It then asks for storage write permission where
 * needed and, once the permission is held, hands loading to a background pool. StartupLoader sets
 * up the playlist manager and posts back to the UI thread, which shows an interstitial and then
 * slides to MainActivity.
 */
package galrorel.gautam.com.musicplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.util.ActivityTransitions;
import galrorel.gautam.com.musicplayer.util.Logger;
import galrorel.gautam.com.musicplayer.util.SdkUtils;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.settings.Refreshable;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;

public class SplashActivity extends BaseActivity {
    private CircularProgressBar progressBar;
    /**
     * Guards startOnce, since onResume fires on every return to this screen; only the memory-card
     * settings button resets it, so the check runs again on return.
     */
    private boolean startupStarted;
    /**
     * Cleared in onDestroy so queued callbacks do not run after the activity is gone.
     */
    private Handler handler = new Handler();

    /**
     * Asks for storage access when it is missing.
     *
     * @return true if a request or explanation dialog was started.
     */
    private boolean requestStoragePermission() {
        try {
            // Runtime permissions apply only from Marshmallow on; on older versions this returns
            // false and loading starts at once.
            if (SdkUtils.isMarshmallow()) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the user has refused before, an explanation dialog comes first; its
                    // grant button repeats the request and its cancel button closes the app.
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(
                                    this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialog(
                                R.string.title_confirm,
                                String.format(
                                        getString(R.string.format_request_permision),
                                        getString(R.string.app_name)),
                                R.string.title_grant,
                                R.string.title_cancel,
                                new PermissionRequestListener(),
                                new ExitAppListener());
                    } else {
                        // Code 1001 is matched in onRequestPermissionsResult, which starts loading
                        // on grant.
                        ActivityCompat
                                .requestPermissions(
                                        this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1001);
                    }

                    // True tells checkSdCardAndStart to defer loading until the permission answer
                    // arrives.
                    return true;
                }
            }
        } catch (Exception e) {
            // On an exception the method falls through to false, so loading starts anyway.
            e.printStackTrace();
        }

        return false;
    }

    private void startLoading() {
        TaskExecutor.getInstance().getBackgroundPool()
                .execute(new StartupLoader());
    }

    private void startOnce() {
        if (!startupStarted) {
            startupStarted = true;

            checkSdCardAndStart();
        }
    }

    private void checkSdCardAndStart() {
        // Without a storage root there is nowhere to load from, so the user can open the
        // memory-card settings or quit.
        if (playlistManager.getStorageRoot() == null) {
            buildDialog(
                    -1,
                    R.string.title_info,
                    R.string.title_settings,
                    R.string.title_cancel,
                    this.getString(R.string.info_error_sdcard),
                    new MemoryCardSettingsListener(),
                    new SdCardErrorExitListener()).show();
        } else {
            // The spinner shows while the permission request and background load run;
            // OpenMainListener hides it.
            progressBar.setVisibility(View.VISIBLE);
            if (!requestStoragePermission()) {
                startLoading();
            }
        }
    }

    public void openMain() {
        // The interstitial comes first; OpenMainListener runs after it to leave the splash.
        showInterstitialThen(new OpenMainListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressBar = (CircularProgressBar) findViewById(R.id.progressBar1);

        TextView textView = (TextView) this.findViewById(R.id.tv_loading);

        textView.setTypeface(regularTypeface);

        // Runs on every creation, so each launch marks the app online and turns logging off.
        PrefsStore.setOnline(this, true);

        Logger.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while the splash screen is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        if (requestCode == 1001) {
            try {
                // A cancelled request can deliver an empty result array, so the length is checked
                // before index 0 is read.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLoading();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToastById(R.string.info_permission_denied);
                releasePlayer();
                finish();
                return;
            }
            // Denial or an empty result tells the user, releases the player and closes the splash,
            // the same as the exception path.
            showToastById(R.string.info_permission_denied);
            releasePlayer();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starting here rather than in onCreate lets the check run again when the user comes back
        // from the settings screen.
        startOnce();
    }

    class ExitAppListener implements Refreshable {

        @Override
        public void refresh() {
            releasePlayer();
            finish();
        }

    }

    class MemoryCardSettingsListener implements Refreshable {

        @Override
        public void refresh() {
            // On return from the settings, onResume runs the storage check again.
            startupStarted = false;
            startActivityForResult(new Intent(
                    Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
        }

    }

    class OpenMainListener implements Refreshable {

        @Override
        public void refresh() {
            // Hides the spinner before the slide to MainActivity.
            progressBar.setVisibility(View.INVISIBLE);
            ActivityTransitions.start(SplashActivity.this,
                    R.anim.slide_in_from_right, R.anim.slide_out_to_left, true,
                    new Intent(SplashActivity.this, MainActivity.class));
        }

    }

    class PermissionRequestListener implements Refreshable {

        @Override
        public void refresh() {
            ActivityCompat
                    .requestPermissions(
                            SplashActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1001);
        }

    }

    class SdCardErrorExitListener implements Refreshable {

        @Override
        public void refresh() {
            releasePlayer();
            finish();
        }

    }

    /**
     * Loads app data off the UI thread, then opens the main screen.
     */
    class StartupLoader implements Runnable {

        @Override
        public void run() {
            // Runs on a background pool thread. The manager is initialised, loaded, preloaded,
            // prepared and restored in this order, and the main screen is opened only after all
            // five steps.
            playlistManager.initialize(SplashActivity.this);
            playlistManager.loadData(SplashActivity.this);
            playlistManager.preload(5);
            playlistManager.prepare();
            
            playlistManager.restoreState(SplashActivity.this);
            
            // The open path changes views and starts an activity, so it is posted back to the UI
            // thread.
            runOnUiThread(new OpenMainRunnable());
        }

        class OpenMainRunnable implements Runnable {

            @Override
            public void run() {
                openMain();
            }

        }

    }

}
