/*
 * Tests the More tab's functions and the pages they lead to under Robolectric shadows. These cover
 * the function list and grid, the member login and registration, the paged messages and feedback
 * form, favourites, the language switch, contact rows, the certificate page and the store map.
 * Each test serves a configuration, launches the host and reaches a page either by tapping the
 * More list or by calling host.startActivity directly. Outcomes are read from toasts, started
 * intents (via shadowOf), shared preferences, or the test server's state. Synchronous checks read
 * latestToast right away; answers that depend on the server wait with waitForToast.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import com.dranorix.lbs.LBSMainActivity;

import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.LoginActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.more.AboutActivity;
import fenvatro.middleware.more.AuthenticateActivity;
import fenvatro.middleware.more.CodeSwitchActivity;
import fenvatro.middleware.more.FavoriteDetailActivity;
import fenvatro.middleware.more.ServerActivity;
import fenvatro.middleware.more.FavoritesActivity;
import fenvatro.middleware.more.FeedbackActivity;
import fenvatro.middleware.more.LeaveActivity;
import fenvatro.middleware.more.MoreActivity;
import fenvatro.middleware.more.MoreActivity1;
import fenvatro.middleware.more.RegistActivity;
import fenvatro.middleware.more.ShopMapActivity;

public class MoreTest extends AppTestCase {

	/**
	 * The portal's More tab, its function list loaded.
	 */
	private static ListView moreList(HostActivity host) {
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(4)).setChecked(true);
		// Re-checking the tab each time brings the More page back after a sub-page was opened, so
		// the list can be tapped again.
		return filled((ListView) pageOf(host, MoreActivity.class).findViewById(R.id.morelist));
	}

	private static void back(HostActivity host) {
		// The host's title bar back button, used to leave each function's page before the next is
		// opened.
		host.findViewById(R.id.back).performClick();
	}

	@Test
	public void theMoreListOpensEachFunctionsPage() {
		serve("portal");
		HostActivity host = launch();
		ListView functions = moreList(host);
		// The portal's More list has seven functions in this served configuration.
		assertEquals(7, functions.getAdapter().getCount());
		assertEquals("关于我们", ((TextView) functions.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// the page style's fontColor
		assertEquals(0xFF333333, ((TextView) functions.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
		tap(functions, 0);
		AboutActivity about = pageOf(host, AboutActivity.class);
		// The About address carries the app's id as AppId.
		assertEquals("http://d250.appservice.example/AppData/About?AppId=e14042818004085",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		back(host);
		tap(moreList(host), 1);
		pageOf(host, LoginActivity.class);
		back(host);
		tap(moreList(host), 2);
		pageOf(host, FavoritesActivity.class);
		back(host);
		// As in MapTest.openNearby: the More list is loaded first so the second list below it can
		// be read.
		moreList(host);
		ListView second = filled((ListView) page(host).findViewById(R.id.second_list_view));
		tap(second, 0);
		pageOf(host, ShopMapActivity.class);
		back(host);
		moreList(host);
		tap(filled((ListView) page(host).findViewById(R.id.second_list_view)), 1);
		pageOf(host, LBSMainActivity.class);
		// Opening the nearby page also stores the served keywords joined by "/" under search_keys.
		assertEquals("餐饮/停车场/银行/咖啡", app().getSharedPreferences("search_keys", 0).getString("remark", null));
	}

	@Test
	public void messagesNeedTheMemberLoginFirst() {
		serve("portal");
		HostActivity host = launch();
		tap(moreList(host), 3);
		pageOf(host, LoginActivity.class);
		// Writing has_login directly stands in for a real login, so the same row now opens
		// LeaveActivity.
		app().getSharedPreferences("login_info", 0).edit().putBoolean("has_login", true).commit();
		back(host);
		tap(moreList(host), 3);
		pageOf(host, LeaveActivity.class);
	}

	@Test
	public void inviteSendsAnSmsWithTheDownloadLinkAndTheHotlineIsCalledAfterAsking() {
		serve("portal");
		HostActivity host = launch();
		tap(moreList(host), 4);
		Activity more = page(host);
		// getNextStartedActivity hands back the queued intent and removes it, so each intent is
		// read only once.
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body ends in the download link, and the link carries sms=true.
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://download.example/AppData/About?AppId=e14042818004085&sms=true"));
		tap(moreList(host), 5);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要拨打客服热线吗？", shadowOf(ask).getMessage().toString());
		// Confirming posts the call, and idling the main looper runs it before the intent is read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The call intent is started from the same More page the dialog was shown over.
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:075588886666", call.getDataString());
	}

	@Test
	public void theUpdateCheckOpensTheDownloadOnlyForANewerVersion() {
		serve("portal");
		// The served version 1 counts as current and 5 as newer, which decides between the toast
		// and the download.
		server("reset?config=portal&vision=1");
		HostActivity host = launch();
		tap(moreList(host), 6);
		waitForToast("版本已经是最新");
		server("reset?config=portal&vision=5");
		// The page is captured before the second tap because the anonymous condition below needs
		// it as a final reference.
		final Activity more = page(host);
		tap(moreList(host), 6);
		// A one-element array, because the condition sets the intent and the anonymous class can
		// only capture finals. It is read inside the condition because a read removes it from the
		// queue.
		final Intent[] view = new Intent[1];
		waitFor("the download", new Callable<Boolean>() {
			public Boolean call() {
				view[0] = shadowOf(more).getNextStartedActivity();
				return view[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("http://download.example/app/fenvatro.apk", view[0].getDataString());
	}

	@Test
	public void theMoreGridShowsTheFunctionsUnderItsAdImage() {
		serve("mall");
		HostActivity host = launch();
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(4)).setChecked(true);
		// The mall configuration shows its More functions as two grids rather than a list.
		MoreActivity1 more = pageOf(host, MoreActivity1.class);
		GridView first = filled((GridView) more.findViewById(R.id.first_grid));
		assertEquals(7, first.getAdapter().getCount());
		assertEquals(2, filled((GridView) more.findViewById(R.id.second_grid)).getAdapter().getCount());
		tap(first, 0);
		pageOf(host, AboutActivity.class);
	}

	/**
	 * Sets an EditText on the given page by id.
	 */
	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void theMemberLoginRefusesEmptyFieldsShowsTheServersAnswerAndOpensTheMessages() {
		serve("portal");
		HostActivity host = launch();
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(3)).setChecked(true);
		LoginActivity login = pageOf(host, LoginActivity.class);
		type(login, R.id.username, "");
		type(login, R.id.pwd, "");
		login.findViewById(R.id.login).performClick();
		// Empty fields are refused on the device before any request, so the toast is already
		// there.
		assertEquals("用户名和密码不能为空", latestToast());
		type(login, R.id.username, "zhangsan");
		type(login, R.id.pwd, "654321");
		login.findViewById(R.id.login).performClick();
		// A wrong password is refused by the server, so this toast arrives later.
		waitForToast("密码错误");
		type(login, R.id.pwd, "123456");
		login.findViewById(R.id.login).performClick();
		pageOf(host, LeaveActivity.class);
		assertEquals("登录成功", latestToast());
		assertEquals("zhangsan", app().getSharedPreferences("user_info", 0).getString("username", null));
		// Reopening the login shows the username remembered from the success.
		host.startActivity("-12", "-12", "", "会员登录", null);
		login = pageOf(host, LoginActivity.class);
		assertEquals("zhangsan", text(login, R.id.username));
		// unticked, the password is kept no longer
		((CheckBox) login.findViewById(R.id.remember)).setChecked(false);
		host.goBack();
		assertEquals("", app().getSharedPreferences("user_info", 0).getString("pwd", null));
	}

	/**
	 * Fills the register or feedback form's fields in order and submits it.
	 */
	private static void fill(Activity form, String... values) {
		// Each child of first_layout holds one EditText with id et. Values go to fields by index,
		// and fields past the last value keep their text.
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.first_layout);
		for (int i = 0; i < values.length; i++)
			((EditText) fields.getChildAt(i).findViewById(R.id.et)).setText(values[i]);
		form.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void registeringChecksEachFieldAndRefusesATakenName() {
		serve("portal");
		HostActivity host = launch();
		host.startActivity("-12", "-12", "", "会员登录", null);
		pageOf(host, LoginActivity.class);
		titleButton(host).performClick();
		final RegistActivity form = pageOf(host, RegistActivity.class);
		// Each of the next four calls differs from the accepted form in one field only, so each
		// message is tied to that one field.
		fill(form, "abc", "1234", "1234", "小李");
		assertEquals(app().getString(R.string.regist_msg01), latestToast());
		fill(form, "lisi", "12ab", "12ab", "小李");
		assertEquals(app().getString(R.string.regist_msg02), latestToast());
		fill(form, "lisi", "1234", "4321", "小李");
		assertEquals(app().getString(R.string.regist_msg03), latestToast());
		fill(form, "lisi", "1234", "1234", "李");
		assertEquals(app().getString(R.string.regist_msg04), latestToast());
		// zhangsan already exists on the server, so this form passes the device's checks but the
		// server refuses it.
		fill(form, "zhangsan", "1234", "1234", "小张");
		waitForToast("注册失败");
		fill(form, "lisi", "1234", "1234", "小李");
		pageOf(host, LoginActivity.class);
		assertEquals("注册成功", latestToast());
		// The new account appears in the server's state as "lisi":"1234".
		assertTrue(server("state").contains("\"lisi\":\"1234\""));
	}

	@Test
	public void theMessagesLoadPageByPageAndTheirButtonOpensTheFeedbackForm() {
		serve("portal");
		HostActivity host = launch();
		host.startActivity("-2", "-2", "", "留言反馈", null);
		LeaveActivity messages = pageOf(host, LeaveActivity.class);
		final ListView list = filled((ListView) messages.findViewById(R.id.leave_list));
		// One page is 10 messages, plus a footer row that loads the next page.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("第1条留言的内容", ((TextView) list.getChildAt(0).findViewById(R.id.content_txt)).getText().toString());
		// Scrolling to the end and waiting until the footer is visible, so that its child is the
		// last one laid out.
		list.setSelection(list.getCount() - 1);
		waitFor("the footer", new Callable<Boolean>() {
			public Boolean call() {
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				// The second page brings only 2 more, 12 in all. A page that short ends the list,
				// so the footer is removed.
				return list.getAdapter().getCount() - list.getFooterViewsCount() == 12;
			}
		});
		assertEquals(0, list.getFooterViewsCount());
		titleButton(host).performClick();
		pageOf(host, FeedbackActivity.class);
	}

	@Test
	public void withNoMessagesTheEmptyTextShowsAndAFailedLoadIsRetried() {
		// The "path" configuration serves no messages.
		serve("path");
		HostActivity host = launch();
		// Only the count request fails, which shows the error layout; the retry then succeeds.
		server("fail?prefix=/appdata/feedback_getcount");
		host.startActivity("-2", "-2", "", "留言反馈", null);
		final LeaveActivity messages = pageOf(host, LeaveActivity.class);
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				return messages.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE;
			}
		});
		server("fail?prefix=");
		messages.findViewById(R.id.retry_btn).performClick();
		waitFor("the empty text", new Callable<Boolean>() {
			public Boolean call() {
				return messages.findViewById(R.id.empty_txt).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void theFeedbackFormChecksItsFieldsAndTheNewMessageIsListedFirst() throws Exception {
		serve("portal");
		HostActivity host = launch();
		host.startActivity("-2", "-2", "", "留言反馈", null);
		filled((ListView) pageOf(host, LeaveActivity.class).findViewById(R.id.leave_list));
		titleButton(host).performClick();
		FeedbackActivity form = pageOf(host, FeedbackActivity.class);
		// Fields in order: name, QQ, phone, title, content. Phone may stay empty, and each failing
		// call leaves out or shortens one of the others.
		fill(form, "", "12345", "", "标题", "内容");
		assertEquals("请输入姓名", latestToast());
		fill(form, "王五", "12", "", "标题", "内容");
		assertEquals("请输入正确的QQ号", latestToast());
		fill(form, "王五", "12345", "", "", "内容");
		assertEquals("请输入标题", latestToast());
		fill(form, "王五", "12345", "", "标题", "");
		assertEquals("请输入内容", latestToast());
		fill(form, "王五", "12345", "13800000000", "送货时间", "周末能送货吗？");
		waitForToast("留言成功");
		// The server puts the new message first in its feedback array.
		JSONObject first = new JSONObject(server("state")).getJSONArray("feedback").getJSONObject(0);
		assertEquals("周末能送货吗？", first.getString("Content"));
		host.startActivity("-2", "-2", "", "留言反馈", null);
		final ListView list = (ListView) pageOf(host, LeaveActivity.class).findViewById(R.id.leave_list);
		waitFor("the new message first", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() > 0
						&& "周末能送货吗？".equals(((TextView) list.getChildAt(0).findViewById(R.id.content_txt)).getText().toString());
			}
		});
		// One footer remains, so this list still has more pages to load.
		assertEquals(1, list.getFooterViewsCount());
	}

	/**
	 * Saves an article as a favourite through its collect button.
	 */
	private static void collect(HostActivity host, String data, String title) {
		// Opens an article page with the given data and title.
		host.startActivity("5", "501", data, title, null);
		final LinearLayout buttons = (LinearLayout) host.findViewById(R.id.right_btns);
		waitFor("the collect button", new Callable<Boolean>() {
			public Boolean call() {
				// The collect button is child 1, added once the page style gives the title bar its
				// two buttons.
				return buttons.getChildCount() == 2;
			}
		});
		buttons.getChildAt(1).performClick();
		assertEquals("收藏成功", latestToast());
	}

	@Test
	public void theFavouritesShowTheSavedPagesAndALongPressDeletesOneAfterAsking() {
		serve("portal");
		HostActivity host = launch();
		collect(host, "http://data.example/AppData/Article_GetContent?Id=2", "第2期");
		collect(host, "http://data.example/AppData/Article_GetContent?Id=3", "第3期");
		host.startActivity("-16", "-16", "", "我的收藏", null);
		ListView list = filled((ListView) pageOf(host, FavoritesActivity.class).findViewById(R.id.favorites_list));
		assertEquals(2, list.getAdapter().getCount());
		// A long press asks first; the positive button and the idle looper carry out the deletion.
		list.getChildAt(0).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The remaining row is the 第3期 article, so the long-pressed first row was the 第2期 one.
		tap(list, 0);
		FavoriteDetailActivity detail = pageOf(host, FavoriteDetailActivity.class);
		assertEquals("新闻动态第3期：门店升级", text(host, R.id.title));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.contains("新闻动态第3期"));
	}

	@Test
	public void choosingEnglishRestartsTheHostInEnglish() {
		serve("portal");
		HostActivity host = launch();
		assertEquals("更多", app().getString(R.string.more));
		host.startActivity("-9", "-9", "", "语言设置", null);
		CodeSwitchActivity languages = pageOf(host, CodeSwitchActivity.class);
		((LinearLayout) languages.findViewById(R.id.first)).getChildAt(2).performClick();
		Intent restart = shadowOf(languages).getNextStartedActivity();
		// The restart goes to HostActivity.
		assertEquals(HostActivity.class.getName(), restart.getComponent().getClassName());
		// the app's resources now speak English
		assertEquals("More", languages.getString(R.string.more));
		assertEquals("Back", languages.getResources().getString(R.string.back));
	}

	@Test
	public void theContactRowsCallAndMail() {
		serve("portal");
		HostActivity host = launch();
		host.startActivity("-7", "-7", "", "联系我们", null);
		ServerActivity contact = pageOf(host, ServerActivity.class);
		LinearLayout rows = (LinearLayout) contact.findViewById(R.id.first);
		// Row 0 calls the hotline and row 1 writes an email.
		rows.getChildAt(0).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:075588886666", call.getDataString());
		rows.getChildAt(1).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:service@fenvatro.example", mail.getDataString());
	}

	@Test
	public void theCertificateComesFromTheSoapService() {
		serve("portal");
		HostActivity host = launch();
		host.startActivity("-10", "-10", "", "电子营业执照", null);
		final WebView web = (WebView) pageOf(host, AuthenticateActivity.class).findViewById(R.id.webView);
		waitFor("the certificate page", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		// The loaded address is the certificate service's query page with a key starting with K.
		assertTrue(shadowOf(web).getLastLoadedUrl()
				.startsWith("http://api.ebs.org.cn/QueryValidateService/Certificate.aspx?key=K"));
	}

	@Test
	public void theStoreMapListsTheStoresAroundTheUserAndATapShowsTheAddress() {
		serve("portal");
		HostActivity host = launch();
		locateAt(22.5431, 114.0579);
		host.startActivity("-11", "-11", "", "门店地图", null);
		ShopMapActivity map = pageOf(host, ShopMapActivity.class);
		Button change = (Button) map.findViewById(R.id.changeButton);
		// After one click the page is in list mode, and the button then offers the map mode's
		// label.
		change.performClick();
		assertEquals(app().getString(R.string.mode_map), change.getText().toString());
		ListView stores = filled((ListView) map.findViewById(R.id.map_listview));
		assertEquals(2, stores.getAdapter().getCount());
		// The store list's items are plain name strings.
		assertEquals("福田旗舰店", stores.getAdapter().getItem(0));
		tap(stores, 1);
		waitFor("the address", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		TextView address = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.address);
		// The dialog shows the store's name and address on two lines.
		assertEquals("会展中心店\n深圳市福田区福华三路118号", address.getText().toString());
	}
}
