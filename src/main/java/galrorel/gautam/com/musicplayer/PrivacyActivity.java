/*
 * Puts the KEY_HEADER text from its starting intent in the toolbar and loads the KEY_SHOW_URL
 * address from the same intent in a WebView.
 */
package galrorel.gautam.com.musicplayer;

import android.os.Bundle;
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
        setupBackArrow();
        setTitleText(getIntent().getStringExtra("KEY_HEADER"));
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getIntent().getStringExtra("KEY_SHOW_URL"));
    }
}
