/*
 * Saves a bitmap as PNG to pic/headImg.png on external storage, replacing any earlier file, and
 * passes that file to MineServer.uploadAvatar. Any exception, including one from the upload, is
 * only printed. The quality value of 90 has no effect, since PNG is lossless.
 */
package com.neusoft.mobilelearning.home.ui.avatar;

import android.graphics.Bitmap;
import android.os.Environment;

import com.neusoft.mobilelearning.mine.server.MineServer;

import java.io.File;
import java.io.FileOutputStream;

public class MyAvatar {
	
	public void getUpload(Bitmap photodata) {
		MineServer ms = new MineServer();
		String mpath = Environment.getExternalStorageDirectory() + "/pic/";
		File f = new File(mpath);
		
		if (!f.exists()) {
			f.mkdir();
		}
		
		try {

			File myFile = new File(mpath, "headImg.png");

			if (!myFile.getParentFile().exists()) {
				myFile.getParentFile().mkdirs();
			}

			FileOutputStream out = new FileOutputStream(myFile);
			try {
				photodata.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
			ms.uploadAvatar(myFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
