/*
 * Loads bitmaps by url through static tiers shared by all instances: an 8 MB memory LRU, a
 * 40-entry soft-reference map that takes what the LRU drops, and files on external storage whose
 * sizes sit in a 20 MB LRU record that deletes a file when its entry is dropped. Missing images
 * are downloaded to disk through FileLoader and decoded from there. Every tier is keyed by the
 * url's last path segment, so urls ending in the same file name share one entry.
 */
package com.neusoft.learning.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageLoader {
	// Soft cache for bitmaps kicked out of hard cache
	private static final int SOFT_CACHE_CAPACITY = 40;
	
	/**内存缓存空间，共 8M*/
	private final static int hardCachedSize = 1024 * 1024 * 8;
	/**硬盘缓存空间，共 20M*/
	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 20;

	private static final LruCache<String, Bitmap> sHardBitmapCache =
															new LruCache<String, Bitmap>(hardCachedSize) {

		@Override
		public int sizeOf( String key, Bitmap value ) {
			// Weighs entries by pixel bytes, e.g. a 100x100 ARGB_8888 bitmap counts 400*100 =
			// 40000 bytes against the 8 MB limit.
			return value.getRowBytes() * value.getHeight();
		}

		// Runs on eviction and also on replace or remove, so the old bitmap stays reachable until
		// the garbage collector clears it.
		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Move the removed bitmap into the soft cache
			synchronized (sSoftBitmapCache) {
				sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
			}
		}

	};
	
	/**
	 * Access order is on, so each get refreshes an entry, and the 41st distinct key pushes out the
	 * least recently used one.
	 */
	private static final LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache =
		new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		public SoftReference<Bitmap> put( String key, SoftReference<Bitmap> value ) {
			return super.put(key, value);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
			if( size() > SOFT_CACHE_CAPACITY ) {
				return true;
			}  
			return false;
		}
	};
	
	private static BitmapFactory.Options sBitmapOptions;
	static {
		sBitmapOptions = new BitmapFactory.Options();
		sBitmapOptions.inPurgeable = true;
		sBitmapOptions.inJustDecodeBounds = false;
		// Every decode halves width and height, so a 200x200 file gives a 100x100 bitmap using a
		// quarter of the memory.
		sBitmapOptions.inSampleSize = 2;
	}

	private static Bitmap decodeAndClose(FileInputStream in) {
		try {
			return BitmapFactory.decodeStream(in, null, sBitmapOptions);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 存储在硬盘中的bitmap的size及key值
	 */
	private static final LruCache<String, Long> sFileCache = new LruCache<String, Long>((int) MAX_CACHE_SIZE) {
		
		@Override
		public int sizeOf( String key, Long value ) {
			// Weight is file length in bytes, so the record trims once the tracked files pass 20
			// MB in total.
			return value.intValue();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Long oldValue, Long newValue) {
			// Dropping an entry from this record (not replacing it) deletes its file from disk.
			FileLoader fl = new FileLoader(OnLineLearningApplication.getImgPath() , key);
			File file = fl.getFile();
			if(file!=null && newValue == null){
				file.delete();
			}
		}

	};	

	private String url = null;
	private String name = "" ;
	private String path = null;
	public ImageLoader(String url){
		this.url = url;
		// The name is everything after the last slash, e.g. "img/a/pic.png" gives "pic.png"; with
		// no slash the whole url is used, and null gives an empty name.
		this.name = url==null?"":url.substring(url.lastIndexOf("/")+1);
		path = OnLineLearningApplication.getImgPath();
	}
	/**
	 * 同步加载
	 * */
	public Bitmap getBitmap() throws BaseException {
		// No memory or record check happens here; FileLoader.download skips the fetch when the
		// file exists, so an image already saved is decoded from disk.
		Bitmap bitmap = null ;
		//从网络获取
		bitmap = getBitmapFromNetwork(name);
		if( bitmap != null ){
			//存入硬盘
			putBitmapToFile(name);
		}
		return bitmap ;
	}
	
	
	/**
	 * Only a disk hit is promoted to memory; a bitmap fresh from the network is recorded in the
	 * disk record but not kept in memory.
	 */
	public Bitmap getBitmap(Bitmap defBitmap) throws BaseException {
		Bitmap bitmap,bitmap_ = null ;
		//从内存中获取
		if( (bitmap = getBitmapFromMemory(name)) != null ){
			bitmap_ = bitmap ;
		}
		//从硬盘缓存中获取
		else if( (bitmap = getBitmapFromFile(name)) != null ){
			//则再把其加入到hardbuffer中	
			putBitmapToMemory(name, bitmap);
			bitmap_ = bitmap ;
		}
		//从网络获取
		else if( (bitmap = getBitmapFromNetwork(name)) != null ){
			//存入硬盘
			putBitmapToFile(name);
			bitmap_ = bitmap ;
		}else{
			bitmap_ = defBitmap;
		}
		return bitmap_ ;
	}
	
	
	/**
	 * @param key
	 * @param bitmap
	 * @return 是否已存入内存
	 * */
	private boolean putBitmapToMemory(String key , Bitmap bitmap){
		boolean bln = false ;
		if(bitmap != null){
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(key, bitmap);	
				bln = true ;
			}			
			
		}
		return bln ;
	}
	/**
	 * @return bitmap
	 * */
	private Bitmap getBitmapFromMemory(String key){
		Bitmap bitmap = null ;
		//从内存中获取			
		synchronized (sHardBitmapCache) {
			bitmap = sHardBitmapCache.get(key);
			Log.i(ImageLoader.class.getName(), "getBitmapFromMemory() key is "+key);
            if( bitmap != null ) {
	        	return bitmap ;
	        }
		}
			
        // Is it in the soft reference cache?
        synchronized(sSoftBitmapCache) {
            // A soft hit is returned without re-entering the hard cache; a cleared reference is
            // removed.
            SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(key);
            if( bitmapReference != null ) {
                bitmap = bitmapReference.get();
                if( bitmap != null ) {
                    return bitmap;
                } else {
                    sSoftBitmapCache.remove(key);
                }
            }
        }
        
        return bitmap ;
	}
	
	/**
	 * @param key
	 * @return 是否已记入硬盘缓存
	 * */
	private boolean putBitmapToFile(String key){
		boolean bln = false ;
		File f = new FileLoader(path , key).getFile();
		if( f == null ){
			return bln ;
		}
		
		synchronized (sFileCache) {
			// Only the size is recorded, since the download already wrote the file; adding it may
			// trim older entries and delete their files.
			sFileCache.put(key, f.length());
			bln = true ;
		}
		return bln ;
	}
	/**
	 * @return bitmap
	 * */
	private Bitmap getBitmapFromFile(String key){
		FileLoader fl = new FileLoader(path , key);
		Bitmap bitmap = null ;
		try {
			File bitmapFile = fl.getFile();
			if(bitmapFile != null){
				bitmap = decodeAndClose(new FileInputStream(bitmapFile));
			}
		} catch (FileNotFoundException e) {
			
		}
		return bitmap ;
	}
	/**
	 * @return bitmap
	 * */
	private Bitmap getBitmapFromNetwork(String key){
		FileLoader fl = new FileLoader(path , key ,url);
		Bitmap bitmap = null ;
		try {
			// The download ends before the file is checked.
			fl.download();
			File bitmapFile = fl.getFile();
			if(bitmapFile != null){
				bitmap = decodeAndClose(new FileInputStream(bitmapFile));
			}
		} catch (FileNotFoundException e) {
			
		}
		return bitmap ;
	}
	
}
