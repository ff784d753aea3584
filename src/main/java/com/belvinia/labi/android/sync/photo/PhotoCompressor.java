/*
 * Shrinks a photo file into a JPEG. decodeScaled reads it at a reduced sample size, fitBitmap
 * rotates and scales it to a square bound, and saveBitmap writes it out, with compressToFile
 * chaining them. Bitmaps passed to fitBitmap or saveBitmap are recycled there and must not be used
 * afterwards.
 */
package com.belvinia.labi.android.sync.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.belvinia.labi.android.utility.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoCompressor {

	public static Bitmap fitBitmap(Bitmap bitmap, int requestedWidth,
			int requestedHeight,int orientation) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Rotation and scaling happen only when the bitmap exceeds the bound on either side, so a
		// bitmap that already fits is returned unrotated. The smaller ratio wins, keeping the
		// aspect: 1000x750 into 500x500 gives ratios 0.5 and 0.667, so the scale is 0.5.
		if (requestedWidth < width || requestedHeight < height) {
			float widthRatio = 0f;
			float heightRatio = 0f;
			
			
			Matrix matrix = new Matrix();
			LogUtils.logInfo("CompressPic","orient =="+orientation);
			matrix.postRotate(orientation);
			
			float scale;
			widthRatio = (float) requestedWidth / width;
			heightRatio = (float) requestedHeight / height;

			if (widthRatio < heightRatio) {
				scale = widthRatio;
			} else {
				scale = heightRatio;
			}
			matrix.postScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
			
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			bitmap = newBitmap;
			
		}
		return bitmap;
	}

	
	public static Bitmap decodeScaled(String filePath, int targetSize,int orientation) {
		Bitmap bmp = null;
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, dbo);
		dbo.inJustDecodeBounds = false;
		LogUtils.logInfo("CompressPic"," fomer   H:"+dbo.outHeight +"w"+dbo.outWidth);
		// The sample size is roughly the longer side in thousands, rounded up. 4000 px gives size
		// 40 and 40/10 = 4; 4150 px gives 41, so (41+10)/10 = 5; anything under 100 px gives 0,
		// which is raised to 1.
		int size = Math.max(dbo.outHeight, dbo.outWidth) /100;
		int s2 = (size%10 !=0?size+10:size) /10 ;
		if(s2 <=0){
			s2 = 1;
		}
		int be = s2 ;
		dbo.inSampleSize = be;
		try{
			bmp = BitmapFactory.decodeFile(filePath, dbo);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			// After running out of memory, the decode is retried once with a sample size larger by
			// 2; a second failure is not caught.
			be +=2;
			dbo.inSampleSize = be;
			bmp = BitmapFactory.decodeFile(filePath, dbo);
		}
		bmp = fitBitmap(bmp, targetSize, targetSize, orientation);
		LogUtils.logInfo("CompressPic"," be="+be);
		Log.i("CompressPic"," compress   H:"+bmp.getHeight() +"w"+bmp.getWidth());
		return bmp;
	}

	public static File compressToFile(String filePath, int targetSize,String dirPath, String fileName, int quality,int orientation) {
		return saveBitmap(decodeScaled(filePath, targetSize,orientation), dirPath, fileName, quality);
	}

	
	public static File saveBitmap(Bitmap bitmap, String dirPath, String fileName,int jpegQuality) {
		LogUtils.logInfo("CompressPic", " write2File start  ");
		File mSavedDir = new File(dirPath);
		if (!mSavedDir.exists()) {
			mSavedDir.mkdirs();
			LogUtils.logInfo("CompressPic", " mSavedDir.mkdirs(); ");
		}
		File file = new File(mSavedDir, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
		} catch (Exception e) {
			LogUtils.logInfo("CompressPic", e.toString());
			e.printStackTrace();
		}finally{
			if (bitmap != null) {
				bitmap.recycle();
			}
			if(out !=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The File is returned even when writing failed.
		return file;
	}
	
}
