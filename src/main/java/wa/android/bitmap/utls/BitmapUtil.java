/*
 * Wraps the shared image loader. The first getInstance initializes the loader with that context,
 * and every load asks for both memory and disk caching.
 */
package wa.android.bitmap.utls;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wa.android.transaction.util.ImageLoaderIniter;

/**
 * Loads pictures by address into image views (through the shared image loader).
 */
public class BitmapUtil {

	private static BitmapUtil instance;

	private BitmapUtil(Context context) {
		// Runs only once, because later getInstance calls return the first instance whatever
		// context they pass.
		ImageLoaderIniter.ImageLoaderInit(context);
	}

	public static synchronized BitmapUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapUtil(context);
		}
		return instance;
	}

	/**
	 * Shows the picture at url in the view; defaultResId (0: none) is shown while it loads and
	 * when it fails. The tag is not used: pictures are cached by their address.
	 */
	public void loadImage(String tag, String url, ImageView view, int defaultResId) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		// Zero means no placeholder, so the loader's own defaults apply while loading, on failure
		// and for an empty address.
		if (defaultResId != 0) {
			options.showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId);
		}
		ImageLoader.getInstance().displayImage(url, view, options.build());
	}
}
