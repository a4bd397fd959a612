/*
 * Plain holder the application fills during initConfig. The login screen reads its welcome picture
 * and its main module.
 */
package wa.android.common;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.SettingOption;

/**
 * What the application configures: its id, pictures, settings options and main module.
 */
public class AppConfig {

	/**
	 * Static, so an id set through any instance is shared and can be read without one. It stays
	 * empty until set.
	 */
	private static String appId = "";

	/** Whether the settings offer the server connection entry. */
	public boolean shouldSetLink = true;

	private int welcomeResId;

	private int aboutResId;

	private int iconResId;

	/**
	 * Returned live, so callers add entries to this list directly.
	 */
	private List<SettingOption> setOptions = new ArrayList<SettingOption>();

	private Module mainModule;

	public static String getAppId() {
		return appId;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public int getWelcomeResId() {
		return welcomeResId;
	}

	public void setWelcomeResId(int welcomeResId) {
		this.welcomeResId = welcomeResId;
	}

	public void setAboutResId(int aboutResId) {
		this.aboutResId = aboutResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public List<SettingOption> getSetOptions() {
		return setOptions;
	}

	public Module getMainModule() {
		return mainModule;
	}

	public void setMainModule(Module mainModule) {
		this.mainModule = mainModule;
	}
}
