// Stand-in for React Native (an engine whose JavaScript runtime can't run here): collects the packages and builds the instance.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;

public class ReactInstanceManagerBuilder {

	private Application application;

	private final List<ReactPackage> packages = new ArrayList<ReactPackage>();

	public ReactInstanceManagerBuilder setApplication(Application application) {
		this.application = application;
		return this;
	}

	/**
	 * This setter and the bundle, developer-support and lifecycle setters below ignore their
	 * argument; React Native's keep them for build.
	 */
	public ReactInstanceManagerBuilder setJSMainModuleName(String name) {
		return this;
	}

	public ReactInstanceManagerBuilder setBundleAssetName(String name) {
		return this;
	}

	public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
		packages.add(reactPackage);
		return this;
	}

	public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean use) {
		return this;
	}

	public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
		return this;
	}

	public ReactInstanceManager build() {
		return new ReactInstanceManager(new ReactApplicationContext(application), packages);
	}
}
