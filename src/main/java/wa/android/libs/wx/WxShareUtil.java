/*
 * Holds one instance per Application and rebuilds it when a different Application is passed. Both
 * sharing and launching go through the private start, which checks that the intent resolves before
 * starting it from the application context.
 */
package wa.android.libs.wx;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import wa.android.yonyoucrm.R;

/**
 * Shares text to WeChat and opens it, through the WeChat app's own intents.
 */
public class WxShareUtil {

	private static final String WECHAT = "com.tencent.mm";

	private static WxShareUtil instance;

	private Application application;

	private WxShareUtil(Application application) {
		this.application = application;
	}

	public static synchronized WxShareUtil getInstance(Application application) {
		// A different Application object replaces the held instance; passing the same one reuses
		// it.
		if (instance == null || instance.application != application) {
			instance = new WxShareUtil(application);
		}
		return instance;
	}

	public void shareText(String title, String description, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WECHAT);
		// Title and description are joined with one space, and a null part shows as "null".
		intent.putExtra(Intent.EXTRA_SUBJECT, title + " " + description);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(intent);
	}

	public void openWXAPP() {
		start(application.getPackageManager().getLaunchIntentForPackage(WECHAT));
	}

	private void start(Intent intent) {
		// A null launch intent, or one that no activity answers, shows the wechat_not_installed
		// toast instead of starting anything.
		if (intent == null || intent.resolveActivity(application.getPackageManager()) == null) {
			Toast.makeText(application, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Starting an activity from an Application context rather than an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
