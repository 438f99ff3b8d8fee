/*
 * Mutable holder for a share request: title, description, link, photo name, an int handle for a
 * Lua callback, and an optional web view screen that starts null.
 */
package org.cocos2dx.lua.vo;

import com.valvinor.texas.component.webview.WebViewActivity;

/**
 * 微信分享类
 *
 */
public class ShareWechatMessageData {

	public int sRequestType; // 请求类型
	public String sTitle;
	public String sDescription;
	public String sShareURL;
	public String sPhotoName;
	public int luaFunc; // lua回调函数
	public int sLoginType; // 登录类型
	public WebViewActivity sWebViewActivity = null;
}
