package org.cocos2dx.lua.vo;

/**
 * 聊天参数类
 *
 */
public class ShowChatDataObject {

	public int sendMessage; // 发送消息
	public int type; // 社交sdk类型
	public int showFunc; // 显示回调
	public int closeFunc; // 关闭回调
}
