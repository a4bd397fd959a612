/*
 * Event object carried over BusProvider from the React Native bridge modules to
 * BaseReactContainerActivity. There, key chooses the handling: network, networkParam,
 * speechToText, showProgress or hideProgress. actionType names the requested action, readableMap
 * carries the JS arguments, and readableMapParam carries attachment-upload arguments.
 */
package wa.android.basern;

import com.facebook.react.bridge.ReadableMap;

public class AndroidToRn2VO {
    private String className;       //传类名

    /**
     * Must be non-null when posted, because the subscriber switches on it.
     */
    private String key;             //事件的类型  其中包括网络请求

    private String actionType;      //具体方法

    private ReadableMap readableMap;      //参数

    /**
     * Set by requestWithActionTypeParam or the five-argument constructor, and null otherwise.
     */
    private ReadableMap readableMapParam;  //附件


    /**
     * RNIntentModule uses this with the setters.
     */
    public AndroidToRn2VO() {
    }

    public AndroidToRn2VO(String className, String key, String actionType, ReadableMap readableMap, ReadableMap readableMapParam) {
        this.className = className;
        this.key = key;
        this.actionType = actionType;
        this.readableMap = readableMap;
        this.readableMapParam = readableMapParam;
    }

    public AndroidToRn2VO(String className, String key, String actionType, ReadableMap readableMap) {
        this.className = className;
        this.key = key;
        this.actionType = actionType;
        this.readableMap = readableMap;
    }

    public AndroidToRn2VO(String className, String key, ReadableMap readableMap) {
        this.className = className;
        this.key = key;
        this.readableMap = readableMap;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public ReadableMap getReadableMap() {
        return readableMap;
    }

    public void setReadableMap(ReadableMap readableMap) {
        this.readableMap = readableMap;
    }


    public ReadableMap getReadableMapParam() {
        return readableMapParam;
    }

    public void setReadableMapParam(ReadableMap readableMapParam) {
        this.readableMapParam = readableMapParam;
    }

}
