/*
 * Checks that of player levels 4 and 5 only level 5 is logged as a Facebook app event, by
 * collecting the "AppEventsLogger" log lines that contain "plyer_level".
 */
package com.facebook.valvinor.event;

import static org.junit.Assert.assertEquals;

import com.valvinor.texas.StartGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookPkEventTest {

    @Test
    public void onlyTheTableLevelsAreLogged() {
        StartGame.launch();
        FacebookPkEvent.FaceBook_Event_PlayerLevel(4);
        FacebookPkEvent.FaceBook_Event_PlayerLevel(5);
        List<String> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            if (item.msg.contains("plyer_level")) {
                levels.add(item.msg);
            }
        }
        // Exactly one line, for level 5; level 4 logs nothing.
        assertEquals(List.of("YOUR_FACEBOOK_APP_ID event plyer_level_five"), levels);
    }
}
