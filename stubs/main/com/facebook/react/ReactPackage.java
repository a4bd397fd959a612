// Stand-in for React Native (an engine whose JavaScript runtime can't run here): a package of native modules.
package com.facebook.react;

import java.util.List;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public interface ReactPackage {

	/**
	 * React Native's also asks for view managers.
	 */
	List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
