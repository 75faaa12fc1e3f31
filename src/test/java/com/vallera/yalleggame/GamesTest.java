/*
 * Drives the games-list activity through Robolectric with AsyncTask work held on a paused
 * executor, so each test decides when the background load runs. loadedList releases that work and
 * drains the main looper. It then measures and lays out the RecyclerView at a fixed 480 by 800 so
 * that view holders exist for lookup. chooseFromMenu clicks the overflow button, searches each
 * window the shadowed window manager holds for the popup's ListView, clicks an item and returns
 * the activity start that followed. The tests check the started intents and, for the player, the
 * WebView settings it applies.
 */
package com.vallera.yalleggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 5 to 8: the games list read from the shipped asset, the player, share and privacy. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Shared by the setup and loadedList. Tasks queued here stay pending until runAll, which is
     * why the progress view still shows right after setup.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private GamyalMainActivity main;

    @Before
    public void openGamesList() {
        // Must come before the activity is built, so that any AsyncTask it launches during setup
        // is queued on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        main = Robolectric.buildActivity(GamyalMainActivity.class).setup().get();
    }

    private void idle() {
        // Runs every message already posted to the main looper, such as AsyncTask result callbacks
        // and view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView loadedList() {
        // Order matters here. runAll executes the queued background work, which posts its results
        // to the main thread, so idle must follow to deliver them.
        background.runAll();
        idle();
        RecyclerView list = main.findViewById(R.id.gamelist);
        // Without an explicit measure and layout no view holders are bound, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static ImageView thumbnail(RecyclerView list, int position) {
        // The position must already be laid out, or the holder lookup yields null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gamethumb);
    }

    /** Opens the overflow popup, clicks its item at that position, and returns the intent it started. */
    private Intent chooseFromMenu(int position) {
        main.findViewById(R.id.button1).performClick();
        idle();
        // Popup windows are attached to the window manager rather than the activity's view tree,
        // so the list is found by walking each added root view.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        ListView menu = null;
        for (View view : windows.getViews()) {
            // Keeps the first ListView found across the roots, and a later window cannot replace
            // it. If no window holds a list, menu stays null and the click below throws.
            menu = menu != null ? menu : findList(view);
        }
        // Passes the adapter's own id for that position, so the item listener sees the same id a
        // real tap would give.
        menu.performItemClick(null, position, menu.getAdapter().getItemId(position));
        // Takes the most recent intent recorded by the activity shadow, or null if the click
        // started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, then the first match
     * among its children in order. It returns null for leaf views and for groups holding no list.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsEachGameOfTheAssetInTwoColumns() throws InterruptedException {
        // Checked before loadedList: with the background work paused the load has not finished, so
        // the spinner still shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
        RecyclerView list = loadedList();

        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        // Two columns per row, and the two items counted next are the games read from the asset.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView thumb = thumbnail(list, 1);
        // Glide decodes on its own threads, which a busy machine can hold up for seconds.
        for (int i = 0; i < 1500 && thumb.getDrawable() == null; i++) {
            // Allows up to 1500 waits of 20 ms, about 30 seconds in all, idling the looper each
            // time so that a finished decode reaches the view.
            Thread.sleep(20);
            idle();
        }
        assertNotNull(thumb.getDrawable());
    }

    @Test
    public void tappingAThumbnailPlaysThatGame() {
        // Position 1 is the second game; its path and title must arrive as the GamePath and
        // GameTitle extras.
        thumbnail(loadedList(), 1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("https://games.example/jump/", play.getStringExtra("GamePath"));
        assertEquals("Jump", play.getStringExtra("GameTitle"));

        // Starts the player with the very intent the list sent, so the hand-off of both extras is
        // covered end to end.
        GamyalPlayGameActivity player = Robolectric.buildActivity(GamyalPlayGameActivity.class, play).setup().get();
        WebView game = player.findViewById(R.id.loadgame);
        WebSettings settings = game.getSettings();
        assertEquals("https://games.example/jump/", shadowOf(game).getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        // Cookie acceptance is read from the process-wide CookieManager singleton, not from this
        // WebView.
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void shareSendsMessageWithPackageName() {
        Intent share = chooseFromMenu(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share_msg string with the package name appended directly, with no
        // separator between them.
        assertEquals(main.getString(R.string.share_msg) + "com.vallera.yalleggame",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPrefersChromeThenAnyBrowser() {
        // Makes activity starts check that some registered activity resolves the intent, so the
        // browser registrations below decide what can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PackageManager packages = main.getPackageManager();
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        // Both browsers get the same filter for VIEW on https, so either can handle the policy
        // page.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        for (ComponentName browser : new ComponentName[] {chrome, new ComponentName("org.browser", "org.browser.Main")}) {
            shadowOf(packages).addActivityIfNotPresent(browser);
            shadowOf(packages).addIntentFilterForActivity(browser, web);
        }

        Intent toChrome = chooseFromMenu(1);
        assertEquals("com.android.chrome", toChrome.getPackage());
        assertEquals("https://privacy.example/policy", toChrome.getDataString());
        assertEquals(Intent.ACTION_VIEW, toChrome.getAction());
        // All four flags must be set and no others, since getFlags is compared as a whole.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT, toChrome.getFlags());
        assertEquals("com.vallera.yalleggame", toChrome.getStringExtra(Browser.EXTRA_APPLICATION_ID));

        // With Chrome removed only the other browser matches. The intent then goes out with no
        // package, leaving the choice of handler to the system.
        shadowOf(packages).removeActivity(chrome);
        Intent toAnyBrowser = chooseFromMenu(1);
        assertNull(toAnyBrowser.getPackage());
        assertEquals("https://privacy.example/policy", toAnyBrowser.getDataString());
    }
}
