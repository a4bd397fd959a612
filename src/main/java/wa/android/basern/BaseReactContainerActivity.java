/*
 * Hosts a React Native screen. It reads the component name, bundle asset, JS main module, funInfo
 * and pushParam from the Intent, builds a ReactInstanceManager, and starts the app with an
 * extendInfo JSON string. It registers on BusProvider for AndroidToRn2VO events posted by the
 * bridge modules. Speech and progress events go through a main-thread Handler, and network events
 * go to ReactNativeProvider, which receives the same Handler. Maps sent back as message 0 are
 * emitted to JS as events. Lifecycle, back and key events are forwarded to the
 * ReactInstanceManager.
 */
package wa.android.basern;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.dictation.DictationListener;
import wa.android.libs.dictation.DictationUtil;
import wa.android.libs.dictation.SpeechButton;
import wa.android.libs.util.PermissionUtils;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * RN的窗口容器界面
 */
public class BaseReactContainerActivity extends V631BaseActivity implements DefaultHardwareBackBtnHandler {
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Intent extra key holding the JS component name passed to startReactApplication.
     */
    public final static String REACT_COMPONENT_NAME = "react_component_name";
    private FunInfoVO funInfo;
    /**
     * Created in onCreate on the main thread, so whatever is posted through it runs there. Message
     * codes: 0 emits a map to JS, -10 shows a network error toast, 1 starts speech input, 2 shows
     * progress and 3 hides it.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_react_container);
        // Pairs with unRegister in onDestroy; onEventRecieved receives events only between the
        // two.
        BusProvider.register(this);

        Intent intent = getIntent();
        final String reactComName = intent.getStringExtra(REACT_COMPONENT_NAME);
        String BundleAssetName = intent.getStringExtra("BundleAssetName");
        String jsBundleFile = intent.getStringExtra("jsBundleFile");

        funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        //暂时没接入codepush
        intent.getStringExtra("codepushkey");
        String pushParamStr = intent.getStringExtra("pushParam");


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Map map = (Map) msg.obj;
                        sendNoteTORN(map);
                        break;
                    case -10:
                        toastMsg("网络异常");
                        break;
                    case 1:
                        speechToText();
                        break;
                    case 2:
                        showProgress("正在加载中...");
                        break;
                    case 3:
                        hideProgress();
                        break;
                }
            }
        };
        // The loading indicator appears as soon as the screen is created, and JS can hide it
        // through hideProgress.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }


        ReactRootView mReactRootView = (ReactRootView) findViewById(R.id.react_rootview);

        // jsBundleFile is used as the JS main module name and BundleAssetName as the packaged
        // bundle. Developer support, and with it the dev menu opened in onKeyUp, is enabled only
        // for debuggable builds.
        ReactInstanceManagerBuilder build = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModuleName(jsBundleFile)
                .addPackage(new MainReactPackage())
                .addPackage(new AndroidReactPackage())
                .setUseDeveloperSupport((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        build.setBundleAssetName(BundleAssetName);
        mReactInstanceManager = build.build();

        Bundle bundle = new Bundle();
        HashMap<String, Object> funInfoHashMap = new HashMap<String, Object>();
        // Empty funInfo fields become empty strings; without funInfo, orgid falls back to
        // Constants.getOrgId.
        if (null != funInfo) {
            funInfoHashMap.put("orgid", TextUtils.isEmpty(funInfo.getOrgid()) ? "" : funInfo.getOrgid());
            funInfoHashMap.put("funcode", TextUtils.isEmpty(funInfo.getFuncode()) ? "" : funInfo.getFuncode());
            funInfoHashMap.put("bnstype", TextUtils.isEmpty(funInfo.getBnstype()) ? "" : funInfo.getBnstype());
        } else {
            funInfoHashMap.put("orgid", Constants.getOrgId(this));
            funInfoHashMap.put("funcode", "");
            funInfoHashMap.put("bnstype", "");
        }
        // With orgid 1 and no pushParam this gives
        // {"funinfo":{"bnstype":"","funcode":"","orgid":"1"}}. A pushParam is inserted unquoted as
        // the value, so its text must itself be valid JSON.
        if (TextUtils.isEmpty(pushParamStr)) {
            bundle.putSerializable("extendInfo", "{\"funinfo\":{" + getMapToString(funInfoHashMap) + "}" + "" + "}");
        } else {
            bundle.putSerializable("extendInfo", "{\"funinfo\":{" + getMapToString(funInfoHashMap) + "}" + ",\"pushParam\":" + pushParamStr + "}");
        }
        mReactRootView.startReactApplication(mReactInstanceManager, reactComName, bundle);

    }

    /**
     * 给RN发送信息
     *
     * @param map
     */
    private void sendNoteTORN(Map map) {
        // Nothing is emitted unless the map has a non-empty actionType. That value names the JS
        // event, and the whole map, actionType included, is sent as its JSON payload.
        if (null != map && null != map.get("actionType") && !TextUtils.isEmpty("" + map.get("actionType"))) {
            mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("" + map.get("actionType"), getGsonMapToString(map));
        }
    }

    /**
     * 将map转换为json字符串
     *
     * @param map
     * @return
     */
    private String getGsonMapToString(Map map) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        return jsonStr;
    }


    /**
     * Builds the inside of a JSON object from sorted keys, quoting every value as a string: {b=2,
     * a=1} gives "a":"1","b":"2". A null value becomes "null", and an empty map gives an empty
     * string.
     */
    public static String getMapToString(Map<String, Object> map) {
        //获取key +value集合
        Set<String> keys = map.keySet();
        String[] keyArray = keys.toArray(new String[keys.size()]);
        //新建可变字符串对象
        StringBuilder s = new StringBuilder();
        //给数组排序
        Arrays.sort(keyArray);
        //遍历取出集合中的对象
        for (int i = 0; i < keyArray.length; i++) {
            //利用StringBuilder拼接遍历的数据
            s.append("\"" + keyArray[i] + "\"").append(":").append("\"" + String.valueOf(map.get(keyArray[i]) + "\"").trim());
            if (i != keyArray.length - 1) {
                s.append(",");
            }
        }
        return s.toString();
    }


    /**
     * Parses k=v pairs joined by &: "a=1&b=&c" gives a=1, with b and c empty. Text after a second
     * = is dropped, a repeated key keeps its last value, and null or empty input returns null
     * rather than an empty map.
     */
    public static Map<String, String> getStringToMap(String param) {
        Map<String, String> map = null;

        if (param != null && !"".equals(param)) {
            //支持几种格式的传入，如aa int c=1&bb=进口缺&abc=feao,abc&ede=coo coo
            //注意是用的split，每个child的格式为k=v
            String[] childs = param.split("&");
            //hashmap初始容量，这里直接给个偶数
            int initC = childs.length;
            // The capacity is the pair count rounded up to even, so 3 pairs give 4.
            if (childs.length % 2 != 0) {
                initC++;
            }

            map = new HashMap<>(initC);

            for (int i = 0; i < childs.length; i++) {
                //注意用的split，获得其实的k和v，注意这了k=v后面可能没v，为空的情况
                String[] tmps = childs[i].split("=");

                //放入实例中
                map.put(tmps[0], tmps.length > 1 ? tmps[1] : "");
            }

        }

        return map;
    }


    /**
     * The event bus calls this for each AndroidToRn2VO posted while the activity is registered.
     * Unknown keys are ignored. Speech and progress requests go through the handler so they run on
     * the main thread.
     */
    @Subscribe
    public void onEventRecieved(AndroidToRn2VO androidToRn2VO) {


        switch (androidToRn2VO.getKey()) {
            case "network":
                getNetWork(androidToRn2VO);
                break;
            case "networkParam":
                getNetWork(androidToRn2VO);
                break;
            case "speechToText":
                //开启语音
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            case "hideProgress":
                //关闭进度条
                handler.sendEmptyMessage(3);
                break;
            case "showProgress":
                //显示进度条
                handler.sendEmptyMessage(2);
                break;
        }
    }


    /**
     * Needs network and then the RECORD_AUDIO permission. Recognised text is emitted to JS as
     * icam_speechToText, and an empty result only shows a toast.
     */
    private void speechToText() {

        if (!SpeechButton.isNetworkAvailable(this)) {

            Toast.makeText(this, "网络连接失败，无法使用语音录入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO, true)) {
            DictationUtil.showDictationDialog(this, new DictationListener() {
                @Override
                public void onDictationListener(String dictationResultStr) {
                    if (TextUtils.isEmpty(dictationResultStr)) {
                        Toast.makeText(BaseReactContainerActivity.this, "没有声音录入，请重新录入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mReactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("icam_speechToText", dictationResultStr);
                }
            });
        }
    }

    /**
     * A new ReactNativeProvider is created for each request, with the actionType as its object
     * type. Passing the handler lets it post messages such as 0, whose maps sendNoteTORN emits to
     * JS.
     */
    private void getNetWork(AndroidToRn2VO androidToRn2VO) {


        String objectType = androidToRn2VO.getActionType();

        ReactNativeProvider rvr = new ReactNativeProvider(this, handler, objectType);

        rvr.getObjectandSchemeList(androidToRn2VO, clientId);


    }

    /**
     * React calls this when JS does not consume the back press. It goes straight to the superclass
     * so it does not re-enter onBackPressed below and hand the event back to React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pause, resume and destroy are forwarded so React tracks this activity's host lifecycle.
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(BaseReactContainerActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity.
        BusProvider.unRegister(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // React gets the back press first and calls invokeDefaultOnBackPressed if JS leaves it
        // unhandled.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu or volume-down opens the React dev options and consumes the key; all other keys get
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
