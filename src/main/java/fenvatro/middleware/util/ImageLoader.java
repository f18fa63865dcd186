/*
 * Fetches images on the app's image thread pool and posts them to the caller's handler, which puts
 * them on the view. Each fetch goes through getBitmap: first the shared soft-reference memory
 * cache unless it is skipped, then a cache file named after the whole URL, which is downloaded
 * once when missing. load decodes one or two images and falls back to the given defaults. It then
 * posts either the single drawable or a two-state selector built from both.
 */
package fenvatro.middleware.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import fenvatro.middleware.app.FenvatroApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 异步加载网络图片：先查内存缓存，再查缓存文件，最后下载；结果通过Handler在主线程设置到视图上。
 * ImageView显示为图片，其他视图显示为背景。
 */
public class ImageLoader {

	private static final String Tag = "ImageLoader";

	/**
	 * 网络图片在目录下的缓存文件，没有时先下载
	 * 
	 * @return 缓存文件，地址为空或下载失败时返回null
	 */
	public static File cacheFile(File dir, String img_url) {
		// A URL with no slash, or whose last segment is empty or the text null, counts as no
		// image.
		if (img_url == null || !img_url.contains("/"))
			return null;
		String sdcardpath = img_url.substring(img_url.lastIndexOf("/"), img_url.length());
		if (sdcardpath.equals("/") || sdcardpath.equals("/null")) {
			Log.d(Tag, "网络图片的URL地址为空");
			return null;
		}
		Log.d(Tag, "网络图片的URL地址为：" + img_url);
		//这里指定了网络图片在缓存目录下的保存路径，按整个地址命名
		File img_file = new File(dir, UUID.nameUUIDFromBytes(img_url.getBytes()).toString());
		if (!img_file.exists()) {   // 网络图片到缓存文件的IO过程
			try {
				URL url = new URL(img_url);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000); // 设置超时
				conn.setRequestMethod("GET"); // 设置获取信息方式
				conn.setDoInput(true);

				// Only a 200 response writes the file. Any other status leaves no
				// file, so nothing is decoded or posted.
				if (conn.getResponseCode() == 200) { // 获取成功
					// 获取返回数据
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(img_file);
					byte[] buffer = new byte[1024];
					int len;

					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}

					is.close();
					fos.close();
				}
			} catch (Exception e) {
				// Removes a partly written file so a later load does not decode a
				// truncated image.
				img_file.delete(); // 下载时发生异常就删除文件
				Log.e(Tag, "网络图片获取失败", e);
			}
		}
		// Returns null when the file is still missing after the attempt, for example after a
		// non-200 status or an exception.
		return img_file.exists() ? img_file : null;
	}

	/**
	 * 取图片：isPull为true时跳过内存缓存
	 */
	private static Bitmap getBitmap(File dir, String url, boolean isPull) {
		if (TextUtils.isEmpty(url))
			return null;
		// isPull only skips the memory lookup. An existing cache file is decoded again rather than
		// downloaded, and the fresh bitmap replaces the cached entry.
		if (!isPull) {
			SoftReference<Bitmap> reference = FenvatroApp.getInstance().ImageCache.get(url);
			if (reference != null && reference.get() != null)
				return reference.get();
		}
		File file = cacheFile(dir, url);
		if (file == null)
			return null;
		// decodeFile returns null for a file that doesn't decode as an image, and that result is
		// not cached.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null)
			FenvatroApp.getInstance().ImageCache.put(url, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	public static void loadImage(Handler handler, View view, String url) {
		loadImage(handler, view, url, false);
	}

	public static void loadImage(Handler handler, View view, String url, boolean isPull) {
		load(handler, view, FenvatroApp.getInstance().getCacheDir(), url, null, null, null, isPull);
	}

	/**
	 * 首页广告图，缓存在广告文件夹
	 */
	public static void loadAdImage(Handler handler, ImageView view, String url) {
		// Follows the same path as loadImage, but the file cache is the ad folder and the memory
		// cache is always consulted.
		load(handler, view, FenvatroApp.getInstance().AdCache(), url, null, null, null, false);
	}

	public static void loadSeletorImages(Handler handler, View view, String normal, String selected) {
		loadSeletorImages(handler, view, normal, selected, null, null, false);
	}

	public static void loadSeletorImages(Handler handler, View view, String normal, String selected,
			Drawable normalDefault, Drawable selectedDefault) {
		loadSeletorImages(handler, view, normal, selected, normalDefault, selectedDefault, false);
	}

	/**
	 * 按下、选中、聚焦和勾选时显示第二张图；地址为空或加载失败的一张由对应的默认图代替，两张都没有时用同一张
	 */
	public static void loadSeletorImages(Handler handler, View view, String normal, String selected,
			Drawable normalDefault, Drawable selectedDefault, boolean isPull) {
		load(handler, view, FenvatroApp.getInstance().getCacheDir(), normal, selected, normalDefault,
				selectedDefault, isPull);
	}

	private static void load(final Handler handler, final View view, final File dir,
			final String normal, final String selected, final Drawable normalDefault,
			final Drawable selectedDefault, final boolean isPull) {
		FenvatroApp.getInstance().getImageLoadThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Drawable first = toDrawable(view, getBitmap(dir, normal, isPull), normalDefault);
				// With no second URL and no second default there is nothing to pair, so the first
				// image is posted alone. Nothing is posted when it failed and had no default.
				if (selected == null && selectedDefault == null) {
					if (first != null)
						handler.post(new Show(view, first));
					return;
				}
				Drawable second = toDrawable(view, getBitmap(dir, selected, isPull), selectedDefault);
				if (first == null && second == null)
					return;
				// A missing side borrows the other: if only the selected image loads, both states
				// show it.
				handler.post(new Show(view, DrawableUtils.SelectorD(first != null ? first : second,
						second != null ? second : first)));
			}
		});
	}

	private static Drawable toDrawable(View view, Bitmap bitmap, Drawable fallback) {
		return bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : fallback;
	}

	private static class Show implements Runnable {
		private View view;
		private Drawable drawable;

		private Show(View view, Drawable drawable) {
			this.view = view;
			this.drawable = drawable;
		}

		@Override
		public void run() {
			// Runs on the handler's thread. Views other than ImageView get the drawable as their
			// background.
			if (view instanceof ImageView)
				((ImageView) view).setImageDrawable(drawable);
			else
				view.setBackgroundDrawable(drawable);
		}
	}
}
