/*
 * Follows the chat input dialog through the static handler calls Lua makes: it opens focused with
 * the keyboard up, sends on Enter, resizes around a preset name and closes. Every Lua call is read
 * back from the log.
 */
package com.valvinor.texas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvinor.texas.StartGame;

import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChatEditViewTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lua() {
        return ShadowLog.getLogsForTag("Lua").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void chatLineSendsOnEnterAndHandsBackItsText() {
        AppActivity game = StartGame.launch().get();
        AppActivityHandler.show_edit_text(0, 1, 2, 3);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.getCurrentFocus();
        assertTrue(dialog.isShowing() && edit.isFocused());
        // Opening alone calls the first callback, 1, with an empty argument.
        assertEquals("function 1: ", lua());
        InputMethodManager imm = game.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        AppActivityHandler.close_soft_input();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        edit.setText("hello");
        // Enter sends the text to callback 2 and empties the field.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(lua().endsWith("function 2: hello"));
        assertEquals("", edit.getText().toString());

        AppActivityHandler.set_online_name("Bob");
        AppActivityHandler.reHeightEditText(0);
        idle();
        // The name is put in the field with the cursor after it, so the selection ends at 3 for
        // "Bob".
        assertEquals(3, edit.getSelectionEnd());
        int h = AppActivity.screenHeight;
        // The top margin is 44% of the screen height less half of 8.2%, each truncated: for a
        // height of 800 this gives 352 − 65 / 2 = 352 − 32 = 320.
        assertEquals((int) (h * 0.44) - (int) (h * 0.082) / 2,
                ((LinearLayout.LayoutParams) edit.getLayoutParams()).topMargin);
        assertEquals("Bob", AppActivityHandler.hide_edit_text());
        assertFalse(dialog.isShowing());
        // Closing returns the field's text and releases callbacks 1, 2 and 3 in that order.
        assertTrue(lua().endsWith("release 1\nrelease 2\nrelease 3"));
    }
}
