/*
 * Exercises the home pages the app builds for the "portal", "path" and "mall" scenarios, driving
 * each one through a launched HostActivity. Every test picks a scenario with serve, launches the
 * host and finds the current page with pageOf. Lists, grids and galleries go through filled before
 * their adapters are counted or tapped. Assertions cover the rows each home shows, the page a tap
 * or click opens, and the title, extra, URL or intent that page receives. After goBack, a test
 * looks the home up again through pageOf rather than reusing the reference it held before leaving.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;

import java.util.concurrent.Callable;

import fenvatro.middleware.e14042818004085.GuanggaoActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.ListActivity;
import fenvatro.middleware.e14042818004085.MainActivity;
import fenvatro.middleware.e14042818004085.MainActivity1;
import fenvatro.middleware.e14042818004085.MainActivity2;
import fenvatro.middleware.e14042818004085.MainActivity3;
import fenvatro.middleware.e14042818004085.MainActivity4;
import fenvatro.middleware.e14042818004085.GoodsDetailsActivity;
import fenvatro.middleware.e14042818004085.UserShopActivity;
import fenvatro.middleware.e14042818004085.BusinessParkActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.widget.PathView;

public class ContentTest extends AppTestCase {

	@Test
	public void thePortalHomeShowsItsAdsWithDotsAndItsMenuAndAnAdOpensItsLink() {
		serve("portal");
		HostActivity host = launch();
		MainActivity home = pageOf(host, MainActivity.class);
		// The menu list must show ten rows. The radio group must hold three children, which the
		// test name treats as the ad dots.
		ListView menu = filled((ListView) home.findViewById(R.id.menu));
		assertEquals(10, menu.getAdapter().getCount());
		assertEquals(3, ((RadioGroup) home.findViewById(R.id.group)).getChildCount());
		Gallery ads = filled((Gallery) home.findViewById(R.id.advertising));
		// Position 1 is the second ad, so the link page is titled with the scenario's second ad
		// and loads the URL ending in ad=portal2.
		tap(ads, 1);
		GuanggaoActivity link = pageOf(host, GuanggaoActivity.class);
		assertEquals("portal广告2", text(host, R.id.title));
		assertEquals("http://data.example/AppData/About?AppId=e14042818004085&ad=portal2",
				shadowOf((android.webkit.WebView) link.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theHomeSearchListsOnlyTheMatchingArticlesAndAnEmptyKeywordIsRefused() {
		serve("portal");
		HostActivity host = launch();
		MainActivity home = pageOf(host, MainActivity.class);
		filled((ListView) home.findViewById(R.id.menu));
		// This first click happens while the keyword field is still empty, so it must only raise
		// the refusal toast. The ListActivity checked later is opened only by the second click,
		// after the text is set.
		home.findViewById(R.id.search).performClick();
		assertEquals("请输入关键字", latestToast());
		((android.widget.EditText) home.findViewById(R.id.search_et)).setText("会员日");
		home.findViewById(R.id.search).performClick();
		ListActivity result = pageOf(host, ListActivity.class);
		// The keyword reaches the list page URL-encoded at the very end of its "data" extra.
		// URLEncoder.encode(String) uses the platform's default charset.
		assertTrue(result.getIntent().getStringExtra("data").endsWith("&keywords=" + java.net.URLEncoder.encode("会员日")));
		ListView rows = filled((ListView) result.findViewById(R.id.list));
		// Footer views are subtracted so only article rows are counted. Each of those five rows is
		// then checked to contain the keyword.
		assertEquals(5, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		for (int i = 0; i < 5; i++)
			assertTrue(((fenvatro.middleware.bean.ListBean) rows.getAdapter().getItem(i)).Title.contains("会员日"));
	}

	@Test
	public void thePathHomeSearchFiltersToo() {
		serve("path");
		HostActivity host = launch();
		MainActivity1 home = pageOf(host, MainActivity1.class);
		filled((GridView) home.findViewById(R.id.menu1));
		((android.widget.EditText) home.findViewById(R.id.search_et)).setText("展会");
		home.findViewById(R.id.search).performClick();
		ListView rows = filled((ListView) pageOf(host, ListActivity.class).findViewById(R.id.list));
		// In the path scenario the keyword matches exactly one article.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void theGridHomeOpensAMenuPage() {
		serve("path");
		HostActivity host = launch();
		MainActivity1 home = pageOf(host, MainActivity1.class);
		GridView menu = filled((GridView) home.findViewById(R.id.menu1));
		assertEquals(8, menu.getAdapter().getCount());
		// The second grid cell opens a ListActivity whose title is that menu's name.
		tap(menu, 1);
		pageOf(host, ListActivity.class);
		assertEquals("新闻动态", text(host, R.id.title));
	}

	/**
	 * Clicks the PathView child at index 1 first, then the child at 2 + item. For example, item 1
	 * clicks children 1 and then 3. Callers here use item 1 to reach MainActivity2, item 2 to
	 * reach MainActivity3 and item 3 to reach MainActivity4.
	 */
	private static void openPathItem(HostActivity host, int item) {
		PathView path = (PathView) host.findViewById(R.id.mPathView);
		path.getChildAt(1).performClick();
		path.getChildAt(2 + item).performClick();
	}

	@Test
	public void theHeaderHomeSplitsItsMenusIntoAGridAndAList() {
		serve("path");
		HostActivity host = launch();
		openPathItem(host, 1);
		MainActivity2 home = pageOf(host, MainActivity2.class);
		GridView grid = filled((GridView) home.findViewById(R.id.maingrid));
		assertEquals("服务指南", text(home, R.id.typetext));
		assertEquals(3, grid.getAdapter().getCount());
		// The header home splits its menus: three go to the grid and four to the list below it.
		assertEquals(4, filled((ListView) home.findViewById(R.id.menu)).getAdapter().getCount());
		assertEquals(3, ((RadioGroup) home.findViewById(R.id.group)).getChildCount());
	}

	@Test
	public void theServiceHomeDialsTheHotline() {
		serve("path");
		HostActivity host = launch();
		openPathItem(host, 2);
		MainActivity3 home = pageOf(host, MainActivity3.class);
		filled((GridView) home.findViewById(R.id.maingrid));
		assertEquals("客服热线：075588886666", text(home, R.id.phone_text));
		// The hotline text carries a label before the number, but clicking it starts an
		// ACTION_DIAL intent whose tel: URI holds only the number.
		home.findViewById(R.id.phone_text).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075588886666", dial.getDataString());
	}

	@Test
	public void theMallHomeShowsProductsShopsAndBannersAndItsSideColumnOpensAndCloses() {
		serve("mall");
		HostActivity host = launch();
		MainActivity4 home = pageOf(host, MainActivity4.class);
		final GridView shops = filled((GridView) home.findViewById(R.id.shops));
		assertEquals(4, shops.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.products_view).getVisibility());
		assertEquals(2, filled((Gallery) home.findViewById(R.id.banners)).getAdapter().getCount());
		// Each click on this CompoundButton toggles the side column, from GONE to VISIBLE and back
		// to GONE.
		CompoundButton side = (CompoundButton) home.findViewById(R.id.ztc);
		side.performClick();
		GridView column = (GridView) home.findViewById(R.id.ztc_list);
		assertEquals(View.VISIBLE, column.getVisibility());
		side.performClick();
		assertEquals(View.GONE, column.getVisibility());
		// The second product button opens the goods page with "102" as its data.
		home.findViewById(R.id.product02).performClick();
		GoodsDetailsActivity goods = pageOf(host, GoodsDetailsActivity.class);
		assertEquals("102", goods.getIntent().getStringExtra("data"));
		host.goBack();
		home = pageOf(host, MainActivity4.class);
		// Tapping the shop at position 2 opens the user shop with "3" as its data, so the id
		// passed is not the raw position.
		tap(filled((GridView) home.findViewById(R.id.shops)), 2);
		assertEquals("3", pageOf(host, UserShopActivity.class).getIntent().getStringExtra("data"));
		// the home's auto-advance ends with it
		final int timers = timerThreads();
		// dispatchDestroy(true) destroys every activity the host's LocalActivityManager holds, the
		// home included.
		host.getLocalActivityManager().dispatchDestroy(true);
		waitFor("fewer timers", new Callable<Boolean>() {
			public Boolean call() {
				return timerThreads() < timers;
			}
		});
	}

	/**
	 * Counts live threads whose names start with "Timer-", the prefix java.util.Timer gives
	 * threads it names itself. Thread.getAllStackTraces returns a snapshot, so the count is only
	 * current as of the call.
	 */
	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-"))
				count++;
		return count;
	}

	@Test
	public void aBannerAndASideColumnItemOpenTheirLinks() {
		serve("mall");
		HostActivity host = launch();
		MainActivity4 home = pageOf(host, MainActivity4.class);
		// Banner position 0 loads the URL ending in banner=1. The side-column item at position 1
		// below loads an https URL ending in side=2.
		tap(filled((Gallery) home.findViewById(R.id.banners)), 0);
		GuanggaoActivity banner = pageOf(host, GuanggaoActivity.class);
		assertEquals("http://data.example/AppData/About?AppId=e14042818004085&banner=1",
				shadowOf((WebView) banner.findViewById(R.id.webView)).getLastLoadedUrl());
		host.goBack();
		home = pageOf(host, MainActivity4.class);
		((CompoundButton) home.findViewById(R.id.ztc)).performClick();
		tap(filled((GridView) home.findViewById(R.id.ztc_list)), 1);
		GuanggaoActivity side = pageOf(host, GuanggaoActivity.class);
		assertEquals("https://data.example/AppData/About?AppId=e14042818004085&side=2",
				shadowOf((WebView) side.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theBusinessParkButtonOfTheShopHomeOpensTheBusinessPark() {
		serve("mall");
		HostActivity host = launch();
		pageOf(host, MainActivity4.class);
		// The business park button sits in the host's right_btns layout rather than in the home's
		// own views. The test waits until a child appears there instead of reading the layout at
		// once.
		final LinearLayout buttons = (LinearLayout) host.findViewById(R.id.right_btns);
		waitFor("the business park button", new Callable<Boolean>() {
			public Boolean call() {
				return buttons.getChildCount() > 0;
			}
		});
		// The button's label must match the business_park string resource.
		assertEquals(app().getString(R.string.business_park), ((TextView) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		pageOf(host, BusinessParkActivity.class);
	}

	@Test
	public void thePickHomeHasNoProductStrip() {
		serve("path");
		HostActivity host = launch();
		// In the path scenario, item 3 opens a MainActivity4 built from its menus grid. The
		// product strip and the shops grid stay GONE here, whereas the mall scenario shows them.
		openPathItem(host, 3);
		MainActivity4 home = pageOf(host, MainActivity4.class);
		filled((GridView) home.findViewById(R.id.menus));
		assertEquals(View.GONE, home.findViewById(R.id.products_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.shops).getVisibility());
	}
}
