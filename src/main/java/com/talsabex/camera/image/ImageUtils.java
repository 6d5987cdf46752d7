/*
 * Static helpers for reading, decoding, scaling and saving images. getPrivatePath turns a uri into
 * a path, and getBitmapBean adds the EXIF rotation to it. decodeBitmap or decodePrivateBitmap then
 * read the bytes, passing private ones through EncryptedImageSaver.crypt, and decode them
 * downsampled and rotated. Saving compresses a bitmap to JPEG through one shared write helper, and
 * the screen size is read from the system display metrics once, when the class loads.
 */
package com.talsabex.camera.image;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.talsabex.camera.CameraApp;
import com.talsabex.camera.gallery.encrypt.EncryptedImageSaver;
import com.talsabex.camera.storage.SaveFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * The longest side allowed after decoding; decode halves the image until it fits.
	 */
	private static final int MAX_SIZE = 2048;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	public static BitmapBean getBitmapBean(Activity activity, Uri uri) {
		String path = getPrivatePath(activity, uri);
		if (path == null) {
			return null;
		}
		BitmapBean bean = new BitmapBean();
		bean.mPath = path;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Maps the EXIF orientation to a clockwise rotation, and any other value, including
			// the flipped ones, gives 0. A file that can't be read leaves mDegree at 0 and still
			// returns the bean.
			bean.mDegree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
		}
		return bean;
	}

	// the file path of a uri; a content uri without one stays a uri string
	public static String getPrivatePath(Activity activity, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			try {
				Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				try {
					// A null cursor, no row or a null DATA column falls through to the uri string,
					// as does any exception from the query.
					if (c != null && c.moveToFirst() && c.getString(0) != null) {
						return c.getString(0);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} catch (Exception e) {
			}
			return uri.toString();
		}
		// For file and other schemes, this is the path part of the uri.
		return uri.getPath();
	}

	public static byte[] readBytes(String path) throws IOException {
		// A path starting with content: is one that getPrivatePath handed back as a uri string, so
		// it is opened through the content resolver.
		InputStream in = path.startsWith("content:") ? CameraApp.getContext().getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static Bitmap decodeBitmap(BitmapBean bean) {
		try {
			return decode(readBytes(bean.mPath), bean.mDegree);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap decodePrivateBitmap(BitmapBean bean) {
		try {
			// The bytes are XORed back into JPEG before decoding. Any read or decode exception
			// gives null, as in decodeBitmap.
			return decode(EncryptedImageSaver.crypt(readBytes(bean.mPath)), bean.mDegree);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decode(byte[] data, int degree) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inSampleSize = 1;
		// The sample size doubles until the long side divided by it is at most MAX_SIZE. A 5000 px
		// side gives 5000, then 2500, then 1250, so the sample size is 4.
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIZE) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
		// A degree that is a multiple of 360 needs no rotation, and a null from a failed decode is
		// passed back as is.
		if (b == null || degree % 360 == 0) {
			return b;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap r = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		// createBitmap may return its source bitmap, so the source is recycled only when a new
		// bitmap was made.
		if (r != b) {
			b.recycle();
		}
		return r;
	}

	public static String formatDate(long millis) {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
	}

	public static Bitmap normalizeBitmap(Bitmap bitmap) {
		// An ARGB_8888 bitmap is returned as is; any other config gets a mutable ARGB_8888 copy.
		return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public static Drawable scaleDrawable(Drawable drawable, int w, int h) {
		// A null drawable or a non-positive size returns the input unchanged.
		if (drawable == null || w <= 0 || h <= 0) {
			return drawable;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(b));
		return new BitmapDrawable(CameraApp.getContext().getResources(), b);
	}

	public static int dpToPx(Resources res, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	public static boolean saveBitmapAndScan(Activity activity, Bitmap bitmap, int quality, String dir, String name, SaveFileUtils.ScanCompletedListener listener) {
		File file = new File(dir, name);
		if (!write(bitmap, quality, file)) {
			return false;
		}
		// The scan starts with no callback. The listener is called at once with the path, the file
		// uri and 1, without waiting for the scan to end.
		MediaScannerConnection.scanFile(activity, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
		listener.onScanCompleted(file.getPath(), Uri.fromFile(file), 1);
		return true;
	}

	public static boolean saveBitmapToFile(Activity activity, Bitmap bitmap, String dir, String name) {
		return write(bitmap, 100, new File(dir, name));
	}

	/**
	 * Returns the result of compress, while a failure to open or close the file gives false. The
	 * file already exists once opened, even if compress then fails.
	 */
	private static boolean write(Bitmap bitmap, int quality, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
