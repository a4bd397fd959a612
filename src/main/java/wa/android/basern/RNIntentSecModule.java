/*
 * Native module that JS finds as WARNContextManager; its only method closes the current Activity,
 * so a JS back button can return to the native screen below it.
 */
package wa.android.basern;

import android.app.Activity;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 为了解决rn  的返回按钮
 */

public class RNIntentSecModule extends ReactContextBaseJavaModule {

    public RNIntentSecModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /*******
     * 必须重写此函数
     ************/
    @Override
    public String getName() {
        return "WARNContextManager";
    }


    /******
     * 返回按钮销毁掉此 Activity
     */
    @ReactMethod
    public void reactPopToNativeView()
    {


        try {
            Activity currentActivity = getCurrentActivity();
            // With no current Activity the call does nothing.
            if (currentActivity != null) {
                currentActivity.finish();

            }
        } catch (Exception e) {
            // Errors reach JS as illegal-argument errors.
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }

    }
    
    
}
