/*
 * Builds a configurable home page whose search bar, advert gallery, menu grid, shop grid, optional
 * product strip and a collapsible side list are all driven by a ConfigBean parsed from cached
 * configuration. onCreate finds the views, sizes them from the screen width and attaches click
 * listeners, then starts DataTask. DataTask parses off the UI thread and stores the result in the
 * shared bean field, which every listener reads later. onPostExecute fills the adapters and starts
 * the Timer-driven auto-advance. Each tap is forwarded to the parent activity only when that
 * parent is a HostActivity, and is otherwise ignored.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import fenvatro.middleware.adapter.AdvertisingAdapter;
import fenvatro.middleware.adapter.BannerAdapter;
import fenvatro.middleware.adapter.MenugridAdapter;
import fenvatro.middleware.adapter.ShopGridAdapter;
import fenvatro.middleware.adapter.ZtcAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.ConfigBean.MenuBean;
import fenvatro.middleware.bean.ConfigBean.ProductBean;
import fenvatro.middleware.bean.ConfigBean.ShopBean;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.AsyncImageView;
import fenvatro.middleware.widget.FocusGallery;
import fenvatro.middleware.widget.MyGridView;
import fenvatro.middleware.widget.RightButton;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity handles clicks on the retry button itself; every other view gets its own listener.
 */
public class MainActivity4 extends Activity implements OnClickListener {

	/**
	 * Display metrics filled in onCreate; only widthPixels is used, to size the advert area.
	 */
	private DisplayMetrics dm;
	private RelativeLayout maincontent;
	private RelativeLayout loading, error;
	private Button retry;
	private RelativeLayout content;
	private RightButton business_park_btn;
	private RelativeLayout search_view;
	private EditText search_et;
	private Button search;
	private RelativeLayout advert_view;
	private FocusGallery advertising;
	private AdvertisingAdapter ad_adapter;
	/**
	 * Copied from the app on each successful load; together with bean.shotype it decides whether
	 * the right button is created.
	 */
	private int shop;
	private RadioGroup advert_group;
	private MyGridView menu;
	private MenugridAdapter menu_adapter;
	private MyGridView shops;
	private ShopGridAdapter shop_adapter;

	private LinearLayout products_view;
	private FocusGallery banners;
	private BannerAdapter banner_adapter;
	/**
	 * Five fixed product slots, created only when products_view is visible, so this stays null
	 * otherwise.
	 */
	private AsyncImageView[] products;

	private CheckBox ztc;
	private GridView ztc_list;
	private ZtcAdapter ztc_adapter;
	/**
	 * Written by DataTask on its background thread and read by every click listener and timer
	 * tick; it stays null until the first load returns.
	 */
	private ConfigBean bean;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it from the
	 * Timer thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/** 广告自动滚动的计时器 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main4);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		maincontent = (RelativeLayout) findViewById(R.id.maincontent);
		// Measures the root with unspecified specs (a spec of 0 is MeasureSpec.UNSPECIFIED), then
		// marks it to be laid out again on the next pass.
		maincontent.measure(0, 0);
		maincontent.forceLayout();
		loading = (RelativeLayout) findViewById(R.id.loading);
		error = (RelativeLayout) findViewById(R.id.error);
		retry = (Button) findViewById(R.id.retry);
		retry.setOnClickListener(this);
		content = (RelativeLayout) findViewById(R.id.content);
		search_view = (RelativeLayout) findViewById(R.id.search_view);
		search_et = (EditText) findViewById(R.id.search_et);
		search = (Button) findViewById(R.id.search);
		advert_view = (RelativeLayout) findViewById(R.id.advert_view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) advert_view.getLayoutParams();
		params.width = dm.widthPixels;
		// Keeps a 320:150 aspect ratio, e.g. a 720 px wide screen gives 720 / 320 * 150 = 337.5,
		// truncated to 337 px.
		params.height = (int) (dm.widthPixels * 1.0 / 320 * 150);
		advert_view.setLayoutParams(params);
		advertising = (FocusGallery) findViewById(R.id.advertising);
		advert_group = (RadioGroup) findViewById(R.id.advert_group);
		advertising.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Advert items with an empty link do nothing; the position indexes
				// bean.advertising, the same list the adapter is built from.
				if (!TextUtils.isEmpty(bean.advertising.get(position).Linkurl)) {
					if (getParent() != null) {
						if (getParent() instanceof HostActivity) {
							if (!bean.advertising.get(position).Linkurl.contains("://")) {
								bean.advertising.get(position).Linkurl = "http://" + bean.advertising.get(position).Linkurl;
							}
							((HostActivity) getParent()).startActivity("-13", "-13", bean.advertising.get(position).Linkurl, bean.advertising.get(position).Title, null);
						}
					}
				}
			}
		});

		menu = (MyGridView) findViewById(R.id.menus);
		menu.setGravity(Gravity.CENTER);
		menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the MenuBean stored on the item view under key R.id.title; views without
				// such a tag are ignored.
				if (view.getTag(R.id.title) != null && view.getTag(R.id.title) instanceof MenuBean) {
					MenuBean bean = (MenuBean) view.getTag(R.id.title);
					if (getParent() != null) {
						if (getParent() instanceof HostActivity) {
							((HostActivity) getParent()).startActivity(bean.PageId, bean.Attribute.get("targerid"), bean.Data, bean.Title, null, bean.Category);
						}
					}
				}
			}
		});

		shops = (MyGridView) findViewById(R.id.shops);
		shops.setGravity(Gravity.CENTER);
		shops.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the menu grid, shop items carry their ShopBean as the view's plain tag.
				if (view.getTag() != null && view.getTag() instanceof ShopBean) {
					if (getParent() != null) {
						if (getParent() instanceof HostActivity) {
							ShopBean bean = (ShopBean) view.getTag();
							((HostActivity) getParent()).startActivity(bean.PageId, bean.ControlId, bean.Data, bean.Title, null);
						}
					}
				}
			}
		});

		products_view = (LinearLayout) findViewById(R.id.products_view);
		// The product section is shown only when the launching intent's "pageid" extra equals
		// "26"; everything product-related below is guarded by this visibility.
		if (getIntent().getStringExtra("pageid").equals("26")) {
			products_view.setVisibility(View.VISIBLE);
		} else {
			products_view.setVisibility(View.GONE);
		}
		if (products_view.getVisibility() == View.VISIBLE) {
			banners = (FocusGallery) findViewById(R.id.banners);
			banners.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same link handling as the advert gallery, applied to bean.Banners.
					if (!TextUtils.isEmpty(bean.Banners.get(position).LinkUrl)) {
						if (getParent() != null) {
							if (getParent() instanceof HostActivity) {
								if (!bean.Banners.get(position).LinkUrl.contains("://")) {
									bean.Banners.get(position).LinkUrl = "http://" + bean.Banners.get(position).LinkUrl;
								}
								((HostActivity) getParent()).startActivity("-13", "-13", bean.Banners.get(position).LinkUrl, bean.Banners.get(position).Title, null);
							}
						}
					}
				}
			});
			// Each slot is a square one sixth of the app width after 24 dp; e.g. 720 px minus 48
			// px (if 24 dp comes to 48 px) gives 672 / 6 = 112 px.
			int size = (FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(this, 24)) / 6;
			products = new AsyncImageView[5];
			products[0] = (AsyncImageView) findViewById(R.id.product01);
			products[1] = (AsyncImageView) findViewById(R.id.product02);
			products[2] = (AsyncImageView) findViewById(R.id.product03);
			products[3] = (AsyncImageView) findViewById(R.id.product04);
			products[4] = (AsyncImageView) findViewById(R.id.product05);
			for (int i = 0; i < products.length; i++) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) products[i].getLayoutParams();
				lp.width = size;
				lp.height = size;
				products[i].setLayoutParams(lp);
			}
		}

		// Checking the box shows the list and unchecking it hides it; the list's click handler
		// unchecks it after navigating.
		ztc = (CheckBox) findViewById(R.id.ztc);
		ztc.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ztc_list.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		ztc_list = (GridView) findViewById(R.id.ztc_list);
		ztc_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items index bean.SideColumn.Data, with the same scheme handling as the
				// galleries.
				if (!TextUtils.isEmpty(bean.SideColumn.Data.get(position).LinkUrl)) {
					if (getParent() != null) {
						if (getParent() instanceof HostActivity) {
							if (!bean.SideColumn.Data.get(position).LinkUrl.contains("://")) {
								bean.SideColumn.Data.get(position).LinkUrl = "http://" + bean.SideColumn.Data.get(position).LinkUrl;
							}
							((HostActivity) getParent()).startActivity("-13", "-13", bean.SideColumn.Data.get(position).LinkUrl, bean.SideColumn.Data.get(position).Title, null);
							// Collapses the list once a link has been opened.
							ztc.setChecked(false);
						}
					}
				}
			}
		});

		// The first load starts here; the retry button starts another one.
		new DataTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The right button exists only after a load that met the shop condition, so until then
		// there is nothing to add.
		if (business_park_btn != null && getParent() != null) {
			if (getParent() instanceof HostActivity) {
				((HostActivity) getParent()).addRightBtn(business_park_btn);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removed on pause so the host's bar does not keep this page's button while another page
		// is shown.
		if (business_park_btn != null && getParent() != null) {
			if (getParent() instanceof HostActivity) {
				((HostActivity) getParent()).removeRightBtn(business_park_btn);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the auto-advance ends with the page
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Only the retry button is routed here; it reloads the configuration.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry:
			new DataTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads and applies the configuration, switching between the loading, error and content
	 * panels.
	 */
	private class DataTask extends AsyncTask<Object, Integer, ConfigBean> {

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the content's space in the layout while loading.
			content.setVisibility(View.INVISIBLE);
		}

		@Override
		protected ConfigBean doInBackground(Object... params) {
			// Reads the cached config and parses it; the result is both returned and stored in the
			// bean field that the listeners use.
			bean = Parse.ParseMain(CacheUtils.ReadConfig(MainActivity4.this));
			return bean;
		}

		@Override
		protected void onPostExecute(ConfigBean result) {
			// A null result means the parse failed; the error panel with the retry button is shown
			// and nothing else is bound.
			if (result == null) {
				loading.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				content.setVisibility(View.INVISIBLE);
			} else {
				shop = FenvatroApp.getInstance().getShop();
				// The button is built only when the app's shop value and the config's shotype are
				// both 1.
				if (shop == 1 && bean.shotype == 1) {
					business_park_btn = new RightButton(MainActivity4.this, 1);
					ViewGroup.LayoutParams params = business_park_btn.getLayoutParams();
					params.width = UnitUtils.dp2px(MainActivity4.this, 68);
					params.height = UnitUtils.dp2px(MainActivity4.this, 30);
					business_park_btn.setText(getString(R.string.business_park));

					business_park_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							((HostActivity) getParent()).startActivity(PageId.BUSINESS_PARK, PageId.BUSINESS_PARK, "", getString(R.string.business_park), null, null);
						}
					});
					// Added here directly because onResume has already run before the task
					// finishes, when the button was still null.
					if (business_park_btn != null && getParent() != null) {
						if (getParent() instanceof HostActivity) {
							((HostActivity) getParent()).addRightBtn(business_park_btn);
						}
					}
				}

				// A page image, when present, wins over the gradient built from pageFag and the
				// two page colours.
				if (!TextUtils.isEmpty(bean.indexs.get("pageImage"))) {
					String imgPath = bean.indexs.get("pageImage");
					ImageLoader.loadImage(handler, maincontent, imgPath);
				} else {
					maincontent.setBackgroundDrawable(DrawableUtils.RectD(bean.indexs.get("pageFag"), maincontent, bean.indexs.get("pageStartColor"), bean.indexs.get("pageEndColor")));
				}

				search_view.setBackgroundDrawable(DrawableUtils.RectD(bean.search.Attribute.get("backFlag"), search_view, bean.search.Attribute.get("backStartColor"), bean.search.Attribute.get("backEndColor")));
				// The search button gets pressed and unpressed images, with rounded gradient
				// drawables from the button colour attributes passed as the other two arguments.
				ImageLoader.loadSeletorImages(handler, search, bean.search.Attribute.get("unbuttonImage"), bean.search.Attribute.get("buttonImage"), DrawableUtils.RoundRectD(bean.search.Attribute.get("unbuttonFlag"),
						search, bean.search.Attribute.get("unbuttonStartColor"), bean.search.Attribute.get("unbuttonEndColor")), DrawableUtils.RoundRectD(bean.search.Attribute.get("buttonFlag"), search, bean.search.Attribute
						.get("buttonStartColor"), bean.search.Attribute.get("buttonEndColor")));

				// When either button image is set, the label becomes two full-width spaces so no
				// text is drawn over the image.
				if (!bean.search.Attribute.get("unbuttonImage").equals("") || !bean.search.Attribute.get("buttonImage").equals("")) {
					search.setText("\u3000\u3000");
				}
				search.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty or all-whitespace keyword only shows a toast.
						String kw = search_et.getText().toString().trim();
						if (TextUtils.isEmpty(kw)) {
							FenvatroApp.getInstance().ShowToast("请输入关键字");
						} else {
							try {
								// The keyword is URL-encoded with the single-argument
								// URLEncoder.encode, which uses the platform default charset, and
								// appended to the configured search data; any exception is printed
								// and no page is opened.
								String url = bean.search.Data + "&keywords=" + URLEncoder.encode(kw);
								if (getParent() != null) {
									if (getParent() instanceof HostActivity) {
										((HostActivity) getParent()).startActivity(bean.search.Pageid, bean.search.Targerid, url, kw, null);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

				// Clears any indicators from an earlier load, then adds one per advert, all
				// sharing one params object with weight 1.
				advert_group.removeAllViews();
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(advert_group.getMeasuredWidth(), RadioGroup.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				for (int i = 0; i < bean.advertising.size(); i++) {
					RadioButton radio = new RadioButton(MainActivity4.this);
					// Ids start at 1, so gallery position p maps to radio id p + 1, the mapping
					// the selection listener uses.
					radio.setId(i + 1);
					radio.setBackgroundResource(R.drawable.ad_btn_selector);
					radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					radio.setLayoutParams(params);
					advert_group.addView(radio);
				}
				advertising.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						advert_group.check(position + 1);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						advert_group.clearCheck();
					}
				});
				ad_adapter = new AdvertisingAdapter(MainActivity4.this, bean.advertising);
				advertising.setAdapter(ad_adapter);
				// Auto-advance runs every 5 s after a 5 s delay. The Timer thread only posts to
				// the main-thread handler, because the gallery may only be touched on the UI
				// thread. The timer keeps running after the activity is paused, until it is destroyed.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Ticks do nothing while there are no adverts.
								if (!bean.advertising.isEmpty()) {
									// One past the current item; at the end it wraps to 0, e.g.
									// with 3 adverts, item 2 gives 3 % 3 = 0, selected without
									// animation.
									int pos = advertising.getSelectedItemPosition() + 1;
									if (pos >= advertising.getCount()) {
										pos = pos % advertising.getCount();
										advertising.setSelection(pos, false);
									} else {
										// Otherwise a synthetic down at x 50 and up at x 0, a
										// leftward drag, is passed to the gallery's onFling with
										// zero velocities; both events are recycled since
										// MotionEvent.obtain takes them from a pool.
										MotionEvent me1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50f, 0.0f, 0);
										MotionEvent me2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
										advertising.onFling(me1, me2, 0, 0);
										me1.recycle();
										me2.recycle();
									}
								}
							}
						});
					}
				}, 5000, 5000);

				// Menu grid with 4 columns in the TYPE_MAIN3 style.
				menu_adapter = new MenugridAdapter(MainActivity4.this, bean.menus, 4, MenugridAdapter.TYPE_MAIN3);
				menu.setAdapter(menu_adapter);

				// The shop grid is bound in every case but shown only when shotype is 1.
				shops.setVisibility(bean.shotype == 1 ? View.VISIBLE : View.GONE);
				shop_adapter = new ShopGridAdapter(MainActivity4.this, bean.Shops);
				shops.setAdapter(shop_adapter);

				if (products_view.getVisibility() == View.VISIBLE) {
					banner_adapter = new BannerAdapter(MainActivity4.this, bean.Banners);
					banners.setAdapter(banner_adapter);
					// The banner gallery shares the advert timer, so cancelling that timer in
					// onDestroy stops both.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Same wrap-or-fling step as the adverts, applied to the
									// banners.
									if (!bean.Banners.isEmpty()) {
										int pos = banners.getSelectedItemPosition() + 1;
										if (pos >= banners.getCount()) {
											pos = pos % banners.getCount();
											banners.setSelection(pos, false);
										} else {
											MotionEvent me1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 50f, 0.0f, 0);
											MotionEvent me2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
											banners.onFling(me1, me2, 0, 0);
											me1.recycle();
											me2.recycle();
										}
									}
								}
							});
						}
					}, 5000, 5000);

					int size = (FenvatroApp.getInstance().getWidth() - UnitUtils.dp2px(MainActivity4.this, 24)) / 6;
					// Binds at most five products, e.g. 7 products fill all 5 slots while 3 leave
					// slots 3 and 4 without an image or listener.
					int count = bean.Products.size() <= products.length ? bean.Products.size() : products.length;
					for (int i = 0; i < count; i++) {
						products[i].setOnClickListener(new OnProductClick(bean.Products.get(i)));
						products[i].setParams(R.drawable.menustyle, AsyncImageView.MODE_SIZE, size, size);
						ImageLoader.loadSeletorImages(handler, products[i], bean.Products.get(i).ImgUrl, bean.Products.get(i).ImgUrl);
					}
				}

				ImageLoader.loadSeletorImages(handler, ztc, bean.SideColumn.Attribute.get("ImageTitle1"), bean.SideColumn.Attribute.get("ImageTitle2"));
				// The two corner-radius arrays round only the right-hand corners by 5.
				ImageLoader.loadSeletorImages(handler, ztc_list, bean.SideColumn.Attribute.get("unselectbackImg"), bean.SideColumn.Attribute.get("selectbackImg"),
						DrawableUtils._RoundRectD(bean.SideColumn.Attribute.get("unselectbackColorFlag"), new float[] { 0, 0, 5, 5, 5, 5, 0, 0 }, ztc_list, bean.SideColumn.Attribute.get("unselectbackStarColor"),
								bean.SideColumn.Attribute.get("unselectbackEndColor")), DrawableUtils._RoundRectD(bean.SideColumn.Attribute.get("selectbackColorFlag"), new float[] { 0, 0, 5, 5, 5, 5, 0, 0 }, ztc_list,
								bean.SideColumn.Attribute.get("selectbackStarColor"), bean.SideColumn.Attribute.get("selectbackEndColor")));
				ztc_adapter = new ZtcAdapter(MainActivity4.this, bean.SideColumn);
				// With more than 4 items the list height is set to 4 rows of 80 dp, e.g. 640 px
				// when 80 dp comes to 160 px; otherwise the layout's own height stays.
				if (ztc_adapter.getCount() > 4) {
					ztc_list.getLayoutParams().height = UnitUtils.dp2px(MainActivity4.this, 80) * 4;
				}
				ztc_list.setAdapter(ztc_adapter);

				// The content is revealed only after everything above has been bound.
				loading.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Captures one product per slot, so each image view opens its own product's page.
	 */
	private class OnProductClick implements OnClickListener {

		private ConfigBean.ProductBean product;

		private OnProductClick(ProductBean product) {
			super();
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			if (getParent() != null) {
				if (getParent() instanceof HostActivity) {
					((HostActivity) getParent()).startActivity(product.PageId, product.ControlId, product.Data, product.Title, null);
				}
			}
		}
	}
}
