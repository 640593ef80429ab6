/*
 * Turns an image referenced by a uri into a downsampled JPEG, rotated upright from its EXIF data,
 * saved under a fixed image directory, and returns both the bitmap and the saved path. decodeFile
 * resolves the uri to a file path through the media store's DATA column, or uses the uri's own
 * path when the resolver gives no cursor. It reads the image bounds to choose a sample size,
 * decodes, and passes the bitmap to rotationBitmap. That method resolves the path again, applies
 * the EXIF rotation and writes the file through saveImage. If that fails, decodeFile tries saving
 * the unrotated bitmap once more, and null is returned when no file could be written.
 */
package com.cynerex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.cynerex.constant.HKNconstant;
import com.cynerex.modle.ImageFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class UpImageFileUtils {

	/**
	 * Built from a shared resource directory constant; saveImage creates it when it does not
	 * exist.
	 */
	private static String imageDir = HKNconstant.RESOURCE_DIRECTORY + "image/";

	/**
	 * 根据隐式意图获取的uri将图片转化位file路径
	 * @param uri 隐式意图启动camera或者是图库启动后得到的uri
	 */
	public static ImageFile decodeFile(Uri uri, Context context, String fileName,
			int thbSize) {
		// A thbSize of 0 means the screen width, and a negative value skips downsampling so the
		// sample size stays 1.
		if (thbSize == 0) {
			thbSize = GlobalCache.getInstance().getScreenWidth();
		}
		try {
			String img_path = null;
			if (uri != null) {
				// Only the first row's DATA value is used as the file path.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = context.getContentResolver().query(
						uri, proj, null, null, null);
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (actualimagecursor.moveToFirst()) {
						img_path = actualimagecursor
								.getString(actual_image_column_index);
					}
					actualimagecursor.close();
				} else {
					// When the resolver returns no cursor, the uri's path is the file path.
					img_path = uri.getPath();
				}
			}
			// No uri, no row or no path: there is no file to decode.
			if (img_path == null) {
				return null;
			}
			// Worked example with integer division: longer side 4000 and thbSize 1080 halve once
			// to 2000 (s=2); (2000/3)*2 = 1332 ≥ 1080, so s doubles to 4. Longer side 1500 gives
			// no halving, and 1000 < 1080, so s = 1+1 = 2.
			int sampleSize = 1;
			if (thbSize > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The bounds pass reads only the dimensions; this stream is closed and a fresh one
				// is opened for the real decode.
				options.inJustDecodeBounds = true;
				FileInputStream boundsStream = new FileInputStream(img_path);
				BitmapFactory.decodeStream(boundsStream, null, options);
				boundsStream.close();
				int width_tmp = options.outWidth;
				int height_tmp = options.outHeight;
				// Only the longer side is compared against thbSize.
				if (width_tmp < height_tmp) {
					width_tmp = height_tmp;
				}
				if (width_tmp >= thbSize) {
					while (true) {
						if ((width_tmp / 2) >= thbSize) {
							width_tmp /= 2;
							sampleSize *= 2;
						} else {
							break;
						}
					}
					if (((width_tmp / 3) * 2) < thbSize) {
						sampleSize += 1;
					} else {
						sampleSize *= 2;
					}
				} else {
					sampleSize = 1;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			FileInputStream bitmapStream = new FileInputStream(img_path);
			Bitmap btmap = BitmapFactory.decodeStream(bitmapStream, null, options);
			bitmapStream.close();
			if (btmap != null) {
				ImageFile imageBean = rotationBitmap(uri, btmap, context,
						fileName);
				// A null result means rotating or saving failed, so saving the unrotated bitmap is
				// tried once before giving up.
				if (imageBean == null) {
					String imagePath = saveImage(btmap, fileName);
					if (!TextUtils.isEmpty(imagePath)) {
						imageBean = new ImageFile();
						imageBean.btmap = btmap;
						imageBean.path = imagePath;
					}
				}
				return imageBean;
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
		return null;

	}

	/**
	 * Resolves the file path the same way as decodeFile, since the EXIF orientation is read from
	 * the file and not from the decoded bitmap.
	 */
	private static ImageFile rotationBitmap(Uri uri, Bitmap bitmap,
			Context context, String fileName) {
		String img_path = null;
		if (uri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = context.getContentResolver().query(uri,
					proj, null, null, null);
			if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (actualimagecursor.moveToFirst()) {
					img_path = actualimagecursor
							.getString(actual_image_column_index);
				}
				actualimagecursor.close();
			} else {
				img_path = uri.getPath();
			}
		}
		Bitmap btmap = bitmap;
		// Degree 0 keeps the passed bitmap; otherwise a new, filtered bitmap is built, so a
		// 4000x3000 image rotated 90 becomes 3000x4000.
		int degree = getRotationDegree(img_path);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			btmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}
		String imagePath = saveImage(btmap, fileName);
		ImageFile imageBean = null;
		if (!TextUtils.isEmpty(imagePath)) {
			imageBean = new ImageFile();
			imageBean.btmap = btmap;
			imageBean.path = imagePath;
		}
		return imageBean;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270; flipped, transposed or undefined
	 * orientations and a file whose EXIF cannot be opened all give 0.
	 */
	private static int getRotationDegree(String imgpath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		}
		return degree;
	}

	/**
	 * Returns the written path or null; with no fileName the name comes from a yyyyMMdd_HHmmss
	 * timestamp, so two saves in the same second write to the same file.
	 */
	private static String saveImage(Bitmap btmap, String fileName) {
		String filePath = null;
		if (btmap == null) {
			return filePath;
		}
		String name = null;
		if (!TextUtils.isEmpty(fileName)) {
			name = fileName + ".jpg";
		} else {
			name = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
		}
		FileOutputStream out = null;

		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The path is returned only when the JPEG was written to the file.
		filePath = imageDir + name;

		File myCaptureFile = new File(filePath);
		try {
			// A failed createNewFile is only logged; whether the stream opens below decides the
			// result.
			myCaptureFile.createNewFile();
		} catch (IOException e1) {
			LogUtils.e(e1.getMessage());
		}
		LogUtils.d("image path = " + filePath);
		try {
			out = new FileOutputStream(filePath);
			// JPEG at quality 100; if compress reports false, the path is dropped so callers treat
			// the save as failed.
			if (!btmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				filePath = null;
			}
		} catch (FileNotFoundException e) {
			LogUtils.e(e.getMessage());
			filePath = null;
		} finally {
			// Flush and close errors are only logged and leave the returned path unchanged.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}
		}
		return filePath;
	}

}
