/*
 * Decodes the image named by the intent's data uri on a background task and shows it in a plain
 * ImageView, using decodePrivateBitmap when the isPrivate extra is set. When the share extra is
 * set on a first creation, it also sends the image through the system chooser. A private image is
 * first written out as a plain temp copy through decryptToFile.
 */
package com.talsabex.camera.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.talsabex.camera.gallery.encrypt.EncryptedImageSaver;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.ygy.mini.photo.R;

import java.io.File;

// Shows the image it is handed; the share start also opens the share chooser for it.
public class PictureViewActivity extends Activity {

	/**
	 * Always asks for sharing. The extra keys must match those read in onCreate.
	 */
	public static void startPictureViewActivityAndStartShare(Activity activity, boolean isPrivate, Uri uri) {
		Intent intent = new Intent(activity, PictureViewActivity.class);
		intent.setData(uri);
		intent.putExtra("isPrivate", isPrivate);
		intent.putExtra("share", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		final boolean isPrivate = getIntent().getBooleanExtra("isPrivate", false);
		final ImageView view = new ImageView(this);
		setContentView(view);
		if (uri == null) {
			return;
		}
		// Built on the main thread before the task. A null bean makes either decoder throw inside
		// its try and return null, so the view stays empty.
		final BitmapBean bean = ImageUtils.getBitmapBean(this, uri);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return isPrivate ? ImageUtils.decodePrivateBitmap(bean) : ImageUtils.decodeBitmap(bean);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				view.setImageBitmap(bitmap);
			}
		}.execute();
		// savedInstanceState is null only on first creation, so recreating the activity does not
		// open the chooser again.
		if (savedInstanceState == null && getIntent().getBooleanExtra("share", false)) {
			// a private image is shared as a plain copy
			if (isPrivate) {
				File file = EncryptedImageSaver.decryptToFile(this, uri, false);
				// If the plain copy can't be written, nothing is shared.
				uri = file != null ? Uri.fromFile(file) : null;
			}
			if (uri != null) {
				Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(send, getString(R.string.ec_share)));
			}
		}
	}
}
