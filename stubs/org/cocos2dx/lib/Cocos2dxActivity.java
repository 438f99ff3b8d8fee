/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The engine, its GL renderer and its Lua scripts are not rebuilt here: the game's
 * view is a plain View, and the "GL thread" is the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    /** The game's view; touches the Java side does not take are forwarded to it. */
    public View mGLSurfaceView;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    /** Runs the task where the engine runs Lua: here, the main thread. */
    public void runOnGLThread(Runnable runnable) {
        // Called from the main thread, this runs the task at once, where the engine always queues
        // it.
        runOnUiThread(runnable);
    }
}
