/*
 * Gives React Native a fresh RNIntentModule and RNIntentSecModule each time it asks, in that
 * order, both bound to the given context.
 */
package wa.android.basern;

import java.util.ArrayList;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Registers the app's native modules with React Native.
 */
public class AndroidReactPackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		List<NativeModule> modules = new ArrayList<NativeModule>();
		modules.add(new RNIntentModule(reactContext));
		modules.add(new RNIntentSecModule(reactContext));
		return modules;
	}
}
