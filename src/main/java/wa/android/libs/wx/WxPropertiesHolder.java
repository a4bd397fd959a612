/*
 * A contract of two string getters, the app id and the app key, that an implementing class
 * supplies.
 */
package wa.android.libs.wx;

/**
 * The application's keys for sharing to WeChat.
 */
public interface WxPropertiesHolder {

	String getAppId();

	String getAppKey();
}
