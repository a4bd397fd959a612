package wa.android.libs.commonform.constant;

import java.util.TimeZone;

/**
 * Values sent with every form template request.
 */
public class StaticString {

	/** The device's time zone, e.g. "Asia/Shanghai". */
	public static String timezone = TimeZone.getDefault().getID();
}
