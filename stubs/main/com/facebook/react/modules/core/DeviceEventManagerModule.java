// Stand-in for React Native (an engine whose JavaScript runtime can't run here): events sent to JavaScript.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

	public interface RCTDeviceEventEmitter {
		void emit(String eventName, Object data);
	}
}
