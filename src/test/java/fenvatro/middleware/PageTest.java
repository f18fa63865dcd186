/*
 * Tests the content page types reached from the portal home and the mall home. These are paged
 * lists and grids, a tabbed list, articles with collect and share buttons, a plain web page, the
 * share page, share-account authorisation and the special-price grid. portalHome serves the portal
 * and waits for the home menu, and menu taps its rows. Failure paths use server("fail?prefix=…")
 * to fail matching requests, then check the error view and its retry. rows counts data rows
 * without the footer, and titleButtons waits for the title bar buttons that each page's style
 * adds. articleAfterAFailedLoad reaches an article through a failed text load and a retry,
 * clicking its buttons while the text is missing.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.ListActivity;
import fenvatro.middleware.e14042818004085.ListActivity1;
import fenvatro.middleware.e14042818004085.ListActivity2;
import fenvatro.middleware.e14042818004085.GoodsDetailsActivity;
import fenvatro.middleware.e14042818004085.MainActivity;
import fenvatro.middleware.e14042818004085.MainActivity4;
import fenvatro.middleware.e14042818004085.SpecialPriceActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.WebActivity;
import fenvatro.middleware.e14042818004085.WebActivity1;
import fenvatro.middleware.e14042818004085.WebActivity2;
import fenvatro.middleware.more.FavoritesActivity;
import fenvatro.middleware.more.SocialActivity;
import fenvatro.middleware.share.AuthActivity;

public class PageTest extends AppTestCase {

	private static HostActivity portalHome() {
		serve("portal");
		HostActivity host = launch();
		// Waits until the home menu is filled, so menu can tap its rows.
		filled((ListView) pageOf(host, MainActivity.class).findViewById(R.id.menu));
		return host;
	}

	/**
	 * Opens the portal home's menu entry at the position.
	 */
	private static void menu(HostActivity host, int position) {
		MainActivity home = pageOf(host, MainActivity.class);
		tap((ListView) home.findViewById(R.id.menu), position);
	}

	private static int rows(AbsListView list) {
		// Footer rows are not data. For example, 31 adapter items with one footer give 30 rows.
		// Grids are counted whole.
		return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	@Test
	public void aListLoadsTheNextPageAtItsEndAndAShortPageEndsIt() {
		HostActivity host = portalHome();
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(1)).setChecked(true);
		final ListView list = filled((ListView) pageOf(host, ListActivity.class).findViewById(R.id.list));
		assertEquals(30, rows(list));
		// A full page of 30 keeps the footer, since more may follow.
		assertEquals(1, list.getFooterViewsCount());
		// the page style of targerid 301
		assertEquals(0xFF0D47A1, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
		// Selecting the last item triggers the next page. It brings 3 rows, 33 in all, and a page
		// that short removes the footer.
		list.setSelection(list.getCount() - 1);
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 33;
			}
		});
		assertEquals(0, list.getFooterViewsCount());
		// Item 32 is the 33rd row, the last one of the second page.
		assertEquals("新闻动态第33期：服务升级", ((ListBean) list.getAdapter().getItem(32)).Title);
	}

	@Test
	public void aListWhoseStyleFailsShowsTheErrorAndRetryWorks() {
		HostActivity host = portalHome();
		// The style request fails, so the list shows its error view.
		server("fail?prefix=/api/interface.ashx");
		menu(host, 0);
		final ListActivity list = pageOf(host, ListActivity.class);
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.error).getVisibility() == View.VISIBLE;
			}
		});
		server("fail?prefix=");
		list.findViewById(R.id.retry).performClick();
		// After the retry the style and the rows both load: five rows here.
		assertEquals(5, rows(filled((ListView) list.findViewById(R.id.list))));
		assertEquals(View.GONE, list.findViewById(R.id.error).getVisibility());
	}

	@Test
	public void thePictureGridShowsItsOnlyPageAndAPictureOpensItsArticle() {
		HostActivity host = portalHome();
		// its style fails first: the error view retries
		server("fail?prefix=/api/interface.ashx");
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(2)).setChecked(true);
		ListActivity1 pictures = pageOf(host, ListActivity1.class);
		ShopTest.shown(pictures, R.id.error);
		server("fail?prefix=");
		pictures.findViewById(R.id.retry).performClick();
		GridView grid = filled((GridView) pictures.findViewById(R.id.list));
		assertEquals(12, grid.getAdapter().getCount());
		// The grid's footer stays hidden, because 12 pictures are its only page.
		assertEquals(View.GONE, pictures.findViewById(R.id.gridfootview).getVisibility());
		// at its end it asks for a next page, which is the last
		dragUp(grid);
		// The request for the next page comes back empty and raises this toast.
		waitForToast("查无数据");
		tap(grid, 0);
		pageOf(host, WebActivity1.class);
		assertEquals("产品图片1", text(host, R.id.title));
	}

	@Test
	public void theTabbedListShowsEachTabsRows() {
		HostActivity host = portalHome();
		menu(host, 1);
		ListActivity2 tabs = pageOf(host, ListActivity2.class);
		final ListView rows = filled((ListView) tabs.findViewById(R.id.list3view));
		RadioGroup group = (RadioGroup) tabs.findViewById(R.id.group);
		assertEquals(3, group.getChildCount());
		assertEquals("公司新闻", ((RadioButton) group.getChildAt(0)).getText().toString());
		assertEquals("公司年会圆满举行", ((ThridListBean) rows.getAdapter().getItem(0)).Title);
		// a tab whose page fails says so
		server("fail?prefix=/AppData/Article_GetPageList");
		((RadioButton) group.getChildAt(2)).setChecked(true);
		waitForToast(app().getString(R.string.net_error));
		server("fail?prefix=");
		((RadioButton) group.getChildAt(1)).setChecked(true);
		// The second tab's rows replace those of the first in the same list.
		waitFor("the second tab's rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() > 0
						&& ((ThridListBean) rows.getAdapter().getItem(0)).Title.equals("电视台专访");
			}
		});
		tap(rows, 0);
		pageOf(host, WebActivity.class);
		assertEquals("电视台专访", text(host, R.id.title));
	}

	/**
	 * The page's buttons in the title bar, once the page style is there.
	 */
	private static LinearLayout titleButtons(HostActivity host, final int count) {
		// Waits for an exact count, because the buttons come from the page style, which loads
		// after the page opens.
		final LinearLayout buttons = (LinearLayout) host.findViewById(R.id.right_btns);
		waitFor(count + " title bar buttons", new Callable<Boolean>() {
			public Boolean call() {
				return buttons.getChildCount() == count;
			}
		});
		return buttons;
	}

	/**
	 * Opens the portal home's article at the position while its text fails: its collect and share
	 * buttons have nothing to act on yet. Then the text is retried.
	 */
	private static <T extends android.app.Activity> T articleAfterAFailedLoad(HostActivity host, int position, Class<T> type) {
		// Article text requests fail from here until the retry below.
		server("fail?prefix=/AppData/Article_GetContent");
		menu(host, position);
		T article = pageOf(host, type);
		ShopTest.shown(article, R.id.error);
		// Collect and share are clicked before any text. Neither opens a page, as the check that
		// the article is still current shows.
		titleButtons(host, 2).getChildAt(1).performClick();
		titleButtons(host, 2).getChildAt(0).performClick();
		assertTrue(page(host) == article);
		server("fail?prefix=");
		article.findViewById(R.id.retry).performClick();
		return article;
	}

	@Test
	public void anArticleIsSharedAndCollectedOnceAndShowsUnderTheFavourites() {
		HostActivity host = portalHome();
		final WebActivity article = articleAfterAFailedLoad(host, 3, WebActivity.class);
		final WebView web = (WebView) article.findViewById(R.id.webView);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return web.getVisibility() == View.VISIBLE;
			}
		});
		// The retried text is loaded with a base URL and holds the first article.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新闻动态第1期"));
		LinearLayout buttons = titleButtons(host, 2);
		View collect = buttons.getChildAt(1);
		assertEquals("收藏", ((TextView) collect).getText().toString());
		collect.performClick();
		assertEquals("收藏成功", latestToast());
		// A second collect of the same article is refused, so the favourites below hold it once.
		collect.performClick();
		assertEquals("您已经收藏了", latestToast());
		buttons.getChildAt(0).performClick();
		pageOf(host, SocialActivity.class);
		// The share content is the title and the article address joined by "&".
		assertEquals("新闻动态第1期：会员日优惠&http://data.example/AppData/Article_GetContent?Id=1",
				FenvatroApp.getInstance().getShareContent());
		host.startActivity("-16", "-16", "", "我的收藏", null);
		ListView favourites = filled((ListView) pageOf(host, FavoritesActivity.class).findViewById(R.id.favorites_list));
		assertEquals(1, favourites.getAdapter().getCount());
		assertEquals("新闻动态第1期：会员日优惠", ((TextView) favourites.getChildAt(0).findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void theArticleWithCountsShowsItsClicksAndDate() {
		HostActivity host = portalHome();
		// Row 4 of the home menu is the article page that also shows counts.
		final WebActivity1 article = articleAfterAFailedLoad(host, 4, WebActivity1.class);
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				return text(article, R.id.clickcount).length() > 0;
			}
		});
		assertEquals("点击：6次", text(article, R.id.clickcount));
		assertEquals("发布时间：2026-10-27", text(article, R.id.timeview));
	}

	@Test
	public void theWebPageShowsItsAddress() {
		HostActivity host = portalHome();
		menu(host, 2);
		WebActivity2 web = pageOf(host, WebActivity2.class);
		assertEquals("http://d250.appservice.example/AppData/About?AppId=e14042818004085",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theSharePageHandsTheContentToAndroidsShare() {
		HostActivity host = portalHome();
		// The share text is set on the application directly, and the share page reads it from
		// there.
		FenvatroApp.getInstance().setShareContent("好文分享 http://data.example/a");
		host.startActivity("-6", "-6", "", "分享", null);
		SocialActivity share = pageOf(host, SocialActivity.class);
		LinearLayout rows = (LinearLayout) share.findViewById(R.id.first);
		assertEquals("好文分享 http://data.example/a", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
		rows.getChildAt(1).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好文分享 http://data.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享到新浪微博", chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void theShareAccountsPageAuthorisesAndRevokesAPlatform() {
		HostActivity host = portalHome();
		menu(host, 6);
		AuthActivity accounts = pageOf(host, AuthActivity.class);
		LinearLayout rows = (LinearLayout) accounts.findViewById(R.id.first);
		assertEquals(5, rows.getChildCount());
		// Row 4 of the five accounts is the Douban one, unauthorised at first.
		CheckBox douban = (CheckBox) rows.getChildAt(4).findViewById(R.id.auth);
		assertEquals(false, douban.isChecked());
		// Clicking a row toggles its authorisation, and the tick follows it.
		rows.getChildAt(4).performClick();
		assertEquals(true, douban.isChecked());
		host.goBack();
		menu(host, 6);
		rows = (LinearLayout) pageOf(host, AuthActivity.class).findViewById(R.id.first);
		// The authorisation outlives the page, as reopening it shows.
		assertEquals(true, ((CheckBox) rows.getChildAt(4).findViewById(R.id.auth)).isChecked());
		rows.getChildAt(4).performClick();
		assertEquals(false, ((CheckBox) rows.getChildAt(4).findViewById(R.id.auth)).isChecked());
	}

	@Test
	public void theSpecialPriceGridPagesAndAGoodOpensItsDetails() {
		serve("mall");
		HostActivity host = launch();
		// Item 1 of the mall home grid is the special-price page.
		tap(filled((GridView) pageOf(host, MainActivity4.class).findViewById(R.id.menus)), 1);
		final GridView grid = filled((GridView) pageOf(host, SpecialPriceActivity.class).findViewById(R.id.gridviw));
		assertEquals(10, grid.getAdapter().getCount());
		// Each check drags again until the second page has arrived: 10 plus 2, and 12 ends the
		// grid.
		waitFor("the end of the grid", new Callable<Boolean>() {
			public Boolean call() {
				dragUp(grid);
				return grid.getAdapter().getCount() == 12;
			}
		});
		tap(grid, 11);
		// The last good passes its id, "124", as the details page's data.
		assertEquals("124", pageOf(host, GoodsDetailsActivity.class).getIntent().getStringExtra("data"));
	}
}
