/*
 * Turns server responses into the app's bean objects, lists and maps. Responses reach the parsers
 * in one of three forms: ciphertext decrypted with the app key and then URL-decoded (GetMessage),
 * ciphertext decrypted with a fixed mall key (GetMallMessage), or plain JSON. Most mall replies
 * carry an integer "msg" status, a "msgbox" text and a "data" payload, and only status 1 leads
 * into the payload. Parsers return null or an empty result instead of throwing. ParseHost also
 * writes shop and target ids into the FenvatroApp singleton. getCityList reads cities from
 * DbManager first and fills it from the network when it has none.
 */
package fenvatro.middleware.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.AddressInfo;
import fenvatro.middleware.bean.CityInfoBean;
import fenvatro.middleware.bean.CollectBean;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.ConfigBean.AdvertisingBean;
import fenvatro.middleware.bean.ConfigBean.BannerBean;
import fenvatro.middleware.bean.ConfigBean.Function;
import fenvatro.middleware.bean.ConfigBean.MenuBean;
import fenvatro.middleware.bean.ConfigBean.NavigationBean;
import fenvatro.middleware.bean.ConfigBean.ProductBean;
import fenvatro.middleware.bean.ConfigBean.ShopBean;
import fenvatro.middleware.bean.ConfigBean.SideColumnBean.ColumnBean;
import fenvatro.middleware.bean.DeliveryInfo;
import fenvatro.middleware.bean.DeliveryTime;
import fenvatro.middleware.bean.GoodsClassifyBean;
import fenvatro.middleware.bean.GoodsDetailsBean;
import fenvatro.middleware.bean.LeaveMessage;
import fenvatro.middleware.bean.ListBean;
import fenvatro.middleware.bean.MallAdBean;
import fenvatro.middleware.bean.NewGoodsBean;
import fenvatro.middleware.bean.OrderInfo;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ReceiptInfo;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.bean.ShipInfo;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.bean.ShopGroupListBean;
import fenvatro.middleware.bean.ShopListBean;
import fenvatro.middleware.bean.ThridListBean;
import fenvatro.middleware.bean.VersionBean;
import fenvatro.middleware.datebase.DbManager;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
	/**
	 * Log tag shared by most parsers; ParseMain and the CONTENT trace log under other tags.
	 */
	private static final String Tag = "Parse";

	/**
	 * Decrypts with the key held by FenvatroApp and then URL-decodes the plain text as UTF-8, so
	 * the server has to URL-encode before encrypting. Any failure is thrown to the caller, whose
	 * catch turns it into a null or partial result.
	 */
	private static String GetMessage(String message) throws Exception {
		message = Algorithm.DesDecrypt(message, FenvatroApp.getInstance()
				.getAppKey());
		message = URLDecoder.decode(message, "UTF-8");
		return message;
	}

	/**
	 * Mall replies use a fixed key and skip URL decoding, unlike GetMessage; errors propagate to
	 * the caller.
	 */
	public static String GetMallMessage(String message) throws Exception {
		return Algorithm.DesDecrypt(message, "*SZSYSW*");
	}

	/**
	 * 解析应用版本信息
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static VersionBean ParseVision(String jsonstr) {
		VersionBean bean = new VersionBean();
		try {
			// Only the first element of the "data" array is read; an empty array throws and the
			// method returns null.
			JSONObject ov = new JSONObject(GetMessage(jsonstr));
			ov = ov.getJSONArray("data").getJSONObject(0);
			bean.vision = ov.getInt("vision");
			bean.appvision = ov.getInt("appvision");
			bean.downurl = ov.getString("downurl");
			bean.urlconfig = ov.getString("urlconfig");
			bean.pageurl = ov.getString("pageurl");
		} catch (Exception e) {
			bean = null;
			Log.e(Tag, "应用版本信息解析失败", e);
		}
		return bean;
	}

	/**
	 * 解析页面属性信息
	 * 
	 * @param jsonstr
	 * @return 列表信息
	 */
	public static HashMap<String, String> ParseAtribute(String jsonstr) {
		// A "msg" other than 1 yields an empty map, while a decryption or JSON failure yields
		// null, so callers can tell the two apart. For duplicate FName keys the later FValue wins.
		HashMap<String, String> attribute = new HashMap<String, String>();
		try {
			JSONObject jo = new JSONObject(GetMessage(jsonstr));
			if (jo.getInt("msg") == 1) {
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject json = ja.getJSONObject(i);
					attribute.put(json.getString("FName"),
							json.getString("FValue"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			attribute = null;
			Log.e(Tag, "页面属性信息解析失败", e);
		}
		return attribute;
	}

	/**
	 * 解析用户注册状态
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static boolean ParseRegist(String jsonstr) {
		boolean State = false;
		try {
			JSONObject bo = new JSONObject(jsonstr);
			String msgbox = bo.getString("MSG");
			if (msgbox.equals("True")) {
				State = true;
			}
		} catch (Exception e) {
			Log.e(Tag, "注册信息解析失败", e);
		}
		return State;
	}

	/**
	 * 解析应用配置信息
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static ConfigBean ParseHost(String jsonstr) {
		// Any missing required key, such as "mobile", "navigation" or "titles", discards the whole
		// bean and returns null, even after FenvatroApp has already been updated.
		ConfigBean bean = null;
		try {
			bean = new ConfigBean();
			JSONObject jo = new JSONObject(GetMessage(jsonstr));
			JSONObject oo = jo.getJSONObject("data");
			// ismodel, shop and shotype are optional; when absent the fields keep ConfigBean's
			// defaults.
			if (oo.has("ismodel")) {
				bean.ismodel = oo.getInt("ismodel");
			}
			if (oo.has("shop")) {
				bean.shop = oo.getInt("shop");
			}
			if (oo.has("shotype")) {
				bean.shotype = oo.getInt("shotype");
			}
			bean.mobile = oo.getString("mobile");
			// Pushes the shop value into the app singleton on every successful decrypt, even when
			// "shop" was absent and the field still holds its default.
			FenvatroApp.getInstance().setShop(bean.shop);
			bean.navigation = new ArrayList<ConfigBean.NavigationBean>();
			JSONArray array = oo.getJSONArray("navigation");
			// Caps the navigation at five entries: an array of 7 produces items 0 to 4, and an
			// array of 3 produces all three.
			int n = array.length();
			if (n >= 5) {
				n = 5;
			} else {
				n = array.length();
			}
			for (int i = 0; i < n; i++) {
				JSONObject object = array.getJSONObject(i);
				NavigationBean type = bean.new NavigationBean();
				type.Id = object.getString("Id");
				type.Title = object.getString("Title");
				type.ImgUrl = object.getString("ImgUrl");
				type.ClickImgUrl = object.getString("ClickImgUrl");
				type.Category = object.getString("Category");
				type.Menutype = object.getString("Menutype");
				type.ControlId = object.getString("ControlId");
				type.Data = object.getString("Data");
				type.IsChild = object.getString("IsChild");
				type.Content = object.getString("Content");
				type.PageId = object.getString("PageId");
				type.Attribute = new HashMap<String, String>();
				JSONArray att = object.getJSONArray("Attribute");
				for (int j = 0; j < att.length(); j++) {
					JSONObject attribute = att.getJSONObject(j);
					type.Attribute.put(attribute.getString("FName"),
							attribute.getString("FValue"));
				}
				// The navigation entry whose Category matches PageId.USER_INFO supplies its
				// "targerid" attribute to the app; Attribute.get returns null if that attribute is
				// missing.
				if (type.Category.equals(PageId.USER_INFO)) {
					FenvatroApp.getInstance().setTageid(
							type.Attribute.get("targerid"));
				}
				bean.navigation.add(type);
			}

			bean.titles = new HashMap<String, String>();
			JSONArray titles = oo.getJSONArray("titles");
			for (int i = 0; i < titles.length(); i++) {
				JSONObject title = titles.getJSONObject(i);
				bean.titles.put(title.getString("FName"),
						title.getString("FValue"));
			}
		} catch (Exception e) {
			bean = null;
			Log.e(Tag, "应用配置信息解析失败", e);
		}
		return bean;
	}

	/**
	 * 解析全部资讯图片信息列表
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static ConfigBean ParseMain(String jsonstr) {
		// Unlike ParseHost, a failure part way through leaves every section filled before the
		// failing key and returns that bean. Callers must therefore expect some lists to be unset
		// rather than getting null.
		ConfigBean bean = new ConfigBean();
		try {
			JSONObject jo = new JSONObject(GetMessage(jsonstr));
			JSONObject oo = jo.getJSONObject("data");
			if (oo.has("shotype")) {
				bean.shotype = oo.getInt("shotype");
			}
			bean.mobile = oo.getString("mobile");
			bean.menus = new ArrayList<ConfigBean.MenuBean>();
			JSONArray array = oo.getJSONArray("menus");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				MenuBean type = bean.new MenuBean();
				type.Id = object.getString("Id");
				type.Title = object.getString("Title");
				type.ImgUrl = object.getString("ImgUrl");
				type.ClickImgUrl = object.getString("ClickImgUrl");
				type.Category = object.getString("Category");
				type.ControlId = object.getString("ControlId");
				type.Menutype = object.getString("Menutype");
				type.Data = object.getString("Data");
				type.IsChild = object.getString("IsChild");
				type.Content = object.getString("Content");
				type.PageId = object.getString("PageId");
				type.Attribute = new HashMap<String, String>();
				JSONArray att = object.getJSONArray("Attribute");
				for (int j = 0; j < att.length(); j++) {
					JSONObject attribute = att.getJSONObject(j);
					type.Attribute.put(attribute.getString("FName"),
							attribute.getString("FValue"));
				}
				bean.menus.add(type);
			}
			bean.advertising = new ArrayList<ConfigBean.AdvertisingBean>();
			JSONArray ads = oo.getJSONArray("advertising");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject object = ads.getJSONObject(i);
				AdvertisingBean type = bean.new AdvertisingBean();
				// Advertising entries are parsed leniently: every key is optional and absent ones
				// leave the field at its default. Note that "LinkUrl" is stored in Linkurl.
				if (object.has("Targerid")) {
					type.Targerid = object.getString("Targerid");
				}
				if (object.has("Pageid")) {
					type.Pageid = object.getString("Pageid");
				}
				if (object.has("Id")) {
					type.Id = object.getString("Id");
				}
				if (object.has("Title")) {
					type.Title = object.getString("Title");
				}
				if (object.has("ImgUrl")) {
					type.ImgUrl = object.getString("ImgUrl");
				}
				if (object.has("ClickImgUrl")) {
					type.ClickImgUrl = object.getString("ClickImgUrl");
				}
				if (object.has("Category")) {
					type.Category = object.getString("Category");
				}
				if (object.has("ControlId")) {
					type.ControlId = object.getString("ControlId");
				}
				if (object.has("Data")) {
					type.Data = object.getString("Data");
				}
				if (object.has("IsChild")) {
					type.IsChild = object.getString("IsChild");
				}
				if (object.has("Content")) {
					type.Content = object.getString("Content");
				}
				if (object.has("LinkUrl")) {
					type.Linkurl = object.getString("LinkUrl");
				}
				bean.advertising.add(type);
			}
			// search, indexs, SideColumn, Banners, Products and Shops are all required. A missing
			// key throws and stops parsing of this and every later section.
			bean.search = bean.new SearchBean();
			JSONObject search = oo.getJSONObject("search");
			bean.search.Targerid = search.getString("Targerid");
			bean.search.Pageid = search.getString("Pageid");
			bean.search.Data = search.getString("Data");
			bean.search.Attribute = new HashMap<String, String>();
			JSONArray searchsAttr = search.getJSONArray("Attribute");
			for (int i = 0; i < searchsAttr.length(); i++) {
				JSONObject attr = searchsAttr.getJSONObject(i);
				bean.search.Attribute.put(attr.getString("FName"),
						attr.getString("FValue"));
			}
			bean.indexs = new HashMap<String, String>();
			JSONArray indexs = oo.getJSONArray("indexs");
			for (int i = 0; i < indexs.length(); i++) {
				JSONObject object = indexs.getJSONObject(i);
				bean.indexs.put(object.getString("FName"),
						object.getString("FValue"));
			}
			bean.SideColumn = bean.new SideColumnBean();
			JSONObject sideColumn = oo.getJSONObject("SideColumn");
			bean.SideColumn.PageId = sideColumn.getString("PageId");
			bean.SideColumn.Data = new ArrayList<ConfigBean.SideColumnBean.ColumnBean>();
			JSONArray columns = sideColumn.getJSONArray("Data");
			for (int i = 0; i < columns.length(); i++) {
				JSONObject object = columns.getJSONObject(i);
				ColumnBean column = bean.SideColumn.new ColumnBean();
				column.Title = object.getString("Title");
				column.AdUrl = object.getString("AdUrl");
				column.LinkUrl = object.getString("LinkUrl");
				bean.SideColumn.Data.add(column);
			}
			bean.SideColumn.Attribute = new HashMap<String, String>();
			JSONArray columnsAttr = sideColumn.getJSONArray("Attribute");
			for (int i = 0; i < columnsAttr.length(); i++) {
				JSONObject attr = columnsAttr.getJSONObject(i);
				bean.SideColumn.Attribute.put(attr.getString("FName"),
						attr.getString("FValue"));
			}
			bean.Banners = new ArrayList<ConfigBean.BannerBean>();
			JSONArray banners = oo.getJSONArray("Banners");
			for (int i = 0; i < banners.length(); i++) {
				JSONObject object = banners.getJSONObject(i);
				BannerBean banner = bean.new BannerBean();
				banner.Targerid = object.getString("Targerid");
				banner.Pageid = object.getString("Pageid");
				banner.Id = object.getString("Id");
				banner.Title = object.getString("Title");
				banner.ImgUrl = object.getString("ImgUrl");
				banner.ClickImgUrl = object.getString("ClickImgUrl");
				banner.Category = object.getString("Category");
				banner.ControlId = object.getString("ControlId");
				banner.Data = object.getString("Data");
				banner.IsChild = object.getString("IsChild");
				banner.Content = object.getString("Content");
				banner.LinkUrl = object.getString("LinkUrl");
				bean.Banners.add(banner);
			}
			bean.Products = new ArrayList<ConfigBean.ProductBean>();
			JSONArray products = oo.getJSONArray("Products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject object = products.getJSONObject(i);
				ProductBean product = bean.new ProductBean();
				product.Menutype = object.getString("Menutype");
				product.Id = object.getString("Id");
				product.Title = object.getString("Title");
				product.ImgUrl = object.getString("ImgUrl");
				product.Category = object.getString("Category");
				product.ControlId = object.getString("ControlId");
				product.Data = object.getString("Data");
				product.IsChild = object.getString("IsChild");
				product.PageId = object.getString("PageId");
				JSONArray attributes = object.getJSONArray("Attribute");
				product.Attribute = new HashMap<String, String>();
				for (int j = 0; j < attributes.length(); j++) {
					JSONObject attribute = attributes.getJSONObject(j);
					product.Attribute.put(attribute.getString("FName"),
							attribute.getString("FValue"));
				}
				bean.Products.add(product);
			}
			bean.Shops = new ArrayList<ConfigBean.ShopBean>();
			JSONArray Shops = oo.getJSONArray("Shops");
			for (int i = 0; i < Shops.length(); i++) {
				JSONObject object = Shops.getJSONObject(i);
				ShopBean Shop = bean.new ShopBean();
				Shop.Menutype = object.getString("Menutype");
				Shop.Category = object.getString("Category");
				Shop.Description = object.getString("Description");
				Shop.ControlId = object.getString("ControlId");
				Shop.Data = object.getString("Data");
				Shop.IsChild = object.getString("IsChild");
				Shop.Content = object.getString("Content");
				Shop.PageId = object.getString("PageId");
				Shop.Id = object.getString("Id");
				Shop.Title = object.getString("Title");
				Shop.ImgUrl = object.getString("ImgUrl");
				JSONArray Newattributes = object.getJSONArray("Attribute");
				Shop.Attribute = new HashMap<String, String>();
				for (int j = 0; j < Newattributes.length(); j++) {
					JSONObject Newattribute = Newattributes.getJSONObject(j);
					Shop.Attribute.put(Newattribute.getString("FName"),
							Newattribute.getString("FValue"));
				}
				bean.Shops.add(Shop);
			}
		} catch (Exception e) {
			Log.e("Terry", "解析报错", e);
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 解析个人中心数据
	 * 
	 * @param jsonstr
	 * @return
	 */
	public static ConfigBean ParseMore(String jsonstr) {
		// The "functions" array is optional. When absent, bean.functions is left unassigned by
		// this method, while mobile and email are still required.
		ConfigBean bean = null;
		try {
			bean = new ConfigBean();
			JSONObject jo = new JSONObject(GetMessage(jsonstr));
			JSONObject oo = jo.getJSONObject("data");
			bean.mobile = oo.getString("mobile");
			bean.email = oo.getString("email");
			JSONArray array = oo.optJSONArray("functions");
			if (array != null) {
				bean.functions = new ArrayList<ConfigBean.Function>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Function function = bean.new Function();
					function.Id = object.getString("Id");
					function.Title = object.getString("Title");
					function.ApplicationId = object.getString("ApplicationId");
					function.ControlId = object.getString("ControlId");
					function.Imgurl = object.getString("Imgurl");
					function.Imgclickurl = object.getString("Imgclickurl");
					function.Remark = object.getString("Remark");
					// Targertype is read as an int, so a non-numeric value fails the whole parse
					// and returns null.
					function.Targertype = object.getInt("Targertype");
					function.Attribute = new HashMap<String, String>();
					JSONArray attributes = object.getJSONArray("Attribute");
					for (int j = 0; j < attributes.length(); j++) {
						JSONObject attribute = attributes.getJSONObject(j);
						function.Attribute.put(attribute.getString("FName"),
								attribute.getString("FValue"));
					}
					bean.functions.add(function);
				}
			}
		} catch (Exception e) {
			bean = null;
			Log.e(Tag, "应用配置信息解析失败", e);
		}
		return bean;
	}

	/**
	 * 解析资讯图片信息列表
	 * 
	 * @param jsonstr
	 * @return 列表信息
	 */
	public static ArrayList<ListBean> ParseList(String jsonstr) {
		// Accepts either a wrapper object with a "data" array or a bare array, chosen by the first
		// character. Text starting with neither leaves ja null, so the loop throws and the catch
		// returns null.
		ArrayList<ListBean> beans = new ArrayList<ListBean>();
		JSONArray ja = null;
		try {
			if (jsonstr.startsWith("{")) {
				JSONObject jo = new JSONObject(jsonstr);
				ja = jo.getJSONArray("data");
			} else if (jsonstr.startsWith("[")) {
				ja = new JSONArray(jsonstr);
			}
			for (int i = 0; i < ja.length(); i++) {
				JSONObject json = ja.getJSONObject(i);
				ListBean bean = new ListBean();
				// Targerid, Pageid, Data and Title are required for every row; a row missing any
				// of them makes the whole list null.
				bean.Targerid = json.getString("Targerid");
				bean.Pageid = json.getString("Pageid");
				bean.Data = json.getString("Data");
				bean.Title = json.getString("Title");
				if (json.has("ImgUrl")) {
					bean.ImgUrl = json.getString("ImgUrl");
				}
				if (json.has("Price")) {
					bean.Price = json.getString("Price");
				}
				if (json.has("Id")) {
					bean.Id = json.getString("Id");
				}
				if (json.has("Description")) {
					bean.Description = json.getString("Description");
				}
				beans.add(bean);
			}
		} catch (Exception e) {
			beans = null;
			Log.e(Tag, "资讯列表信息解析失败", e);
		}
		return beans;
	}

	/**
	 * 解析资讯详情信息
	 * 
	 * @param jsonstr
	 * @return 内容信息
	 */
	public static String ParseContent(String jsonstr) {
		// Reads the "Content" field from plain JSON and returns null if it is absent or the text
		// is not JSON.
		String content = null;
		JSONObject ja = null;
		try {
			ja = new JSONObject(jsonstr);
			content = ja.getString("Content");
			Log.i("CONTENT", "webcontent===" + content);
		} catch (Exception e) {
			content = null;
			Log.e(Tag, "资讯详情信息解析失败", e);
		}
		return content;
	}

	/**
	 * 解析资讯详情信息
	 * 
	 * @param jsonstr
	 * @return 内容信息
	 */
	public static ThridListBean ParseContent1(String jsonstr) {
		// Builds a detail bean from plain JSON, re-parsing the input string for each field.
		// AddTime is converted by parseDate, and any missing field returns null.
		ThridListBean bean = new ThridListBean();
		try {
			bean.Title = new JSONObject(jsonstr).getString("Title");
			bean.Data = new JSONObject(jsonstr).getString("Data");
			bean.Content = new JSONObject(jsonstr).getString("Content");

			bean.AddTime = parseDate(new JSONObject(jsonstr)
					.getString("AddTime"));
			bean.Click = new JSONObject(jsonstr).getString("Click");
		} catch (Exception e) {
			bean = null;
			Log.e(Tag, "资讯详情信息解析失败", e);
		}
		return bean;
	}

	// 第三套资讯图片列表
	public static ArrayList<ThridListBean> ParseThirdList(String jsonstr) {
		// Uses the same brace or bracket dispatch as ParseList. Here only Title and Data are
		// required and the other fields are copied when present.
		ArrayList<ThridListBean> beans = new ArrayList<ThridListBean>();
		JSONArray ja = null;
		try {
			if (jsonstr.startsWith("{")) {
				JSONObject jo = new JSONObject(jsonstr);
				ja = jo.getJSONArray("data");
			} else if (jsonstr.startsWith("[")) {
				ja = new JSONArray(jsonstr);
			}
			for (int i = 0; i < ja.length(); i++) {
				JSONObject json = ja.getJSONObject(i);
				ThridListBean bean = new ThridListBean();
				if (json.has("HostId")) {
					bean.HostId = json.getString("HostId");
				}
				if (json.has("Id")) {
					bean.Id = json.getString("Id");
				}
				bean.Title = json.getString("Title");
				if (json.has("ImgUrl")) {
					bean.ImgUrl = json.getString("ImgUrl");
				}
				if (json.has("KindId")) {
					bean.KindId = json.getString("KindId");
				}
				if (json.has("Content")) {
					bean.Content = json.getString("Content");
				}
				if (json.has("Targerid")) {
					bean.Targerid = json.getString("Targerid");
				}

				if (json.has("Pageid")) {
					bean.Pageid = json.getString("Pageid");
				}
				if (json.has("Price")) {
					bean.Price = json.getString("Price");
				}

				bean.Data = json.getString("Data");
				beans.add(bean);
			}
		} catch (Exception e) {
			beans = null;
			Log.e(Tag, " 第三套资讯列表信息解析失败", e);
		}
		return beans;
	}

	/**
	 * Returns 0 both for an empty message and for any parse failure, so 0 does not separate an
	 * error from a true zero count. "Count" is read as text and parsed, so a value such as 12 or
	 * "12" gives 12.
	 */
	public static int parseLeaveCount(String message) {
		int count = 0;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				count = Integer.parseInt(jsonObject.getString("Count"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Returns null for empty input, an empty array or a JSON error, so callers never receive an
	 * empty list. Only JSONException is caught, so errors thrown by parseDate reach the caller.
	 */
	public static List<LeaveMessage> parseLeaveMessage(String msg) {
		List<LeaveMessage> data = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONArray jsonArray = new JSONArray(msg);
				if (jsonArray.length() > 0) {
					data = new ArrayList<LeaveMessage>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						LeaveMessage leaveMessage = new LeaveMessage();
						leaveMessage.setTitle(jsonObject.getString("Title"));
						leaveMessage.setUserName(jsonObject
								.getString("UserName"));
						leaveMessage.setTime(parseDate(jsonObject
								.getString("AddTime")));
						leaveMessage.setContent(jsonObject.getString("Content"));
						leaveMessage.setReply(jsonObject.getString("ReContent"));
						data.add(leaveMessage);
					}
				}
			} catch (JSONException e) {
				data = null;
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Splits on '/'; for "a/b/c" the result is {"a","b","c"}. String.split drops trailing empty
	 * strings, so "a/b/" gives {"a","b"}. Empty input returns null.
	 */
	public static String[] paserSerachKey(String msg) {
		String[] result = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				result = msg.split("/");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the raw "MSG" text from plain JSON, or null on empty input or a JSON error.
	 */
	public static String paserLoginInfo(String msg) {
		String result = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				result = jsonObject.getString("MSG");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将时间字符串转化为yyyy-MM-dd格式
	 * 
	 * @param str
	 * @return
	 */
	private static String parseDate(String str) {
		// Takes the digits between the first '(' and the first ')', reads them as epoch
		// milliseconds and formats them as yyyy-MM-dd in the default time zone. For example,
		// "Date(123)" gives the value 123.
		String formatDate = null;
		// This substring runs outside the try. Text with no ')' makes the end index -1 and throws
		// StringIndexOutOfBoundsException to the caller, while a missing '(' starts the cut at
		// index 0.
		str = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
		try {
			// A non-numeric value between the parentheses is caught here and the method returns
			// null.
			Date date = new Date(Long.valueOf(str));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			formatDate = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatDate;
	}

	public static ArrayList<NewGoodsBean> ParseNewGoods(String jsonStr) {
		// Has three outcomes: an empty or failed input gives null; a msg other than 1 gives an
		// empty list; and a status of 1 with an empty data array also gives null through the early
		// return below.
		ArrayList<NewGoodsBean> data = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
				ArrayList<NewGoodsBean> goods = new ArrayList<NewGoodsBean>();
				if (jsonObject.getInt("msg") == 1) {
					JSONArray JsonDataArray = jsonObject
							.getJSONArray("data");
					if (JsonDataArray.length() <= 0) {
						return data;
					}
					for (int index = 0; index < JsonDataArray.length(); index++) {
						JSONObject object = JsonDataArray
								.getJSONObject(index);
						NewGoodsBean bean = new NewGoodsBean(
								object.getString("Id"),
								object.getString("Title"),
								object.getString("Price"),
								object.getString("ImgUrl"));
						goods.add(bean);
					}
				}
				data = goods;
			} catch (Exception e) {
				data = null;
				Log.d(Tag, "解析新品推荐数据失败", e);
			}
		}
		return data;
	}

	public static AddressInfo ParseDefaultAddress(String jsonStr) {
		// Uses only the first address in "data" and returns null when the status is not 1, the
		// array is empty or parsing fails.
		AddressInfo addressInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			if (jsonObject.getInt("msg") == 1) {
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				if (JsonDataArray.length() > 0) {
					JSONObject object = JsonDataArray.getJSONObject(0);
					AddressInfo info = new AddressInfo();
					info.setAddressId(object.getString("id"));
					info.setProvinceid(object.getString("provinceid"));
					info.setName(object.getString("name"));
					info.setMobile(object.getString("mobile"));
					info.setAddress(object.getString("address"));
					info.setZip(object.getString("postcode"));
					addressInfo = info;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressInfo;
	}

	public static List<MallAdBean> ParseMallAds(String jsonStr) {
		// A status other than 1 gives an empty list; a decryption or JSON failure gives null.
		List<MallAdBean> data = new ArrayList<MallAdBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			if (jsonObject.getInt("msg") == 1) {
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				for (int index = 0; index < JsonDataArray.length(); index++) {
					JSONObject object = JsonDataArray.getJSONObject(index);
					MallAdBean bean = new MallAdBean();
					bean.setImg_url(object.getString("AdUrl"));
					bean.setLink_url(object.getString("LinkUrl"));
					data.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	public static DeliveryInfo getDeliveryInfo(String json) {
		// msg and msgbox are always stored, so callers can show the server's message. The method
		// lists and delivery times are filled only for status 1, and a failure anywhere returns
		// null.
		DeliveryInfo info = new DeliveryInfo();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(json));
			int msg = jsonObject.getInt("msg");
			info.setMsg(msg);
			String msgbox = jsonObject.getString("msgbox");
			info.setMsgbox(msgbox);
			if (msg == 1) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				JSONArray deliveryType = jsonData
						.getJSONArray("delivery_method");
				JSONArray deliveryTime = jsonData.getJSONArray("delivery_time");
				List<String> typeList = new ArrayList<String>();
				List<DeliveryTime> timeList = new ArrayList<DeliveryTime>();
				for (int index1 = 0; index1 < deliveryType.length(); index1++) {
					JSONObject object = deliveryType.getJSONObject(index1);
					typeList.add(object.getString("name"));
				}
				for (int index2 = 0; index2 < deliveryTime.length(); index2++) {
					JSONObject object = deliveryTime.getJSONObject(index2);
					DeliveryTime time = new DeliveryTime();
					time.setId(object.getString("id"));
					time.setName(object.getString("name"));
					timeList.add(time);
				}
				info.setDeliveryMethods(typeList);
				info.setDeliveryTimes(timeList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static List<AddressInfo> ParseAddressList(String jsonStr) {
		// Returns null both for a status other than 1 and for a failure; an empty list means the
		// server answered 1 with no addresses.
		List<AddressInfo> addressList = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			if (jsonObject.getInt("msg") == 1) {
				List<AddressInfo> infos = new ArrayList<AddressInfo>();
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				for (int index = 0; index < JsonDataArray.length(); index++) {
					JSONObject object = JsonDataArray.getJSONObject(index);
					AddressInfo info = new AddressInfo();
					info.setAddressId(object.getString("id"));
					info.setName(object.getString("name"));
					info.setMobile(object.getString("mobile"));
					info.setAddress(object.getString("address"));
					info.setZip(object.getString("postcode"));
					info.setProvinceid(object.getString("provinceid"));
					infos.add(info);
				}
				addressList = infos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressList;
	}

	public static ArrayList<ShopGroupListBean> ParseShopList(String jsonStr) {
		// A status other than 1 returns a one-element list holding only the status and message.
		// Otherwise there is one group per "data" entry, named by "pagename", holding its goods
		// and their "pCount". JSONException keeps whatever groups were built so far, while other
		// exceptions, including decryption failure, give null.
		ArrayList<ShopGroupListBean> shopLists = new ArrayList<ShopGroupListBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			int msg = jsonObject.getInt("msg");
			String msgbox = jsonObject.getString("msgbox");
			ShopGroupListBean groupBean1 = new ShopGroupListBean(msg, msgbox);
			if (msg != 1) {
				shopLists.add(groupBean1);
			} else {
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				for (int index = 0; index < JsonDataArray.length(); index++) {
					JSONObject object = JsonDataArray.getJSONObject(index);// 层级
					String pagename = object.getString("pagename");
					JSONArray pagetext = object.getJSONArray("pagetext");
					// 每个分组包含的商品
					List<ShopListBean> shopsChilds = new ArrayList<ShopListBean>();
					for (int j = 0; j < pagetext.length(); j++) {
						JSONObject childobject = pagetext.getJSONObject(j);
						NewGoodsBean bean = new NewGoodsBean(
								childobject.getString("id"),
								childobject.getString("title"),
								childobject.getString("price"),
								childobject.getString("img"));
						String pcount = childobject.getString("pCount");
						ShopListBean shopBean = new ShopListBean();
						shopBean.setBean(bean);
						shopBean.setCount(pcount);
						shopsChilds.add(shopBean);
					}
					ShopGroupListBean groupBean = new ShopGroupListBean(
							shopsChilds, pagename);
					shopLists.add(groupBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			shopLists = null;
		}

		return shopLists;
	}

	public static GoodsDetailsBean ParseGoodsDetails(String jsonStr) {
		// Reads plain JSON without decryption and uses only the first element of "data". Empty
		// input returns null.
		GoodsDetailsBean data = null;
		try {
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray array = jsonObject.getJSONArray("data");
				JSONObject object = array.getJSONObject(0);
				data = new GoodsDetailsBean();
				data.setId(object.getString("Id"));
				data.setTitle(object.getString("Title"));
				data.setPrice(object.getString("Price"));
				// ImgUrl is a comma-separated list, so "a.jpg,b.jpg" becomes a two-element array.
				data.setImgUrl(object.getString("ImgUrl").split(","));
				data.setIs_col(object.getString("is_col"));
				data.setStoreid(object.getString("storeid"));
				data.setPicNo(object.getString("PicNo"));
				data.setDescription(object.getString("description"));
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "解析商品详情失败", e);
			e.printStackTrace();
		}
		return data;
	}

	public static ArrayList<ShopClassifyBean> ParseUserClassify(String jsonStr) {
		// Does not check the "msg" status; the "data" array alone decides the result, and any
		// failure returns null.
		ArrayList<ShopClassifyBean> data = new ArrayList<ShopClassifyBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			JSONArray JsonDataArray = jsonObject.getJSONArray("data");
			for (int index = 0; index < JsonDataArray.length(); index++) {
				JSONObject object = JsonDataArray.getJSONObject(index);
				ShopClassifyBean bean = new ShopClassifyBean();
				bean.setId(object.getString("Id"));
				bean.setImgUrl(object.getString("ImgUrl"));
				bean.setTitle(object.getString("Title"));
				bean.setDescription(object.getString("Description"));
				data.add(bean);
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "解析商户分类数据失败", e);
		}
		return data;
	}

	public static List<ShopClassifyBean> ParseShopClassify(String jsonStr) {
		List<ShopClassifyBean> data = new ArrayList<ShopClassifyBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			if (jsonObject.getInt("msg") == 1) {
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				for (int index = 0; index < JsonDataArray.length(); index++) {
					JSONObject object = JsonDataArray.getJSONObject(index);
					ShopClassifyBean bean = new ShopClassifyBean();
					bean.setId(object.getString("id"));
					bean.setTitle(object.getString("name"));
					// "location" holds "lat,lng". Each part is scaled to millionths of a degree
					// and truncated toward zero for GeoPoint: "22.5,114.1" gives 22500000 and
					// 114100000. A value without a comma throws ArrayIndexOutOfBounds, and the
					// whole list becomes null.
					String locationStr = object.getString("location");
					String[] locations = locationStr.split(",");
					String Lat = locations[0];
					String lng = locations[1];
					bean.setLat(Lat);
					bean.setLng(lng);
					GeoPoint point = new GeoPoint(
							(int) (Double.valueOf(Lat) * 1e6),
							(int) (Double.valueOf(lng) * 1e6));
					bean.setPoint(point);
					data.add(bean);
				}
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "解析商户分类数据失败", e);
		}
		return data;
	}

	public static ArrayList<ShopClassifyBean> ParseShopDetail(String jsonStr) {
		// Like ParseUserClassify, there is no status check. lat and lng are kept as text here, and
		// no GeoPoint is built.
		ArrayList<ShopClassifyBean> data = new ArrayList<ShopClassifyBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(jsonStr));
			JSONArray JsonDataArray = jsonObject.getJSONArray("data");
			for (int index = 0; index < JsonDataArray.length(); index++) {
				JSONObject object = JsonDataArray.getJSONObject(index);
				ShopClassifyBean bean = new ShopClassifyBean();
				bean.setImgUrl(object.getString("ImgUrl"));
				bean.setTitle(object.getString("Title"));
				bean.setAddress(object.getString("Address"));
				bean.setMobile(object.getString("Mobile"));
				bean.setDescription(object.getString("Description"));
				bean.setLat(object.getString("lat"));
				bean.setLng(object.getString("lng"));
				data.add(bean);
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "解析商户分类数据失败", e);
		}
		return data;
	}

	public static ArrayList<GoodsClassifyBean> ParseRelatedGoods(String msg) {
		// A status other than 1 gives an empty list, and a failure gives null.
		ArrayList<GoodsClassifyBean> data = new ArrayList<GoodsClassifyBean>();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(msg));
			if (jsonObject.getInt("msg") == 1) {
				JSONArray JsonDataArray = jsonObject.getJSONArray("data");
				for (int index = 0; index < JsonDataArray.length(); index++) {
					JSONObject object = JsonDataArray.getJSONObject(index);
					GoodsClassifyBean bean = new GoodsClassifyBean();
					bean.setId(object.getString("Id"));
					bean.setTitle(object.getString("Title"));
					data.add(bean);
				}
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "解析产品数据失败", e);
		}
		return data;
	}

	public static ArrayList<ShopClassifyBean> ParseLogin(String msg) {
		// The first element is always a status entry built from "msg" and "msgbox", followed by
		// one member per "data" row when the status is 1. If decryption fails, the raw text is
		// parsed as JSON instead. If that also fails, object stays null and an empty list is
		// returned.
		ArrayList<ShopClassifyBean> data = null;
		data = new ArrayList<ShopClassifyBean>();
		try {
			msg = GetMallMessage(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		JSONObject object = null;
		try {
			object = new JSONObject(msg);
		} catch (Exception e) {
		}
		if (object != null) {
			try {
				data.add(new ShopClassifyBean(object.getInt("msg") + "", object
						.getString("msgbox")));
				if (object.getInt("msg") == 1) {
					JSONArray array = object.getJSONArray("data");
					for (int index = 0; index < array.length(); index++) {
						JSONObject jsonObject = array.getJSONObject(index);
						ShopClassifyBean bean = new ShopClassifyBean();
						bean.setId(jsonObject.getString("Id"));
						bean.setImgUrl(jsonObject.getString("ImgUrl"));
						bean.setMemName(jsonObject.getString("Name"));
						bean.setMobile(jsonObject.getString("Mobile"));
						data.add(bean);
					}
				}
			} catch (Exception e) {
				// A failure after the status entry was added discards the whole list and returns
				// null.
				data = null;
				Log.d(Tag, "解析登录返回数据失败", e);
			}
		}

		return data;
	}

	/**
	 * 解析结算信息
	 * 
	 * @param msg
	 * @return
	 */
	public static ReceiptInfo ParseReceiptInfo(String msg) {
		// Reads plain, unencrypted JSON; only JSONException is caught, so a null msg reaches the
		// caller as an exception.
		ReceiptInfo info = null;
		try {
			info = new ReceiptInfo();
			JSONObject jsonObject = new JSONObject(msg);
			info.setCount(jsonObject.getString("total_count"));
			info.setPic_ids(jsonObject.getString("ids"));
			info.setPicAmount(jsonObject.getString("total_money"));
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static DeliveryInfo ParseDeliveryInfo(String msg) {
		// Reads plain JSON carrying the selected ids and province id; a missing key returns null.
		DeliveryInfo info = null;
		try {
			info = new DeliveryInfo();
			JSONObject jsonObject = new JSONObject(msg);
			info.setIds(jsonObject.getString("ids"));
			info.setProvinceId(jsonObject.getString("provinceId"));
		} catch (JSONException e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	/**
	 * Turns every key of the first "data" object into a {key, value} row in the order
	 * JSONObject.names() reports them: {"a":"x","b":"y"} yields {{"a","x"},{"b","y"}}. The status
	 * is not checked, and an empty array or failure returns null.
	 */
	public static String[][] ParseDeliveryCompany(String msg) {
		String[][] data = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(msg));
			JSONArray array = jsonObject.getJSONArray("data");
			JSONObject object = array.getJSONObject(0);
			data = new String[object.names().length()][2];
			for (int index = 0; index < object.names().length(); index++) {
				data[index] = new String[2];
				data[index][0] = object.names().get(index).toString();
				data[index][1] = object.getString(data[index][0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	public static ShipInfo ParseShipInfo(String json) {
		// Status and message are always filled; freight and delivery_id are read only for status
		// 1.
		ShipInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(json));
			info = new ShipInfo();
			int msg = jsonObject.getInt("msg");
			info.setMsg(msg);
			String msgbox = jsonObject.getString("msgbox");
			info.setMsgbox(msgbox);
			if (msg == 1) {
				JSONObject object = jsonObject.getJSONObject("data");
				info.setShipping(object.getString("freight"));
				info.setDelivery_id(object.getString("delivery_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static OrderInfo ParseOrderInfo(String msg) {
		// "data.orderid" is read whatever the status, so a reply without a "data" object discards
		// the status too and returns null.
		OrderInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(msg));
			info = new OrderInfo();
			int msgcode = jsonObject.getInt("msg");
			String msgbox = jsonObject.getString("msgbox");
			info.setMsg(msgcode);
			info.setMsgbox(msgbox);
			JSONObject object = jsonObject.getJSONObject("data");
			info.setOrderid(object.getString("orderid"));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static ArrayList<OrderInfo> ParseOrderList(String msg) {
		// A status other than 1 gives an empty list, and a failure gives null.
		ArrayList<OrderInfo> data = new ArrayList<OrderInfo>();
		try {
			JSONObject object = new JSONObject(GetMallMessage(msg));
			if (object.getInt("msg") == 1) {
				JSONArray array = object.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					JSONObject jsonObject = array.getJSONObject(index);
					OrderInfo bean = new OrderInfo();
					bean.setOrderid(jsonObject.getString("Id"));
					bean.setOrderNum(jsonObject.getString("OrderNo"));
					bean.setOrderStatus(jsonObject.getString("status"));
					bean.setAddtime(jsonObject.getString("addtime"));
					bean.setImgUrl(jsonObject.getString("ImgUrl"));
					data.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	public static OrderInfo ParseOrderDetailInfo(String msg) {
		// Status and message are set first. The order fields and per-shop groups come from the
		// first "data" element only, and an empty array leaves them unset.
		OrderInfo info = null;
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(msg));
			info = new OrderInfo();
			int msgcode = jsonObject.getInt("msg");
			String msgbox = jsonObject.getString("msgbox");
			info.setMsg(msgcode);
			info.setMsgbox(msgbox);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				info.setOrderStatus(object.getString("status"));
				info.setOrderNum(object.getString("OrderNo"));
				info.setGoodsCount(object.getString("OrderCount"));
				info.setGoodsAmount(object.getString("Amount"));
				info.setShipping(object.getString("freight"));
				info.setTotalMoney(object.getString("totalprice"));
				info.setUsername(object.getString("username"));
				info.setMobile(object.getString("mobile"));
				info.setAddress(object.getString("address"));
				info.setPaymay(object.getString("payway"));
				info.setDeliveryMethod(object.getString("expresstype"));
				info.setDeliveryTime(object.getString("expressno"));
				info.setInvoiceContent(object.getString("invoiceContent"));
				JSONArray listArray = object.getJSONArray("picList");
				List<ShopGroupListBean> list = new ArrayList<ShopGroupListBean>();
				// Each "picList" entry becomes a group of goods with the shop name and its numeric
				// ShopFreight; "picno" serves as the goods id here.
				for (int index = 0; index < listArray.length(); index++) {
					JSONObject object2 = listArray.getJSONObject(index);
					// 获取参数赋值
					List<ShopListBean> shopsChilds = new ArrayList<ShopListBean>();
					JSONArray pagetext = object2.getJSONArray("pagetext");
					for (int j = 0; j < pagetext.length(); j++) {
						JSONObject childobject = pagetext.getJSONObject(j);
						NewGoodsBean bean = new NewGoodsBean(
								childobject.getString("picno"),
								childobject.getString("title"),
								childobject.getString("price"),
								childobject.getString("img"));
						ShopListBean shopBean = new ShopListBean();
						shopBean.setBean(bean);
						shopsChilds.add(shopBean);
					}
					double freight = object2.getDouble("ShopFreight");
					String shopName = object2.getString("pagename");
					ShopGroupListBean groupBean = new ShopGroupListBean(
							shopsChilds, shopName, freight);
					list.add(groupBean);
				}
				info.setListBeans(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	public static RegisterBean ParserRegister(String message) {
		// Keeps only the status, as text, and the message; decryption or JSON failure returns
		// null.
		RegisterBean registerBean = new RegisterBean();
		try {
			JSONObject jsonObject = new JSONObject(GetMallMessage(message));
			registerBean.setMsg(jsonObject.getInt("msg") + "");
			registerBean.setMsgbox(jsonObject.getString("msgbox"));

		} catch (Exception e) {
			registerBean = null;
			Log.d(Tag, "解析用户注册数据失败", e);
			e.printStackTrace();
		}
		return registerBean;
	}

	public static ArrayList<CollectBean> ParseCollectList(String msg) {
		// A status other than 1 gives an empty list, and a failure gives null.
		ArrayList<CollectBean> data = new ArrayList<CollectBean>();
		try {
			JSONObject object = new JSONObject(GetMallMessage(msg));
			if (object.getInt("msg") == 1) {
				JSONArray array = object.getJSONArray("data");
				for (int index = 0; index < array.length(); index++) {
					CollectBean bean = new CollectBean();
					JSONObject jsonObject = array.getJSONObject(index);
					bean.setId(jsonObject.getString("Id"));
					bean.setImgUrl(jsonObject.getString("ImgUrl"));
					bean.setPrice(jsonObject.getString("Price"));
					bean.setTitle(jsonObject.getString("Title"));
					data.add(bean);
				}
			}
		} catch (Exception e) {
			data = null;
			Log.d(Tag, "收藏列表数据失败", e);
		}
		return data;
	}

	public static GeoPoint parsePoint(String message) {
		// Reads plain JSON with "lat" and "lng" and scales both to millionths of a degree as
		// ParseShopClassify does. It returns null on empty input or any failure.
		GeoPoint point = null;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject object = new JSONObject(message);
				String lat = object.getString("lat");
				String lng = object.getString("lng");
				point = new GeoPoint((int) (Double.valueOf(lat) * 1e6),
						(int) (Double.valueOf(lng) * 1e6));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return point;
	}

	/**
	 * Cache-first lookup: DbManager is consulted, and only a null or empty result triggers
	 * HttpUtils.doGet with the parent id and type. The call waits for that result. A successful
	 * status-1 reply is stored through DbManager.insertCityList so later calls are served locally.
	 * Each city records parentId as its parent.
	 */
	public static ArrayList<CityInfoBean> getCityList(String parentId, int type) {
		ArrayList<CityInfoBean> data = DbManager.getCityList(parentId, type);
		if (data == null || data.size() == 0) {
			String message = HttpUtils.doGet(UrlAddr.gerCityList(parentId,
					type + ""));
			if (TextUtils.isEmpty(message)) {
				data = null;
			} else {
				try {
					JSONObject object = new JSONObject(GetMallMessage(message));
					// A non-1 status, an empty response or a parse failure returns null and stores
					// nothing in the database.
					if (object.getInt("msg") != 1) {
						data = null;
					} else {
						JSONArray jsonArray = object.getJSONArray("data");
						data = new ArrayList<CityInfoBean>();
						for (int index = 0; index < jsonArray.length(); index++) {
							CityInfoBean bean = new CityInfoBean();
							JSONObject jsonObject = jsonArray
									.getJSONObject(index);
							bean.setId(jsonObject.getString("id"));
							bean.setName(jsonObject.getString("name"));
							bean.setParentid(parentId);
							data.add(bean);
						}
						DbManager.insertCityList(parentId, data, type);
					}
				} catch (Exception e) {
					data = null;
					e.printStackTrace();
				}
			}
		}
		return data;
	}

}
