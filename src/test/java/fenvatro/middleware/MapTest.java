/*
 * Drives the app's map pages through its host activity: the nearby page with its address and
 * keywords, the keyword search with its markers and list, a place's details and route, the
 * business park's shop pins, and the driving route. Each test picks a served configuration,
 * launches the host, places the user with locateAt, then navigates. openNearby walks the More tab
 * to the nearby page. located blocks until an address is shown. laidOut blocks until the map has a
 * width and the expected overlay count. Only then does tapAt project a point to pixels, because a
 * map with no layout has no usable projection.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.dranorix.lbs.LBSMainActivity;
import com.dranorix.lbs.LBSPoiDetailActivity;
import com.dranorix.lbs.LBSSearchActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import fenvatro.middleware.e14042818004085.BusinessParkActivity;
import fenvatro.middleware.e14042818004085.DriveRouteActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.UserShopActivity;
import fenvatro.middleware.more.MoreActivity;
import fenvatro.middleware.util.UrlAddr;

/**
 * The map pages, the user at Shenzhen's civic centre unless a test moves them.
 */
public class MapTest extends AppTestCase {

	/**
	 * Degrees. Stored settings hold them as integer millionths, so 22.5431 is checked later as
	 * 22543100.
	 */
	static final double LAT = 22.5431, LNG = 114.0579;

	/**
	 * Opens the nearby page from the More tab's function 109.
	 */
	static LBSMainActivity openNearby(HostActivity host) {
		((RadioButton) ((RadioGroup) host.findViewById(R.id.navigation)).getChildAt(4)).setChecked(true);
		// The More list is filled only to wait for the page's data to arrive; the result is
		// dropped, and the second list is read from whatever page is then current.
		filled((ListView) pageOf(host, MoreActivity.class).findViewById(R.id.morelist));
		// Row 1 of the second list is the entry that leads to LBSMainActivity.
		tap(filled((ListView) page(host).findViewById(R.id.second_list_view)), 1);
		// The caller gets the nearby page itself, so it can read that page's views.
		return pageOf(host, LBSMainActivity.class);
	}

	/**
	 * Opens the nearby page and waits for the user's address.
	 */
	static LBSMainActivity nearby(HostActivity host) {
		// Callers that expect locating to fail use openNearby instead, because located would never
		// see an address.
		return located(openNearby(host));
	}

	/**
	 * The check needs the prefix with a space after the colon. The locating text "您当前的位置:正在定位中..."
	 * and the failure text have no space there, so neither of them ends the wait.
	 */
	static LBSMainActivity located(final LBSMainActivity nearby) {
		waitFor("the address", new Callable<Boolean>() {
			public Boolean call() {
				return text(nearby, R.id.mylocation_text).startsWith("您当前的位置: ");
			}
		});
		// Returns the same page so a call can be chained, as nearby does.
		return nearby;
	}

	/**
	 * Both conditions are needed. With width 0 the projection has no size to map into, and an
	 * overlay count other than the exact one, higher or lower, keeps the wait going.
	 */
	static MapView laidOut(final MapView map, final int overlays) {
		waitFor(overlays + " overlays on the map", new Callable<Boolean>() {
			public Boolean call() {
				return map.getWidth() > 0 && map.getOverlays().size() == overlays;
			}
		});
		return map;
	}

	/**
	 * Taps the map just above a point, where a marker standing on it is.
	 */
	static void tapAt(MapView map, GeoPoint point) {
		Point at = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same spot 50 ms apart read as a tap, not a drag. The y is 5
		// pixels above the point's pixel.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
	}

	@Test
	public void nearbyShowsTheUsersAddressAndTheKeywordsAndAKeywordOpensTheSearchOnceLocated() {
		serve("portal");
		HostActivity host = launch();
		locateAt(LAT, LNG);
		LBSMainActivity nearby = nearby(host);
		// The full address the served data gives for LAT, LNG.
		assertEquals("您当前的位置: 深圳市福田区福中三路2012号", text(nearby, R.id.mylocation_text));
		ListView keywords = filled((ListView) nearby.findViewById(R.id.list));
		assertEquals(4, keywords.getAdapter().getCount());
		// The title button starts locating again, which resets the text to the locating state
		// right away.
		titleButton(host).performClick();
		assertEquals("您当前的位置:正在定位中...", text(nearby, R.id.mylocation_text));
		// A keyword tapped while locating only raises a toast and opens no search;
		// performItemClick is called directly to avoid any wait.
		keywords.performItemClick(keywords.getChildAt(0), 0, 0);
		assertEquals("定位中，请稍候……", latestToast());
		// Locating has to finish before a keyword can open the search.
		located(nearby);
		// Row 2 is the keyword "银行", which the search page finds in its settings.
		tap(keywords, 2);
		pageOf(host, LBSSearchActivity.class);
		SharedPreferences search = app().getSharedPreferences("search_info", 0);
		assertEquals("银行", search.getString("keyword", null));
		// 22.5431 × 1,000,000 = 22543100.
		assertEquals(22543100, search.getInt("latitude", 0));
	}

	@Test
	public void aSearchShowsThePlacesWithin5kmOnTheMapOrAsAListAndAMarkersPopupOpensThePlace() {
		serve("portal");
		HostActivity host = launch();
		locateAt(LAT, LNG);
		tap(filled((ListView) nearby(host).findViewById(R.id.list)), 0);
		LBSSearchActivity search = pageOf(host, LBSSearchActivity.class);
		// In map mode the list is built but hidden; both views are checked below.
		MapView map = laidOut((MapView) search.findViewById(R.id.map_View), 2);
		ListView places = (ListView) search.findViewById(R.id.list_view);
		assertEquals(3, places.getAdapter().getCount());
		assertEquals(View.GONE, places.getVisibility());
		View change = titleButton(host);
		// The title button toggles between the list and the map; two clicks bring the map back.
		change.performClick();
		assertEquals(View.VISIBLE, places.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		change.performClick();
		assertEquals(View.VISIBLE, map.getVisibility());
		// After being shown again the map is re-measured before any projection is trusted.
		map = laidOut(map, 2);
		// In millionths of a degree: 22.5428, 114.0590.
		tapAt(map, new GeoPoint(22542800, 114059000));
		assertEquals("福田美食城", ((android.widget.TextView) map.findViewById(R.id.name_label)).getText().toString());
		// The popup row opens the place's details, and the place name is written to search_info on
		// the way.
		map.findViewById(R.id.poi_list_item_layout).performClick();
		pageOf(host, LBSPoiDetailActivity.class);
		assertEquals("福田美食城", app().getSharedPreferences("search_info", 0).getString("name", null));
		// back on the search, its new results' markers stand alone
		host.goBack();
		pageOf(host, LBSSearchActivity.class);
		// Returning to the search page runs the search again behind a dialog, so the overlay count
		// is only read after that dialog closes.
		waitForTheLatestDialogToClose("the search anew");
		assertEquals(2, ((MapView) pageOf(host, LBSSearchActivity.class).findViewById(R.id.map_View)).getOverlays().size());
	}

	@Test
	public void farFromEveryPlaceThereIsNoAddressAndASearchFindsNothingWithin5km() {
		serve("portal");
		HostActivity host = launch();
		// Far from every place the served data knows, so reverse geocoding and the search both
		// come back empty.
		locateAt(39.9087, 116.3975);
		// openNearby, not nearby, because the address wait used by nearby would never finish here.
		final LBSMainActivity nearby = openNearby(host);
		waitFor("no address far from every place", new Callable<Boolean>() {
			public Boolean call() {
				return text(nearby, R.id.mylocation_text).equals("您当前的位置:定位失败");
			}
		});
		tap(filled((ListView) nearby.findViewById(R.id.list)), 0);
		pageOf(host, LBSSearchActivity.class);
		// The search page still opens, and it reports the empty 5000 m search as a toast.
		waitForToast("在5000米范围内没有找到相关信息");
	}

	@Test
	public void aPlaceShowsItsAddressNoPhoneAndTheRouteFromTheUser() {
		serve("portal");
		HostActivity host = launch();
		locateAt(LAT, LNG);
		tap(filled((ListView) nearby(host).findViewById(R.id.list)), 0);
		ListView places = (ListView) pageOf(host, LBSSearchActivity.class).findViewById(R.id.list_view);
		// Switches to list mode, since rows are tapped in the list and not on the map.
		titleButton(host).performClick();
		// Row 1 is the place at 红荔路, which has no phone number on file.
		tap(filled(places), 1);
		final LBSPoiDetailActivity place = pageOf(host, LBSPoiDetailActivity.class);
		assertEquals("地址：深圳市福田区红荔路3003号", text(place, R.id.main2_detail_text1));
		assertEquals("电话：抱歉,暂无", text(place, R.id.main2_detail_text2));
		waitFor("the route", new Callable<Boolean>() {
			public Boolean call() {
				return text(place, R.id.main2_detail_text3).startsWith("距离：");
			}
		});
		// The route's distance from LAT, LNG to that place, in metres.
		assertEquals("距离：1494米", text(place, R.id.main2_detail_text3));
		assertTrue(((MapView) place.findViewById(R.id.map_View)).getOverlays().get(0) instanceof RouteOverlay);
	}

	@Test
	public void theBusinessParkPinsTheShopsAroundTheUserAndAPinsPopupOpensTheShop() {
		serve("mall");
		HostActivity host = launch();
		locateAt(LAT, LNG);
		// Opens the business park page through the host directly instead of through a menu.
		host.startActivity("61", "61", "", "商圈", null);
		MapView map = laidOut((MapView) pageOf(host, BusinessParkActivity.class).findViewById(R.id.map_view), 2);
		// 22.5350, 114.0560: the shop's pin, next to the user at LAT, LNG.
		tapAt(map, new GeoPoint(22535000, 114056000));
		assertEquals("会展中心店", ((android.widget.TextView) map.findViewById(R.id.name_label)).getText().toString());
		// moved where no shop is near, the shown pin still opens its shop
		locateAt(39.9087, 116.3975);
		waitForToast("没有找到附近的商家");
		((View) map.findViewById(R.id.name_label).getParent()).performClick();
		// "2" is the data the pin hands to the shop page.
		assertEquals("2", pageOf(host, UserShopActivity.class).getIntent().getStringExtra("data"));
	}

	@Test
	public void theBusinessParksMapZoomsAndDragsToAPinOffScreen() {
		serve("mall");
		HostActivity host = launch();
		// The user is about 0.014° east of the shop, so on a map centred on the user the shop lies
		// left of the screen.
		locateAt(22.5420, 114.0700);
		host.startActivity("61", "61", "", "商圈", null);
		MapView map = laidOut((MapView) pageOf(host, BusinessParkActivity.class).findViewById(R.id.map_view), 2);
		GeoPoint shop = new GeoPoint(22535000, 114056000);
		int x = map.getProjection().toPixels(shop, null).x;
		assertTrue(x < 0);
		android.content.res.Resources system = android.content.res.Resources.getSystem();
		// The map's zoom controls are looked up by the platform's own "zoomOut" and "zoomIn" ids.
		map.findViewById(system.getIdentifier("zoomOut", "id", "android")).performClick();
		int half = map.getWidth() / 2, y = map.getHeight() / 2;
		// Zooming out one level halves every distance from the centre. For example, with width 480
		// (half 240) and x −100, the shop lands at 240 + (−340)/2 = 70, within 1 pixel.
		assertEquals(half + (x - half) / 2, map.getProjection().toPixels(shop, null).x, 1);
		// Zooms back in so the drag below is measured at the starting scale.
		map.findViewById(system.getIdentifier("zoomIn", "id", "android")).performClick();
		long now = SystemClock.uptimeMillis();
		// A drag from x 10 to x 310 in two 150-pixel moves, at the map's mid height.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 310, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 310, y, 0));
		// Dragging right by 300 pixels moves the shop's pixel right by the same amount, give or
		// take 2. This brings the shop on screen for the tap.
		assertEquals(x + 300, map.getProjection().toPixels(shop, null).x, 2);
		tapAt(map, shop);
		assertEquals("会展中心店", ((android.widget.TextView) map.findViewById(R.id.name_label)).getText().toString());
	}

	@Test
	public void theBusinessParkSaysWhenNoShopIsNear() {
		serve("mall");
		HostActivity host = launch();
		locateAt(39.9087, 116.3975);
		host.startActivity("61", "61", "", "商圈", null);
		pageOf(host, BusinessParkActivity.class);
		waitForToast("没有找到附近的商家");
	}

	@Test
	public void theDrivingRouteShowsTheDistanceToTheShopOrThatItsPositionIsUnreadable() {
		serve("mall");
		HostActivity host = launch();
		locateAt(LAT, LNG);
		// The data holds the shop's position as lat and lng pairs built by UrlAddr.GetJson, which
		// the page routes to from the user.
		host.startActivity("-23", "-23", UrlAddr.GetJson("lat", "22.5350", "lng", "114.0560"), "驾车路线", null);
		final DriveRouteActivity route = pageOf(host, DriveRouteActivity.class);
		waitFor("the route", new Callable<Boolean>() {
			public Boolean call() {
				return text(route, R.id.main2_detail_text3).startsWith("距离：");
			}
		});
		assertTrue(((MapView) route.findViewById(R.id.map_View)).getOverlays().get(0) instanceof RouteOverlay);
		// Plain text in place of a position cannot be read, so the page only raises a toast.
		host.startActivity("-23", "-23", "店铺位置", "驾车路线", null);
		pageOf(host, DriveRouteActivity.class);
		assertEquals("抱歉，无法获取商家的位置", latestToast());
	}
}
