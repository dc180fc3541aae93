/*
 * Maps a directory under external storage plus a name to one File, and checks, deletes or
 * downloads that file from url. Both download methods do nothing when the file already exists, so
 * a present file is never fetched again.
 */
package com.neusoft.learning.cache;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader {
	
	private String localPath = null;
	private String name = "tmp";
	private String fileName = null;
	private String url = null ;
	
	protected File file = null;
	
	public FileLoader(String path , String name ,String url){
		localPath = Environment.getExternalStorageDirectory()+ path;
		this.url = url;
		this.name = name;
    	// Joins without doubling the slash: path "/img/" or "/img" with name "a.png" both give the
    	// storage root plus /img/a.png.
    	if(localPath.endsWith("/")){
    		fileName = localPath + this.name;
    	}else{
    		fileName = localPath + "/" + this.name;
    	}
    	
		file = new File(fileName);
	}
	
	public FileLoader(String path , String name ){
		this(path , name , null);
	}
	
	public String getFileNameWithPath(){
		return fileName;
	}
	
	public boolean exist(){
		return file.exists();
	}
	
	public File getFile(){
		return exist()?file:null;
	}
	
	public void delete(){
		if(exist()){
			delete(file);
		}
	}
	
	/**
	 * Children go first because File.delete fails on a directory that still has entries.
	 */
	private void delete(File f){
		if(f.isDirectory()){
			File[] fs = f.listFiles();
			if(fs!=null){
				for (int i = 0; i < fs.length; i++) {
					delete(fs[i]);
				}
			}
		}
		f.delete();
	}
	
	
	public HttpHandler<File> download(RequestCallBack<File> requestCallBack){
		// A null handler means the file was already there, and requestCallBack is never called.
		if(exist())
			return null;
		else{
			HttpUtils httpUtils = OnLineLearningApplication.getHttpUtils();
			// The two flags turn off resuming a partial download and renaming the target from the
			// response.
			return httpUtils.download(url, fileName, false, false, requestCallBack);
		}
		
	}
	
	/**
	 * Downloads on the calling thread, so the file is whole when this returns; a failed download
	 * leaves no file. With the two-argument constructor url is null.
	 */
	public void download(){
		if(exist())
			return;
		try {
			InputStream in = OnLineLearningApplication.getHttpClient().doGet(url);
			// FileOutputStream cannot create missing parent directories.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] data = new byte[1024];
				int len;
				while ((len = in.read(data)) != -1) {
					out.write(data, 0, len);
				}
			} finally {
				out.close();
			}
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		}
	}
	
}
