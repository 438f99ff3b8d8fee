/*
 * Sends game analytics through the Facebook app events logger. Static wrappers get a shared
 * instance, created on first use, and forward to instance methods. Each instance method may first
 * copy a message to Android's log, then sends a named event. initSDKEvent must run before any
 * event method, because those methods call the logger field it sets. Payments are logged as a USD
 * purchase, and some fixed price strings and levels also get their own events.
 */
package com.facebook.valvinor.event;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

@SuppressWarnings("unused")
public class FacebookPkEvent {
	/**
	 * Created by the first shareInterface call and reused after that. It is public, so callers can
	 * also read or replace it.
	 */
	public static FacebookPkEvent mInstance = null;
	private AppEventsLogger logger;
	/**
	 * While true, printLogEvent writes messages at error level. It stays false until isDebug(true)
	 * is called.
	 */
	private boolean is_open_log = false;
	
	public static void FaceBook_Event_Luanch() {
		FacebookPkEvent.shareInterface().lanchApp();
	}
	public static void FaceBook_Event_NewPlayer() {
		FacebookPkEvent.shareInterface().new_plyer();
	}
	public static void FaceBook_Event_PlayerLevel(int level) {
		FacebookPkEvent.shareInterface().plyer_level(level);
	}
	public static void FaceBook_Event_LoginHall(String channelID,int roomid,int level) {
		// Logs the hall event, then passes the level on so that a milestone level also gets its
		// own event.
		FacebookPkEvent.shareInterface().login_hall();
		FaceBook_Event_PlayerLevel(level);
	}
	
	public static FacebookPkEvent shareInterface() {
		if (mInstance == null) {
			mInstance = new FacebookPkEvent();
		}
		return mInstance;
	}
	
	/**
	 * Call this before any event method, or they will call a null logger.
	 */
	public void initSDKEvent(Activity context,String strAppID){
		AppEventsLogger.activateApp(context.getApplication(), strAppID); 
		logger = AppEventsLogger.newLogger(context, strAppID);
	}
	
	private void printLogEvent(String log){
		if (is_open_log) {
			Log.e("FacebookPkEvent ", log);
		}
	}
	
	public void isDebug(boolean is_debug){
		is_open_log = is_debug;
	}
	
	public void new_plyer(){
		printLogEvent("new_plyer");
		logger.logEvent("new_plyer");
	} 
	
	public void lanchApp(){
		printLogEvent("lanchApp");
		logger.logEvent("lanchApp");
	} 
	
	public void onResume(){
		printLogEvent("onResume");
		logger.logEvent("onResume");
	}
	
	public void onPause(){
		printLogEvent("onPause");
		logger.logEvent("onPause");
	}
	
	public void login_hall(){
		printLogEvent("login_hall");
		logger.logEvent("login_hall");
	} 
	
	/**
	 * Only levels 3, 5, 10 and 15 send an event. Any other level is only printed when debugging.
	 */
	public void plyer_level(int ilevel){
		printLogEvent("plyer_level");
		if(ilevel == 3){
			logger.logEvent("plyer_level_three");
		}else if(ilevel == 5){
			logger.logEvent("plyer_level_five");
		}else if(ilevel == 10){
			logger.logEvent("plyer_level_ten");
		}else if(ilevel == 15){
			logger.logEvent("plyer_level_fifteen");
		}
	}
	
	/**
	 * The price string is parsed for the purchase and then compared as exact text. For example,
	 * "9.99" logs a 9.99 USD purchase and then pay_chips_three, but "9.990" logs only the
	 * purchase. Text that is not a number makes parseFloat throw before anything is logged.
	 */
	public void payCreditsPeople(String strPayPeople,String strPayChannelID,int creditCount){
		printLogEvent("payCreditsPeople  ===   "+strPayPeople);
		payment(Float.parseFloat(strPayPeople));
		// each known price point also gets its own event
		if(strPayPeople.equals("0.99")){
			printLogEvent("99_pay-------");
			logger.logEvent("pay_chips_one");
		}
		else if(strPayPeople.equals("2.99")){
			logger.logEvent("pay_chips_two");
		}
		else if(strPayPeople.equals("9.99")){
			logger.logEvent("pay_chips_three");
		}
		else if(strPayPeople.equals("19.99")){
			logger.logEvent("pay_chips_four");
		}
		else if(strPayPeople.equals("49.99")){
			logger.logEvent("pay_chips_five");
		}
		else if(strPayPeople.equals("99.99")){
			printLogEvent("payCreditsPeople  ===   test--------");
			logger.logEvent("pay_chips_six");
		}
	}
	
	public void payment(float iPays){
		printLogEvent("payment"+iPays);
		// Float.toString gives the shortest decimal text that maps back to the same float, so
		// 0.99f becomes 0.99 and not the float's longer binary value.
		BigDecimal dec = new BigDecimal(Float.toString(iPays));
		logger.logPurchase(dec, Currency.getInstance("USD"));
	}
}
