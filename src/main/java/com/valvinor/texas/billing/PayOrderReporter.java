/*
 * Builds a payment report and posts it as a form field to a fixed HTTPS endpoint on a background
 * thread. One shared instance holds the report fields. setUserInfo sets the user and order ids,
 * and fills the channel id from manifest metadata and the version code. setPayDataAndReport sets
 * the payment payload. setActivity must come first, because both lookups read the stored activity.
 */
package com.valvinor.texas.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayOrderReporter
{
	private static PayOrderReporter instance = null;
	private static Activity activity = null;
	
	private String uid;
	private String orderId;
	private String payData;
	private String appId;
	private String gameVersion;
	
	/**
	 * Creates the shared instance on first call; the reporting thread reads its fields back
	 * through this same instance.
	 */
	public static PayOrderReporter getInstance()
	{
		if(instance == null)
		{
			instance = new PayOrderReporter();
		}
		return instance;
	}
	
	private String buildRequestData()
	{
		// Field values are inserted as-is between fixed labels, then the whole text is URL-encoded
		// so it travels as one form value.
		String resultData = "{orderLog:{uid:"+ uid+",orderid:"+orderId+",appid:"+appId+",gv:"+gameVersion+"},data:"+payData+"}";
		Log.e("getRequestData -----==", resultData);
		// An empty string is returned when encoding fails
		String encodedData = "";
		try
		{
			encodedData = URLEncoder.encode(resultData,"UTF-8");
		} catch (Exception e)
		{
			 Log.e(" post Exception ", e.toString());
		}
		return encodedData;
	}
	
	public String getVersionCode(Context ctx)
	{
		int version = -1;
		try
		{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			version = packageInfo.versionCode;
		} 
		catch (Exception e)
		{
			Log.e("APPUTILS",e.getMessage());
		}
		// Yields "-1" when the package lookup fails.
		return version+"";
	}
	
	public String getMetaData(Context ctx, String metaDataName)
	{
		try
		{
			PackageManager manager 	= ctx.getPackageManager();
			ApplicationInfo info  	= manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Object gotData 			= info.metaData.get(metaDataName);
			if (gotData != null) 
				return gotData.toString();
		} 
		catch (Exception e)
		{
			
		}
		// Reached when the key is absent or any lookup step throws, such as with a null activity.
		return "9";
	}
	
	public void setActivity(Activity theMainActivity)
	{
		this.activity = theMainActivity;
	}
	
	public void postOrderLog(String strUrlPath)
	{
		// Any unset field ends the call without sending, for example when setUserInfo never ran.
		if(uid == null || orderId == null || payData == null || appId == null || gameVersion == null)
		{
			return;
		}
		
		String content = "PayOver="+buildRequestData();
		Log.e("data==", content);
		Log.e("strUrlPath==", strUrlPath);
		try 
		{
			URL url = new URL(strUrlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setConnectTimeout(2000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
	    	conn.setUseCaches(false);
	    	
	    	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    	// Counts bytes in the platform default charset, the same bytes written below.
	    	conn.setRequestProperty("Content-Length", String.valueOf(content.getBytes().length));
			
	    	OutputStream out = conn.getOutputStream();
	    	out.write(content.getBytes());
	    	out.flush();
	    	out.close();
	    	// Reading the response code completes the exchange; other status codes are only left
	    	// unlogged.
	    	if(conn.getResponseCode() == 200) 
	    	{
	    		Log.e( "Post", "CardroomGoogleOrderLog === ok");
	    	}
	    	conn.disconnect();
		} catch (IOException e)
		{
			Log.e( "post IOException", e.toString());
		} 
	}
	
	public void setUserInfo(String genuid, String genorderId)
	{
		uid = genuid;
		orderId = genorderId;
		Log.e(  "setUserInfo", "setUserInfo");
		appId = getMetaData(activity, "CHANNEL_ID");
		gameVersion = getVersionCode(activity);
	}
	
	public void setPayDataAndReport(String content)
	{
		payData = content;
		// The post runs on its own thread, so this method returns before the request finishes.
		new Thread(){
			@Override
			public void run() 
			{
				getInstance().postOrderLog("https://pay.th.cardroom.example/pycenter/notify_ggplay_info.php");
			}
		}.start();
	}
}
