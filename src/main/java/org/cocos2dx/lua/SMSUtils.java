/*
 * Sends an SMS through the default SmsManager and logs a running count of sends.
 */
package org.cocos2dx.lua;

import android.app.PendingIntent;
import android.telephony.gsm.SmsManager;
import android.util.Log;

public class SMSUtils{
   
    private static int SendCount=0;
   
    public static void SendMessage(String phoneNumber, String message, PendingIntent sentIntent){
        SmsManager smsManager = SmsManager.getDefault();
      // Null means no delivery report is requested; only sentIntent signals the send outcome.
      PendingIntent deliveryIntent = null;

        smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, deliveryIntent);
        SendCount++;
        Log.i("SMS", "Send message " + SendCount + " times");
    }

}
