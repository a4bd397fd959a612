// Stand-in for React Native (an engine whose JavaScript runtime can't run here): a map passed from JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

	HashMap<String, Object> toHashMap();
}
