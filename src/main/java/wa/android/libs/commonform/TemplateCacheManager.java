/*
 * Keeps serialized TemplateVO objects as files under the app's private templatecache directory,
 * one file per key built from the function's fields and an optional object type. getCacheKey sets
 * the key that saveTemplateVO, getTemplateVO and clearParaCahe then use, so one instance serves
 * one function at a time; before any getCacheKey call they all work on the file named tpl.
 */
package wa.android.libs.commonform;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * The device's copy of form templates, one per function (and object type): the template's pk
 * and ts are sent with a template request, and when the server answers that they are current the
 * stored copy is used (a fresh copy each time, so a form never changes the stored one).
 */
public class TemplateCacheManager {

	private Context context;
	/**
	 * Set only by getCacheKey; the other methods act on the file it names.
	 */
	private String key;

	public TemplateCacheManager(Context context) {
		this.context = context;
	}

	/** The pk and ts of the stored template of the function ("" and "" when none). */
	public CacheKeyMoule getCacheKey(FunInfoVO funInfo) {
		return getCacheKey(funInfo, null);
	}

	/** As getCacheKey(funInfo), for the template of an object type. */
	public CacheKeyMoule getCacheKey(FunInfoVO funInfo, String objecttype) {
		key = keyOf(funInfo, objecttype);
		TemplateVO cached = getTemplateVO();
		if (cached == null) {
			return new CacheKeyMoule("", "");
		}
		// A null pk or ts comes back as an empty string, the same as having no stored template.
		return new CacheKeyMoule(cached.getTemplatepk() == null ? "" : cached.getTemplatepk(),
				cached.getTs() == null ? "" : cached.getTs());
	}

	private static String keyOf(FunInfoVO funInfo, String objecttype) {
		StringBuilder sb = new StringBuilder("tpl");
		if (funInfo != null) {
			sb.append('_').append(funInfo.getFuncode()).append('_').append(funInfo.getBnstype()).append('_')
					.append(funInfo.getSubbnstype()).append('_').append(funInfo.getTemplateType());
		}
		if (objecttype != null) {
			sb.append('_').append(objecttype);
		}
		// Any character other than a letter, digit, underscore, dot or dash becomes an underscore,
		// so the key is a usable file name; an object type "a/b" ends the key with "_a_b".
		return sb.toString().replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private File file() {
		File dir = new File(context.getFilesDir(), "templatecache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, key == null ? "tpl" : key);
	}

	/** Stores the template under the function last asked for. */
	public void saveTemplateVO(TemplateVO templateVO) {
		ObjectOutputStream out = null;
		try {
			// Overwrites any earlier file of the same key; failures are only printed, so a caller
			// cannot tell the save failed.
			out = new ObjectOutputStream(new FileOutputStream(file()));
			out.writeObject(templateVO);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A copy of the stored template of the function last asked for; null when none. */
	public TemplateVO getTemplateVO() {
		File f = file();
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return (TemplateVO) in.readObject();
		} catch (Exception e) {
			// A damaged file, or one that does not hold a TemplateVO, counts the same as no stored
			// template.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Forgets the stored template of the function last asked for. */
	public void clearParaCahe() {
		File f = file();
		if (f.exists()) {
			f.delete();
		}
	}
}
