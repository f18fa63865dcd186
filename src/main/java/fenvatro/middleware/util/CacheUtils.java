/*
 * Keeps a small cache under the app's private files directory: a version text file, zip archives
 * downloaded over HTTP, and the tree extracted from them into a config subdirectory. A typical
 * path is downloadZip, whose returned absolute path feeds ExpandZipFile; ReadConfig then reads
 * config/public/appsettings.txt from the extracted tree. DeleteData and DeleteVersion clear that
 * tree and the version file. The methods share no fields, only these file locations, and each one
 * reports failure by logging and returning null or false instead of throwing.
 */
package fenvatro.middleware.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.util.EncodingUtils;

/**
 * 缓存操作工具类
 */
public class CacheUtils {
	/**
	 * 日志TAG内容
	 */
	private final static String LOG_TAG = "ConfigCache";

	/**
	 * 下载的版本配置文件名称
	 */
	private final static String VersionCacheFileName = "version.config";
	/**
	 * 解压缩的目录名称
	 */
	private final static String DataCacheDir = "config";

	/**
	 * 读取当前的版本配置文件
	 *
	 * @return 缓存文件中的内容
	 */
	public static String ReadVersion(Context context) {
		// Stays null when reading throws, so callers must handle a null result.
		String result = null;
		File configFile = new File(context.getFilesDir(), VersionCacheFileName);
		try {
			byte[] buffer = null;
			// A missing file also has length 0, so in both cases buffer stays null and is handed
			// to getString as is; otherwise the whole file is read in one call sized by
			// available().
			if (configFile.length() > 0) {
				FileInputStream inputStream = new FileInputStream(configFile);
				buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
			}
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Read version cache error.", ex);
		}

		return result;
	}

	/**
	 * 写入版本配置文件
	 *
	 * @param content
	 *            服务器端返回的配置文件内容
	 * @return 返回是否写入成功
	 */
	public static boolean WriteVersion(Context context, String content) {
		boolean result = false;
		File configFile = new File(context.getFilesDir(), VersionCacheFileName);
		// Old content is removed first, so a failed write leaves no version file rather than stale
		// text; the text is encoded with the platform default charset, while ReadVersion decodes
		// it as UTF-8.
		configFile.delete();
		try {
			FileOutputStream outputStream = new FileOutputStream(configFile);
			outputStream.write(content.getBytes());
			outputStream.close();

			result = true;
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Write version cache error.", ex);
		}
		return result;
	}

	/**
	 * 删除版本配置文件缓存。
	 *
	 * @return 是否删除成功
	 */
	public static boolean DeleteVersion(Context context) {
		return DeleteFile(new File(context.getFilesDir(), VersionCacheFileName));
	}

	/**
	 * 删除配置文件缓存目录下所有文件。
	 */
	public static boolean DeleteData(Context context) {
		return DeleteFile(new File(context.getFilesDir(), DataCacheDir));
	}

	/**
	 * 删除文件或目录
	 */
	private static boolean DeleteFile(File file) {
		// A path that does not exist counts as deleted and yields true.
		boolean result = true;
		// 如果是文件，直接删除即可，并判断删除结果
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					for (File fileItem : files) {
						// Results for children are ignored; the returned value reflects only
						// deleting the top file or directory, which fails if any child remains.
						DeleteFile(fileItem);
					}
				}
				result = file.delete();
			} else {
				result = file.delete();
			}
		}
		return result;
	}

	/**
	 * 下载压缩包到应用目录
	 *
	 * @return 下载成功返回文件路径，失败返回null
	 */
	public static String downloadZip(Context context, String urlAddress) {
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
		client.getParams().setSoTimeout(5000);
		HttpMethod method = new GetMethod(urlAddress);

		File outputFile = null;
		try {
			Log.e(LOG_TAG, "==================== UrlAddress ====================");
			Log.d("", "" + method.getURI());
			String fileName = urlAddress.substring(urlAddress.lastIndexOf("/"), urlAddress.length());
			outputFile = new File(context.getFilesDir(), fileName);
			outputFile.delete();

			client.executeMethod(method);
			if (method.getStatusCode() == 200) {
				InputStream inputStream = method.getResponseBodyAsStream();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				FileOutputStream output = new FileOutputStream(outputFile);

				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 only at end of stream, so the loop copies every chunk, including
				// any zero-length reads.
				while ((count = bis.read(buffer, 0, buffer.length)) > -1) {
					output.write(buffer, 0, count);
				}

				Log.e(LOG_TAG, "===================== Response =====================");
				Log.d(LOG_TAG, "File download success. File path is " + outputFile.getAbsolutePath());
			} else {
				Log.e(LOG_TAG, "File download Error. Error code " + method.getStatusCode() + ": " + method.getStatusText());
				// The old file was deleted before the request, so nothing is left on disk for a
				// non-200 response.
				outputFile = null;
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "File download Error.", ex);
			if (outputFile != null) {
				// Removes the partial download so a half-written file is never reported as a
				// result.
				outputFile.delete();
			}
			outputFile = null;
		}

		return outputFile == null ? null : outputFile.getAbsolutePath();
	}

	/**
	 * 解压缩下载的压缩包
	 *
	 * @return 返回是否解压缩成功
	 */
	public static boolean ExpandZipFile(Context context, String zipFile) {
		boolean result = false;

		try {
			File outputDirectory = new File(context.getFilesDir(), DataCacheDir);
			if (!outputDirectory.exists()) {
				Log.d(LOG_TAG, "Create output directory " + outputDirectory.getAbsolutePath());
				outputDirectory.mkdirs();
			}

			// zipFile is the path returned by downloadZip; extracted files overwrite same-named
			// files under config, while other files already there stay.
			ZipFile zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				// Directory entries are skipped; their directories are created below as parents of
				// the files they hold.
				if (!zipEntry.isDirectory()) {
					InputStream input = zip.getInputStream(zipEntry);
					File outputFile = new File(outputDirectory, zipEntry.getName());
					// 跳过解压路径位于输出目录之外的条目
					if (!outputFile.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
						input.close();
						continue;
					}
					// 创建文件（包含目录）
					if (!outputFile.exists()) {
						File fileParent = outputFile.getParentFile();
						if (!fileParent.exists()) {
							Log.d(LOG_TAG, "Create directory " + fileParent.getAbsolutePath());
							fileParent.mkdirs();
						}
						Log.d(LOG_TAG, "Create file " + outputFile.getAbsolutePath());
						outputFile.createNewFile();
					}

					OutputStream output = new FileOutputStream(outputFile);
					byte[] buffer = new byte[1024 * 1024];
					int count = 0;
					while ((count = input.read(buffer)) > 0) {
						output.write(buffer, 0, count);
					}

					input.close();
					output.close();
				}
			}
			// Reached only when every entry was handled; an exception midway returns false and
			// leaves the files extracted so far in place.
			result = true;
			Log.d(LOG_TAG, "Expand zip file succeed.");
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Expand zip file failed.", ex);
			result = false;
		}

		return result;
	}

	public static String ReadConfig(Context context) {
		String result = null;
		File configFile = new File(context.getFilesDir(), DataCacheDir + File.separator + "public" + File.separator + "appsettings.txt");
		try {
			FileInputStream inputStream = new FileInputStream(configFile);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String content = EncodingUtils.getString(buffer, "UTF-8");
			// Line feeds are removed, then the first character is dropped whatever it is, e.g.
			// "x{\n}" becomes "{}"; empty content makes substring throw, so the result is null.
			content = content.replaceAll("\n", "");
			result = content.substring(1, content.length());
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Read config file error.", ex);
		}

		return result;
	}
}
