/*
 * Maps a rectangle from display-frame coordinates to screen pixels for a LinearLayout, shifting
 * the view by adding to its padding and sizing it through the returned layout params.
 */
package com.valvinor.texas.component.webview;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.cocos2dx.lua.VisibleRect;

public class ScreenLayout {
    public static ViewGroup.LayoutParams scaleLayout(LinearLayout view, int x, int y, int width, int height, int screenWidth, int screenHeight) {
        Log.e("process", "screenHeight=="+screenHeight);
        Log.e("process", "screenWidth=="+screenWidth);
        Log.e("process", "VisibleRect.getDisplayFrameHeight()" + VisibleRect.getDisplayFrameHeight());
        Log.e("process", "VisibleRect.getDisplayFrameWidth()" + VisibleRect.getDisplayFrameWidth());
        // Integer math multiplies before dividing, so truncation happens only once; for example
        // x=100, screenWidth=1080 and a frame width of 720 give 150 extra left padding.
        view.setPadding(view.getPaddingLeft() +(x * screenWidth / VisibleRect.getDisplayFrameWidth()), view.getPaddingTop() + (y * screenHeight / VisibleRect.getDisplayFrameHeight()), view.getPaddingRight(), view.getPaddingBottom());
        return new ViewGroup.LayoutParams((width * screenWidth / VisibleRect.getDisplayFrameWidth()), (height * screenHeight / VisibleRect.getDisplayFrameHeight()));
    }
}
