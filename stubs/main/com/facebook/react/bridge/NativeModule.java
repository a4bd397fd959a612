// Stand-in for React Native (an engine whose JavaScript runtime can't run here): a native module callable from JavaScript.
package com.facebook.react.bridge;

public interface NativeModule {

	String getName();
}
