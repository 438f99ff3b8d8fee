/*
 * Checks the game's text-field overlay as Lua drives it through static AppActivityHandler calls:
 * text kept per numeric tag, a length cap, and teardown. Each call posts to the main looper, so
 * idle() runs before anything is read back.
 */
package com.valvinor.texas.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valvinor.texas.StartGame;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFieldOverlayTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldsHoldTheirTextUntilRemoved() {
        AppActivity game = StartGame.launch().get();
        AppActivityHandler.init_editTextManager();
        idle();
        AppActivityHandler.addEditText(0);
        AppActivityHandler.setTextContentByTag(0, "abc");
        idle();
        assertEquals("abc", AppActivityHandler.getTextContentByTag(0));
        // A tag that was never added reads back as an empty string, not null.
        assertEquals("", AppActivityHandler.getTextContentByTag(3));

        AppActivityHandler.setTextContentByTag(0, "0123456789abcdefghij");
        idle();
        // Twenty characters go in and the first eighteen come back, so the field caps its text at
        // 18.
        assertEquals("0123456789abcdefgh", AppActivityHandler.getTextContentByTag(0));

        ViewGroup content = game.findViewById(android.R.id.content);
        // The field is taken before removal, from the overlay that is the content view's last
        // child, so its parent can be checked afterwards.
        View field = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        AppActivityHandler.removeAllEditText();
        idle();
        assertNull(field.getParent());
    }
}
