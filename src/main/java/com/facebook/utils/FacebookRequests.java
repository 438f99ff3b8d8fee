/*
 * Wraps Facebook SDK operations behind static entry points that any thread can call. prepare()
 * must run first: it initialises the SDK through FacebookInterfaces and creates the shared static
 * Handler. Each static request packs its arguments into a Message and sends it to that Handler.
 * The Handler then dispatches on msg.what to the matching FacebookInterfaces call. Extra strings
 * for invites and friend messages travel through static fields rather than the Message.
 */
package com.facebook.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequests {
    /**
     * Shared by every static method and null until prepare() runs, so calling any request before
     * prepare() fails on this field.
     */
    private static Handler mHandler = null;
    private Activity mActivity = null;
    /**
     * Written by the sender and read only when the Handler processes the invite, so a second
     * invite sent before the first is handled overwrites both values for both.
     */
    private static String _title;
    private static String _message;


    private static String _friendTitle;
    private static String _friendMessage;

    private static String previewImageUrl;
    private static String appLinkURL;

    public FacebookRequests(Activity activity) {
        this.mActivity = activity;


    }

    /**
     * Must be called on a thread with a Looper, such as the UI thread, because the no-argument
     * Handler constructor binds to the calling thread's Looper.
     */
    public void prepare() {
        FacebookInterfaces.shareInterface().initSDK(mActivity);
        // Every FacebookInterfaces call below therefore runs on the thread that called prepare(),
        // whichever thread sent the message.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.arg1 carries the caller's callback id, which is passed straight through
                    // to the interface method.
                    case FacebookRequestType.LOGIN:

                        Log.e("FaceBook", "login");
                        FacebookInterfaces.shareInterface().login(msg.arg1);

                        break;
                    case FacebookRequestType.LOGOUT:
                        FacebookInterfaces.shareInterface().logOut();
                        break;
                    case FacebookRequestType.LOAD_SELF_INFO:
                        FacebookInterfaces.shareInterface().loadSelfInfo();
                        break;
                    case FacebookRequestType.SHARE_LINKS:
                        // msg.obj must be non-null here. Senders put a String in it (a JSON string
                        // when it comes from FB_WEB_SHARE).
                        String desc = msg.obj.toString();
                        FacebookInterfaces.shareInterface().share(desc, msg.arg1);
                        break;
                    case FacebookRequestType.SEND_INVITED:
                        Log.e("TAG", "invite");
                        // Title and message are read from the static fields at handling time, not
                        // copied into the Message.
                        FacebookInterfaces.shareInterface().sendGameRequest(msg.obj.toString(), msg.arg1, _title, _message);
                        break;
                    case FacebookRequestType.SEND_MESSAGE:
                        FacebookInterfaces.shareInterface().sendmessage(msg.obj.toString(), msg.arg1, _friendTitle, _friendMessage);
                        break;


                    default:
                        break;
                }
            }
        };
    }

    /**
     * Only queues the request and returns at once. The login itself happens later on the Handler's
     * thread.
     */
    public static void loginFB(final int CALLBACK) {
        Message msg = new Message();
        msg.what = FacebookRequestType.LOGIN;
        msg.arg1 = CALLBACK;
        mHandler.sendMessage(msg);
    }

    public static void logoutFacebook() {
        Message msg = new Message();
        msg.what = FacebookRequestType.LOGOUT;
        mHandler.sendMessage(msg);
    }

    public static void loadSelfInfo() {
        Message msg = new Message();
        msg.what = FacebookRequestType.LOAD_SELF_INFO;
        mHandler.sendMessage(msg);
    }

    public static void shareLinks(final String desc, final int CALLBACK) {
        Message msg = new Message();
        msg.obj = desc;
        msg.what = FacebookRequestType.SHARE_LINKS;
        msg.arg1 = CALLBACK;
        mHandler.sendMessage(msg);
    }

    /**
     * The fields are assigned before sending so that they are already set when the Handler reads
     * them.
     */
    public static void sendInviteRequestWithParams(final String desc, final int CALLBACK, final String title, final String message) {
        _title = title;
        _message = message;
        Message msg = new Message();
        msg.what = FacebookRequestType.SEND_INVITED;
        msg.obj = desc;
        msg.arg1 = CALLBACK;
        mHandler.sendMessage(msg);
    }

    public static void postFeedWigthParams(final String desc) {
        Message msg = new Message();
        msg.what = FacebookRequestType.POST_FEED;
        msg.obj = desc;
        mHandler.sendMessage(msg);
    }

    public static void authPublishPermission() {
        Message msg = new Message();
        msg.what = FacebookRequestType.AUTH_PUBLISH;
        mHandler.sendMessage(msg);
    }

    private static void sendMessegetoFriend(final String desc, final int CALLBACK, final String title, final String message) {
        _friendTitle = title;
        _friendMessage = message;
        Message msg = new Message();
        msg.what = FacebookRequestType.SEND_MESSAGE;
        msg.obj = desc;
        msg.arg1 = CALLBACK;
        mHandler.sendMessage(msg);
    }

    /**
     * Decodes a URL-encoded parameter string, picks out the share fields and forwards them as a
     * JSON string to shareLinks with callback 0.
     */
    public static void FB_WEB_SHARE(final String desc) {
        Log.e("process", "share_link_param---");
        String url = null;
        try {
            // Throws only for an unknown charset name, and UTF-8 is always supported on Java.
            url = URLDecoder.decode(desc, "UTF-8");
            Log.e("process", "openWebCharge--url" + URLDecoder.decode(desc, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Parameters arrive as "key:value" pairs separated by '|'
        String[] array = url.split("\\|");
        JSONObject json = null;
        String cb_params = "";
        String contentDescription = "";
        String imageURL = "";
        String contentTitle = "";
        String contentURL = "";
        for (int j = 0; j < array.length; j++) {
            Log.e("process", "vu----onResume--url=" + j + "==" + array[j]);
            // The limit of 2 splits only at the first colon, so values that contain colons stay
            // whole. For example, "url:a:b" gives key "url" and value "a:b".
            String[] contentArr = array[j].split(":", 2);
            if (contentArr.length > 1) {
                // Keys are matched with contains, not equality, so one key containing several of
                // these words sets each matching field. A repeated key keeps its last value.
                if (contentArr[0].contains("url")) {
                    contentURL = "http://" + contentArr[1];
                }
                if (contentArr[0].contains("desc")) {
                    contentDescription = contentArr[1];
                }
                if (contentArr[0].contains("icon")) {
                    imageURL = "http://" + contentArr[1];
                }
                if (contentArr[0].contains("text")) {
                    contentTitle = contentArr[1];
                }
                if (contentArr[0].contains("cb_params")) {
                    cb_params = contentArr[1];
                }

            }
        }
        Log.e("process", "contentURL==" + contentURL);
        Log.e("process", "contentDescription==" + contentDescription);
        Log.e("process", "imageURL==" + imageURL);
        Log.e("process", "contentTitle==" + contentTitle);
        Log.e("process", "cb_params==" + cb_params);
        try {
            json = new JSONObject();
            json.put("contentURL", contentURL);
            json.put("contentTitle", contentTitle);
            json.put("imageURL", imageURL);
            json.put("contentDescription", contentDescription);
            json.put("cb_params", cb_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fields whose key never appeared are sent as empty strings.
        FacebookRequests.shareLinks(json.toString(), 0);
    }

    /**
     * Runs the download on a new thread because network I/O is not allowed on the main thread. The
     * result reaches the Handler thread only through mHandler.
     */
    public static void sharePhoto(final String data, final String imageurl, final int cb) {
        new Thread() {
            public void run() {

                InputStream inputStream = null;
                Log.e("shareLine", "fileFullPath== url");
                try {
                    URL url = new URL(imageurl);
                    HttpURLConnection httpConnection = (HttpURLConnection) url
                            .openConnection();
                    // A 6000 ms limit applies only to connecting. Reading uses the connection's
                    // default read timeout.
                    httpConnection.setConnectTimeout(6000);
                    httpConnection.setDoInput(true);
                    httpConnection.setUseCaches(false);
                    inputStream = httpConnection.getInputStream();
                    // decodeStream returns null for data it cannot decode. In that case nothing is
                    // saved and no share message is sent.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    if (bitmap != null) {
                        // The image always goes to a fixed "share" folder under external storage,
                        // which needs storage permission.
                        String fileFullPath = Environment
                                .getExternalStorageDirectory().getPath()
                                + "/share/";

                        SavaImage(bitmap, fileFullPath);

                        // The message carries data, not the image or its path, so the share
                        // handler receives only the caller's string.
                        Message msg = new Message();

                        msg.obj = data;
                        msg.what = FacebookRequestType.SHARE_LINKS;
                        msg.arg1 = cb;
                        mHandler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("shareLine", "fileFullPath== printStackTrace="
                            + e.toString());
                }
                Log.e("shareLine", "fileFullPath== url");

            }
        }.start();

    }

    /**
     * Writes bmp as send_image.jpg inside filePath, replacing any earlier file. filePath must end
     * with a separator, because the name is appended directly.
     */
    public static void SavaImage(Bitmap bmp, String filePath) {

        if (bmp == null)
            Log.e("shareLine", "shareLine===bitmap null");
        File dir = new File(filePath);
        if (!dir.exists()) {
            // mkdir creates only the last directory level and its result is not checked. If
            // creation fails, the FileOutputStream below throws, and the exception is caught and
            // logged.
            dir.mkdir();
        }
        FileOutputStream fos = null;
        try {
            Log.e("shareLine", "shareLine===" + filePath + "send_image.jpg");
            fos = new FileOutputStream(filePath + "send_image.jpg");

            // Quality 100 is the highest JPEG quality, trading file size for fidelity. An
            // exception here skips close, leaving the stream open.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
