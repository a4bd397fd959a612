// Stand-in for React Native (an engine whose JavaScript runtime can't run here): an error reported back to JavaScript.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {

	public JSApplicationIllegalArgumentException(String message) {
		super(message);
	}
}
