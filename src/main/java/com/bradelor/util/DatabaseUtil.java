/*
 * Copies a database file from the app's assets into the app's databases directory, and only when
 * the target file does not exist yet. buildDatabase creates the directory when it is missing. If
 * the copy fails, it deletes the partly written file and rethrows the error.
 */
package com.bradelor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseUtil {
	private static final String Tag = DatabaseUtil.class.getSimpleName();

	/**
	 * 构造并拷贝数据库
	 * @param context 上下文
	 * @param oldDatabase 原数据名
	 * @param newDatabase 新数据库名称
	 * @throws Exception 
	 */
	public static void buildDatabase(Context context,
			String oldDatabase, String newDatabase) throws Exception {
		InputStream is = context.getAssets().open(oldDatabase);

		// A fixed absolute path under the package's data directory, rather than a path asked from
		// the context.
		String dbpath = "/data/data/com.bradelor/databases/";
		File file = new File(dbpath + newDatabase);
		File dir = new File(dbpath);
		if (!dir.exists()) {
			boolean result = dir.mkdir();// 若还未创建以databases为名的文件夹，则在以packname命名的文件下创建此文件夹
			if (!result) {
				Log.e(Tag, "创建失败哦");
				is.close();
				throw new Exception("创建失败");
			}
		}
		// An existing file is kept as it is, so a changed asset is never copied over it.
		if (!file.exists()) {
			Log.e(Tag, "文件不存在");
			OutputStream os = null;
			try {
				os = new FileOutputStream(dbpath + newDatabase);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream, and the loop copies in 1 KB chunks
				// until then.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(Tag, "文件错误存在");
				file.delete();
				throw e;
			} finally {
				if (os != null) {
					os.close();
				}
				is.close();
			}
		} else {
			Log.e(Tag, "文件存在");
			is.close();
		}
	}
}
