package com.c.app;

import android.app.Application;

/** Base of the app's initializer: the application the manifest names. */
public class AppBase extends Application {
}
