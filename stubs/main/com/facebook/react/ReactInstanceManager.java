// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the instance that creates the registered packages' native modules and passes host lifecycle on.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {

	private final ReactApplicationContext context;

	private final List<NativeModule> modules = new ArrayList<NativeModule>();

	private DefaultHardwareBackBtnHandler backHandler;

	ReactInstanceManager(ReactApplicationContext context, List<ReactPackage> packages) {
		this.context = context;
		for (ReactPackage reactPackage : packages) {
			// Made once at build time; React Native makes modules when its JavaScript context
			// starts.
			modules.addAll(reactPackage.createNativeModules(context));
		}
	}

	public static ReactInstanceManagerBuilder builder() {
		return new ReactInstanceManagerBuilder();
	}

	public ReactContext getCurrentReactContext() {
		return context;
	}

	/** The native modules of the registered packages, as the JavaScript side would find them. */
	public List<NativeModule> getNativeModules() {
		return modules;
	}

	public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
		context.setCurrentActivity(activity);
		backHandler = handler;
	}

	public void onHostPause(Activity activity) {
	}

	public void onHostDestroy() {
		context.setCurrentActivity(null);
	}

	/** No JavaScript handles back here, so the host's default runs. */
	public void onBackPressed() {
		if (backHandler != null) {
			backHandler.invokeDefaultOnBackPressed();
		}
	}

	/**
	 * Empty here; React Native opens its developer menu when developer support is on.
	 */
	public void showDevOptionsDialog() {
	}
}
