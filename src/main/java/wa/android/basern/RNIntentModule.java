/*
 * Native module that JS calls to reach the native side. Each request method wraps its arguments in
 * an AndroidToRn2VO with a key and posts it on BusProvider, and the registered
 * BaseReactContainerActivity acts on it, so these methods never touch the UI themselves.
 * startPageFromRN is the exception: it builds an Intent from a JS map and starts it directly.
 */
package wa.android.basern;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * rn 调用native 的事件
 * */
public class RNIntentModule extends ReactContextBaseJavaModule {


    public RNIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /*******
     * 必须重写此函数
     ************/
    @Override
    public String getName() {
        // JS looks the module up under this name, so renaming it breaks every JS caller.
        return "WARNNotificationManager";
    }


    @ReactMethod
    public void requestWithActionType(String actionType, ReadableMap readableMap) {

        System.out.println("消息来了====="+actionType);
        System.out.println(readableMap);

        AndroidToRn2VO androidToRn2VO = new AndroidToRn2VO();

        androidToRn2VO.setKey("network");
        androidToRn2VO.setActionType(actionType);
        androidToRn2VO.setReadableMap(readableMap);
        BusProvider.postEvent(androidToRn2VO);

    }

    @ReactMethod
    public void speechToText() {
        System.out.println("消息来了==启动语音===");

        AndroidToRn2VO androidToRn2VO = new AndroidToRn2VO();
        androidToRn2VO.setKey("speechToText");
        BusProvider.postEvent(androidToRn2VO);

    }
    @ReactMethod
    public void hideProgress() {
        System.out.println("消息来了==隐藏进度条===");

        AndroidToRn2VO androidToRn2VO = new AndroidToRn2VO();
        androidToRn2VO.setKey("hideProgress");
        BusProvider.postEvent(androidToRn2VO);
    }
    @ReactMethod
    public void showProgress() {
        System.out.println("消息来了==显示进度条===");

        AndroidToRn2VO androidToRn2VO = new AndroidToRn2VO();
        androidToRn2VO.setKey("showProgress");
        BusProvider.postEvent(androidToRn2VO);

    }
    /*****
     * 附件上传传递过来的参数
     * @param readableMapParam
     */
    @ReactMethod
    public void requestWithActionTypeParam(String actionType, ReadableMap readableMap, ReadableMap readableMapParam) {

        AndroidToRn2VO androidToRn2VO = new AndroidToRn2VO();

        androidToRn2VO.setKey("network");
        androidToRn2VO.setActionType(actionType);
        androidToRn2VO.setReadableMap(readableMap);
        androidToRn2VO.setReadableMapParam(readableMapParam);
        BusProvider.postEvent(androidToRn2VO);

    }


    /*****
     * 从RN跳转到原生的页面
     *
     * @param readableMap
     */

    @ReactMethod
    public void startPageFromRN(ReadableMap readableMap) {

        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = null;
                HashMap<String, Object> map = readableMap.toHashMap();
                if (map != null && map.size() > 0) {
                    for (String key : map.keySet()) {
                        if (map.get(key) instanceof String) {
                            if ("mPacketName".equals(key)) {
                                Class classzz = Class.forName(map.get(key).toString());
                                intent = new Intent(currentActivity, classzz);
                                break;

                            }
                        }
                    }
                    // mPacketName must be present, because this pass writes into the Intent
                    // created by the first pass.
                    for (String key : map.keySet()) {
                        if (map.get(key) instanceof String) {
                            if (!"mPacketName".equals(key)) {
                                intent.putExtra(key, map.get(key).toString());
                            }

                        } else if (map.get(key) instanceof ArrayList) {
                            intent.putExtra(key, (ArrayList) map.get(key));

                        } else if (map.get(key) instanceof HashMap) {
                            intent.putExtra(key, (HashMap) map.get(key));
                        } else if (map.get(key) instanceof java.lang.Double) {
                            intent.putExtra(key, map.get(key) + "");
                        }
                    }
                }


                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class name, reaches JS as an illegal-argument error
            // carrying the message.
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }


    }


}
