/*
 * Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper):
 * only the running game activity, which Cocos2dxActivity registers on creation.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }
}
