/*
 * Connects Cocos2d-x Lua game code to the Facebook Android SDK for login, profile lookup, link
 * sharing, app invites and game requests. One shared instance, created on first use by
 * shareInterface, holds the CallbackManager that initSDK creates, so initSDK must run before any
 * other method. Every dialog and the LoginManager register their callbacks with that manager, and
 * the callbacks fire only when the activity forwards its results through activityResultHandler.
 * Login runs login, then the SDK callback stores the token, then loadSelfInfo queries the Graph
 * API, then loginSuccess or loginFail. Each result is posted to the GL thread and handed to Lua,
 * either as a JSON string to a Lua function handle or through the global function
 * http_send_fbShare_ok.
 */
package com.facebook.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInterfaces {
	
	/**
	 * Created on the first shareInterface call and then reused, so every caller shares the same
	 * token, Lua handles and cb_params.
	 */
	private static FacebookInterfaces mInstance = null;

	/**
	 * Null until initSDK runs; every registerCallback call and activityResultHandler depend on it.
	 */
	private CallbackManager callbackManager;
	
	/**
	 * Set by initSDK and cast to Cocos2dxActivity wherever a result is posted to the GL thread, so
	 * it must be that kind of activity.
	 */
	public static Activity texActivity;
	private GameRequestDialog requestDialog;
	private ShareDialog shareDialog;
	private AppInviteDialog appInviteDialog;
    private AccessToken accessToken;
    /**
     * Lua function handle from the most recent login call; both login result paths report to it.
     */
    private int loginFunc = 0;
    private String id;
    /**
     * Opaque string taken from the last share request and handed back to Lua unchanged when a
     * share succeeds.
     */
    private String cb_params ="";
    /**
     * Static so FacebookUserid can be read without the instance; it is null until loginSuccess
     * runs on the GL thread, and logOut sets it back to null.
     */
    private static String userid; 
    
    public static String FacebookUserid() {
    	return userid;
    }
    
    public FacebookInterfaces()
    {
        
    }
    
    /**
     * Creates the dialogs and the CallbackManager, and gives the SDK the application context
     * rather than the activity.
     */
    public void initSDK(Activity activity)
    {
    	Log.e("process","initSDK");
        texActivity = activity;
        
        FacebookSdk.sdkInitialize(texActivity.getApplicationContext());
        
        callbackManager = CallbackManager.Factory.create();
	    shareDialog = new ShareDialog(activity);
	    
	    appInviteDialog = new AppInviteDialog(texActivity);

	    Log.e("process","appid=="+FacebookSdk.getApplicationId());
	    Log.e("process","initSDK22=="+FacebookSdk.getClientToken());
    }
    private void set_cb_params(String cb){
    	cb_params = cb;
    }
    public String return_cb_params()
    {
    	 Log.e("process","cb_params === "+cb_params);
    	 return cb_params;
    }
    public static FacebookInterfaces shareInterface()
    {
        if(mInstance == null)
        {
        mInstance = new FacebookInterfaces();
        }
        return mInstance;
    }

    /**
     * The JSON needs the string keys contentURL, contentTitle, imageURL and contentDescription,
     * and may also carry cb_params. The func parameter is not read here.
     */
    public void share(String jsonInfo,final int func)
    {
    	String contentUrl = "";
    	String contentTitle = "";
    	String imageUrl = "";
    	String contentDescription = "";
    	try {
			JSONObject json=new JSONObject(jsonInfo);

			contentUrl = json.getString("contentURL");
			contentTitle = json.getString("contentTitle");
			imageUrl = json.getString("imageURL");
			contentDescription=json.getString("contentDescription");

			// The four fields are read before this line, so if cb_params is missing the share
			// still goes ahead and cb_params keeps its value from an earlier share.
			shareInterface().set_cb_params(json.getString("cb_params"));
			Log.e("process", "contentDescription="
					+ contentDescription);
			Log.e("process",
					"jsonInfo.getString(\"cb_params\")="
							+ json.getString("cb_params"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
       // Guards against a missing key or a JSON parse failure: the caught exception leaves the
       // remaining fields empty, so the method returns without showing a dialog.
       if(contentUrl.equals("")||contentTitle.equals("")||imageUrl.equals("")||contentDescription.equals(""))
    	   return;
       if(shareDialog == null)
    	   shareDialog = new ShareDialog(texActivity);
       // Only success reaches Lua. Cancel and error are silent, so Lua receives nothing in those
       // cases. cb_params is read when the callback runs, not when the share starts.
       shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
    	   @Override
			public void onSuccess(Sharer.Result result) {
				  ((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable(){
						@Override  
					    public void run() {
						  Log.e("process","http_send_fbShare_ok==="+FacebookInterfaces.shareInterface().return_cb_params());
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("http_send_fbShare_ok",FacebookInterfaces.shareInterface().return_cb_params());
						  }
					  });
			}

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onError(FacebookException error) {
				
			}
    	   
       });
       // Only the URL goes into the link content; the title, image and description are checked for
       // being non-empty but are not sent.
       if (ShareDialog.canShow(ShareLinkContent.class)) {
           ShareLinkContent linkContent = new ShareLinkContent.Builder()
                   .setContentUrl(Uri.parse(contentUrl))
                   .build();

           shareDialog.show(linkContent);
       }
    }
    
    /**
     * Both contentURL and imageURL must be present and non-empty in the JSON, or nothing is shown.
     */
    public void invite(String jsonInfo,final int fun)
    {
		if(appInviteDialog == null)
			appInviteDialog = new AppInviteDialog(texActivity);
		String contentUrl = "";
		String imageUrl = "";
		
		try {
			JSONObject json=new JSONObject(jsonInfo);

			contentUrl=json.getString("contentURL");
			imageUrl=json.getString("imageURL");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(contentUrl.equals("")||imageUrl.equals(""))
		{
			return;
		}
		
		 Log.e("TAG","FacebookCallback");
		 FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>() {

		        @Override
		        public void onSuccess(AppInviteDialog.Result result) {
		          ((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable(){

						@Override  
					    public void run() {
							// Reuses the share success global, with an empty argument, so Lua
							// cannot tell from the call alone whether a share or an invite
							// succeeded.
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("http_send_fbShare_ok","");
						  }
					  });
		        }

		        @Override
		        public void onCancel() {
		          Log.d("TAG", "Canceled");
		        }

		        @Override
		        public void onError(FacebookException e) {
		          Log.d("TAG", String.format("Error: %s", e.toString()));
		        }
		      };
		     
		      appInviteDialog.registerCallback(callbackManager, inviteCallback);
		      AppInviteContent content = new AppInviteContent.Builder()
              .setApplinkUrl(contentUrl)
              .setPreviewImageUrl(imageUrl)
              .build();
		      if (AppInviteDialog.canShow()) {
			        appInviteDialog.show(texActivity,content);
			}
    }
   
    /**
     * If initSDK has not run, callbackManager is null and this does nothing, so the Lua handle cb
     * is stored but never called. Otherwise it asks for the public_profile and user_friends read
     * permissions.
     */
    public void login(int cb)
    {
    	loginFunc = cb;
    	 if(callbackManager!=null)
    	 {
    		 LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

 				@Override
 				public void onSuccess(LoginResult result) 
 				{
 					// A returned token is kept in accessToken, which loginSuccess and loadFriends
 					// use later, and the profile lookup then starts.
 					if(result.getAccessToken()!= null&&result.getAccessToken().equals("")==false)
 					{
 						Log.e("process","onSuccess=" + result.getAccessToken());
 						accessToken = result.getAccessToken();
 						loadSelfInfo();
 					}
 				}

 				@Override
 				public void onCancel() 
 				{
 					Log.e("process","onCancel" );
                    loginFail();
 				}

 				@Override
 				public void onError(FacebookException error) 
 				{
                    Log.e("process","onError="+error.toString());
 					loginFail();
 				}
 			});
        LoginManager.getInstance().logInWithReadPermissions(texActivity, Arrays.asList("public_profile", "user_friends"));
    	 }
    }
    
    /**
     * Must be called from the activity's result handling; without it the login, share, invite and
     * request callbacks never fire.
     */
    public void activityResultHandler(int resultCode, int callConstant, Intent data){
        callbackManager.onActivityResult(resultCode, callConstant, data);
    }

    /**
     * Sends an asynchronous /me request with the current accessToken. If no token has been stored,
     * no request is made.
     */
    public void loadSelfInfo()
    {
    	Log.e("Facebook","load selfinfo");

        if(accessToken!=null)
        {
        	GraphRequest request = GraphRequest.newMeRequest(
        			accessToken,
        	        new GraphRequest.GraphJSONObjectCallback()  {

        	          @Override
        	          public void onCompleted (JSONObject object,GraphResponse response) 
        	          {
                          Log.e("process","objectdata="+object);
                            Log.e("process","objectdata111="+response.getJSONObject());
                          String icon_url = "";
        	        	 // An empty profile response counts as a failed login: a toast is shown
        	        	 // and Lua receives success "0".
        	        	 if(object == null)
        	        	 {
        	        		 Toast.makeText(AppActivity.context, "Login Fail", Toast.LENGTH_LONG).show();
        	        		loginFail();
        	        		 return;
        	        	 }else{
              	               FacebookUserInfo info = new FacebookUserInfo();
				                  // If a key is missing, the exception is caught and loginSuccess
				                  // still runs, with the fields read so far. For example, a
				                  // response without picture leaves icon_url as "".
				                  try {
					
				                     info.fb_id = object.getString("id");
				                      id = object.getString("id");
                                      info.fb_name = object.getString("name");
                                      Log.e("process","info.fb_id="+info.fb_id);
                                      Log.e("process","info.fb_name="+info.fb_name);
                                      
                                      // The avatar URL sits at picture.data.url in the response,
                                      // which is why "picture" is requested in the fields
                                      // parameter below.
                                      Log.e("process","info.url="+object.getJSONObject("picture").getJSONObject("data").getString("url"));
                                      icon_url = object.getJSONObject("picture").getJSONObject("data").getString("url");
				                  } catch (JSONException e) {
				                      e.printStackTrace();
				                  }
				                 loginSuccess(info,icon_url);
        	        	 }
                        
        	          }
        	        });
        	
        	Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,link,picture");
            request.setParameters(parameters);
            request.executeAsync();
        	
        }
    
        if(id == null)
        {
       	 AlertDialog.Builder alertBuilder = new AlertDialog.Builder(texActivity);

           alertBuilder.setTitle("point").setMessage("Login fail ,Please check your network and login again").setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) 
                   {  }
           });
        }
    }
    
    /**
     * Sends {"success":"0"} to the stored login handle. It runs on the GL thread because the Lua
     * bridge is called from there.
     */
    private void loginFail()
    {
    	 ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable(){

				@Override  
		    public void run() 
				{
		    	  JSONObject loginInfo = new JSONObject();
		    	  try {
		    	  	loginInfo.put("success", "0");
				} catch (Exception e) {
					Log.v("Error", e.getMessage());
					return;
				}
		    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFunc,loginInfo.toString());
			}

		});
    }

    /**
     * Builds the login JSON with the keys success "1", openid, nickname, loginpf, fb_tokey and
     * head_url. If a put throws, the object built up to that point is still sent to Lua.
     */
    private void loginSuccess(final FacebookUserInfo info,final String picture)
    {
    	   ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable(){

					@Override  
			    public void run() 
			    {
			    	  JSONObject loginInfo = new JSONObject();
			    	  try {
		                 // Set on the GL thread, so FacebookUserid returns null until this
		                 // Runnable has run.
		                 userid = info.fb_id;
			    	  	loginInfo.put("success", "1");
			    	  	loginInfo.put("openid", info.fb_id);
			    	  	loginInfo.put("nickname",info.fb_name );
			    	  	String loginPF = DeviceInfo.get_login_pf();
			    	  	loginInfo.put("loginpf", loginPF); 
			    	  	loginInfo.put("fb_tokey", accessToken.getToken());
			    	  	loginInfo.put("head_url", picture);
				      } catch (Exception e) {
				           Log.v("Error", e.getMessage());
				        }
			    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFunc,loginInfo.toString());
				}

			});
    }
    /**
     * Clears only userid and the SDK session; the accessToken and id fields keep their values.
     */
    public void logOut()
    {
        userid = null;
    	LoginManager.getInstance().logOut();	  
    }
    
    /**
     * Logs the invitable friends and opens a game request dialog to a fixed recipient.
     */
    private void getInvitableFriends()
    {
    	// Uses the SDK's current token rather than the accessToken field. The returned data is
    	// only logged.
    	GraphRequest gameFriendRequest = new GraphRequest(AccessToken
                .getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET,
                 new GraphRequest.Callback() {
                     @Override
                     public void onCompleted(GraphResponse response) {
                         if (response != null && response.getError() == null)
                         {
                             try
                             {
                            	 Log.e("process","JSONArray=="+response.getJSONObject().optJSONArray("data"));
                             }
                             catch (Throwable e)
                             {
                            	 
                             }
                         }
                     }
                 }
                 );
        gameFriendRequest.executeAsync();
        // Replaces any earlier request dialog and registers a fresh callback that only logs the
        // outcome.
        requestDialog = new GameRequestDialog(texActivity);
	    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>(){
	    	@Override
			public void onSuccess(GameRequestDialog.Result result) {
	    		Log.e("Facebook","onSuccess"+result.getRequestId());
	    		Log.e("Facebook","onSuccess"+result.getRequestRecipients());
			}

			@Override
			public void onCancel() {
				Log.e("Facebook","onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				Log.e("Facebook","error=="+error);
			}
	    	
	    });
	    List<String> recipients = new ArrayList<String>();
		   recipients.add("AVk-_kEFoiqKM5AJCFBqc_8cpc6fo1Pf_0Mjkenrl-F5hEKUtzNR9WbzJ3Y6b2LPNiA597QEKIMgiqxaHOrge0KOZ8bZ_es5LxupaixO-h_jgA");
		 
	    	GameRequestContent content = new GameRequestContent.Builder()
	    	.setMessage("take game test")
	        .setRecipients(recipients)
	        .build();  
    
        requestDialog.show(content);
    }
    
    /**
     * Opens a game request to the single recipientId. Lua receives code 0 on success, 1 on cancel
     * and 2 on error. The request_to parameter is not read.
     */
    public void sendmessage(final String recipientId,final int func,String request_message,String request_to)
    {
    	requestDialog = new GameRequestDialog(texActivity);
 	    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>(){
 	    	@Override
 			public void onSuccess(GameRequestDialog.Result result) {
 	    		Log.e("Facebook","onSuccess"+result.getRequestId());
 	    		Log.e("Facebook","onSuccess"+result.getRequestRecipients());
  	    	sendmessegeFunccallBack(func, 0);
 			}

 			@Override
 			public void onCancel() {
 				Log.e("Facebook","onCancel");
  		    	sendmessegeFunccallBack(func, 1);
 			}

 			@Override
 			public void onError(FacebookException error) {
 				Log.e("Facebook","error=="+error);
   		    	sendmessegeFunccallBack(func, 2);
 			}
 	    	
 	    });
    	List<String> ids = new ArrayList<String>();
		 ids.add(recipientId);

    			GameRequestContent content = new GameRequestContent.Builder()
    		    .setMessage(request_message)
    		    .setRecipients(ids)
    		    .build();  
	           
		 requestDialog.show(content);
    }
    
    /**
     * Posts {"code":n} to the given Lua handle on the GL thread.
     */
    public void sendmessegeFunccallBack(final int request_func,final int code)
    {
     ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable(){

	@Override  
public void run() 
{
	  JSONObject requestInfo = new JSONObject();
	  try {
	     requestInfo.put("code", code);
	} catch (Exception e) {
		Log.v("Error", e.getMessage());
	}
	Log.e("process","request_id==="+requestInfo.toString());
	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(request_func,requestInfo.toString());
	}

});
    }
 
    /**
     * Sends a game request to the friends given as "id1", "id2", ... in the JSON string;
     * nothing is sent if any of them cannot be read.
     */
    public void sendGameRequest(String friendid,final int func,String request_message,String request_title)
    {
    	Log.e("Facebook","recipients==="+friendid);
    	Log.e("Facebook","messe==="+request_message);
			// Malformed JSON makes the method return silently, with no dialog and no Lua callback.
			JSONObject friendsData = new JSONObject();
                         	try {	
                           		friendsData= new JSONObject(friendid);
                           	} catch (Throwable t) {
                           		return;
                           	}
    		List<String> ids = new ArrayList<String>();
    		Log.e("Facebook","friendid.length()===" + friendsData.length());  
    		Log.e("Facebook","friendid.length()===" + friendsData);  
    		 try {
    		 int i =0;
             // Keys are read as id1 to idN, where N is the total key count. {"id1":"a","id2":"b"}
             // gives [a, b]. {"id1":"a","x":"b"} also has two keys, so id2 is looked up, getString
             // throws and the method returns.
             for(i=0 ; i<friendsData.length(); i++) {
                    	Log.e("Facebook","friendid===id"+i+friendsData.getString("id"+(i+1)));
                    	ids.add(friendsData.getString("id"+(i+1)));
             }
           } catch (Throwable t) 
            {
            	Log.e("Facebook","Throwable"+t);
            	return;
           }
    		 
    		 // Attached to the request as its string form through setData, with the action,
    		 // game_key and data keys.
    		 JSONObject dataInfo= new JSONObject();
    		 try{ 
    			dataInfo.put("action", "game_request");
    		    dataInfo.put("game_key", "xxxxx");
    	    	dataInfo.put("data","{}" );
    		}catch(Throwable t){
    			return;
    		}
            
    	    requestDialog = new GameRequestDialog(texActivity);
    	    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>(){
    	    	@Override
    			public void onSuccess(GameRequestDialog.Result result) {
    	    		Log.e("Facebook","onSuccess"+result.getRequestId());
    	    		Log.e("Facebook","onSuccess"+result.getRequestRecipients());
    	    		// The recipient list prints as "[a, b]"; removing the brackets leaves "a, b",
    	    		// which is sent as friends_openid. The codes here are 0 for success, 1 for
    	    		// cancel and -1 for error, unlike the 2 that sendmessage uses for errors.
    	    		String recipients = result.getRequestRecipients().toString();
        	    	 recipients = recipients.replaceAll("\\]", "").replaceAll("\\[", "");
        	    	sendFunccallBack(func, 0,recipients,result.getRequestId().toString());
    			}

    			@Override
    			public void onCancel() {
    				Log.e("Facebook","onCancel");
    				sendFunccallBack(func, 1,"","");
    			}

    			@Override
    			public void onError(FacebookException error) {
    				Log.e("Facebook","error=="+error.toString());
    				sendFunccallBack(func, -1,"","");
    			}
    	    	
    	    });
    	    
    	    		GameRequestContent content = new GameRequestContent.Builder()
    	    	    .setMessage(request_message)
    	    	    .setRecipients(ids)
    	    	    .setData(dataInfo+"")
    	    	    .setTitle(request_title)
    	    	    .build();
    	    		
    	    		content.getObjectId();
    	    		
    	 		    requestDialog.show(content);
    }

    /**
     * Uses the token stored at login, or the SDK's current token if none was stored. The friend
     * list is only logged and is not passed to Lua.
     */
    public void loadFriends()
    {
    	AccessToken token = accessToken;
        if (token == null)
            token = AccessToken.getCurrentAccessToken();
        
        Log.e("Facebook","token===="+token);

         GraphRequest request = GraphRequest.newMyFriendsRequest(
                 token,
                 new GraphRequest.GraphJSONArrayCallback() {
                     @Override
                     public void onCompleted(JSONArray friends, GraphResponse response) {

                         FacebookRequestError error = response.getError();
                         if (error != null) {
                             Log.i("Facebook", "load friends failed : " + error.getErrorMessage());
                         }

                         Log.e("Facebook","objects=000"+friends);
                         
                         if (friends != null) {
                         try {
							Log.e("Facebook","objects1111="+friends.getJSONObject(1).getString("picture"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
                         }
                     }
                 });
         
         Log.e("Facebook","request===="+request);
         
         Bundle parameters = new Bundle();
         parameters.putString("fields", "id,name,link,picture");
         request.setParameters(parameters);
         request.executeAsync();
    }
    
    /**
     * Posts a JSON object with code, friends_openid and request_id to the Lua handle fun on the GL
     * thread; the cancel and error paths pass empty strings for the last two.
     */
    public void sendFunccallBack(final int fun,final int code,final String ids,final String request_id)
    {
     ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable(){

	@Override  
public void run() 
{
	  JSONObject requestInfo = new JSONObject();
	  try {
	     requestInfo.put("code", code);
	     requestInfo.put("friends_openid", ids);
	    requestInfo.put("request_id", request_id);
	} catch (Exception e) {
		Log.v("Error", e.getMessage());
	}
	Log.e("process","request_id==="+requestInfo.toString());
	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fun,requestInfo.toString());
}

});
    }
    
}
