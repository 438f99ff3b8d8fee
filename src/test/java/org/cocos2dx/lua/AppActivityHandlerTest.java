/*
 * Checks a batch of static AppActivityHandler calls that Lua makes into the activity: the chat
 * dialog, vibration, phone calls, the clipboard, the update download and screen control. Each test
 * gets a freshly launched activity. Handler calls post to the main looper, so tests idle() before
 * asserting and read Lua and activity calls back from log tags.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.valvinor.texas.Resources;
import com.valvinor.texas.StartGame;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityHandlerTest {

    private AppActivity game;

    @Before
    public void start() {
        game = StartGame.launch().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static Dialog showChat(String text, int callback) {
        // Opens the chat dialog prefilled with text and bound to the callback, and returns it for
        // clicking.
        AppActivityHandler.new_show_edit_text(text, callback);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chatDialogAnswersItsCallbackAndCloses() {
        Dialog dialog = showChat("hi", 7);
        assertTrue(dialog instanceof EditTextDialog && dialog.isShowing());
        assertEquals("hi", ((EditText) dialog.findViewById(Resources.IdRes.editText1)).getText().toString());
        // The send button reports the text with isclose "no" and closes the dialog.
        dialog.findViewById(Resources.IdRes.button1).performClick();
        assertFalse(dialog.isShowing());
        // Empty text is still reported, as an empty msg.
        showChat("", 8).findViewById(Resources.IdRes.button1).performClick();
        // A touch-up at (5, 460) on the dialog reports its text with isclose "yes".
        showChat("x", 9).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 460, 0));
        dialog = showChat("y", 10);
        // Closing the soft input dismisses dialog 10 without any Lua call, so the log ends after
        // callback 9.
        AppActivityHandler.new_close_soft_input();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("function 7: {\"msg\":\"hi\",\"isclose\":\"no\"}\nfunction 8: {\"msg\":\"\",\"isclose\":\"no\"}\n"
                + "function 9: {\"msg\":\"x\",\"isclose\":\"yes\"}", log("Lua"));
    }

    @Test
    public void vibratesHalfASecond() {
        AppActivityHandler.play_vibrate();
        idle();
        assertEquals(500, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void callNeedsASim() {
        // With no subscriber id the call stops at a toast and no activity starts.
        AppActivityHandler.mack_a_call_official("4008123");
        idle();
        assertEquals(" 检测不到 Sim 卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // A subscriber id is enough to let the call go out as ACTION_CALL on a tel: Uri.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        AppActivityHandler.mack_a_call_official("4008123");
        idle();
        Intent call = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008123", call.getDataString());
    }

    @Test
    public void copiesToTheClipboard() {
        AppActivityHandler.CopyId_Linke("https://poker/invite?id=42");
        idle();
        assertEquals("https://poker/invite?id=42",
                game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void downloadDeletesAnApkNotSignedLikeTheApp() throws Exception {
        // The download is 5000 zero bytes, which are not a package signed like the app.
        byte[] body = new byte[5000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // The download lands under this fixed name in external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "texas_lastest.apk");
        try {
            AppActivityHandler.download_new_version("http://127.0.0.1:" + server.getAddress().getPort() + "/t.apk");
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Waits up to 200 × 50 ms (ten seconds) for the whole body to be written.
            for (int i = 0; i < 200 && apk.length() < body.length; i++) Thread.sleep(50);
            assertEquals(body.length, apk.length());
            // Then waits for the progress dialog to close, idling each round so posted work runs.
            for (int i = 0; i < 200 && dialog.isShowing(); i++) {
                Thread.sleep(50);
                idle();
            }
            // By the time the dialog closes, the file is already gone.
            assertFalse(dialog.isShowing() || apk.exists());
        } finally {
            server.stop(0);
        }
        // No installer is started for a file that failed the check.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void screenControlReachesTheActivity() {
        // Landscape qualifiers make the shadow screen wider than it is tall.
        RuntimeEnvironment.setQualifiers("+land");
        AppActivityHandler.setScreen("1");
        AppActivityHandler.hide_ui_menu();
        AppActivityHandler.get_app_state(2);
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertTrue(AppActivity.screenWidth > AppActivity.screenHeight);
        // hide_ui_menu must set both the hide-navigation and fullscreen flags; other flags may be
        // set as well.
        int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(bars, game.getWindow().getDecorView().getSystemUiVisibility() & bars);
        // get_app_state(2) is logged under the AppActivity tag.
        assertTrue(log("AppActivity").contains("app state 2"));
    }
}
