package com.vallera.yalleggame;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one web game full screen. The URL comes from the "GamePath" extra; a missing extra makes
 * gamepath null.
 */
public class GamyalPlayGameActivity extends AppCompatActivity {

    WebView gameWebView;
    private String gamepath;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamyalactivity_play_game);

        gameWebView = findViewById(R.id.loadgame);
        gamepath=getIntent().getStringExtra("GamePath");
        title=getIntent().getStringExtra("GameTitle");

        CookieManager.getInstance().setAcceptCookie(true);
        // Web games need JavaScript and DOM storage. The wide viewport and overview mode scale the
        // page to fit the screen.
        gameWebView.getSettings().setJavaScriptEnabled(true);
        gameWebView.getSettings().setUseWideViewPort(true);
        gameWebView.getSettings().setLoadWithOverviewMode(true);
        gameWebView.getSettings().setDomStorageEnabled(true);
        gameWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        gameWebView.setWebChromeClient(new WebChromeClient());
        gameWebView.setVisibility(View.VISIBLE);

        // The overrides only call super, so links keep loading inside this WebView instead of
        // opening a browser.
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        gameWebView.loadUrl(gamepath);
    }
}
