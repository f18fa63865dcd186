/*
 * Sends GET or form-encoded POST requests with Commons HttpClient and returns the response body as
 * one string, or null when the status is not 200 or anything throws. The URL and map overloads
 * only build a GetMethod or PostMethod and pass it on. The method-taking overloads create a fresh
 * client with 5 second connect and read timeouts, execute, read the body as UTF-8 and always
 * release the connection.
 */
package fenvatro.middleware.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * HTTP请求工具
 */
public final class HttpUtils {
	/**
	 * 日志TAG内容
	 */
	private final static String LOG_TAG = "HttpTookit";

	/**
	 * 超时时间
	 */
	private final static int OverTime = 5 * 1000;

	/**
	 * 以HttpGet的方式发送HTTP请求
	 * 
	 * @param urlPath
	 *            请求的URL地址
	 * @return 接收服务器端返回的数据，若未接收到有效内容，返回null。
	 */
	public static String doGet(String urlPath) {
		HttpMethod method = new GetMethod(urlPath);
		return doGet(method);
	}

	/**
	 * 以HttpGet的方式发送HTTP请求
	 * 
	 * @param method
	 *            发送的方式
	 * @return 接收服务器端返回的数据，若未接收到有效内容，返回null。
	 */
	public static String doGet(HttpMethod method) {
		String result = null;

		// A new client per call shares nothing between requests; OverTime, in milliseconds, caps
		// both connecting and waiting for data.
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(OverTime);
		client.getParams().setSoTimeout(OverTime);
		BufferedReader reader = null;
		try {
			Log.e(LOG_TAG, "==================== UrlAddress ====================");
			Log.d("Robin", "" + method.getPath());
			client.executeMethod(method);
			// Any status other than 200, including other 2xx codes, yields null.
			if (method.getStatusCode() == 200) {
				reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				// readLine strips line terminators, so multi-line bodies are joined with no
				// separator, e.g. "a\nb" comes back as "ab".
				while ((str = reader.readLine()) != null) {
					stringBuffer.append(str);
				}

				result = stringBuffer.toString();
				Log.e(LOG_TAG, "===================== Response =====================");
				Log.d("", "" + result);
				reader.close();
			} else {
				Log.e(LOG_TAG, "Get request failed. Error " + method.getStatusCode() + ": " + method.getStatusText());
			}
		} catch (Exception ex) {
			result = null;
			Log.e(LOG_TAG, "Get request failed.", ex);
		} finally {
			// Runs on success, non-200 and exception alike, handing the connection back to the
			// client's manager.
			method.releaseConnection();
		}
		return result;
	}

	/**
	 * 以HttpPost的方式发送HTTP请求。
	 * 
	 * @param urlAddress
	 *            请求的URL地址
	 * @param map
	 *            发送的数据集
	 * @return 接收服务器端返回的数据，若未接收到有效内容，返回null。
	 */
	public static String doPost(String urlAddress, Map<String, String> map) {
		PostMethod method = new PostMethod(urlAddress);
		// A null map sends the POST with no parameters; each entry becomes one form field.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				method.addParameter(entry.getKey(), entry.getValue());
			}
		}

		return doPost(method);
	}

	/**
	 * 以HttpPost的方式发送HTTP请求。
	 * 
	 * @param method
	 *            发送的方式
	 * @return 接收服务器端返回的数据，若未接收到有效内容，返回null。
	 */
	public static String doPost(HttpMethod method) {
		String result = null;

		HttpClient client = new HttpClient();
		// Makes the request body, including the form parameters, encoded as UTF-8.
		method.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		client.getHttpConnectionManager().getParams().setConnectionTimeout(OverTime);
		client.getParams().setSoTimeout(OverTime);
		BufferedReader reader = null;
		try {
			Log.e(LOG_TAG, "==================== UrlAddress ====================");
			Log.d("", "" + method.getURI());
			client.executeMethod(method);
			if (method.getStatusCode() == 200) {
				reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
				StringBuffer stringBuffer = new StringBuffer();
				String str = "";
				// As in doGet, line breaks in the body are lost when lines are appended.
				while ((str = reader.readLine()) != null) {
					stringBuffer.append(str);
				}

				result = stringBuffer.toString();
				Log.e(LOG_TAG, "===================== Response =====================");
				Log.d("", "" + result);
				reader.close();
			} else {
				Log.e(LOG_TAG, "Post request failed. Error " + method.getStatusCode() + ": " + method.getStatusText());
			}
		} catch (Exception ex) {
			result = null;
			Log.e(LOG_TAG, "Post request failed.", ex);
		} finally {
			method.releaseConnection();
		}

		return result;
	}
}
