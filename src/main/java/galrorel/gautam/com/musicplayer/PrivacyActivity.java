package galrorel.gautam.com.musicplayer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.ui.BaseActivity;

/**
 * Shows a page under a title in the toolbar; BaseActivity.openPrivacy passes both (the privacy
 * policy shipped in the assets).
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setupToolbar();
        setTitleText(getIntent().getStringExtra("KEY_HEADER"));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(backArrow);
        }
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("KEY_SHOW_URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen; BaseActivity's exit flow belongs to the main screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
