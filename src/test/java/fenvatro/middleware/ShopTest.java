/*
 * Exercises the mall's shopping flow through the host: cart loading and ticking, count changes and
 * deletes in edit mode, checkout validation and order placing, the order list and payment, and the
 * address manager. Tests log in through the MallTest helpers and seed server state with direct
 * HTTP calls such as addToCart and placeOrder. They then open pages by page id and wait on each
 * page's background load with waitFor before asserting. Most expected sums follow from the prices
 * 166.00 for goods 101 and 832.00 for goods 119.
 */
package fenvatro.middleware;

import static fenvatro.middleware.MallTest.goods;
import static fenvatro.middleware.MallTest.logIn;
import static fenvatro.middleware.MallTest.loggedIn;
import static fenvatro.middleware.MallTest.mallHost;
import static fenvatro.middleware.MallTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.ReceiptInfo;
import fenvatro.middleware.bean.UserInfoBean;
import fenvatro.middleware.e14042818004085.AddAddressActivity;
import fenvatro.middleware.e14042818004085.AddressManagerActivity;
import fenvatro.middleware.e14042818004085.DeliveryInfoActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.MyOrderActivity;
import fenvatro.middleware.e14042818004085.OrderConfirmActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.ReceiptInfoActivity;
import fenvatro.middleware.e14042818004085.ShopCartActivity;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.CityDialog;
import kankan.wheel.widget.WheelView;

/**
 * The mall's cart, checkout, orders and addresses, as the seed member 13800000000 (user 1).
 */
public class ShopTest extends AppTestCase {

	/**
	 * Returns a mall host with the member logged in; loggedIn is called before anything that needs
	 * that member.
	 */
	static HostActivity loggedInHost() {
		HostActivity host = mallHost();
		logIn(host, "13800000000", "123456");
		loggedIn();
		return host;
	}

	static void addToCart(String goodsId) {
		// Sends the add-to-cart request with a count of 1 straight over HTTP, so a cart page
		// opened later already holds the goods.
		HttpUtils.doGet(UrlAddr.addShop(goodsId, "1"));
	}

	/**
	 * Opens the cart by page id 0 with extra -13, then waits until the adapter has exactly the
	 * given number of store groups and rows are laid out; waiting on the group count alone could
	 * return before getChildAt finds a row.
	 */
	static ExpandableListView cart(HostActivity host, final int groups) {
		host.startActivity("0", "0", "", "购物车", null, "-13");
		final ExpandableListView list = (ExpandableListView) pageOf(host, ShopCartActivity.class).findViewById(R.id.goods_list);
		waitFor(groups + " stores in the cart", new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == groups
						&& list.getChildCount() > 0;
			}
		});
		return list;
	}

	@Test
	public void buyingFillsTheCartByStoreWhoseTicksMakeTheTotalAndTheSettlement() throws Exception {
		HostActivity host = loggedInHost();
		addToCart("119");
		// Page id 21 opens the detail page of goods 101, whose buy button leads to the cart, which
		// then holds two stores: 119 from before and 101.
		host.startActivity("21", "-1", "101", "商品详情", null);
		goods(host).findViewById(R.id.buy).performClick();
		ShopCartActivity page = pageOf(host, ShopCartActivity.class);
		final ExpandableListView list = (ExpandableListView) page.findViewById(R.id.goods_list);
		waitFor("two stores", new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		Button settle = (Button) page.findViewById(R.id.settle_btn);
		// Nothing is ticked yet, so settlement is disabled.
		assertFalse(settle.isEnabled());
		tap(list, 1);
		// Ticking row 1 counts goods 119 alone: ￥832.00 for one item.
		assertEquals("￥832.00", text(page, R.id.total_txt));
		assertEquals("去结算(1)", settle.getText().toString());
		tap(list, 2);
		// Row 2 adds the 166.00 of goods 101, giving 832.00 + 166.00 = 998.00, and tapping it
		// again takes that amount back off.
		assertEquals("￥998.00", text(page, R.id.total_txt));
		tap(list, 2);
		assertEquals("￥832.00", text(page, R.id.total_txt));
		page.findViewById(R.id.all_select_btn).performClick();
		// Select-all ticks both goods, so the settlement counts 2.
		assertEquals("去结算(2)", settle.getText().toString());
		settle.performClick();
		// Settlement passes the ticked goods to the receipt page as JSON: ids and counts
		// comma-joined in cart order, 119 then 101, with the 998.00 sum.
		JSONObject data = new JSONObject(pageOf(host, ReceiptInfoActivity.class).getIntent().getStringExtra("data"));
		assertEquals("119,101", data.getString("ids"));
		assertEquals("1,1", data.getString("total_count"));
		assertEquals("998.00", data.getString("total_money"));
	}

	@Test
	public void editingChangesCountsAndDeletesTheTickedGoodsUntilTheCartIsEmpty() {
		HostActivity host = loggedInHost();
		addToCart("101");
		addToCart("102");
		ExpandableListView list = cart(host, 1);
		ShopCartActivity page = pageOf(host, ShopCartActivity.class);
		Button settle = (Button) page.findViewById(R.id.settle_btn);
		// a checkout begun and left: deleting with nothing ticked deletes none of its goods
		tap(list, 1);
		settle.performClick();
		pageOf(host, ReceiptInfoActivity.class);
		final ExpandableListView shown = list;
		// The captured adapter lets the wait below detect the cart's reload on return, since the
		// reload installs a new adapter.
		final android.widget.ExpandableListAdapter ticked = list.getExpandableListAdapter();
		host.goBack();
		waitFor("the cart anew", new Callable<Boolean>() {
			public Boolean call() {
				return shown.getExpandableListAdapter() != ticked;
			}
		});
		// The title button switches the cart to editing, where the settlement button becomes a
		// delete.
		titleButton(host).performClick();
		assertEquals("删除", settle.getText().toString());
		settle.performClick();
		// The delete shows a dialog while it runs, so the server call has ended once the dialog
		// closes, before state is read.
		waitForTheLatestDialogToClose("the delete's end");
		assertTrue(server("state").contains("\"101\""));
		View row = list.getChildAt(1);
		// Plus raises the row's count to 2; passTime lets the update finish, and the row is
		// fetched again because the list rebuilds its rows.
		row.findViewById(R.id.plus_btn).performClick();
		passTime(100);
		row = list.getChildAt(1);
		assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.edit_count_txt)).getText().toString());
		row.findViewById(R.id.minus_btn).performClick();
		passTime(100);
		// From 2, two minus taps stop at 1: the count never goes below one.
		list.getChildAt(1).findViewById(R.id.minus_btn).performClick();
		passTime(100);
		assertEquals("1", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.edit_count_txt)).getText().toString());
		// Deleting the ticked row 1 leaves one goods in the store and removes 101 from the
		// server's cart.
		tap(list, 1);
		settle.performClick();
		final ExpandableListView left = list;
		waitFor("one goods left", new Callable<Boolean>() {
			public Boolean call() {
				return left.getExpandableListAdapter().getChildrenCount(0) == 1;
			}
		});
		assertFalse(server("state").contains("\"101\""));
		// Ticking row 0, the store's row, selects what remains; deleting it empties the cart,
		// which swaps the goods layout for the empty one.
		tap(list, 0);
		settle.performClick();
		final ShopCartActivity empty = page;
		waitFor("the empty cart", new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, page.findViewById(R.id.shop_layout).getVisibility());
	}

	/**
	 * Waits until the given view on the page is visible, then returns the page so the call can
	 * wrap pageOf.
	 */
	static <T extends android.app.Activity> T shown(final T page, final int id) {
		waitFor("the view shown", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
		return page;
	}

	/**
	 * Picks the second city of the first province in the area dialog the page opened.
	 */
	static void pickGuangzhou() {
		final CityDialog dialog = (CityDialog) ShadowDialog.getLatestDialog();
		// The dialog first shows its default area, and waiting for it means the wheels have loaded
		// before the second wheel is moved to index 1.
		waitForArea(dialog, "广东省深圳市福田区");
		((WheelView) dialog.findViewById(R.id.wheel_02)).setCurrentItem(1);
		waitForArea(dialog, "广东省广州市天河区");
		// Completing closes the dialog and hands the chosen area to the page.
		dialog.findViewById(R.id.complete_btn).performClick();
	}

	/**
	 * Polls the dialog's address until it equals the given text; getAddress throws
	 * NullPointerException while the area data is still loading, and that counts as not yet.
	 */
	private static void waitForArea(final CityDialog dialog, final String area) {
		waitFor(area, new Callable<Boolean>() {
			public Boolean call() {
				try {
					return dialog.getAddress().equals(area);
				} catch (NullPointerException notYet) {
					return false;
				}
			}
		});
	}

	@Test
	public void aFailedCartLoadStillEditsAndACartBackDuringItsLoadLeavesNoWaitDialog() {
		HostActivity host = loggedInHost();
		addToCart("101");
		// Every request under /API now fails, so the cart's load ends in the network-error toast.
		server("fail?prefix=/API");
		host.startActivity("0", "0", "", "购物车", null, "-13");
		waitForToast("网络连接错误");
		// Entering and leaving edit mode must still work on a cart whose load failed.
		titleButton(host).performClick();
		titleButton(host).performClick();
		// An empty prefix lets later requests through, as the cart load below shows.
		server("fail?prefix=");
		host.goBack();
		// the cart's page comes back while it still loads
		host.startActivity("0", "0", "", "购物车", null, "-13");
		// Pausing and resuming the host's children while the second cart page loads repeats a
		// return to that page in mid-load.
		host.getLocalActivityManager().dispatchPause(false);
		host.getLocalActivityManager().dispatchResume();
		cart(host, 1);
		// Every dialog shown during the test must be closed by the end, so the interrupted load
		// leaves no wait dialog.
		waitFor("no wait dialog", new Callable<Boolean>() {
			public Boolean call() {
				for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
					if (dialog.isShowing())
						return false;
				return true;
			}
		});
	}

	@Test
	public void aCheckoutWithANewAddressPaymentAndDeliveryPlacesTheOrder() {
		HostActivity host = loggedInHost();
		addToCart("101");
		ExpandableListView list = cart(host, 1);
		titleButton(host).performClick();
		// In edit mode two plus taps raise goods 101 from 1 to 3, and leaving edit mode keeps the
		// counts.
		for (int i = 0; i < 2; i++) {
			list.getChildAt(1).findViewById(R.id.plus_btn).performClick();
			passTime(100);
		}
		titleButton(host).performClick();
		pageOf(host, ShopCartActivity.class).findViewById(R.id.all_select_btn).performClick();
		pageOf(host, ShopCartActivity.class).findViewById(R.id.settle_btn).performClick();
		// With no saved address the receipt shows the add-address form, which the test waits for.
		ReceiptInfoActivity receipt = shown(pageOf(host, ReceiptInfoActivity.class), R.id.add_address_layout);
		assertEquals("3件", text(receipt, R.id.goods_count_txt));
		// 3 items at 166.00 each make ￥ 498.00.
		assertEquals("￥ 498.00", text(receipt, R.id.goods_money_txt));
		View submit = titleButton(host);
		// Submit checks its fields in a fixed order and toasts the first one missing: consignee,
		// mobile, area, payment, then delivery.
		submit.performClick();
		assertEquals("收货人不能为空", latestToast());
		type(receipt, R.id.name_txt, "张三");
		// A 10-digit mobile number is refused.
		type(receipt, R.id.mobile_txt, "1380000000");
		submit.performClick();
		assertEquals("请填写正确的手机号码", latestToast());
		type(receipt, R.id.mobile_txt, "13800000000");
		type(receipt, R.id.address_txt, "天河路1号");
		submit.performClick();
		assertEquals("地区不能为空", latestToast());
		// Delivery cannot be chosen before the area, since the delivery page is given the area's
		// province id.
		receipt.findViewById(R.id.ship_layout).performClick();
		assertEquals("请先选择地区", latestToast());
		receipt.findViewById(R.id.area_layout).performClick();
		pickGuangzhou();
		assertEquals("广东省广州市天河区", text(receipt, R.id.area_txt));
		type(receipt, R.id.zip_txt, "510000");
		submit.performClick();
		assertEquals("请选择支付方式", latestToast());
		receipt.findViewById(R.id.payment_layout).performClick();
		android.app.Dialog payment = ShadowDialog.getLatestDialog();
		((RadioButton) payment.findViewById(R.id.zhifubao_rb)).setChecked(true);
		payment.findViewById(R.id.close_btn).performClick();
		// The payment dialog's choice reaches the page only after posted work runs.
		passTime(0);
		assertEquals("支付宝", text(receipt, R.id.payment_txt));
		submit.performClick();
		assertEquals("请选择配送方式", latestToast());
		receipt.findViewById(R.id.ship_layout).performClick();
		final DeliveryInfoActivity delivery = pageOf(host, DeliveryInfoActivity.class);
		assertTrue(delivery.getIntent().getStringExtra("data").contains("\"provinceid\":\"440000\""));
		final RadioGroup companies = (RadioGroup) delivery.findViewById(R.id.delivery_express_group);
		// The companies load in the background, and three buttons mean the list is complete.
		waitFor("the companies", new Callable<Boolean>() {
			public Boolean call() {
				return companies.getChildCount() == 3;
			}
		});
		RadioButton yuantong = null;
		for (int i = 0; i < companies.getChildCount(); i++)
			if (((RadioButton) companies.getChildAt(i)).getText().toString().startsWith("圆通快递"))
				yuantong = (RadioButton) companies.getChildAt(i);
		// Each label joins the company and its price with full-width spaces.
		assertEquals("圆通快递　　价格：6元", yuantong.getText().toString());
		yuantong.setChecked(true);
		host.goBack();
		receipt = pageOf(host, ReceiptInfoActivity.class);
		assertEquals("圆通快递", text(receipt, R.id.ship_txt));
		// Going back carries the chosen company to the receipt, and the total becomes 498.00 + 6 =
		// 504.00.
		assertEquals("￥ 504.00", text(receipt, R.id.total_money_txt));
		assertEquals(View.VISIBLE, receipt.findViewById(R.id.total_money_txt).getVisibility());
		// The title button now submits the receipt, and the order page opens.
		titleButton(host).performClick();
		OrderConfirmActivity order = filledOrder(host);
		assertEquals("待支付", text(order, R.id.order_state_txt));
		assertEquals("￥ 6.00", text(order, R.id.shipping_txt));
		assertEquals("￥ 504.00", text(order, R.id.total_money_txt));
		assertEquals("张三( 13800000000 )", text(order, R.id.name_txt));
		assertEquals("天河路1号", text(order, R.id.address_txt));
		// Once the order is placed, the member's cart on the server is empty.
		assertTrue(server("state").contains("\"carts\":{\"1\":{}}"));
	}

	/**
	 * Waits for the order page to show its order.
	 */
	static OrderConfirmActivity filledOrder(HostActivity host) {
		final OrderConfirmActivity order = pageOf(host, OrderConfirmActivity.class);
		waitFor("the order", new Callable<Boolean>() {
			public Boolean call() {
				// The state text stays empty until the order has loaded, so a non-empty state
				// means the order is shown.
				return text(order, R.id.order_state_txt).length() > 0;
			}
		});
		return order;
	}

	/**
	 * Puts the goods in the cart and orders them, as the receipt page does.
	 */
	static void placeOrder(String goodsId, String price) {
		addToCart(goodsId);
		// The receipt is built from the same JSON the cart sends, then given user 1, a fixed
		// address in province 440000 and delivery by a company priced 12, so each order's total is
		// its goods price plus 12.
		ReceiptInfo receipt = Parse.ParseReceiptInfo(UrlAddr.GetJson("total_count", "1", "total_money", price, "ids", goodsId));
		receipt.setUserId("1");
		AddressInfo address = new AddressInfo();
		address.setName("张三");
		address.setMobile("13800000000");
		address.setAddress("深南大道1号");
		address.setZip("518000");
		address.setProvinceid("440000");
		receipt.setAddressInfo(address);
		receipt.setDeliveryBean(new String[] { "顺丰快递", "12" });
		receipt.setMessage("");
		HttpUtils.doGet(UrlAddr.submitReceiptInfo(receipt));
	}

	@Test
	public void myOrdersPageAndAnOrderStaysUnpaidWhenAlipayAnswersCancelled() {
		HostActivity host = loggedInHost();
		// Twelve orders are placed: eleven of goods 101, then one of goods 119.
		for (int i = 0; i < 11; i++)
			placeOrder("101", "166.00");
		placeOrder("119", "832.00");
		host.startActivity("-18", "-18", "", "我的订单", null);
		ListView orders = filled((ListView) pageOf(host, MyOrderActivity.class).findViewById(R.id.list));
		// The first page lists 10 orders and ends with a loading row at index 10, which must not
		// be tappable.
		assertEquals(10, MallTest.rows(orders));
		assertFalse("the loading row is no order", orders.getAdapter().isEnabled(10));
		// After paging to 12 orders, row 0 holds the goods 119 order, the one placed last.
		MallTest.pageTo(orders, 12);
		tap(orders, 0);
		OrderConfirmActivity order = filledOrder(host);
		assertEquals("1件", text(order, R.id.goods_count_txt));
		assertEquals("￥ 832.00", text(order, R.id.goods_money_txt));
		// 832.00 plus the 12 delivery set by placeOrder gives ￥ 844.00.
		assertEquals("￥ 844.00", text(order, R.id.total_money_txt));
		assertEquals("双肩包", text(order, R.id.invoice_content_txt));
		assertEquals(1, ((ExpandableListView) order.findViewById(R.id.goods_list)).getExpandableListAdapter().getGroupCount());
		// Alipay answers cancelled here, so the order stays unpaid and its payment button stays
		// visible.
		order.findViewById(R.id.payment_btn).performClick();
		waitForToast("用户中途取消");
		assertEquals("待支付", text(filledOrder(host), R.id.order_state_txt));
		assertEquals(View.VISIBLE, order.findViewById(R.id.payment_btn).getVisibility());
		// back on my orders, the list shows anew from its first page
		placeOrder("119", "832.00");
		host.goBack();
		final ListView again = (ListView) pageOf(host, MyOrderActivity.class).findViewById(R.id.list);
		waitFor("the first page anew", new Callable<Boolean>() {
			public Boolean call() {
				return MallTest.rows(again) == 10;
			}
		});
	}

	/**
	 * Adds an address at the add-address page the address manager opens.
	 */
	static void addAddress(HostActivity host, String name, boolean isDefault) {
		// On the address manager the title button opens the add page, and on the add page it
		// saves; the success toast marks the save as done.
		titleButton(host).performClick();
		AddAddressActivity add = pageOf(host, AddAddressActivity.class);
		type(add, R.id.name_txt, name);
		type(add, R.id.mobile_txt, "13900000000");
		type(add, R.id.address_txt, "中山大道" + name);
		type(add, R.id.zip_txt, "510000");
		add.findViewById(R.id.area_layout).performClick();
		pickGuangzhou();
		((CheckBox) add.findViewById(R.id.default_cb)).setChecked(isDefault);
		titleButton(host).performClick();
		waitForToast("添加成功");
	}

	/**
	 * Waits until the manager lists exactly count addresses and its loading layout is gone, so a
	 * list still loading is never taken as empty.
	 */
	static ListView addresses(HostActivity host, final int count) {
		final AddressManagerActivity page = pageOf(host, AddressManagerActivity.class);
		final ListView list = (ListView) page.findViewById(R.id.listView);
		waitFor(count + " addresses", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count
						&& page.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
			}
		});
		return list;
	}

	@Test
	public void addedAddressesAreListedTheDefaultOneFillsTheReceiptAndAnotherCanBePicked() {
		HostActivity host = loggedInHost();
		addToCart("101");
		host.startActivity("-33", "-33", "", "地址管理", null);
		// The empty list is awaited first, so later counts are read after a real load.
		addresses(host, 0);
		addAddress(host, "李四", true);
		addresses(host, 1);
		addAddress(host, "王五", false);
		ListView list = addresses(host, 2);
		// The second address, not made default, is listed after the first.
		assertEquals("王五", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.name_txt)).getText().toString());
		// Page id -30 opens the receipt for one goods 101 at 166.00, and the default address fills
		// it.
		host.startActivity("-30", "-30", UrlAddr.GetJson("total_count", "1", "total_money", "166.00", "ids", "101"), "填写订单", null);
		ReceiptInfoActivity receipt = shown(pageOf(host, ReceiptInfoActivity.class), R.id.edit_address_layout);
		assertEquals("李四 ( 13900000000 ) ", text(receipt, R.id.edit_name_txt));
		receipt.findViewById(R.id.ship_layout).performClick();
		// The default address's province reaches the delivery page.
		assertTrue(pageOf(host, DeliveryInfoActivity.class).getIntent().getStringExtra("data").contains("\"provinceid\":\"440000\""));
		host.goBack();
		pageOf(host, ReceiptInfoActivity.class).findViewById(R.id.change_address_btn).performClick();
		// Change address opens the manager, and tapping row 1 picks the second address for the
		// receipt.
		tap(addresses(host, 2), 1);
		receipt = pageOf(host, ReceiptInfoActivity.class);
		final ReceiptInfoActivity picked = receipt;
		waitFor("the picked address", new Callable<Boolean>() {
			public Boolean call() {
				return text(picked, R.id.edit_name_txt).startsWith("王五");
			}
		});
		host.startActivity("-33", "-33", "", "地址管理", null);
		list = addresses(host, 2);
		// A long press on the first address asks to delete it; the dialog's left button confirms,
		// and the server no longer holds that address.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		addresses(host, 1);
		assertFalse(server("state").contains("李四"));
		// an account the server no longer knows, in a province without cities: the area is the
		// province alone and can be completed, and the refused address stays on its page
		FenvatroApp.getInstance().setUser(new UserInfoBean("999", "", "赵六", "13900000001"));
		titleButton(host).performClick();
		AddAddressActivity add = pageOf(host, AddAddressActivity.class);
		type(add, R.id.name_txt, "赵六");
		type(add, R.id.mobile_txt, "13900000001");
		type(add, R.id.address_txt, "皇后大道");
		type(add, R.id.zip_txt, "999077");
		add.findViewById(R.id.area_layout).performClick();
		CityDialog dialog = (CityDialog) ShadowDialog.getLatestDialog();
		waitForArea(dialog, "广东省深圳市福田区");
		((WheelView) dialog.findViewById(R.id.wheel_01)).setCurrentItem(3);
		waitForArea(dialog, "香港特别行政区");
		assertEquals("0", dialog.getAreaId());
		assertTrue(dialog.findViewById(R.id.complete_btn).isClickable());
		dialog.findViewById(R.id.complete_btn).performClick();
		// Saving for an account the server does not know is refused with a log-in toast, and the
		// add page stays open.
		titleButton(host).performClick();
		waitForToast("请先登录");
		pageOf(host, AddAddressActivity.class);
	}
}
