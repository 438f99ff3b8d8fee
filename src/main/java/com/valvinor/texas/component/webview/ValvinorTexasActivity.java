package com.valvinor.texas.component.webview;

import android.app.Activity;

/** Base activity of the game's own screens. */
public class ValvinorTexasActivity extends Activity {
}
