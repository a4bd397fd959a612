// Stand-in for React Native (an engine whose JavaScript runtime can't run here): the view a JavaScript application would draw into; it keeps the started component and its props.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

	private ReactInstanceManager manager;

	private String moduleName;

	private Bundle initialProperties;

	public ReactRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
		// Only stored; React Native also starts the component and renders it into this view.
		this.manager = manager;
		this.moduleName = moduleName;
		this.initialProperties = initialProperties;
	}

	public ReactInstanceManager getReactInstanceManager() {
		return manager;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Bundle getInitialProperties() {
		return initialProperties;
	}
}
