/*
 * Writes a user's avatar to external storage, either by compressing a Bitmap or by copying a raw
 * stream, into a directory made from the application's avatar path plus the current user's id. The
 * path argument given to the constructor only reaches the FileLoader parent; both save methods use
 * the per-user directory built here and the given name.
 */
package com.neusoft.learning.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.user.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarLoader extends FileLoader {
	private String name = "";
	private String path = null;
	
	/**
	 * Field initializers run after super() and before the constructor body, so the user is already
	 * set when the path is built.
	 */
	UserBean userBean = OnLineLearningApplication.getUser_2();
	
	public AvatarLoader(String path,String name) {
		super(path,name);
		this.name = name;
		this.path =OnLineLearningApplication.getAvatarPath()+userBean.getUserId()+"/";
	}
	
	
	/**
	 * 把bitmap存入到硬盘中
	 * */
	public void saveBitmap(Bitmap b){
		String mpath = Environment.getExternalStorageDirectory()+ path;
        File f = new File(mpath);
        if (!f.exists()) {
            f.mkdir();
        }
		try {
		    File myFile = new File(mpath, name);
			if(!myFile.getParentFile().exists()){
				myFile.getParentFile().mkdirs();
			}
	        FileOutputStream out = new FileOutputStream(myFile);
	        try {
	            // PNG is lossless, so the quality value 90 has no effect on the output.
	            b.compress(Bitmap.CompressFormat.PNG, 90, out);
	            out.flush();
	        } finally {
	            out.close();
	        }
        }catch (Exception e) {
            e.printStackTrace();
            
        }
	}	
	/**
	 * 把输入流存入到硬盘中
	 * */
	public void saveInputStream(InputStream inputStream){
		FileOutputStream fileOutputStream = null;
		int len;
		String mpath = Environment.getExternalStorageDirectory()+ path;
		File myFile = new File(mpath, name);
		// Any old file is removed first, so a null stream leaves no avatar file at all.
		if(myFile.exists()){
			myFile.delete();
		}
		if(inputStream == null){
			return;
		}
		byte[] data = new byte[ ( 1 * 1024) ];
		try {
	        fileOutputStream = new FileOutputStream(myFile);
	        while (-1 != (len = inputStream.read(data))) {
	        	fileOutputStream.write(data, 0, len);
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fileOutputStream != null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
