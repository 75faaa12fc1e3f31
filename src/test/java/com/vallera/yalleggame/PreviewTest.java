/*
 * Checks the preview activity's network check, page load and link handling. AsyncTask work is
 * paused, so the check runs only when runChecknet releases it. start builds the activity and runs
 * the check once, and the tests then read the WebView state through its shadow. Online, the loaded
 * page carries the device's ANDROID_ID; offline, the retry panel replaces the web view until a
 * retry finds a network. The client must keep ordinary links in the web view and hand the app's
 * own scheme to the games list, finishing the preview.
 */
package com.vallera.yalleggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 2 to 4. The hosts file in src/test/resources makes "google.com" resolve to this machine. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Shared between the setup and runChecknet, and queued tasks stay pending until runAll.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * The test Application, whose content resolver and connectivity service the tests change
     * before starting the activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void holdAsyncTasks() {
        // Set before any activity is built, so the check the preview queues on start lands on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    private void runChecknet() {
        // Runs the check in the background, then idles the main looper so its result reaches the
        // UI thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GamyalPreviewActivity start() {
        GamyalPreviewActivity preview = Robolectric.buildActivity(GamyalPreviewActivity.class).setup().get();
        runChecknet();
        return preview;
    }

    @Test
    public void onlineLoadsPageWithDeviceId() {
        // Set before start so the loaded URL carries this value as its query.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        GamyalPreviewActivity preview = start();
        WebView web = preview.findViewById(R.id.photnetwebview);

        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.checkclick).getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("AdjustBridge"));
        assertEquals("https://content.example/com.vallera.yalleggame.html?a1b2c3", shadowOf(web).getLastLoadedUrl());

        // With ANDROID_ID unset, getDeviceIdFromDevice returns an empty string rather than null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", GamyalPreviewActivity.getDeviceIdFromDevice(preview));
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the check reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GamyalPreviewActivity preview = start();
        WebView web = preview.findViewById(R.id.photnetwebview);
        View retryPanel = preview.findViewById(R.id.checkclick);

        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, retryPanel.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry queues a new check, and nothing changes until runChecknet releases it.
        preview.findViewById(R.id.retryclick).performClick();
        runChecknet();

        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, retryPanel.getVisibility());
        assertNotNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void schemeLinkOpensGamesListAndOtherLinksStay() {
        GamyalPreviewActivity preview = start();
        WebView web = preview.findViewById(R.id.photnetwebview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // False means the web view itself loads ordinary links.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://content.example/next.html"));
        // A full back press, down then up, must leave the preview running.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(preview.isFinishing());

        // Builds a link in the app's own scheme from the app_scheme string.
        String link = preview.getString(R.string.app_scheme) + "://games";
        // True means the client took over this link instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(Uri.parse(link), sent.getData());
        // Resolving the sent intent through the package manager shows that the manifest routes
        // this scheme to the games list.
        assertEquals(GamyalMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        // The preview finishes after handing the link off.
        assertTrue(preview.isFinishing());
    }
}
