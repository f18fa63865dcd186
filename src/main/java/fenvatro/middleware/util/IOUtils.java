/*
 * Small static helpers that move text between strings and files in UTF-8, and turn a bitmap into
 * Base64 text. The file methods report failure through their return value and a log line instead
 * of throwing.
 */
package fenvatro.middleware.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件读写工具
 */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * 把文字以UTF-8写入文件，覆盖原有内容
	 * 
	 * @return 是否写入成功
	 */
	public static boolean writeToFile(String content, File file) {
		try {
			FileOutputStream output = new FileOutputStream(file);
			output.write(content.getBytes("UTF-8"));
			output.close();
			return true;
		} catch (Exception e) {
			Log.e("IOUtils", "写入文件失败", e);
			return false;
		}
	}

	/**
	 * 以UTF-8读出文件的全部文字
	 * 
	 * @return 文件内容，读取失败时返回null
	 */
	public static String readFromFile(File file) {
		try {
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at the end of the file, which ends the loop. Partial reads are
			// copied by their count.
			while ((count = input.read(buffer)) > 0)
				output.write(buffer, 0, count);
			input.close();
			return output.toString("UTF-8");
		} catch (Exception e) {
			Log.e("IOUtils", "读取文件失败", e);
			return null;
		}
	}

	/**
	 * 把图片压缩成JPEG并转成Base64文字
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// JPEG at quality 80 drops any alpha channel. NO_WRAP keeps the Base64 on one line with no
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
		return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
	}
}
