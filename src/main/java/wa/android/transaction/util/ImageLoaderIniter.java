/*
 * One static call configures the Universal Image Loader singleton. Repeated calls are harmless
 * because a loader that is already initialised is left as it is.
 */
package wa.android.transaction.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the shared image loader once (memory and disk cache on).
 */
public class ImageLoaderIniter {

	public static void ImageLoaderInit(Context context) {
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The application context is used so that the singleton does not keep an activity alive.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}
}
