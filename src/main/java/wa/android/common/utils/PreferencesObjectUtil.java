/*
 * Stores Java-serialized objects as Base64 strings in a private preferences file named
 * "wa_objects_" plus the user id, so each user's objects are kept apart. readObject reverses
 * saveObject with the matching NO_WRAP flag.
 */
package wa.android.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Serializable objects kept in preferences, one file per user.
 */
public class PreferencesObjectUtil {

	private SharedPreferences preferences;

	public PreferencesObjectUtil(Context context, String userId) {
		preferences = context.getApplicationContext().getSharedPreferences("wa_objects_" + userId, Context.MODE_PRIVATE);
	}

	public void saveObject(Object object, String key) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// commit writes synchronously, so the value is on disk when saveObject returns.
			preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			// If serialization fails, for example because the object is not Serializable, the
			// error is printed, nothing is stored and any earlier value under the key stays.
			e.printStackTrace();
		}
	}

	/** The object saved under the key, or null. */
	public Object readObject(String key) {
		String text = preferences.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			// Undecodable or undeserializable data reads as null, the same as an absent key.
			return null;
		}
	}

	public void removeObject(String key) {
		preferences.edit().remove(key).commit();
	}
}
