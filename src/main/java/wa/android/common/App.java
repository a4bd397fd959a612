/*
 * Application base that builds a fresh static config and the network controller, then lets the
 * subclass fill in the config and its module list, in that order. Screens reach the config through
 * the static field, and the controller, queue and login decorator through the application object.
 * The request queue stays null until setRequestQueue runs.
 */
package wa.android.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.network.NetworkController;

import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginVODecorator;

/**
 * The application base: configuration, modules, the request queue and the network controller.
 * A subclass fills the configuration in initConfig and its modules in loadModules.
 */
public abstract class App extends Application {

	/**
	 * Static, so any screen can read it without the application object. It is replaced on every
	 * onCreate.
	 */
	public static AppConfig config;

	/**
	 * Version parts, giving 1.0 unless a subclass or setAppVersion changes them.
	 */
	protected int[] appVersion = new int[] { 1, 0 };

	private RequestQueue requestQueue;

	private NetworkController networkController;

	private NotificationProcessor notificationProcessor;

	private LoginVODecorator loginVODecorator;

	private List<Module> modules = new ArrayList<Module>();

	@Override
	public void onCreate() {
		super.onCreate();
		config = new AppConfig();
		networkController = new NetworkController(this);
		// Runs after the config and controller exist, so initConfig may use both. Modules load
		// only after the config is filled.
		initConfig();
		loadModules(modules);
	}

	protected abstract void initConfig();

	protected abstract void loadModules(List<Module> moduleList);

	public Context getContext() {
		return this;
	}

	public NetworkController getNetworkInstance() {
		return networkController;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public void setNotificationProcessor(NotificationProcessor processor) {
		this.notificationProcessor = processor;
	}

	/** Lets the notification processor act on a launch from a notification. */
	public void processNotification(Activity activity) {
		// Without a processor set, launches from a notification are ignored.
		if (notificationProcessor != null) {
			notificationProcessor.process(activity);
		}
	}

	public LoginVODecorator getLoginVODecorator() {
		return loginVODecorator;
	}

	public void setLoginVODecorator(LoginVODecorator decorator) {
		this.loginVODecorator = decorator;
	}

	public int[] getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int[] appVersion) {
		this.appVersion = appVersion;
	}

	/** Called when a session expired and automatic relogin is off. */
	public void transferLoginActivity(WARequestVO request) {
	}
}
