/*
 * Hands the given context to a shared Bootstrap, then keeps its application context statically.
 */
package com.c.app.boot;

import android.content.Context;

import com.c.app.AppBase;

public class AppInitializer extends AppBase {
	private static final Bootstrap helper = new Bootstrap();
	private static Context	appContext;

	public static void init(Context ctx) {
		helper.init(ctx);
		// Storing the application context rather than ctx avoids retaining a shorter-lived
		// context.
		appContext = ctx.getApplicationContext();
	}
}
