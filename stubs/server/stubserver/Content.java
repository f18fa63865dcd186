package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * The content server (lists, tabbed lists, articles and pictures named in the configuration's
 * Data fields; plain JSON), the app-data server (members, feedback, the About page) and the
 * certificate SOAP service.
 */
final class Content {

	private static final String CONTENT_URL = "http://data.example/AppData/";

	private Content() {
	}

	static Response call(Store store, Request request) throws Exception {
		String path = request.path;
		if (path.equals("/appdata/article_getpagelist") || path.equals("/appdata/pictures_getpagelist"))
			return Response.json(list(store, request));
		if (path.equals("/appdata/kind_getlist"))
			return Response.json(kinds(store, request.param("ParentId")));
		if (path.equals("/appdata/article_getcontent"))
			return article(store, request.param("Id"));
		if (path.equals("/appdata/members_logon"))
			return logon(store, request);
		if (path.equals("/appdata/members_add"))
			return addMember(store, request);
		if (path.equals("/appdata/feedback_add"))
			return addFeedback(store, request);
		if (path.equals("/appdata/feedback_getcount"))
			synchronized (store) {
				return Response.json(new JSONObject().put("Count", store.feedback.size()));
			}
		if (path.equals("/appdata/feedback_getpagelist"))
			return Response.json(feedback(store, request.intParam("page", 1), request.intParam("pagesize", 10)));
		if (path.equals("/appdata/about"))
			return Response.html("<html><body><h1>" + store.settings.optString("appname", "关于我们") + "</h1><p>AppId: "
					+ request.param("AppId") + "</p><p>客服电话：" + store.settings.optString("mobile") + "</p></body></html>");
		if (path.equals("/queryvalidateservice/service.svc"))
			return certificate(store, new String(request.body, "UTF-8"));
		if (path.equals("/queryvalidateservice/certificate.aspx"))
			return Response.html("<html><body><h1>电子营业执照</h1><p>" + request.param("key") + "</p></body></html>");
		if (path.equals("/qrcode/fx.aspx"))
			return Response.html("<html><body><p>商品 " + request.param("id") + "</p></body></html>");
		return Response.status(404, "not served: " + path);
	}

	// ---- lists and articles

	private static String articleUrl(JSONObject article) {
		return CONTENT_URL + "Article_GetContent?Id=" + article.optString("Id");
	}

	/**
	 * The articles of a kind (all for kind 0), holding the keywords when given, newest first, a
	 * page of them; an empty page is [].
	 */
	private static JSONArray list(Store store, Request request) throws Exception {
		String kind = request.param("KindId");
		String keywords = request.param("keywords");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : Store.list(store.content.getJSONArray("articles")))
			if ((kind == null || kind.equals("0") || kind.equals(article.optString("KindId")))
					&& (keywords == null || article.optString("Title").contains(keywords)
							|| article.optString("Content").contains(keywords)))
				found.add(article);
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("AddTime").compareTo(a.optString("AddTime"));
			}
		});
		int size = request.intParam("pagesize", 10), page = request.intParam("page", 1);
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
			JSONObject article = found.get(i);
			rows.put(new JSONObject().put("Id", article.optString("Id")).put("Title", article.optString("Title"))
					.put("ImgUrl", article.optString("ImgUrl")).put("Description", article.optString("Description"))
					.put("Targerid", article.optString("Targerid")).put("Pageid", article.optString("Pageid"))
					.put("Data", articleUrl(article)));
		}
		return rows;
	}

	/**
	 * The tabs of a tabbed list: the kinds under a parent, each with the URL of its list.
	 */
	private static JSONArray kinds(Store store, String parent) throws Exception {
		JSONArray tabs = new JSONArray();
		for (JSONObject kind : Store.list(store.content.getJSONArray("kinds")))
			if (kind.optString("ParentId").equals(parent))
				tabs.put(new JSONObject().put("Id", kind.optString("Id")).put("Title", kind.optString("Title"))
						.put("KindId", kind.optString("Id")).put("Targerid", kind.optString("Targerid"))
						.put("Pageid", "3").put("Data", CONTENT_URL + "Article_GetPageList?KindId=" + kind.optString("Id")
								+ "&pagesize=30"));
		return tabs;
	}

	/**
	 * An article; each read counts a click.
	 */
	private static Response article(Store store, String id) throws Exception {
		for (JSONObject article : Store.list(store.content.getJSONArray("articles")))
			if (article.optString("Id").equals(id)) {
				int click;
				synchronized (store) {
					click = article.optInt("Click") + 1;
					article.put("Click", click);
				}
				long time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(article.optString("AddTime")).getTime();
				return Response.json(new JSONObject().put("Title", article.optString("Title"))
						.put("Data", articleUrl(article)).put("Content", article.optString("Content"))
						.put("AddTime", "/Date(" + time + ")/").put("Click", String.valueOf(click)));
			}
		return Response.status(404, "no such article");
	}

	// ---- members and feedback

	private static Response logon(Store store, Request request) throws Exception {
		String password;
		synchronized (store) {
			password = store.members.get(request.param("MemName"));
		}
		if (password == null)
			return Response.json(new JSONObject().put("MSG", "该用户不存在"));
		if (!password.equals(request.param("Password")))
			return Response.json(new JSONObject().put("MSG", "密码错误"));
		return Response.json(new JSONObject().put("MSG", "True"));
	}

	private static Response addMember(Store store, Request request) throws Exception {
		String name = request.param("MemName"), password = request.param("Password");
		if (name == null || name.length() == 0 || password == null || password.length() == 0)
			return Response.json(new JSONObject().put("MSG", "用户名和密码不能为空"));
		synchronized (store) {
			if (store.members.containsKey(name))
				return Response.json(new JSONObject().put("MSG", "该用户名已被注册"));
			store.members.put(name, password);
		}
		return Response.json(new JSONObject().put("MSG", "True"));
	}

	private static Response addFeedback(Store store, Request request) throws Exception {
		JSONObject message = new JSONObject();
		for (String name : new String[] { "UserName", "UserQQ", "UserTel", "Title", "Content" })
			message.put(name, request.param(name) == null ? "" : request.param(name));
		message.put("AddTime", "/Date(" + System.currentTimeMillis() + ")/");
		message.put("ReContent", "");
		synchronized (store) {
			store.feedback.add(0, message);
		}
		return Response.json(new JSONObject().put("MSG", "True"));
	}

	private static JSONArray feedback(Store store, int page, int size) {
		JSONArray rows = new JSONArray();
		synchronized (store) {
			for (int i = (page - 1) * size; i >= 0 && i < store.feedback.size() && i < page * size; i++)
				rows.put(store.feedback.get(i));
		}
		return rows;
	}

	// ---- the certificate service (SOAP 1.1)

	private static Response certificate(Store store, String body) throws Exception {
		String method = body.contains("GetGOVIconUrlByKey") ? "GetGOVIconUrlByKey" : "GetGOVIconKey";
		String result = "";
		if (method.equals("GetGOVIconKey")) {
			String no = element(body, "EntRegNO"), name = element(body, "EntName");
			JSONArray firms = store.firms;
			for (int i = 0; firms != null && i < firms.length(); i++)
				if (firms.getJSONObject(i).optString("EntRegNO").equals(no) && firms.getJSONObject(i).optString("EntName").equals(name)) {
					result = "K" + Crypto.md5(no + name).substring(0, 16);
					synchronized (store) {
						store.certificateKeys.put(result, no);
					}
				}
		} else {
			String key = element(body, "Key");
			synchronized (store) {
				if (store.certificateKeys.containsKey(key))
					result = "http://api.ebs.org.cn/QueryValidateService/Certificate.aspx?key=" + key;
			}
		}
		return Response.bytes("text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + method
				+ "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></"
				+ method + "Response></s:Body></s:Envelope>").getBytes("UTF-8"));
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}
}
