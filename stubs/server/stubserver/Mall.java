package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * The mall server (GetMemberInfo.ashx): Params encrypted with "CHANGEME" and signed with it; the
 * answers encrypted with "*SZSYSW*". Accounts, goods and stores, favourites, carts, addresses,
 * areas, freight, orders and businesses near a point.
 */
final class Mall {

	static final String IN_KEY = "CHANGEME";
	static final String OUT_KEY = "*SZSYSW*";
	static final String IMG = "http://cloud.example/img/";

	private final Store store;
	private final JSONObject in;

	private Mall(Store store, JSONObject in) {
		this.store = store;
		this.in = in;
	}

	static Response call(Store store, Request request) throws Exception {
		String method = request.param("Method"), params = request.param("Params"), sign = request.param("Sign");
		JSONObject answer;
		if (method == null || params == null || sign == null
				|| !Crypto.md5(IN_KEY + "Method" + method + "Params" + params + IN_KEY).equals(sign))
			answer = box(0, "签名错误");
		else
			synchronized (store) {
				answer = new Mall(store, new JSONObject(Crypto.decrypt(params, IN_KEY))).answer(method);
			}
		return Response.text(Crypto.encrypt(StubServer.ascii(answer.toString()), OUT_KEY));
	}

	private JSONObject answer(String method) throws Exception {
		// the mall serves one app: a request naming another app finds nothing
		if (in.has("appid") && !in.optString("appid").equals(store.mall.optString("appid")))
			return box(0, "没有该应用");
		if (method.equals("user_login"))
			return login();
		if (method.equals("user_register"))
			return register();
		if (method.equals("update_user_password"))
			return changePassword();
		if (method.equals("update_user_img"))
			return changePhoto();
		if (method.equals("get_homepage_imgs"))
			return rows(mall("ads"));
		if (method.equals("get_new_goods"))
			return goodsPage(sorted(goods(), in.optString("id")));
		if (method.equals("get_channel_goods"))
			return goodsPage(where(goods(), "channel", in.optString("channelid")));
		if (method.equals("search_good"))
			return goodsPage(search(in.optString("keywords")));
		if (method.equals("get_storegoods_info"))
			return goodsPage(where(goods(), "storeid", in.optString("storeid")));
		if (method.equals("get_related_goods"))
			return related(in.optString("typeid"));
		if (method.equals("get_good_info"))
			return goodInfo(in.optString("picid"), in.optString("id"));
		if (method.equals("get_store_info"))
			return storeInfo(in.optString("storeid"));
		if (method.equals("add_shop"))
			return addToCart(in.optString("id"), in.optString("picid"));
		if (method.equals("shopcart_list"))
			return cart(in.optString("id"));
		if (method.equals("del_shopcart"))
			return removeFromCart(in.optString("id"), in.optString("pic_ids"));
		if (method.equals("submit_collect_pic"))
			return collect(in.optString("userid"), in.optString("picid"));
		if (method.equals("get_collect_pics"))
			return collected(in.optString("userid"));
		if (method.equals("del_collect_pic"))
			return uncollect(in.optString("userid"), in.optString("pic_ids"));
		if (method.equals("get_address_list"))
			return addresses(in.optString("id"), false);
		if (method.equals("default_address"))
			return addresses(in.optString("id"), true);
		if (method.equals("add_address"))
			return addAddress();
		if (method.equals("set_default"))
			return setDefault(in.optString("id"));
		if (method.equals("del_address"))
			return deleteAddress(in.optString("id"));
		if (method.equals("get_area"))
			return area(in.optString("id"), in.optString("identity_id"));
		if (method.equals("get_order_freight"))
			return freight(in.optString("provinceid"));
		if (method.equals("submit_order"))
			return submitOrder();
		if (method.equals("get_order_detail"))
			return orderDetail(in.optString("orderid"));
		if (method.equals("get_user_orderinfo"))
			return orders(in.optString("userid"));
		if (method.equals("get_business"))
			return business(in.optString("location"), in.optDouble("distance", 2000));
		return box(0, "未知的方法" + method);
	}

	// ---- answers

	private static JSONObject box(int msg, String msgbox) throws Exception {
		return new JSONObject().put("msg", msg).put("msgbox", msgbox);
	}

	private static JSONObject rows(List<JSONObject> rows) throws Exception {
		return box(1, "").put("data", new JSONArray(rows));
	}

	/**
	 * The page asked for (pagesize, pageindex from 1); an empty page is msg 0.
	 */
	private JSONObject page(List<JSONObject> all) throws Exception {
		int size = in.optInt("pagesize", 10), index = in.optInt("pageindex", 1);
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (int i = (index - 1) * size; i >= 0 && i < all.size() && i < index * size; i++)
			page.add(all.get(i));
		return page.isEmpty() ? box(0, "没有更多了").put("data", new JSONArray()) : rows(page);
	}

	private JSONObject goodsPage(List<JSONObject> goods) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : goods)
			rows.add(new JSONObject().put("Id", g.getString("Id")).put("Title", g.getString("Title"))
					.put("Price", g.getString("Price")).put("ImgUrl", firstImage(g)));
		return page(rows);
	}

	private static String firstImage(JSONObject goods) {
		return goods.optString("ImgUrl").split(",")[0];
	}

	// ---- data

	private List<JSONObject> mall(String name) {
		return Store.list(store.mall.optJSONArray(name));
	}

	private List<JSONObject> goods() {
		return mall("goods");
	}

	private JSONObject find(String table, String id) {
		for (JSONObject row : mall(table))
			if (row.optString("Id").equals(id))
				return row;
		return null;
	}

	private static List<JSONObject> where(List<JSONObject> rows, String field, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows)
			if (row.optString(field).equals(value))
				found.add(row);
		return found;
	}

	private List<JSONObject> search(String keywords) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : goods())
			if (keywords.length() > 0 && g.optString("Title").contains(keywords))
				found.add(g);
		return found;
	}

	/**
	 * Sort 1: popularity, 2: price, low first, 3: newest first.
	 */
	private static List<JSONObject> sorted(List<JSONObject> goods, final String sort) {
		Collections.sort(goods, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (sort.equals("2"))
					return Double.compare(a.optDouble("Price"), b.optDouble("Price"));
				if (sort.equals("3"))
					return b.optString("addtime").compareTo(a.optString("addtime"));
				return b.optInt("popularity") - a.optInt("popularity");
			}
		});
		return goods;
	}

	private JSONObject user(String id) {
		for (JSONObject user : store.users)
			if (user.optString("Id").equals(id))
				return user;
		return null;
	}

	// ---- accounts

	private JSONObject login() throws Exception {
		for (JSONObject user : store.users)
			if (user.optString("Mobile").equals(in.optString("mobile"))) {
				if (!user.optString("password").equals(in.optString("password")))
					return box(0, "密码错误");
				return box(1, "登录成功").put("data", new JSONArray().put(new JSONObject().put("Id", user.get("Id"))
						.put("ImgUrl", user.optString("ImgUrl")).put("Name", user.get("Name")).put("Mobile", user.get("Mobile"))));
			}
		return box(0, "该手机号尚未注册");
	}

	private JSONObject register() throws Exception {
		String mobile = in.optString("mobile");
		if (mobile.length() == 0 || in.optString("password").length() == 0)
			return box(0, "手机号和密码不能为空");
		for (JSONObject user : store.users)
			if (user.optString("Mobile").equals(mobile))
				return box(0, "该手机号已注册");
		store.users.add(new JSONObject().put("Id", store.newId()).put("Name", in.optString("username")).put("Mobile", mobile)
				.put("password", in.optString("password")).put("ImgUrl", ""));
		return box(1, "注册成功");
	}

	private JSONObject changePassword() throws Exception {
		JSONObject user = user(in.optString("userid"));
		if (user == null)
			return box(0, "用户不存在");
		if (!user.optString("password").equals(in.optString("oldpwd")))
			return box(0, "原密码错误");
		user.put("password", in.optString("newpwd"));
		return box(1, "密码修改成功");
	}

	private JSONObject changePhoto() throws Exception {
		JSONObject user = user(in.optString("id"));
		if (user == null)
			return box(0, "用户不存在");
		String name = user.getString("Id") + "-" + store.newId() + ".jpg";
		store.userImages.put(name, java.util.Base64.getMimeDecoder().decode(in.optString("new_img")));
		user.put("ImgUrl", "http://cloud.example/userimg/" + name);
		return box(1, "头像修改成功");
	}

	// ---- goods and stores

	/**
	 * Type 2: special price goods, 5: hot goods, 3: stores, 4: goods categories.
	 */
	private JSONObject related(String type) throws Exception {
		if (type.equals("2"))
			return goodsPage(where(goods(), "special", "1"));
		if (type.equals("5"))
			return goodsPage(sorted(where(goods(), "hot", "1"), "1"));
		if (type.equals("4"))
			return page(mall("channels"));
		if (type.equals("3")) {
			List<JSONObject> stores = new ArrayList<JSONObject>();
			for (JSONObject s : mall("stores"))
				stores.add(new JSONObject().put("Id", s.get("Id")).put("ImgUrl", s.optString("ImgUrl")).put("Title", s.get("Title"))
						.put("Description", s.optString("Description")));
			return page(stores);
		}
		return box(0, "未知的类型");
	}

	private JSONObject goodInfo(String goodsId, String userId) throws Exception {
		JSONObject g = find("goods", goodsId);
		if (g == null)
			return box(0, "没有该商品").put("data", new JSONArray());
		List<String> collected = store.collects.get(userId);
		return rows(Collections.singletonList(new JSONObject().put("Id", g.get("Id")).put("Title", g.get("Title"))
				.put("Price", g.get("Price")).put("ImgUrl", g.optString("ImgUrl"))
				.put("is_col", collected != null && collected.contains(goodsId) ? "1" : "0").put("storeid", g.optString("storeid"))
				.put("PicNo", g.optString("PicNo")).put("description", g.optString("description"))));
	}

	private JSONObject storeInfo(String id) throws Exception {
		JSONObject s = find("stores", id);
		if (s == null)
			return box(0, "没有该商家").put("data", new JSONArray());
		return rows(Collections.singletonList(s));
	}

	private JSONObject business(String location, double distance) throws Exception {
		String[] at = location.split(",");
		final double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (JSONObject s : mall("stores"))
			if (metres(lat, lng, s.getDouble("lat"), s.getDouble("lng")) <= distance)
				near.add(s);
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(metres(lat, lng, a.optDouble("lat"), a.optDouble("lng")),
						metres(lat, lng, b.optDouble("lat"), b.optDouble("lng")));
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : near)
			rows.add(new JSONObject().put("id", s.get("Id")).put("name", s.get("Title"))
					.put("location", s.get("lat") + "," + s.get("lng")));
		return rows(rows);
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double cos = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(lng1 - lng2));
		return 6370693.5 * Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	// ---- favourites

	private List<String> collects(String userId) {
		List<String> list = store.collects.get(userId);
		if (list == null)
			store.collects.put(userId, list = new ArrayList<String>());
		return list;
	}

	private JSONObject collect(String userId, String goodsId) throws Exception {
		if (user(userId) == null || find("goods", goodsId) == null)
			return box(0, "收藏失败");
		if (collects(userId).contains(goodsId))
			return box(0, "您已经收藏过该商品");
		collects(userId).add(0, goodsId);
		return box(1, "收藏成功");
	}

	private JSONObject collected(String userId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String id : collects(userId)) {
			JSONObject g = find("goods", id);
			rows.add(new JSONObject().put("Id", id).put("ImgUrl", firstImage(g)).put("Price", g.get("Price"))
					.put("Title", g.get("Title")));
		}
		return page(rows);
	}

	private JSONObject uncollect(String userId, String ids) throws Exception {
		if (ids.equals("all"))
			collects(userId).clear();
		else
			for (String id : ids.split(","))
				collects(userId).remove(id.trim());
		return box(1, "删除成功");
	}

	// ---- cart

	private LinkedHashMap<String, Integer> cartOf(String userId) {
		LinkedHashMap<String, Integer> cart = store.carts.get(userId);
		if (cart == null)
			store.carts.put(userId, cart = new LinkedHashMap<String, Integer>());
		return cart;
	}

	private JSONObject addToCart(String userId, String goodsId) throws Exception {
		if (user(userId) == null)
			return box(0, "请先登录");
		if (find("goods", goodsId) == null)
			return box(0, "没有该商品");
		LinkedHashMap<String, Integer> cart = cartOf(userId);
		cart.put(goodsId, cart.containsKey(goodsId) ? cart.get(goodsId) + 1 : 1);
		return box(1, "已加入购物车");
	}

	/**
	 * The cart grouped by store.
	 */
	private JSONObject cart(String userId) throws Exception {
		LinkedHashMap<String, Integer> cart = cartOf(userId);
		if (cart.isEmpty())
			return box(0, "购物车是空的");
		LinkedHashMap<String, JSONArray> byStore = new LinkedHashMap<String, JSONArray>();
		for (Map.Entry<String, Integer> item : cart.entrySet()) {
			JSONObject g = find("goods", item.getKey());
			String storeName = find("stores", g.optString("storeid")).getString("Title");
			if (!byStore.containsKey(storeName))
				byStore.put(storeName, new JSONArray());
			byStore.get(storeName).put(new JSONObject().put("id", g.get("Id")).put("title", g.get("Title"))
					.put("price", g.get("Price")).put("img", firstImage(g)).put("pCount", String.valueOf(item.getValue())));
		}
		JSONArray groups = new JSONArray();
		for (Map.Entry<String, JSONArray> group : byStore.entrySet())
			groups.put(new JSONObject().put("pagename", group.getKey()).put("pagetext", group.getValue()));
		return box(1, "").put("data", groups);
	}

	private JSONObject removeFromCart(String userId, String ids) throws Exception {
		for (String id : ids.split(","))
			cartOf(userId).remove(id.trim());
		return box(1, "删除成功");
	}

	// ---- addresses and areas

	private List<JSONObject> addressesOf(String userId) {
		List<JSONObject> list = store.addresses.get(userId);
		if (list == null)
			store.addresses.put(userId, list = new ArrayList<JSONObject>());
		return list;
	}

	private JSONObject addresses(String userId, boolean onlyDefault) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : addressesOf(userId))
			if (!onlyDefault || a.optBoolean("default"))
				rows.add(new JSONObject().put("id", a.get("id")).put("name", a.get("name")).put("mobile", a.get("mobile"))
						.put("address", a.get("address")).put("postcode", a.get("postcode")).put("provinceid", a.get("provinceid")));
		if (onlyDefault && rows.isEmpty())
			return box(0, "没有默认地址");
		return rows(rows);
	}

	private JSONObject addAddress() throws Exception {
		String userId = in.optString("id");
		if (user(userId) == null)
			return box(0, "请先登录");
		for (String field : new String[] { "name", "mobile", "address", "provinceid" })
			if (in.optString(field).length() == 0)
				return box(0, "请填写完整的地址");
		List<JSONObject> list = addressesOf(userId);
		boolean isDefault = in.optString("is_default").equals("1") || list.isEmpty();
		if (isDefault)
			for (JSONObject a : list)
				a.put("default", false);
		list.add(new JSONObject().put("id", store.newId()).put("name", in.optString("name")).put("mobile", in.optString("mobile"))
				.put("address", in.optString("address")).put("postcode", in.optString("postcode"))
				.put("provinceid", in.optString("provinceid")).put("cityid", in.optString("cityid"))
				.put("districtid", in.optString("districtid")).put("default", isDefault));
		return box(1, "添加成功");
	}

	private List<JSONObject> listHolding(String addressId) {
		for (List<JSONObject> list : store.addresses.values())
			for (JSONObject a : list)
				if (a.optString("id").equals(addressId))
					return list;
		return null;
	}

	private JSONObject setDefault(String addressId) throws Exception {
		List<JSONObject> list = listHolding(addressId);
		if (list == null)
			return box(0, "没有该地址");
		for (JSONObject a : list)
			a.put("default", a.optString("id").equals(addressId));
		return box(1, "已设为默认地址");
	}

	private JSONObject deleteAddress(String addressId) throws Exception {
		List<JSONObject> list = listHolding(addressId);
		if (list == null)
			return box(0, "没有该地址");
		for (Iterator<JSONObject> it = list.iterator(); it.hasNext();)
			if (it.next().optString("id").equals(addressId))
				it.remove();
		return box(1, "删除成功");
	}

	/**
	 * Level 0: the provinces; 1: a province's cities; 2: a city's districts.
	 */
	private JSONObject area(String parent, String level) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject province : mall("areas")) {
			if (level.equals("0"))
				rows.add(new JSONObject().put("id", province.get("id")).put("name", province.get("name")));
			for (JSONObject city : Store.list(province.getJSONArray("cities"))) {
				if (level.equals("1") && province.optString("id").equals(parent))
					rows.add(new JSONObject().put("id", city.get("id")).put("name", city.get("name")));
				if (level.equals("2") && city.optString("id").equals(parent))
					for (JSONObject district : Store.list(city.getJSONArray("districts")))
						rows.add(new JSONObject().put("id", district.get("id")).put("name", district.get("name")));
			}
		}
		return rows(rows);
	}

	/**
	 * Each company's price to the province: its own price there, or its base price.
	 */
	private JSONObject freight(String provinceId) throws Exception {
		if (provinceId.length() == 0)
			return box(0, "请先选择省份");
		JSONObject prices = new JSONObject();
		JSONObject companies = store.mall.getJSONObject("freight");
		for (Iterator<String> names = companies.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject company = companies.getJSONObject(name);
			prices.put(name, company.optJSONObject("provinces").optString(provinceId, company.getString("base")));
		}
		return box(1, "").put("data", new JSONArray().put(prices));
	}

	// ---- orders

	/**
	 * An order of the listed goods of the cart, which leave it, at the count and goods amount the
	 * app sends; it waits for payment.
	 */
	private JSONObject submitOrder() throws Exception {
		String userId = in.optString("id");
		if (user(userId) == null)
			return box(0, "请先登录");
		LinkedHashMap<String, Integer> cart = cartOf(userId);
		JSONArray items = new JSONArray();
		double amount = in.optDouble("picAmount", 0);
		for (String id : in.optString("pic_ids").split(",")) {
			id = id.trim();
			if (!cart.containsKey(id))
				continue;
			items.put(new JSONObject().put("id", id).put("count", cart.get(id)));
			cart.remove(id);
		}
		if (items.length() == 0)
			return box(0, "购物车里没有这些商品");
		for (String field : new String[] { "name", "mobile", "address" })
			if (in.optString(field).length() == 0)
				return box(0, "请填写收货信息");
		String orderId = store.newId();
		double freight = in.optDouble("freight", 0);
		JSONObject order = new JSONObject().put("Id", orderId).put("OrderNo", "DD" + orderId).put("userid", userId)
				.put("status", "待支付").put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()))
				.put("items", items).put("OrderCount", in.optString("count")).put("Amount", money(amount))
				.put("freight", money(freight)).put("totalprice", money(amount + freight)).put("username", in.optString("name"))
				.put("mobile", in.optString("mobile")).put("address", in.optString("address"))
				.put("postcode", in.optString("postcode")).put("message", in.optString("message")).put("payway", "支付宝")
				.put("expresstype", in.optString("shipmethod")).put("expressno", "").put("ProvinceId", in.optString("ProvinceId"));
		store.orders.add(0, order);
		return box(1, "订单提交成功").put("data", new JSONObject().put("orderid", orderId));
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private JSONObject order(String id) {
		for (JSONObject order : store.orders)
			if (order.optString("Id").equals(id))
				return order;
		return null;
	}

	private JSONObject orderDetail(String orderId) throws Exception {
		JSONObject order = order(orderId);
		if (order == null)
			return box(0, "没有该订单").put("data", new JSONArray());
		LinkedHashMap<String, JSONArray> byStore = new LinkedHashMap<String, JSONArray>();
		for (JSONObject item : Store.list(order.getJSONArray("items"))) {
			JSONObject g = find("goods", item.getString("id"));
			String storeName = find("stores", g.optString("storeid")).getString("Title");
			if (!byStore.containsKey(storeName))
				byStore.put(storeName, new JSONArray());
			byStore.get(storeName).put(new JSONObject().put("picno", g.optString("PicNo")).put("title", g.get("Title"))
					.put("price", g.get("Price")).put("img", firstImage(g)));
		}
		JSONArray picList = new JSONArray();
		double shopFreight = order.getDouble("freight") / Math.max(1, byStore.size());
		for (Map.Entry<String, JSONArray> group : byStore.entrySet())
			picList.put(new JSONObject().put("pagename", group.getKey()).put("ShopFreight", shopFreight).put("pagetext",
					group.getValue()));
		JSONObject detail = new JSONObject();
		for (String field : new String[] { "status", "OrderNo", "OrderCount", "Amount", "freight", "totalprice", "username",
				"mobile", "address", "payway", "expresstype", "expressno" })
			detail.put(field, order.optString(field));
		detail.put("invoiceContent", find("goods", order.getJSONArray("items").getJSONObject(0).getString("id")).get("Title"));
		detail.put("picList", picList);
		return box(1, "").put("data", new JSONArray().put(detail));
	}

	private JSONObject orders(String userId) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : store.orders)
			if (order.optString("userid").equals(userId)) {
				JSONObject first = find("goods", order.getJSONArray("items").getJSONObject(0).getString("id"));
				rows.add(new JSONObject().put("Id", order.get("Id")).put("OrderNo", order.get("OrderNo"))
						.put("status", order.get("status")).put("addtime", order.get("addtime")).put("ImgUrl", firstImage(first)));
			}
		return page(rows);
	}
}
