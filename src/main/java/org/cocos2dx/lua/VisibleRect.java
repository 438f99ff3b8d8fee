/*
 * Keeps static screen and display-frame sizes. init and ChangeScreenSize copy the current display
 * metrics into the screen fields, while the frame pair is set through setDisplayFrame. Every value
 * reads 0 until it is set.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class VisibleRect
{
	//这里是显示区域的宽度
	static int screenWidth = 0;
	//这里是屏幕的高度
	static int screenHeight = 0;

	static int displayFrameWidth = 0;
	static int displayFrameHeight = 0;

	public static int getDisplayFrameWidth()
	{
		return displayFrameWidth;
	}

	public static int getDisplayFrameHeight()
	{
		return displayFrameHeight;
	}

	/**
	 * Stores the given pair as it is, without comparing it to the screen size.
	 */
	public static void setDisplayFrame(int width, int height)
	{
		displayFrameWidth = width;
		displayFrameHeight = height;
	}

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}	

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void ChangeScreenSize(int type) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads metrics through the static AppActivity context, which must be set before this
		// call; type is only logged.
		AppActivity.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("VisibleRect" ,"dm.widthPixels =" +dm.widthPixels);
		Log.e("VisibleRect" ,"dm.heightPixels =" +dm.heightPixels);
		Log.e("VisibleRect" ,"dm.type =" + type);
		screenWidth= dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

}
