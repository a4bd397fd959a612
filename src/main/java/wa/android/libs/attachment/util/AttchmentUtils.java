/*
 * Keeps downloaded attachment bytes on external storage, one directory per file id under a fixed
 * root, and finds them again by id or all together.
 */
package wa.android.libs.attachment.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local copies of downloaded attachments: each one is kept as
 * /sdcard/com/yonyou/attachment/&lt;fileid&gt;/&lt;file name&gt;, so a file the server has
 * already sent is opened from there instead of being fetched again.
 */
public class AttchmentUtils {

	private static File getRoot() {
		return new File(Environment.getExternalStorageDirectory(), "com" + File.separator + "yonyou"
				+ File.separator + "attachment");
	}

	/** The local copy of this attachment, or null when it has not been downloaded. */
	public static File getAttchment(Context context, String fileid) {
		if (fileid == null || fileid.length() == 0) {
			return null;
		}
		// listFiles gives null when the directory does not exist. If the directory holds several
		// files, whichever entry it lists first is returned.
		File[] files = new File(getRoot(), fileid).listFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		return files[0];
	}

	/** Keeps a downloaded attachment under its file id; returns the written file. */
	public static File saveAttchment(Context context, String fileid, String filename, byte[] data) throws IOException {
		File dir = new File(getRoot(), fileid);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only the last name component is kept, so "docs/a.pdf" is written as "a.pdf" inside the
		// id directory. An existing file of that name is overwritten.
		File file = new File(dir, new File(filename).getName());
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data, 0, data.length);
			fos.flush();
		} finally {
			fos.close();
		}
		return file;
	}

	/** Every downloaded attachment, in file-id order. */
	public static List<File> getAllAttchments(Context context) {
		List<File> list = new ArrayList<File>();
		File[] dirs = getRoot().listFiles();
		if (dirs != null) {
			// Directories sort by path, which puts them in file-id order, and files inside one
			// keep the order listFiles gives. A plain file at the root adds nothing, because
			// listFiles on it returns null.
			Arrays.sort(dirs);
			for (File dir : dirs) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						list.add(f);
					}
				}
			}
		}
		return list;
	}
}
