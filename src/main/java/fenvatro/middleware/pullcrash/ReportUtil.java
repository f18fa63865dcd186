/*
 * Sends one stored crash report to the configured server and reports whether the server accepted
 * it. ReportAddr builds the request URL: GetParams turns the bean's fields into JSON and encrypts
 * it with the key, and GetUrl adds the method name and an MD5 signature. Report posts the log file
 * as multipart data, decrypts and URL-decodes the reply, and ParseResult reads its status.
 */
package fenvatro.middleware.pullcrash;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONObject;

import fenvatro.middleware.util.Algorithm;

class ReportUtil {

	private static final String Tag = "ReportUtil";

	private ReportUtil() {
	}

	// 超时时间，单位毫秒
	private static final int OVERTIME = 5000;

	/**
	 * 提交崩溃日志的主方法
	 * 
	 * @param url
	 * 			发送的地址
	 * @param key
	 * 			密钥
	 * @param log
	 * 			是否在控制台打印日志
	 * @param bean
	 *            错误信息Bean
	 * @return 返回true表示上传成功
	 */
	public static boolean Report(String url,String key,boolean log, ReportBean bean) {
		// 返回的状态码
		boolean code = false;
		// A missing log file counts as success, so ReportService still removes the database entry
		// instead of retrying it on every start.
		File file = new File(bean.getFile_path());
		if (!file.exists()) {
			return true;
		}
		// 错误提交地址
		String addr = ReportAddr(url,key,log, bean);
		if (log) {
			Log.e(Tag, "==================== UrlAddress ====================");
			Log.d("", addr + "");
		}
		PostMethod postMethod = new PostMethod(addr);
		// 连接超时处理
		try {
			// The file is the single part, named FileName; the report fields travel only in the
			// URL.
			Part[] parts = { new FilePart("FileName", file) };
			postMethod.setRequestEntity(new MultipartRequestEntity(parts,
					postMethod.getParams()));
			// Connect and read timeouts are both OVERTIME, so a stalled server fails the call
			// after about five seconds per phase.
			HttpClient client = new HttpClient();
			// 设置连接超时
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(OVERTIME);
			// 设置Http读取数据超时参数
			client.getParams().setSoTimeout(OVERTIME);
			// 执行请求
			client.executeMethod(postMethod);
			// Only HTTP 200 is read; any other status leaves code false and keeps the file.
			if (postMethod.getStatusCode() == 200) {// 请求成功时，处理请求结果
				InputStream inputStream = postMethod.getResponseBodyAsStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				StringBuffer resultBuffer = new StringBuffer();
				String tempLine = null;
				while ((tempLine = br.readLine()) != null) {
					resultBuffer.append(tempLine);
				}
				// Body lines are joined without separators, decrypted with the same key, then
				// URL-decoded into the JSON that ParseResult reads.
				tempLine = Algorithm.DesDecrypt(resultBuffer.toString(),key);
				tempLine = URLDecoder.decode(tempLine, "UTF-8");
				br.close();
				if (log) {
					Log.e(Tag,
							"===================== Response =====================");
					Log.d("", tempLine + "");
				}
				code = ParseResult(tempLine);
				// The file is removed only on an accepted reply; ReportService then deletes the
				// matching database row.
				if (code) {
					file.delete();
				}
			} else {
				if (log)
					Log.e(Tag,
							"Report bug failed."
									+ ((postMethod == null) ? ""
											: (postMethod.getStatusLine() == null ? ""
													: (" Error "
															+ postMethod
																	.getStatusCode()
															+ ": " + postMethod
															.getStatusText()))));
			}
		} catch (Exception e) {
			// Network, decryption and JSON errors all end here with false, so the entry is retried
			// on a later start.
			if (log)
				Log.e(Tag,
						"Report bug failed."
								+ ((postMethod == null) ? ""
										: (postMethod.getStatusLine() == null ? ""
												: (postMethod.getStatusCode() == 200 ? ""
														: (" Error "
																+ postMethod
																		.getStatusCode()
																+ ": " + postMethod
																	.getStatusText())))),
						e);
		} finally {
			// Runs on every path, success included, to free the connection.
			postMethod.releaseConnection();
		}
		return code;
	}

	private static String GetParams(String key,boolean log,Object... params)
			throws Exception {
		JSONObject memJson = new JSONObject();
		// 参数按键值对成对传入
		for (int i = 0; i < params.length; i++, i++) {
			// On a fresh object accumulate simply stores the value; a repeated key would turn it
			// into an array.
			memJson.accumulate(params[i].toString(), params[i + 1]);
		}
		String content = memJson.toString();
		if (log) {
			Log.e(Tag, "====================== Params ======================");
			Log.d("", content + "");
		}
		return Algorithm.DesEncrypt(content,key);
	}

	private static String GetUrl(String url,String key,String method, String jsonParams)
			throws Exception {
		// Sign is the MD5 of the upper-cased string key + "Method" + method + "Params" + params +
		// key, so a server holding the same key can recompute it; e.g. the method part is signed
		// as POST.ANDROID.EXCEPTION.
		return url + "?Method=" + method + "&Params=" + jsonParams + "&Sign="
				+ Algorithm.Md5Encrypt(
						(key + "Method" + method
								+ "Params" + jsonParams + key)
								.toUpperCase(Locale.ENGLISH));
	}

	private static String ReportAddr(String url,String key,boolean log, ReportBean bean) {
		String addr;
		try {
			addr = GetUrl(
					url,
					key,
					"post.android.exception",
					GetParams(key,log, "Cause", bean.getCause(), "APP", bean.getApp(),
							"VersionCode", bean.getVersion_code(),
							"VersionName", bean.getVersion_name(), "IMEI",
							bean.getImei(), "Manufacturer",
							bean.getManufacturer(), "Model", bean.getModel(),
							"SdkVersion", bean.getSdk_version(), "System",
							bean.getSystem()));
		} catch (Exception e) {
			// On failure the address is null and the caller still goes on with it.
			Log.e(Tag, "错误报告提交地址获取失败", e);
			addr = null;
		}
		return addr;
	}

	private static boolean ParseResult(String jsonstr) throws Exception {
		JSONObject jo = new JSONObject(jsonstr);
		// Success is an integer msg of 1; any other value gives false, and a missing or
		// non-integer msg throws into Report's catch.
		int code = jo.getInt("msg");
		if (code == 1) {
			return true;
		}
		return false;
	}
}
