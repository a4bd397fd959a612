// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the context of a running JavaScript application: its current activity and the events emitted to it.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {

	private Activity currentActivity;

	/** Each event emitted to JavaScript, as {name, data}. */
	private final List<Object[]> emitted = new ArrayList<Object[]>();

	public ReactContext(Context base) {
		super(base);
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public List<Object[]> getEmittedEvents() {
		return emitted;
	}

	@SuppressWarnings("unchecked")
	public <T> T getJSModule(Class<T> module) {
		// Ignores the class asked for and only records events; React Native delivers them to
		// JavaScript.
		return (T) new DeviceEventManagerModule.RCTDeviceEventEmitter() {
			@Override
			public void emit(String eventName, Object data) {
				emitted.add(new Object[] { eventName, data });
			}
		};
	}
}
