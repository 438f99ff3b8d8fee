package com.c.app.boot;

import android.content.Context;

/** Boot helper: keeps the context it is given while ConfigBase enables it. */
public class Bootstrap {
	private Context context;

	public void init(Context ctx) {
		if (ConfigBase.enabled) {
			context = ctx;
		}
	}
}
