package com.belrania.haomesh.personalFragm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照图片压缩
 * 
 */
public class CompressPicUtil {
	/**
	 * Reads the image at oldurl, downsamples it to roughly 600 pixels wide and saves it to newurl
	 * as a JPEG. Returns false when the image can't be decoded or the JPEG can't be written.
	 */
	public boolean compressPic(String oldurl, String newurl) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(oldurl, opts);
		opts.inJustDecodeBounds = false;
		// For example, a width of 2448 gives 4.08, which truncates to 4, so the image decodes at a
		// quarter of its width.
		int be = (int) (opts.outWidth / (float) 600);
		// Widths under 600 give 0, so the factor is forced to 1, which means no downsampling.
		if(be<=0){
			be = 1;
		}
		opts.inSampleSize = be;

		Bitmap bmp =  BitmapFactory.decodeFile(oldurl, opts);
		if (bmp == null) {
			return false;
		}

		File newFile = new File(newurl);
		try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
				outputStream.flush();
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}
}
