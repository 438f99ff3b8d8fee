/*
 * Mutable holder of image upload data; its strings default to empty and the photo index defaults
 * to one.
 */
package org.cocos2dx.lua.vo;

/**
 * 保存图片数据类
 *
 */
public class ImageDataObject {

	public String _upload_url = "";
	public String _file_name = "";
	public String _big_file_name = "";
	
	public int _user_id = 0;
	public int _photo_index = 1;
	public String _app_url = "";
}
