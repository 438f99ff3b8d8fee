/*
 * Lets the user pick a gallery image (request 1) or take a camera shot (request 2) into a shared
 * temp file, crops it square (request 3), then scales it to 640x640, saves it and uploads it as
 * multipart form data from a background thread. The host activity must pass its results to
 * onActivityResult, which moves the flow from one step to the next, and prepareTempFile must run
 * before any step. uploadController separately uploads the saved file to the same URL with extra
 * query parameters. Both uploads report to Lua through upload_callback_func and read the shared
 * static URL, path and id fields.
 */
package com.valvinor.texas.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.vo.ImageDataObject;

public class PhotoUploader {
	/**
	 * The camera writes here, gallery picks are copied here, and the cropped result is read back
	 * from here.
	 */
	private static File tempFile = null;
	public static String _upload_url="";
	public static String _file_name="";
	public static String _big_file_name = "";
	public static Bitmap bitmap = null;
	public static int _photo_index = 1;
	public static String _app_url = "";
	/**
	 * Lua function handle for upload results; while it is 0, callLuaBack calls nothing.
	 */
	public static int upload_callback_func=0;
	public static String _fb_msg="";
	public static String _game_gv = "";
	public static String _appid = "";
	
	/**
	 * Returns the input unchanged when it already has the target size, or else a filtered scaled
	 * copy whose aspect ratio is not kept. For example, a 1024x768 image becomes 640x640.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		if (width != newWidth || height != newHeight) {
			Log.v("Test", "not 640 bitmap width" + width + "height " + height);
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}
		else {
			Log.v("Test", "bitmap width" + width + "height " + height);
		}
		
		return bitmap;
	}
	
	public static void prepareTempFile() {
		tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
	}
	
	/**
	 * Any result other than RESULT_OK is ignored, so a cancelled pick, shot or crop never calls
	 * Lua.
	 */
	public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// picked from gallery
				case 1 : {
					// The picked content URI is copied into tempFile because the crop activity is
					// given a file path, not a URI.
					try (InputStream is = AppActivity.context.getContentResolver().openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
						copyStream(is, fileOutputStream);

						cropImage();
	
					} catch (Exception e) {
						Log.e("TakePhoto", "Error while creating temp file", e);
					}
					break;
				}
				// taken with camera
				case 2: {
					// takePhoto told the camera to write into tempFile, so cropping can start at
					// once.
					cropImage();
					break;
				}
				// cropped
				case 3: {
					String path = data.getStringExtra(CropImage.IMAGE_PATH);
					// A crop result without the image path extra ends the flow without a Lua
					// callback.
					if (path == null) {
						break;
			        }
					
					// The crop output is decoded from tempFile, and the upload runs on a new
					// thread because Android forbids network I/O on the main thread.
					bitmap = BitmapFactory.decodeFile(tempFile.getPath());
					new Thread() {
						public void run() {
							callLuaBack(uploadBitmap(bitmap) ? "" : "0");
							
						}
					}.start();
					
					break;
				}
			}
		}
	}
	
	// Lua's upload callback, on the GL thread: "" once the photo is uploaded, "0" when it failed
	private static void callLuaBack(final String result) {
		((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(upload_callback_func!=0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(upload_callback_func, result);
				}
			}});
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; it closes neither stream, which the caller's
	 * try-with-resources does.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	
	public static void takePhoto(final ImageDataObject dataObj) {
		
		// With external storage mounted, the camera writes into tempFile; otherwise a fixed
		// content URI is passed. If no camera app exists, the error is only logged and Lua is not
		// called.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			Uri mImageCaptureUri = null;
	        String state = Environment.getExternalStorageState();
	        if (Environment.MEDIA_MOUNTED.equals(state)) {
	            mImageCaptureUri = Uri.fromFile(tempFile);
	        }
	        else {
	        	mImageCaptureUri = Uri.parse("content://com.valvinor.texas/");
	        }
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
	        intent.putExtra("return-data", true);
	        
			AppActivity.context.startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			Log.v("TakePhoto", "cannot take picture" + e.getMessage());
		}
	}

	/**
	 * Asks the crop activity for a 1:1, scaled crop of tempFile; the result comes back as request
	 * code 3.
	 */
	private static void cropImage() {
		Intent intent = new Intent(AppActivity.context, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, tempFile.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 1);
		intent.putExtra(CropImage.ASPECT_Y, 1);
		AppActivity.context.startActivityForResult(intent, 3);
	}

	
	/**
	 * Writes the 640x640 image as JPEG at quality 30 to both _file_name and _big_file_name, then
	 * uploads only _file_name as field userfile named <_user_id>.jpg. Returns false if either
	 * write or the request throws, and true once the response is fully read.
	 */
	private static boolean uploadBitmap(Bitmap bitmap) {
		bitmap = scaleBitmap(bitmap, 640, 640);
		String photoName = _user_id+".jpg";
		File f = new File(_file_name);
		
		Log.v("logdemo", "upload file:" + _file_name +", picName = " + photoName + " _upload_url = " +_upload_url);
		Log.v("logdemo", "big_file_name = " + _big_file_name);
		try {
			FileOutputStream fos;
			
			fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
			fos.flush();
			fos.close();
			
			f = new File(_big_file_name);
			fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
			fos.flush();
			fos.close();
			
			f = new File(_file_name);
			if ( f.exists() )
				Log.e("File", "File " + _file_name + " exists");
		} catch (Exception e) {
			Log.e("File", e.getMessage());
			return false;
		}
		
		HttpURLConnection con = null;
		try {
			// The body is CRLF, --boundary, the part headers, a blank line, the file bytes, CRLF,
			// and then --boundary again.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "Pocket";
			URL url = new URL(_upload_url);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(end + twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"userfile\"; filename=\"" + photoName + "\"" + end);
			ds.writeBytes("Content-Type: application/octet-stream" + end);
			ds.writeBytes(end);
	
			FileInputStream fStream = new FileInputStream(_file_name);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + end);
			fStream.close();
			ds.flush();
	
			// Getting the input stream completes the request and throws on an HTTP error status,
			// which sends control to the catch and returns false; the response body is only
			// logged.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			Log.v("logdemo", "上传成功" + b.toString().trim());
	
			ds.close();
			return true;
		} catch (Exception e) {
			Log.v("logdemo", "上传失败" + e);
			e.printStackTrace();
			return false;
		} finally {
			// Disconnects whether or not the upload succeeded.
			if (con != null)
				con.disconnect();
		}
	}
	
	/**
	 * User id used in both upload file names; it stays "0" until assigned.
	 */
	public static String _user_id="0";
	
	
	/**
	 * Opens an image picker; the chosen image's URI comes back as request code 1.
	 */
	public static void pickImage(final ImageDataObject dataObj) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		AppActivity.context.startActivityForResult(intent, 1);
	}
	
	/**
	 * Runs on its own thread and posts the existing _file_name as field controller, named
	 * controller<_user_id>.jpg, then reports the outcome to Lua through callLuaBack.
	 */
	public static void uploadController(final ImageDataObject dataObj) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String photoName = "controller"+_user_id+".jpg";
				// Example: URL U, user 7, message hi, app id a and game version 1 give
				// U?uid=7&content=hi&appid=a&gv=1&type=4&isapi=1&chat=1.
				String urlApp = _upload_url+"?uid="+_user_id+"&content="+_fb_msg+"&appid="+_appid+"&gv="+_game_gv+"&type=4&isapi=1&chat=1";
				Log.v("devlog", urlApp);
				Log.v("devlog", _file_name);
				HttpURLConnection con = null;
				try {
					String end = "\r\n";
					String twoHyphens = "--";
					String boundary = "Pocket";
					URL url = new URL(urlApp);
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes(end + twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; " + "name=\"controller\"; filename=\"" + photoName + "\"" + end);
					ds.writeBytes("Content-Type: application/octet-stream" + end);
					ds.writeBytes(end);

					FileInputStream fStream = new FileInputStream(_file_name);
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + end);
					fStream.close();
					ds.flush();

					InputStream is = con.getInputStream();
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					Log.v("devlog", "上传成功" + b.toString().trim());
					ds.close();
					Log.v("devlog", "返回Lua");
					callLuaBack("");
				} catch (Exception e) {
					Log.v("devlog", "上传失败" + e);
					e.printStackTrace();
					callLuaBack("0");
				} finally {
					if (con != null)
						con.disconnect();
				}
			}}).start();
	}
	
}
