/*
 * Stores each value as one Java-serialized file in the "ACache" folder of the app's cache
 * directory, named by the MD5 hex of its key, so any key string maps to a valid file name. Writes
 * replace the file. Reads return null when the file is missing or unreadable, and I/O errors are
 * printed rather than thrown.
 */
package wa.android.bitmap.utls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import android.content.Context;

/**
 * A small file cache of strings and serializable objects under the app's cache directory, one
 * file per key.
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Runs on every get. mkdirs does nothing when the folder already exists.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		// Strings are serializable, so they take the same object path as any other value.
		put(key, (Serializable) value);
	}

	public void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The cached object, or null when there is none. */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The cached string, or null when there is none. */
	public String getAsString(String key) {
		Object value = getAsObject(key);
		// Uses the stored object's toString, so a non-string value comes back as its text form.
		return value == null ? null : value.toString();
	}

	public boolean remove(String key) {
		// Returns false when the file could not be deleted, including when there was none.
		return file(key).delete();
	}

	private File file(String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			// The 16-byte digest becomes 32 lowercase hex characters. %02x keeps leading zeros, so
			// 0x0a yields "0a".
			for (byte b : md5.digest(key.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(dir, name.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
