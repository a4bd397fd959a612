// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the base of native modules that need the context and its current activity.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {

	private final ReactApplicationContext reactContext;

	public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
		this.reactContext = reactContext;
	}

	protected final Activity getCurrentActivity() {
		return reactContext.getCurrentActivity();
	}
}
