/*
 * Maps a function code to a page address under PAGES_ROOT; the single instance is made lazily
 * under the class lock.
 */
package wa.android.yonyoucrm.h5.manager;

import android.content.Context;

/**
 * Finds the local H5 page of a function code: the page "<code>.html" of the app's H5 plugin
 * (assets apps/H5Plugin/www).
 */
public class JSPagesManager {

	public static final String PAGES_ROOT = "file:///android_asset/apps/H5Plugin/www/";

	private static JSPagesManager instance;

	private JSPagesManager() {
	}

	public static synchronized JSPagesManager getInstance(Context context) {
		if (instance == null) {
			instance = new JSPagesManager();
		}
		return instance;
	}

	/** The address of the page registered for this code. */
	public String getUrl(String code) {
		// Code CA34 gives PAGES_ROOT followed by CA34.html; nothing checks that the page exists.
		return PAGES_ROOT + code + ".html";
	}
}
