package com.vallera.yalleggame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;

import java.net.InetAddress;

/**
 * Checks connectivity first, then loads a remote page with the device's ANDROID_ID in the query.
 * When offline it shows the retry panel.
 */
public class GamyalPreviewActivity extends AppCompatActivity {

    private WebView webView;
    private Context context;
    private Button retry;
    private LinearLayout retryPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamyalactivity_preview);
        context=this;
        retry=findViewById(R.id.retryclick);
        retryPanel = findViewById(R.id.checkclick);
        webView = findViewById(R.id.photnetwebview);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each retry runs a new check; a success calls loadpage again, which sets the
                // clients up again.
                new Checknet().execute();
            }
        });
        new Checknet().execute();
    }

    public void loadpage() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the app's own scheme are handed to the system and close this screen
                if (url.contains(context.getResources().getString(R.string.app_scheme) + "://")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    // Finishing means back does not return to this page.
                    finish();
                    return true;
                } else {
                    return false;
                }
            }

        });
        // Registered before loadUrl so the bridge is already attached when the first page loads.
        AdjustBridge.registerAndGetInstance(getApplication(), webView);

        try
        {
            // The id is the whole query, with no key name; an empty id leaves a bare trailing "?".
            webView.loadUrl("https://content.example/com.vallera.yalleggame.html"+"?" + getDeviceIdFromDevice(context));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null: a missing ANDROID_ID becomes "".
     */
    public static String getDeviceIdFromDevice(Context mContext) {
        String mDeviceId = Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        if(mDeviceId == null || mDeviceId.isEmpty()) {
            mDeviceId = mDeviceId == null ? "" : mDeviceId;
        }
        return mDeviceId;
    }

    /**
     * Back is ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    class Checknet extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Runs in the background because the DNS lookup below blocks.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo deviceNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (deviceNetworkInfo != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                try {
                    // A lookup that resolves counts as online; any exception counts as offline.
                    if (!InetAddress.getByName("google.com").equals("")) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (s) {
                webView.setVisibility(View.VISIBLE);
                retryPanel.setVisibility(View.GONE);
                loadpage();
            } else {
                webView.setVisibility(View.GONE);
                retryPanel.setVisibility(View.VISIBLE);
            }
        }
    }
}
