/*
 * Pairs a module id with the activity class to open and the context it was built with. The login
 * screen starts the main module's activity after a successful login.
 */
package wa.android.common;

import android.app.Activity;
import android.content.Context;

/**
 * A function module of the application; the main module's activity opens after login.
 */
public class Module {

	private String title;

	private String moduleId;

	private Class<? extends Activity> mainActivity;

	protected Context context;

	public Module(String moduleId, Class<? extends Activity> mainActivity, Context context) {
		this.moduleId = moduleId;
		this.mainActivity = mainActivity;
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Class<? extends Activity> getMainActivity() {
		return mainActivity;
	}
}
