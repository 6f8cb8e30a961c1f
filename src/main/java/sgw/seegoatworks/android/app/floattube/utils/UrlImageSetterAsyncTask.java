package sgw.seegoatworks.android.app.floattube.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image, keeps it in ImageCache and sets it on the view while the view's tag is
 * still that url.
 */
public class UrlImageSetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private String url;

	public UrlImageSetterAsyncTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url = params[0];
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageCache.putBitmap(url, bitmap);
		// A recycled row may show another url by now.
		if (url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
