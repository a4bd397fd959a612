// Stand-in for React Native (an engine whose JavaScript runtime can't run here): host lifecycle states.
package com.facebook.react.common;

public enum LifecycleState {
	BEFORE_CREATE, BEFORE_RESUME, RESUMED
}
