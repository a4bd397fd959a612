/*
 * Callback through which stored data is handed back to a receiver that is not an Activity.
 */
package wa.android.libs.cache;

import android.content.Context;

import java.io.Serializable;

/**
 * A receiver of cached data that is not a screen: it gets the stored object back.
 */
public interface DataParser {

	void onReturnData(Context context, Serializable data);
}
