/*
 * Drives the mall pages of the "mall" scenario end to end: menus, goods lists and paging, search,
 * categories, register and login, the user page, password change, collecting goods, shop details
 * and deleting favourites. Package-visible static helpers wrap the repeated steps, such as opening
 * the mall host, switching tabs, logging in and waiting for a goods page or a row count. Login
 * state lives in FenvatroApp's user info, which loggedIn polls and which quitting or setUser(null)
 * clears. The served backend is read with server("state"). Failures are switched on with
 * server("fail?prefix=...") and off again with an empty prefix, so each failing step is followed
 * by a reset before the next request is meant to succeed.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.BusinessParkActivity;
import fenvatro.middleware.e14042818004085.ChangePasswordActivity;
import fenvatro.middleware.e14042818004085.GoodsClassifyActivity;
import fenvatro.middleware.e14042818004085.GuanggaoActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.HotGoodsListActivity;
import fenvatro.middleware.e14042818004085.MainActivity4;
import fenvatro.middleware.e14042818004085.MallActivity;
import fenvatro.middleware.e14042818004085.MallLoginActivity;
import fenvatro.middleware.e14042818004085.MallRegisterActivity;
import fenvatro.middleware.e14042818004085.MyOrderActivity;
import fenvatro.middleware.e14042818004085.NewGoodsActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.SearchGoodsListActivity;
import fenvatro.middleware.e14042818004085.ShopClassifyActivity;
import fenvatro.middleware.e14042818004085.SpecialPriceActivity;
import fenvatro.middleware.e14042818004085.UserInfoActivity;
import fenvatro.middleware.e14042818004085.CollectActivity;
import fenvatro.middleware.e14042818004085.AddressManagerActivity;

public class MallTest extends AppTestCase {

	/**
	 * Serves the mall scenario, launches the host and waits for MainActivity4, so every caller
	 * starts on the shop home.
	 */
	static HostActivity mallHost() {
		serve("mall");
		HostActivity host = launch();
		pageOf(host, MainActivity4.class);
		return host;
	}

	/**
	 * Selects a bottom tab by checking the radio button at that index in the host's navigation
	 * group. Index 1 opens MallActivity. Index 3 shows the login page while nobody is logged in
	 * and the user page once someone is.
	 */
	static void tab(HostActivity host, int index) {
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(index)).setChecked(true);
	}

	/**
	 * Sets the field's text directly; no key events are sent.
	 */
	static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * Logs in at the mall login page.
	 */
	static void logIn(HostActivity host, String mobile, String password) {
		// Opens the login page through the host with the "-25" code pair, fills in the fields and
		// clicks login. It returns without waiting for the request, so callers follow it with
		// loggedIn or waitForToast.
		host.startActivity("-25", "-25", "", "商城登录", null);
		MallLoginActivity login = pageOf(host, MallLoginActivity.class);
		type(login, R.id.userphone, mobile);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * Waits until FenvatroApp holds user info, which only a finished, successful login provides
	 * here.
	 */
	static void loggedIn() {
		waitFor("the login", new Callable<Boolean>() {
			public Boolean call() {
				return FenvatroApp.getInstance().getUserInfo() != null;
			}
		});
	}

	@Test
	public void theMallHomeShowsItsAdsSearchAndMenus() {
		HostActivity host = mallHost();
		tab(host, 1);
		MallActivity mall = pageOf(host, MallActivity.class);
		ListView menus = filled((ListView) mall.findViewById(R.id.menu_list));
		assertEquals(5, menus.getAdapter().getCount());
		// The five menu rows open these pages in this order. The loop taps row i, checks that
		// pages[i] opens, and goes back each time.
		Class<?>[] pages = { NewGoodsActivity.class, SpecialPriceActivity.class, HotGoodsListActivity.class,
				ShopClassifyActivity.class, GoodsClassifyActivity.class };
		for (int i = 0; i < pages.length; i++) {
			// The list is looked up again on every pass because the test has gone back to the mall
			// page since the last tap.
			tap(filled((ListView) pageOf(host, MallActivity.class).findViewById(R.id.menu_list)), i);
			pageOf(host, pages[i].asSubclass(Activity.class));
			host.goBack();
		}
		mall = pageOf(host, MallActivity.class);
		type(mall, R.id.search_txt, "手机");
		mall.findViewById(R.id.search_btn).performClick();
		// The search text reaches the search page unchanged as its "data" extra.
		assertEquals("手机", pageOf(host, SearchGoodsListActivity.class).getIntent().getStringExtra("data"));
		host.goBack();
		mall = pageOf(host, MallActivity.class);
		tap(filled((Gallery) mall.findViewById(R.id.gallery3d)), 0);
		GuanggaoActivity ad = pageOf(host, GuanggaoActivity.class);
		assertTrue(ad.getIntent().getStringExtra("data").contains("ad=1") || ad.getIntent().getStringExtra("data").contains("ad="));
		host.goBack();
		pageOf(host, MallActivity.class);
		// On the mall page the title bar button opens the business park.
		titleButton(host).performClick();
		pageOf(host, BusinessParkActivity.class);
	}

	@Test
	public void aNewMemberRegistersLogsInAndTheUserTabShowsTheUser() {
		HostActivity host = mallHost();
		tab(host, 3);
		MallLoginActivity login = pageOf(host, MallLoginActivity.class);
		// "12345" fails the mobile-number format check, so login is refused with a toast.
		type(login, R.id.userphone, "12345");
		type(login, R.id.password, "abcdef");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("手机号码格式不对，请重新输入", latestToast());
		titleButton(host).performClick();
		MallRegisterActivity register = pageOf(host, MallRegisterActivity.class);
		type(register, R.id.username, "李小四");
		type(register, R.id.mobile, "13900000000");
		type(register, R.id.password, "secret1");
		// The repeat field differs from the password, so register is refused with a toast. Once
		// the repeat matches, the second click goes through.
		type(register, R.id.repeat, "secret2");
		register.findViewById(R.id.register).performClick();
		assertEquals("两次密码不相同，请重新输入", latestToast());
		type(register, R.id.repeat, "secret1");
		register.findViewById(R.id.register).performClick();
		// Success is judged from the served state listing the new mobile number, because the
		// register page shows nothing the test waits on.
		waitFor("the new member", new Callable<Boolean>() {
			public Boolean call() {
				return server("state").contains("13900000000");
			}
		});
		logIn(host, "13900000000", "wrong1");
		waitForToast("密码错误");
		// Switching to tab 4 and back to tab 3 brings up a login page again for the retry with the
		// right password.
		tab(host, 4);
		tab(host, 3);
		login = pageOf(host, MallLoginActivity.class);
		type(login, R.id.userphone, "13900000000");
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		loggedIn();
		// A successful login stores the mobile number under "username" in the "login_info"
		// preferences.
		assertEquals("13900000000", app().getSharedPreferences("login_info", 0).getString("username", null));
		// No log message may contain "Params=", which keeps the login's request parameters out of
		// the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("Params="));
		UserInfoActivity user = pageOf(host, UserInfoActivity.class);
		assertEquals("李小四", text(user, R.id.name_txt));
		assertEquals("13900000000", text(user, R.id.mobile_txt));
		// On the user page the title bar button opens MoreActivity1.
		titleButton(host).performClick();
		pageOf(host, fenvatro.middleware.more.MoreActivity1.class);
	}

	@Test
	public void theUserPageOpensItsRowsQuitsAndItsNewPhotoComesBackAtTheNextLogin() throws Exception {
		HostActivity host = mallHost();
		logIn(host, "13800000000", "123456");
		loggedIn();
		tab(host, 3);
		UserInfoActivity user = pageOf(host, UserInfoActivity.class);
		// Rows and pages are paired by index: each row's click must open the page at the same
		// position, and goBack returns to the user page.
		int[] rows = { R.id.my_order_layout, R.id.my_collect_layout, R.id.change_pwd_layout, R.id.address_manager_layout };
		Class<?>[] pages = { MyOrderActivity.class, CollectActivity.class, ChangePasswordActivity.class,
				AddressManagerActivity.class };
		for (int i = 0; i < rows.length; i++) {
			pageOf(host, UserInfoActivity.class).findViewById(rows[i]).performClick();
			pageOf(host, pages[i].asSubclass(Activity.class));
			host.goBack();
		}
		user = pageOf(host, UserInfoActivity.class);
		user.findViewById(R.id.photo_img).performClick();
		// Clicking the photo shows a choice dialog. Its choose_pic_btn starts an
		// ACTION_GET_CONTENT intent from the host.
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.choose_pic_btn).performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery, then the crop, answer
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		// Answering the gallery with a content URI makes the page start a crop intent. The crop
		// result carries a 50 by 50 bitmap under "data", which the page uploads.
		Intent crop = shadowOf(host).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		waitForToast("头像修改成功");
		// Quitting clears the user info at once, which is why the assertion right after it needs
		// no wait.
		user.findViewById(R.id.quit_btn).performClick();
		assertNull(FenvatroApp.getInstance().getUserInfo());
		logIn(host, "13800000000", "123456");
		loggedIn();
		// The photo URL returned at the next login starts with the served cloud prefix, which
		// shows that the upload was kept.
		assertTrue(FenvatroApp.getInstance().getUserInfo().getImgUrl().startsWith("http://cloud.example/userimg/1-"));
	}

	@Test
	public void aChangedPasswordWorksAtTheNextLoginAndAWrongOldOneIsRefused() {
		HostActivity host = mallHost();
		logIn(host, "13800000000", "123456");
		loggedIn();
		// Opens the change password page with the "-28" code pair. Its title bar button is the
		// done action, captured once and clicked twice.
		host.startActivity("-28", "-28", "", "修改密码", null);
		ChangePasswordActivity change = pageOf(host, ChangePasswordActivity.class);
		View done = titleButton(host);
		type(change, R.id.password_txt, "000000");
		type(change, R.id.new_password_txt, "654321");
		type(change, R.id.repeat_txt, "654321");
		done.performClick();
		// The wrong old password "000000" is refused by the backend. The retry corrects only the
		// old password and keeps the new and repeat fields as typed.
		waitForToast("原密码错误");
		type(change, R.id.password_txt, "123456");
		done.performClick();
		waitForToast("密码修改成功");
		// Clears the login directly instead of through the quit button. Afterwards the old
		// password must fail and the new one must log in.
		FenvatroApp.getInstance().setUser(null);
		logIn(host, "13800000000", "123456");
		waitForToast("密码错误");
		logIn(host, "13800000000", "654321");
		loggedIn();
	}

	/**
	 * Counts data rows as the adapter count minus footer views. For example, ten goods plus one
	 * footer gives 11 - 1 = 10.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Scrolls a goods list to its end until it holds the given number of rows.
	 */
	static void pageTo(final ListView list, final int count) {
		// Each poll drags the list up once and then compares the row count with ==. A page can
		// load on each poll, and the wait ends only at exactly count rows.
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				dragUp(list);
				return rows(list) == count;
			}
		});
	}

	@Test
	public void theGoodsListsPageAndARowOpensTheGoods() {
		HostActivity host = mallHost();
		host.startActivity("62", "62", "", "热销商品", null);
		ListView hot = filled((ListView) pageOf(host, HotGoodsListActivity.class).findViewById(R.id.list));
		// The first page of hot goods holds ten rows, and paging brings it to twelve. The first
		// row opens goods "115".
		assertEquals(10, rows(hot));
		pageTo(hot, 12);
		tap(hot, 0);
		assertEquals("115", pageOf(host, fenvatro.middleware.e14042818004085.GoodsDetailsActivity.class).getIntent()
				.getStringExtra("data"));
		// The "-24" code pair with data "11" opens a GoodsListActivity for that channel, which
		// also pages to twelve rows.
		host.startActivity("-24", "-24", "11", "家用电器", null);
		ListView channel = filled((ListView) pageOf(host, fenvatro.middleware.e14042818004085.GoodsListActivity.class)
				.findViewById(R.id.list));
		pageTo(channel, 12);
		host.startActivity("-100", "-100", "", "商家分类", null);
		ListView shops = filled((ListView) pageOf(host, ShopClassifyActivity.class).findViewById(R.id.list));
		assertEquals(4, rows(shops));
		// getChildAt(1) is the second visible row view, and its price field shows the shop's main
		// business, not a price.
		assertEquals("主营:服装、鞋包", ((TextView) shops.getChildAt(1).findViewById(R.id.price)).getText().toString());
		// The second shop opens a user shop with id "2" holding two goods. Its title bar button
		// opens the shop details.
		tap(shops, 1);
		fenvatro.middleware.e14042818004085.UserShopActivity store = pageOf(host,
				fenvatro.middleware.e14042818004085.UserShopActivity.class);
		assertEquals("2", store.getIntent().getStringExtra("data"));
		assertEquals(2, rows(filled((ListView) store.findViewById(R.id.list))));
		titleButton(host).performClick();
		pageOf(host, fenvatro.middleware.e14042818004085.ShopDetailsActivity.class);
	}

	@Test
	public void theNewGoodsSortByPopularityPriceOrTime() throws Exception {
		HostActivity host = mallHost();
		host.startActivity("-19", "-19", "", "新品上架", null);
		final NewGoodsActivity goods = pageOf(host, NewGoodsActivity.class);
		final ListView list = filled((ListView) goods.findViewById(R.id.list_view));
		// In the default order the second item is goods "113".
		assertEquals("113", ((fenvatro.middleware.bean.NewGoodsBean) list.getAdapter().getItem(1)).getId());
		((RadioButton) goods.findViewById(R.id.price_sort_rb)).setChecked(true);
		// Checking the price option reloads the list. Each poll calls filled again until the first
		// item is "122".
		waitFor("the cheapest first", new Callable<Boolean>() {
			public Boolean call() {
				return "122".equals(((fenvatro.middleware.bean.NewGoodsBean) filled(list).getAdapter().getItem(0)).getId());
			}
		});
		((RadioButton) goods.findViewById(R.id.time_sort_rb)).setChecked(true);
		waitFor("the newest first", new Callable<Boolean>() {
			public Boolean call() {
				return "114".equals(((fenvatro.middleware.bean.NewGoodsBean) filled(list).getAdapter().getItem(1)).getId());
			}
		});
		// one footer, which a tap doesn't open as a goods
		assertEquals(1, list.getFooterViewsCount());
		// The last adapter position is the footer, so isEnabled must report false for it.
		assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
	}

	@Test
	public void aSearchListsTheMatchingGoodsOrTheEmptyText() {
		HostActivity host = mallHost();
		host.startActivity("60", "60", "电", "搜索结果", null);
		ListView found = filled((ListView) pageOf(host, SearchGoodsListActivity.class).findViewById(R.id.list));
		// The "60" code pair passes the keyword as data. This keyword matches six goods, while the
		// next one matches none and must show empty_txt.
		assertEquals(6, rows(found));
		host.startActivity("60", "60", "自行车", "搜索结果", null);
		final SearchGoodsListActivity none = pageOf(host, SearchGoodsListActivity.class);
		waitFor("the empty text", new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.empty_txt).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aCategoryOpensItsGoods() {
		HostActivity host = mallHost();
		host.startActivity("-102", "-102", "", "商品分类", null);
		ListView categories = filled((ListView) pageOf(host, GoodsClassifyActivity.class).findViewById(R.id.list));
		// Four categories are listed. The second opens a goods list with data "12", that
		// category's title and five rows.
		assertEquals(4, categories.getAdapter().getCount());
		tap(categories, 1);
		fenvatro.middleware.e14042818004085.GoodsListActivity goods = pageOf(host,
				fenvatro.middleware.e14042818004085.GoodsListActivity.class);
		assertEquals("12", goods.getIntent().getStringExtra("data"));
		assertEquals("手机数码", text(host, R.id.title));
		assertEquals(5, rows(filled((ListView) goods.findViewById(R.id.list))));
	}

	/**
	 * Waits until the goods details page shows its goods.
	 */
	static fenvatro.middleware.e14042818004085.GoodsDetailsActivity goods(HostActivity host) {
		// The details view becoming VISIBLE is the sign that the goods have loaded.
		final fenvatro.middleware.e14042818004085.GoodsDetailsActivity goods = pageOf(host,
				fenvatro.middleware.e14042818004085.GoodsDetailsActivity.class);
		waitFor("the goods", new Callable<Boolean>() {
			public Boolean call() {
				return goods.findViewById(R.id.details).getVisibility() == View.VISIBLE;
			}
		});
		return goods;
	}

	/**
	 * Reads the message text of the most recent dialog. The messages checked here end with a
	 * newline.
	 */
	static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_txt)).getText().toString();
	}

	@Test
	public void theGoodsAskForALoginAndAreThenCollectedAndListedAsFavourites() {
		HostActivity host = mallHost();
		// The "21" and "-1" codes with data "101" open the details of goods 101.
		host.startActivity("21", "-1", "101", "商品详情", null);
		fenvatro.middleware.e14042818004085.GoodsDetailsActivity goods = goods(host);
		assertEquals("商品名称：电饭煲\n商品编码：SP101", text(goods, R.id.text));
		assertEquals("  ￥166.00", text(goods, R.id.price_txt));
		assertEquals(2, ((RadioGroup) goods.findViewById(R.id.galleryRaidoGroup)).getChildCount());
		((RadioButton) goods.findViewById(R.id.detail_info_rb)).setChecked(true);
		assertEquals(View.GONE, goods.findViewById(R.id.base_info_layout).getVisibility());
		((RadioButton) goods.findViewById(R.id.base_info_rb)).setChecked(true);
		// While logged out, both buy and collect show a login prompt dialog. Its left button leads
		// to the login page, and logging in there returns to the goods page.
		goods.findViewById(R.id.buy).performClick();
		assertEquals("请登录后再购买\n", dialogMessage());
		goods.findViewById(R.id.collect_ib).performClick();
		assertEquals("请登录后再收藏\n", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		MallLoginActivity login = pageOf(host, MallLoginActivity.class);
		type(login, R.id.userphone, "13800000000");
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login_btn).performClick();
		goods = goods(host);
		// a collect that fails marks nothing
		server("fail?prefix=/API/GetMemberInfo.ashx");
		// With the member API failing, the collect click ends in the failure toast, its waiting
		// dialog closes, and the background stays collect_s.
		goods.findViewById(R.id.collect_ib).performClick();
		waitForToast("收藏失败，请检查网络！");
		waitForTheLatestDialogToClose("the wait's end");
		assertEquals(R.drawable.collect_s, shadowOf(goods.findViewById(R.id.collect_ib).getBackground()).getCreatedFromResId());
		// Failures are switched off again, so this click collects the goods. The wait requires
		// both the success toast and the btn_collect_h background.
		server("fail?prefix=");
		goods.findViewById(R.id.collect_ib).performClick();
		final View collect = goods.findViewById(R.id.collect_ib);
		waitFor("the goods collected", new Callable<Boolean>() {
			public Boolean call() {
				return "收藏成功".equals(latestToast())
						&& shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.btn_collect_h;
			}
		});
		// The favourites list now shows goods 101 first, and reopening goods 101 shows it already
		// collected.
		host.startActivity("-29", "-29", "", "我的收藏", null);
		ListView favourites = filled((ListView) pageOf(host, CollectActivity.class).findViewById(R.id.list));
		assertEquals("101", ((fenvatro.middleware.bean.CollectBean) favourites.getAdapter().getItem(0)).getId());
		host.startActivity("21", "-1", "101", "商品详情", null);
		assertEquals(R.drawable.btn_collect_h,
				shadowOf(goods(host).findViewById(R.id.collect_ib).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theGoodsOpenTheirStoreAndTheShareOfTheirName() {
		HostActivity host = mallHost();
		// goods that failed to load have nothing to share yet
		server("fail?prefix=/API/GetMemberInfo.ashx");
		host.startActivity("21", "-1", "119", "商品详情", null);
		final fenvatro.middleware.e14042818004085.GoodsDetailsActivity failed = pageOf(host,
				fenvatro.middleware.e14042818004085.GoodsDetailsActivity.class);
		// The error view is shown because loading failed. The title bar button then opens nothing,
		// and the page stays the failed one.
		ShopTest.shown(failed, R.id.error);
		titleButton(host).performClick();
		assertTrue(page(host) == failed);
		server("fail?prefix=");
		// Failures are off again, so clicking the error view retries the load.
		failed.findViewById(R.id.error).performClick();
		// The shop and message buttons open the user shop and the shop details, both with the
		// goods' shop id "2".
		goods(host).findViewById(R.id.shop).performClick();
		assertEquals("2", pageOf(host, fenvatro.middleware.e14042818004085.UserShopActivity.class).getIntent()
				.getStringExtra("data"));
		host.goBack();
		goods(host).findViewById(R.id.message).performClick();
		assertEquals("2", pageOf(host, fenvatro.middleware.e14042818004085.ShopDetailsActivity.class).getIntent()
				.getStringExtra("data"));
		host.goBack();
		goods(host);
		// Once loaded, the title bar button opens SocialActivity and sets the share content to the
		// goods name followed by a share URL that ends in the goods id 119.
		titleButton(host).performClick();
		pageOf(host, fenvatro.middleware.more.SocialActivity.class);
		assertEquals("双肩包http://share.example/QRCode/fx.aspx?id=119", FenvatroApp.getInstance().getShareContent());
	}

	@Test
	public void theShopDetailsDialTheShopAndOpenTheRouteToIt() {
		HostActivity host = mallHost();
		// its style fails first: the error view retries
		server("fail?prefix=/API/Interface.ashx");
		host.startActivity("-22", "-22", "2", "店铺详情", null);
		final fenvatro.middleware.e14042818004085.ShopDetailsActivity shop = pageOf(host,
				fenvatro.middleware.e14042818004085.ShopDetailsActivity.class);
		ShopTest.shown(shop, R.id.error);
		server("fail?prefix=");
		// Clicking the error view retries, and the page counts as loaded once its center view is
		// VISIBLE.
		shop.findViewById(R.id.error).performClick();
		waitFor("the shop", new Callable<Boolean>() {
			public Boolean call() {
				return shop.findViewById(R.id.center).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(text(shop, R.id.content).startsWith("店铺名称：会展中心店\n电话：0755-88880002"));
		// The call button starts ACTION_DIAL with the shop's phone number as a tel: URI.
		shop.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-88880002", dial.getDataString());
		// The title bar button opens DriveRouteActivity. Its data is JSON text carrying the shop's
		// "lat" and "lng" values.
		titleButton(host).performClick();
		String position = pageOf(host, fenvatro.middleware.e14042818004085.DriveRouteActivity.class).getIntent()
				.getStringExtra("data");
		assertTrue(position.contains("\"lat\":\"22.5") && position.contains("\"lng\":\"114."));
	}

	@Test
	public void theFavouritesPageAndDeleteOneOrAll() {
		HostActivity host = mallHost();
		logIn(host, "13800000000", "123456");
		loggedIn();
		// Collects goods 101 through 112 straight through HttpUtils.doGet, without the UI, so the
		// list starts with twelve favourites. The first page shows ten, paging brings twelve, and
		// the newest, 112, comes first.
		for (int id = 101; id <= 112; id++)
			fenvatro.middleware.util.HttpUtils.doGet(fenvatro.middleware.util.UrlAddr.collect(String.valueOf(id), "1"));
		host.startActivity("-29", "-29", "", "我的收藏", null);
		CollectActivity page = pageOf(host, CollectActivity.class);
		ListView favourites = filled((ListView) page.findViewById(R.id.list));
		assertEquals(10, rows(favourites));
		tap(favourites, 0);
		pageOf(host, fenvatro.middleware.e14042818004085.GoodsDetailsActivity.class);
		host.goBack();
		pageOf(host, CollectActivity.class);
		pageTo(favourites, 12);
		assertEquals("112", ((fenvatro.middleware.bean.CollectBean) favourites.getAdapter().getItem(0)).getId());
		// a delete that fails ends its wait and keeps the goods
		server("fail?prefix=/API/GetMemberInfo.ashx");
		// The long-click listener is called directly for row 0 and the dialog is confirmed. With
		// the member API failing, the failure toast shows and the wait dialog closes.
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, favourites.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		waitForToast("删除失败，请检查网络！");
		waitForTheLatestDialogToClose("the wait's end");
		server("fail?prefix=");
		// a long press asks to delete and opens no goods
		favourites.setSelection(0);
		// A real touch follows. After a down event, time passes beyond twice the long-press
		// timeout plus the tap timeout, then an up event is sent, so the row counts as a long
		// press and not a tap.
		passTime(100);
		View row = favourites.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		favourites.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		passTime(2 * ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout());
		favourites.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		passTime(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		// Confirming the delete leaves eleven rows with 111 first. The current page is still the
		// favourites page, which shows that the long press opened no goods.
		pageTo(favourites, 11);
		assertTrue(page(host) == page);
		assertEquals("111", ((fenvatro.middleware.bean.CollectBean) favourites.getAdapter().getItem(0)).getId());
		// The title bar button asks to delete all. After confirming, the list drops to zero rows,
		// shows empty_txt, and the served state records an empty collects list under "1".
		titleButton(host).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		pageTo(favourites, 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.empty_txt).getVisibility());
		assertTrue(server("state").contains("\"collects\":{\"1\":[]}"));
	}
}
