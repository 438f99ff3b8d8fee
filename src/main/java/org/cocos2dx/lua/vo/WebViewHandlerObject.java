/*
 * Plain mutable holder for web view size, offsets, URL and two integer callback handles.
 */
package org.cocos2dx.lua.vo;

/**
 * 显示网页类
 *
 */
public class WebViewHandlerObject {

	public int webViewType ; // 网页显示类型
	public int Width;
	public int Height;
	public int paddX;
	public int paddY;
	public String url;
	public int handleShowLuaFunc;
	public int handleCloseLuaFunc;
}
