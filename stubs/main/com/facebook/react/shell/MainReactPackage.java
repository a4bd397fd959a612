// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the core package (it adds no native module of the app's).
package com.facebook.react.shell;

import java.util.ArrayList;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public class MainReactPackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// Empty here; React Native's gives its core modules.
		return new ArrayList<NativeModule>();
	}
}
