/*
 * Shows an intro pager built from images in the app's assets, scaled to the screen, and then opens
 * HostActivity. DataThread lists the page and dot images, finds the tallest page and computes the
 * shared scale radio. Only after that does it start four threads, which decode the background,
 * close button, pages and dots. Each of these posts a Runnable through handler so that views are
 * changed on the main thread. Failing to list or build the pages goes straight to start().
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

	private static final String TAG = "GuideActivity";

	private static final String guide_path = "guide";
	/**
	 * Asset subfolders; every entry in them is read as an image.
	 */
	private static final String texts_path = guide_path + File.separator
			+ "texts";
	private static final String dots_path = guide_path + File.separator + "dots";

	private DisplayMetrics dm;

	private RelativeLayout guide_bg;
	private ImageView close, dot;

	/**
	 * Asset file names; a dots entry is chosen by the index of the selected page.
	 */
	private String[] texts, dots;
	private Bitmap[] dots_bitmap;

	private ViewPager intro_page;

	/**
	 * Scale from DataThread, 0 until computed; the button, page and dot threads use it for sizes
	 * and sample rates.
	 */
	private float radio = 0;
	/**
	 * Index and pixel height of the tallest page image, found by a bounds-only scan.
	 */
	private int biggest_img_id = 0;
	private int max_height = 0;

	/**
	 * Created on the main thread, so the Runnables posted to it run there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		guide_bg = (RelativeLayout) findViewById(R.id.guide_bg);
		close = (ImageView) findViewById(R.id.close);
		dot = (ImageView) findViewById(R.id.dot);
		intro_page = (ViewPager) findViewById(R.id.viewPager);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		new DataThread().start();
	}

	/**
	 * Several paths can call this: the close button, the last page, and errors. The isFinishing
	 * check means only the first call records the open time, opens HostActivity and finishes.
	 */
	private void start() {
		if (!isFinishing()) {
			startActivity(new Intent(this, HostActivity.class));
			FenvatroApp.getInstance().setOpenTime();
			finish();
		}
	}

	private class DataThread extends Thread {
		@Override
		public void run() {
			try {
				texts = getAssets().list(texts_path);
				dots = getAssets().list(dots_path);
				// An empty folder is forced into the catch below, which skips the guide.
				if (texts.length == 0)
					throw new RuntimeException();
				Options options = new Options();
				// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				for (int i = 0; i < texts.length; i++) {
					BitmapFactory.decodeStream(
							getAssets().open(
									texts_path + File.separator + texts[i]),
							null, options);
					if (options.outHeight > max_height) {
						biggest_img_id = i;
						max_height = options.outHeight;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "获取引导图及位置图列表失败", e);
				GuideActivity.this.start();
				return;
			}
			if (texts.length > biggest_img_id) {
				try {
					Options options = new Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(
							getAssets().open(
									texts_path + File.separator
											+ texts[biggest_img_id]), null,
							options);
					// The comparison reduces to width/800 ≥ height/1280, so radio becomes the
					// smaller of the two ratios. On 720x1280 the values are 0.9 and 1.0, so radio
					// stays 0.9. On 1080x1920 they are 1.35 and 1.5, so radio is 1.35.
					radio = dm.widthPixels / 800f;
					float min_height = options.outHeight * (float) dm.heightPixels
							/ 1280f;
					if (options.outHeight * radio >= min_height)
						radio = dm.heightPixels / 1280f;
				} catch (Exception e) {
					Log.e(TAG, "计算缩放比例失败", e);
				}
			}

			// These threads all read radio and texts, so they are started only after both are set.
			new BackgroundThread().start();
			new CloseThread().start();
			new TextThread().start();
			new DotThread().start();
		}
	}

	private class BackgroundThread extends Thread {
		@Override
		public void run() {
			try {
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(
						getAssets().open(guide_path + File.separator + "guide_bg.png"),
						null, options);
				// The sample factor comes from whichever side differs more from the screen. A
				// 1440x2560 background on 720x1280 differs by 1280 in height against 720 in width,
				// so 2560 / 1280 = 2 and the image is decoded at half size.
				int radio;
				if (Math.abs(options.outHeight - dm.heightPixels) > Math
						.abs(options.outWidth - dm.widthPixels))
					radio = new BigDecimal(options.outHeight / dm.heightPixels)
							.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
				else
					radio = new BigDecimal(options.outWidth / dm.widthPixels)
							.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
				options.inJustDecodeBounds = false;
				options.inSampleSize = radio;
				Bitmap image = BitmapFactory.decodeStream(
						getAssets().open(guide_path + File.separator + "guide_bg.png"),
						null, options);
				handler.post(new BackgroundHanler(new BitmapDrawable(image)));
			} catch (Exception e) {
				Log.e(TAG, "设置背景图失败", e);
			}
		}
	}

	private class BackgroundHanler implements Runnable {
		private Drawable bg;

		private BackgroundHanler(Drawable d) {
			this.bg = d;
		}

		@Override
		public void run() {
			if (guide_bg != null && bg != null)
				guide_bg.setBackgroundDrawable(bg);
		}
	}

	private class CloseThread extends Thread {
		@Override
		public void run() {
			try {
				Drawable[] buttons = new Drawable[2];
				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(
						getAssets().open(guide_path + File.separator + "guide_button_default.png"),
						null, options);
				// The exact scaled size goes to the layout params; the decode uses only a whole
				// sample factor of round(1/radio). For radio 0.9 that is 1/0.9 ≈ 1.1, giving 1;
				// for radio 0.4 it is 2.5, which rounds half down to 2.
				int width = (int) (options.outWidth * radio);
				int height = (int) (options.outHeight * radio);
				options.inJustDecodeBounds = false;
				options.inSampleSize = new BigDecimal(1 / radio).setScale(0,
						BigDecimal.ROUND_HALF_DOWN).intValue();
				buttons[0] = new BitmapDrawable(BitmapFactory.decodeStream(
						getAssets().open(guide_path + File.separator + "guide_button_default.png"),
						null, options));
				buttons[1] = new BitmapDrawable(BitmapFactory.decodeStream(
						getAssets().open(guide_path + File.separator
								+ "guide_button_selected.png"), null, options));
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) close
						.getLayoutParams();
				param.width = width;
				param.height = height;
				// The first matching state set wins, so pressed or focused shows the selected
				// image and the empty set is the fallback.
				StateListDrawable drawable = new StateListDrawable();
				drawable.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled }, buttons[1]);
				drawable.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, buttons[1]);
				drawable.addState(new int[] { android.R.attr.state_enabled },
						buttons[0]);
				drawable.addState(new int[] { android.R.attr.state_focused },
						buttons[1]);
				drawable.addState(
						new int[] { android.R.attr.state_window_focused },
						buttons[0]);
				drawable.addState(new int[] {}, buttons[0]);
				handler.post(new CloseHanler(param, drawable));
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GuideActivity.this.start();
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "设置关闭图失败", e);
			}
		}
	}

	private class CloseHanler implements Runnable {
		private RelativeLayout.LayoutParams params;
		private Drawable bg;

		private CloseHanler(RelativeLayout.LayoutParams params, Drawable bg) {
			this.params = params;
			this.bg = bg;
		}

		@Override
		public void run() {
			if (close == null)
				return;
			if (params != null)
				close.setLayoutParams(params);
			if (bg != null)
				close.setBackgroundDrawable(bg);
		}
	}

	private class TextThread extends Thread {
		@Override
		public void run() {
			try {
				List<View> views = new ArrayList<View>();
				for (int i = 0; i < texts.length; i++) {
					Options options = new Options();
					options.inJustDecodeBounds = true;
					ImageView img = new ImageView(GuideActivity.this);
					BitmapFactory.decodeStream(
							getAssets().open(
									texts_path + File.separator + texts[i]),
							null, options);
					// Each page is screen-sized and centred; the RelativeLayout wrapper below is
					// what applies CENTER_IN_PARENT.
					int height = dm.heightPixels;
					int width = dm.widthPixels;
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							width, height);
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					img.setLayoutParams(param);
					options.inJustDecodeBounds = false;
					options.inSampleSize = new BigDecimal(1 / radio).setScale(
							0, BigDecimal.ROUND_HALF_DOWN).intValue();
					Bitmap b = BitmapFactory.decodeStream(getAssets().open(
							texts_path + File.separator + texts[i]), null,
							options);
					img.setBackgroundDrawable(new BitmapDrawable(b));
					// Only the last page is tappable, and tapping it leaves the guide.
					if (i == texts.length - 1)
						img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								GuideActivity.this.start();
							}
						});
					RelativeLayout r = new RelativeLayout(GuideActivity.this);
					r.addView(img);
					views.add(r);
				}
				// Views are built off the main thread and only attached to the pager on it.
				handler.post(new TextHandler(views));
			} catch (Exception e) {
				Log.e(TAG, "设置介绍图失败", e);
				GuideActivity.this.start();
			}
		}
	}

	private class TextHandler implements Runnable {
		private List<View> views;

		private TextHandler(List<View> views) {
			this.views = views;
		}

		@Override
		public void run() {
			IntroducePageAdapter pagerAdapter = new IntroducePageAdapter(views);
			intro_page.setAdapter(pagerAdapter);
			intro_page
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageSelected(int position) {
							// There may be fewer dot images than pages, or none; the exception is
							// swallowed and the indicator keeps its old image.
							try {
								dot.setBackgroundDrawable(new BitmapDrawable(
										dots_bitmap[position]));
							} catch (Exception e) {
							}
						}
					});
		}
	}

	private class IntroducePageAdapter extends PagerAdapter {
		private List<View> views;

		public IntroducePageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key, matching the object that instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class DotThread extends Thread {
		@Override
		public void run() {
			try {
				// With no dot images, the indicator is left unset.
				if (dots == null || dots.length == 0)
					return;
				dots_bitmap = new Bitmap[dots.length];
				int width = 0, height = 0;
				for (int i = 0; i < dots.length; i++) {
					Options options = new Options();
					options.inJustDecodeBounds = true;
					dots_bitmap[i] = BitmapFactory.decodeStream(
							getAssets().open(
									dots_path + File.separator + dots[i]),
							null, options);
					// Only the last dot's scaled size survives the loop and is used for the
					// indicator's layout.
					width = (int) (options.outWidth * radio);
					height = (int) (options.outHeight * radio);
					options.inJustDecodeBounds = false;
					options.inSampleSize = new BigDecimal(1 / radio).setScale(
							0, BigDecimal.ROUND_HALF_DOWN).intValue();
					dots_bitmap[i] = BitmapFactory.decodeStream(getAssets()
							.open(dots_path + File.separator + dots[i]), null,
							options);
				}
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) dot
						.getLayoutParams();
				param.width = width;
				param.height = height;
				// Half the space left around the tallest scaled page, minus the dot height, then
				// halved again. For a 1280 screen, max_height 1000 and radio 0.9: (1280 − 900) / 2
				// = 190, minus 30 gives 160, so the bottom margin is 80.
				int b = (dm.heightPixels - (int) (max_height * radio)) / 2
						- height;
				param.setMargins(0, 0, 0, b / 2);
				// The indicator starts with the image for whichever page is showing now.
				handler.post(new DotHandler(
						param,
						new BitmapDrawable(dots_bitmap[intro_page
								.getCurrentItem()])));
			} catch (Exception e) {
				Log.e(TAG, "设置位置图失败", e);
			}
		}
	}

	/**
	 * Applies the dot's size, margin and image on the main thread, skipping any part that is null.
	 */
	private class DotHandler implements Runnable {
		private RelativeLayout.LayoutParams params;
		private Drawable bg;

		private DotHandler(RelativeLayout.LayoutParams params, Drawable bg) {
			this.params = params;
			this.bg = bg;
		}

		@Override
		public void run() {
			if (dot == null)
				return;
			if (params != null)
				dot.setLayoutParams(params);
			if (bg != null)
				dot.setBackgroundDrawable(bg);
		}
	}
}
