// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the application's JavaScript context.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

	public ReactApplicationContext(Context base) {
		super(base);
	}
}
