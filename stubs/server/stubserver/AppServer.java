package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * The app server ({Server} of the manifest): Method, Params encrypted with the AppKey and Sign;
 * answers encrypted with the AppKey after URL-encoding. Also the configuration package.
 */
final class AppServer {

	private AppServer() {
	}

	static Response call(Store store, Request request) throws Exception {
		String key = StubServer.appKey();
		String method = request.param("Method");
		String params = request.param("Params");
		String sign = request.param("Sign");
		if (method == null || params == null || sign == null
				|| !Crypto.md5((key + "Method" + method + "Params" + params + key).toUpperCase(Locale.ENGLISH)).equals(sign))
			return answer(key, new JSONObject().put("msg", 0).put("msgbox", "签名错误"));
		JSONObject in = new JSONObject(Crypto.decrypt(params, key));
		if (method.equals("getvision"))
			return answer(key, version(store));
		if (method.equals("getpageatribute"))
			return answer(key, style(store, in.optString("targerid")));
		if (method.equals("post.android.exception"))
			return answer(key, report(store, request));
		return answer(key, new JSONObject().put("msg", 0).put("msgbox", "未知的方法" + method));
	}

	private static Response answer(String key, JSONObject json) throws Exception {
		return Response.text(Crypto.encrypt(StubServer.urlEncode(json.toString()), key));
	}

	private static JSONObject version(Store store) throws Exception {
		JSONObject v = new JSONObject();
		v.put("vision", store.vision);
		v.put("appvision", StubServer.versionCode());
		v.put("downurl", "http://download.example/app/fenvatro.apk");
		v.put("urlconfig", "http://download.example/config/");
		v.put("pageurl", "http://download.example/config/" + store.config + "-" + store.vision + ".zip");
		return new JSONObject().put("data", new JSONArray().put(v));
	}

	/**
	 * A page's style: the default one with what the page sets itself.
	 */
	private static JSONObject style(Store store, String targerid) throws Exception {
		if (targerid.length() == 0)
			return new JSONObject().put("msg", 0).put("data", new JSONArray());
		JSONObject style = new JSONObject(store.styles.getJSONObject("default").toString());
		JSONObject own = store.styles.optJSONObject(targerid);
		if (own != null)
			for (Iterator<String> names = own.keys(); names.hasNext();) {
				String name = names.next();
				style.put(name, own.get(name));
			}
		JSONArray data = new JSONArray();
		for (Iterator<String> names = style.keys(); names.hasNext();) {
			String name = names.next();
			data.put(new JSONObject().put("FName", name).put("FValue", style.get(name)));
		}
		return new JSONObject().put("msg", 1).put("data", data);
	}

	/**
	 * Keeps the multipart part "FileName", the crash log.
	 */
	private static JSONObject report(Store store, Request request) throws Exception {
		String body = new String(request.body, "UTF-8");
		int name = body.indexOf("name=\"FileName\"");
		if (name < 0)
			return new JSONObject().put("msg", 0).put("msgbox", "没有文件");
		int start = body.indexOf("\r\n\r\n", name) + 4;
		String boundary = body.substring(0, body.indexOf("\r\n"));
		int end = body.indexOf("\r\n" + boundary, start);
		synchronized (store) {
			store.reports.add(body.substring(start, end));
		}
		return new JSONObject().put("msg", 1);
	}

	/**
	 * public/appsettings.txt (a BOM, then the settings encrypted as the app server answers) and
	 * the navigation icons under Navigation/.
	 */
	static Response configZip(Store store, Request request) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("public/appsettings.txt"));
		String settings = new JSONObject().put("data", store.settings).toString();
		zip.write(("\uFEFF" + Crypto.encrypt(StubServer.urlEncode(settings), StubServer.appKey())).getBytes("UTF-8"));
		zip.closeEntry();
		Set<String> icons = new HashSet<String>();
		JSONArray navigation = store.settings.getJSONArray("navigation");
		for (int i = 0; i < navigation.length(); i++) {
			JSONArray attributes = navigation.getJSONObject(i).getJSONArray("Attribute");
			for (int j = 0; j < attributes.length(); j++) {
				JSONObject attribute = attributes.getJSONObject(j);
				if (attribute.getString("FName").matches("itemimage|itemedimage") && attribute.getString("FValue").length() > 0) {
					String file = attribute.getString("FValue").replaceAll(".*/", "");
					if (!icons.add(file))
						continue;
					zip.putNextEntry(new ZipEntry("Navigation/" + file));
					zip.write(StubServer.png(file));
					zip.closeEntry();
				}
			}
		}
		zip.close();
		return Response.bytes("application/zip", bytes.toByteArray());
	}
}
