/*
 * Drives the normal and banner web views that Lua opens over the game by calling their web view
 * and chrome clients directly, as the engine would, and reads the resulting Lua calls back from
 * the log. Each test launches a fresh activity with no web view open and an empty log. The design
 * frame is half the screen, so every placement doubles. Handler calls post to the main looper, so
 * tests idle() before asserting.
 */
package com.valvinor.texas.input;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.telephony.*;
import android.view.*;
import android.webkit.*;
import android.webkit.WebChromeClient.FileChooserParams;

import com.valvinor.texas.StartGame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityHandler;
import org.cocos2dx.lua.VisibleRect;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {
    private AppActivity game;

    @Before
    public void start() {
        // Any view an earlier test left open is closed first, so shown() and the Lua log see only
        // this test's views.
        WebViewManager.closeWebView();
        WebViewManager.closeBannerWebView();
        game = StartGame.launch().get();
        // With half the screen as the design frame the scale is two: in the first test the view at
        // (10, 20) sized 100 by 50 lands at padding (20, 40) sized 200 by 100.
        VisibleRect.setDisplayFrame(AppActivity.screenWidth / 2, AppActivity.screenHeight / 2);
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call into Lua shows up as a log line under the tag Lua, such as "function 12: " for a
     * numbered callback with an empty argument or "global go_to_first_page: " for a named global;
     * they are returned in call order.
     */
    private static List<String> lua() {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) got.add(item.msg);
        return got;
    }

    /** The web view last placed over the game. */
    private WebView shown() {
        // The overlay added last is the content view's final child and holds the web view as its
        // first child.
        ViewGroup content = game.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    /** The page navigates to the URL. */
    private static boolean open(WebView web, String url) {
        // True means the client took the URL over itself, for instance by loading it into the
        // view; false leaves it to the engine, which under Robolectric loads nothing.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private WebView banner() {
        // Callbacks 21 and 22, fifth argument 0 (unlike the 1 in bannerShortFormWithGoBackTag,
        // this lets links load inside the view), placed at (0, 0) sized 100 by 50.
        AppActivityHandler.showBannerWebView(6, "http://127.0.0.1/banner.html", 21, 22, 0, 0, 0, 100, 50);
        idle();
        return shown();
    }

    @Test
    public void normalWebViewShowsThePageAtItsScaledPlaceAndClosesFromIt() {
        AppActivityHandler.showNormalWebView(1, "http://127.0.0.1/act.html", 11, 12, 0, 10, 20, 100, 50);
        idle();
        WebView web = shown();
        assertEquals("http://127.0.0.1/act.html", web.getUrl());
        View box = (View) web.getParent();
        assertEquals(20, box.getPaddingLeft());
        assertEquals(40, box.getPaddingTop());
        assertEquals(200, web.getLayoutParams().width);
        assertEquals(100, web.getLayoutParams().height);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // BackToClient is not taken over, yet it calls the second callback, 12, with an empty
        // argument.
        assertFalse(open(web, "http://127.0.0.1/act.html?Do=BackToClient"));
        assertEquals(Arrays.asList("function 12: "), lua());
        AppActivityHandler.closeNormalWebView();
        idle();
        assertNull(web.getParent());
    }

    @Test
    public void pageCommandsReachLuaAndLinksLoadInTheView() throws Exception {
        AppActivityHandler.showNormalWebView(1, "http://127.0.0.1/act.html", 11, 12, 0, 0, 0, 100, 50);
        idle();
        WebView web = shown();
        String page = "http://127.0.0.1/act.html?Do=OpenActivityPage&Title=Week%20Gift";
        // OpenActivityPage is taken over and sends callback 11 a JSON object whose title is the
        // decoded Title parameter ("Week%20Gift" becomes "Week Gift") and whose url is the whole
        // page URL.
        assertTrue(open(web, page));
        assertFalse(open(web, "http://127.0.0.1/?Do=ReturnToFirstPage"));
        assertFalse(open(web, "http://127.0.0.1/?Do=OpenActivityCharge"));
        // The other commands each reach a Lua global; CFunc passes its URL decoded once, so
        // "buy%26id%3D7" arrives as "buy&id=7".
        assertFalse(open(web, "http://127.0.0.1/?Do=CFunc&func=buy%26id%3D7"));
        idle();
        List<String> got = lua();
        JSONObject show = new JSONObject(got.get(0).substring("function 11: ".length()));
        assertEquals("Week Gift", show.getString("title"));
        assertEquals(page, show.getString("url"));
        assertEquals(Arrays.asList("global go_to_first_page: ", "global open_charge_dialog: ",
                "global web_call_lua_func: http://127.0.0.1/?Do=CFunc&func=buy&id=7"), got.subList(1, 4));
        // An empty Title still yields a title key holding an empty string.
        assertTrue(open(web, "http://127.0.0.1/act.html?Do=OpenActivityPage&Title="));
        idle();
        got = lua();
        assertEquals("", new JSONObject(got.get(got.size() - 1).substring("function 11: ".length())).getString("title"));
        // A plain link with no command is taken over and loaded into the same view.
        assertTrue(open(web, "http://127.0.0.1/rank.html"));
        assertEquals("http://127.0.0.1/rank.html", web.getUrl());
    }

    @Test
    public void shortFormLoadsIntoTheOpenViewAndLuaHidesIt() {
        AppActivityHandler.showNormalWebView(1, "http://127.0.0.1/a.html", 11, 12, 0, 0, 0, 100, 50);
        idle();
        WebView web = shown();
        // The five-argument form carries no placement; with a view already open it loads the new
        // page into that view instead of adding another.
        AppActivityHandler.showNormalWebView(1, "http://127.0.0.1/b.html", 11, 12, 0);
        AppActivityHandler.setWebViewVisible(View.INVISIBLE);
        idle();
        assertSame(web, shown());
        assertEquals("http://127.0.0.1/b.html", web.getUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
    }

    @Test
    public void bannerGoesBackThroughItsPagesAndAnswersLua() {
        WebView web = banner();
        shadowOf(web).pushEntryToHistory(web.getUrl()); // the engine keeps the pages it loaded
        // With only the first page in history there is nothing to go back to, so callback 23 gets
        // 0.
        AppActivityHandler.goBack(23);
        assertTrue(open(web, "http://127.0.0.1/detail.html"));
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // Now two pages deep, going back returns to banner.html and answers 1.
        AppActivityHandler.goBack(23);
        idle();
        assertEquals("http://127.0.0.1/banner.html", web.getUrl());
        AppActivityHandler.closeBannerWebView();
        idle();
        assertNull(web.getParent());
        // Even after the banner is closed, going back still answers Lua, with 0.
        AppActivityHandler.goBack(23);
        idle();
        assertEquals(Arrays.asList("function 23: 0", "function 23: 1", "function 23: 0"), lua());
    }

    @Test
    public void bannerShortFormWithGoBackTagLeavesLinksToThePage() {
        AppActivityHandler.showBannerWebView(6, "http://127.0.0.1/banner.html", 21, 22, 1);
        idle();
        WebView web = shown();
        // With 1 as the fifth argument, links go back to the engine and the view stays on
        // banner.html.
        assertFalse(open(web, "http://127.0.0.1/detail.html"));
        assertEquals("http://127.0.0.1/banner.html", web.getUrl());
    }

    @Test
    public void bannerCommandsThatCloseIt() {
        WebView web = banner();
        // The pay command is left to the engine; it calls a Lua global, which comes first in the
        // log, and then callback 22.
        assertFalse(open(web, "http://127.0.0.1/pay?Do=LineBluePayPoker&price=30"));
        // With no subscriber id set, a tel: link only shows a toast.
        open(web, "tel:0212345678");
        idle();
        assertEquals(" 检测不到 Sim 卡", ShadowToast.getTextOfLatestToast());
        // Once a subscriber id exists, the same link opens the dialler with an ACTION_VIEW intent.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSubscriberId("520031234567890");
        open(web, "tel:0212345678");
        idle();
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        // Callback 22 fires once for each of the three commands, whichever way the tel: link went.
        assertEquals(Arrays.asList("global close_web_pay_BluePay: ", "function 22: ", "function 22: ",
                "function 22: "), lua());
    }

    @Test
    public void bannerChargeCommandOpensTheChargeDialogOnce() {
        WebView web = banner();
        String url = "http://127.0.0.1/?Do=OpenActivityCharge";
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Whether the client takes the URL over or lets the engine start it, the charge dialog
        // must open once, not once per hook.
        if (!client.shouldOverrideUrlLoading(web, url)) client.onPageStarted(web, url, null); // the engine loads it
        idle();
        assertEquals(Arrays.asList("global open_charge_dialog: "), lua());
    }

    @Test
    public void bannerCancelsAPageWithACertificateError() {
        WebView web = banner();
        // RELEASE_AREA is set to th before the error arrives; with it, the client must cancel the
        // load rather than proceed.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("RELEASE_AREA", "th");
        boolean[] cancelled = {false};
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void smsCommandSendsOnlyAfterTheConfirm() {
        WebView web = banner();
        // Confirm=1 asks the user before sending; SMSText is decoded, so "BUY%20100" becomes "BUY
        // 100".
        String url = "http://127.0.0.1/pay?Do=SendSMS&SMSTo=4545&SMSText=BUY%20100&Confirm=1";
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        open(web, url);
        idle();
        assertNull(sms.getLastSentTextMessageParams());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4545", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("BUY 100", sms.getLastSentTextMessageParams().getText());
        // Cleared so that the second null check proves the second request also waits for its
        // confirm.
        sms.clearLastSentTextMessageParams();
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("RELEASE_AREA", "th");
        open(web, url);
        idle();
        assertNull(sms.getLastSentTextMessageParams());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("BUY 100", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void fileChooserAnswerReachesThePage() {
        WebView web = banner();
        Uri[][] got = new Uri[1][];
        FileChooserParams params = new FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        // The chooser is accepted: it starts the picker for a result and later hands the chosen
        // Uris to the callback given here.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> got[0] = value, params));
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        // the web engine's part: it parses the picker's answer (there is no engine under Robolectric)
        ClassLoader cl = getClass().getClassLoader();
        // Every Statics call answers with the result Intent's data as a one-element array; a[1] is
        // that Intent, passed after the result code.
        Object statics = Proxy.newProxyInstance(cl, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (p, m, a) -> new Uri[]{((Intent) a[1]).getData()});
        // A provider whose every method returns those statics lets the framework's static result
        // parsing run without an engine.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance",
                Proxy.newProxyInstance(cl, new Class<?>[]{WebViewFactoryProvider.class}, (p, m, a) -> statics));
        Uri photo = Uri.parse("content://media/external/images/1");
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // Reset so that no later test sees this provider.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        assertArrayEquals(new Uri[]{photo}, got[0]);
    }
}
