/*
 * Hands out one lazily created holder and keeps the most recently set Activity in a static field.
 */
package com.valvinor.texas.activityholder;

import android.app.Activity;

public class ActivityHolder {
	private static ActivityHolder instance = null;
	/**
	 * Static, so every call to setActivity overwrites one shared value.
	 */
	private static Activity activity = null;	
	
	
	public static ActivityHolder getInstance() {
		if (instance == null) {  
	        synchronized (ActivityHolder.class) {  
	            if (instance == null) {  
	            	instance = new ActivityHolder();  
	            }  
	        }  
	    }  
	    return instance;  
	}
	
	public void setActivity(Activity a) {
		activity = a;
	}
	
	
}
