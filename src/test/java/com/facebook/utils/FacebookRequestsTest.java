/*
 * Robolectric tests of Facebook login, logout, sharing and game requests, checked by what reaches
 * Lua. Each call starts a Facebook screen for a result. answer replies to that screen through
 * receiveResult, and the test then reads the "Lua" log tag, whose lines name a Lua global or a
 * numbered Lua function together with its argument. The setup step drains the activities started
 * during launch, so getNextStartedActivityForResult then returns only the screen the test itself
 * starts.
 */
package com.facebook.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.StartGame;
import com.valvinor.texas.component.webview.BannerWebClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookRequestsTest {

    private AppActivity game;

    @Before
    public void start() {
        game = StartGame.launch().get();
        // The empty loop body just takes each recorded start until none is left.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // the game's own start, recorded with the activities started
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far; requests and results are delivered
        // through posted work, so it is needed before a screen is read and after a result is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Facebook's screen answers the request the game started, through the activity result. */
    private Intent answer(int resultCode, Intent data) {
        idle();
        // A request must have started a screen by this point; if none did, the field access throws
        // NullPointerException.
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(screen, resultCode, data);
        idle();
        return screen;
    }

    private static String lua() {
        StringBuilder log = new StringBuilder();
        // Each message ends with a newline, so luaFunction can find where a line ends.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static JSONObject luaFunction(int id) throws Exception {
        String log = lua();
        // Matches the line "function 7: {...}" but not "function 70: ...", because the colon
        // follows the id; if no line matches, at is -1 and substring throws.
        int at = log.indexOf("function " + id + ": ");
        // The split limit of 2 keeps any ": " inside the JSON; "function 7: {\"success\":\"1\"}"
        // gives the JSON text after the first separator.
        return new JSONObject(log.substring(at, log.indexOf('\n', at)).split(": ", 2)[1]);
    }

    @Test
    public void loginAnswersLuaWithTheUserAndLogoutClearsTheToken() throws Exception {
        FacebookRequests.loginFB(7);
        // The answer's extras become Lua's fields: access_token becomes fb_tokey, id becomes
        // openid, name becomes nickname and picture becomes head_url, with success "1".
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-1").putExtra("id", "1001")
                .putExtra("name", "Ann").putExtra("picture", "http://img.test/a.png"));
        JSONObject info = luaFunction(7);
        assertEquals("1", info.getString("success"));
        assertEquals("1001", info.getString("openid"));
        assertEquals("Ann", info.getString("nickname"));
        assertEquals("tok-1", info.getString("fb_tokey"));
        assertEquals("http://img.test/a.png", info.getString("head_url"));
        assertEquals("1001", FacebookInterfaces.FacebookUserid());
        assertEquals("tok-1", AccessToken.getCurrentAccessToken().getToken());

        // Logout clears both the current access token and the stored user id.
        SdkInterfaceImpl.logout();
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(FacebookInterfaces.FacebookUserid());
    }

    @Test
    public void cancelledLoginAnswersFailure() throws Exception {
        FacebookRequests.loginFB(8);
        // A cancelled screen, with no data at all, still answers function 8, with success "0".
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("0", luaFunction(8).getString("success"));
    }

    @Test
    public void shareFromLuaAndFromWebPageSendsTheirCbParams() throws Exception {
        // The trailing 0 is passed as given; cb_params comes back as the argument of the Lua
        // global http_send_fbShare_ok.
        FacebookRequests.shareLinks(new JSONObject().put("contentURL", "http://pp.test/s")
                .put("contentTitle", "T").put("imageURL", "http://pp.test/i.png")
                .put("contentDescription", "D").put("cb_params", "lua-3").toString(), 0);
        assertEquals("http://pp.test/s", answer(Activity.RESULT_OK, new Intent()).getStringExtra("link"));
        assertTrue(lua().contains("global http_send_fbShare_ok: lua-3\n"));

        new BannerWebClient().shouldOverrideUrlLoading(null, "http://pp.test/web?Do:FBSHARE"
                + "%7Curl:pp.test/w%7Cdesc:D%7Cicon:pp.test/i.png%7Ctext:T%7Ccb_params:web-9");
        assertEquals("http://pp.test/w", answer(Activity.RESULT_OK, new Intent()).getStringExtra("link"));
        assertTrue(lua().contains("global http_send_fbShare_ok: web-9\n"));
    }

    @Test
    public void gameRequestAnswersLuaWithRecipientsAndRequestId() throws Exception {
        // The recipients id1 and id2 become the screen's "to" list; the answer reaches function 9
        // with code 0, the recipients joined by ", " and the request id.
        FacebookRequests.sendInviteRequestWithParams("{\"id1\":\"u1\",\"id2\":\"u2\"}", 9, "Join", "Play");
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("request_id", "req-5")
                .putStringArrayListExtra("recipients", new ArrayList<>(Arrays.asList("u1", "u2"))));
        assertEquals(Arrays.asList("u1", "u2"), screen.getStringArrayListExtra("to"));
        JSONObject result = luaFunction(9);
        assertEquals(0, result.getInt("code"));
        assertEquals("u1, u2", result.getString("friends_openid"));
        assertEquals("req-5", result.getString("request_id"));
    }

    @Test
    public void malformedFriendsSendNoRequest() {
        // A key outside the id1, id2 sequence and a plain comma list: neither starts a screen nor
        // answers Lua function 10.
        FacebookRequests.sendInviteRequestWithParams("{\"id1\":\"u1\",\"idx\":\"u2\"}", 10, "Join", "Play");
        FacebookRequests.sendInviteRequestWithParams("u1,u2", 10, "Join", "Play");
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(lua().contains("function 10"));
    }
}
