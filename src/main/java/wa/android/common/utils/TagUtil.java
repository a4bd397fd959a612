/*
 * The tag is "WANetwork." followed by the simple class name, for example "WANetwork.LoginManager".
 */
package wa.android.common.utils;

/**
 * Log tags.
 */
public class TagUtil {

	public static String generateNetworkTag(Object source) {
		return "WANetwork." + source.getClass().getSimpleName();
	}
}
