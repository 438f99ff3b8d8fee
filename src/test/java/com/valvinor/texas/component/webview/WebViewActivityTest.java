/*
 * Robolectric tests of the in-game web screen. The game opens a page through
 * AppActivityHandler.open_web_page, and the test builds WebViewActivity from the intent the game
 * started for a result. The test then drives the WebView's client and the back key. The shadow
 * WebView keeps no history of its own, so the test pushes each page it loads.
 */
package com.valvinor.texas.component.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.valvinor.texas.Resources;
import com.valvinor.texas.StartGame;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity page;
    private WebView web;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openPage(String url) {
        AppActivity game = StartGame.launch().get();
        // Called with 1, the url and two zeros; the screen is expected to start under request code
        // 1010.
        AppActivityHandler.open_web_page(1, url, 0, 0);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        idle();
        web = page.findViewById(Resources.IdRes.webview);
    }

    private boolean open(String url) {
        // Asks the screen's WebView client whether it takes the URL; true means the client handled
        // it, as the story page shows by becoming the view's URL.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private void back() {
        // A full press, down then up, as a device sends it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void webPageScreenShowsTheUrlAndBackGoesBackInItsHistory() {
        openPage("http://127.0.0.1/news.html");
        assertEquals("http://127.0.0.1/news.html", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl()); // the engine keeps the pages it loaded
        assertTrue(open("http://127.0.0.1/story.html"));
        assertEquals("http://127.0.0.1/story.html", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // The first back returns to the page before it; the second, with only one page left,
        // finishes the screen.
        back();
        assertEquals("http://127.0.0.1/news.html", web.getUrl());
        assertFalse(page.isFinishing());
        back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void returnToFirstPageFromTheScreenReachesLua() {
        openPage("http://127.0.0.1/news.html");
        // The command URL is not taken as a page (false); Lua's go_to_first_page is called with an
        // empty argument.
        assertFalse(open("http://127.0.0.1/news.html?Do=ReturnToFirstPage"));
        idle();
        assertEquals("global go_to_first_page: ",
                ShadowLog.getLogsForTag("Lua").get(ShadowLog.getLogsForTag("Lua").size() - 1).msg);
    }
}
