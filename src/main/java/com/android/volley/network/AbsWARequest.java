/*
 * Builds the common POST request for the WA protocol on top of Volley. The request's WARequestVO
 * is serialized to JSON and the stored session is inserted. The bytes are then encoded by
 * NetworkEncodeUtil, using encryption, compression and order settings that are mirrored into the
 * HTTP headers. Subclasses implement parseNetworkResponse, using processHeaders to detect a
 * session timeout and processData to decode the reply, save the returned session and fill the same
 * WARequestVO. Volley's delivery calls are routed to onResponse and onErrorResponse, which sorts
 * failures into relogin, a transport-protocol switch with a resend, or a numeric failure code for
 * the listener.
 */
package com.android.volley.network;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.App;
import wa.android.common.network.MASessionTimeoutError;
import wa.android.common.network.NetworkEncodeUtil;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.JSONUtil;
import wa.android.common.utils.PreferencesUtil;
import wa.android.common.utils.TagUtil;

/**
 * Request请求基类
 */
public abstract class AbsWARequest extends Request<WARequestVO> implements Response.ErrorListener,
        Response.Listener {
    /**
     * Taken from the VO's listener at construction; every failure branch of onErrorResponse that
     * reports a code goes through it.
     */
    protected final RequestListener mListener;

    /**
     * Used in both directions: getBody serializes it, and processData fills the reply into this
     * same instance, which is then delivered as the response.
     */
    protected final WARequestVO mWARequestVO;

    /**
     * Returned as-is by getHeaders, so setter calls made before Volley reads the headers change
     * what is sent.
     */
    protected Map<String, String> headerMap = new HashMap<String, String>();

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

    NetworkController mNetworkController;

    /**
     * These four fields must match the values in headerMap, because getBody encodes and
     * processData decodes with them; each setter below therefore updates the header and the field
     * together.
     */
    private boolean isEncrypt = true;// 默认是要加密
    private boolean isCompress = false;// 默认不压缩
    private int encryptiontype = 1;// 默认的加密方式
    private NetworkEncodeUtil.DataProcessOrder dpOrder = NetworkEncodeUtil.DataProcessOrder.ENCRYPT_FIRST; //默认加密和压缩次序

    private String translateversion = "1.1"; //协议版本
    private String translatetype = "json"; //传输数据类型

    /**
     * Set by the caller through setRequestTime; WABusinessRequest reports it as the begin time and
     * subtracts it from the current time to get the interval.
     */
    private long mRequestTime;  //记录发送请求前的系统时间

    private Priority mPriority = Priority.NORMAL;  //加入全局队列的请求的优先级

    public long getRequestTime() {
        return mRequestTime;
    }

    public void setRequestTime(long mRequestTime) {
        this.mRequestTime = mRequestTime;
    }

    /**
     * Volley's queue reads this to order waiting requests; it is changed through setmPriority, for
     * example by WABusinessRequest's constructor.
     */
    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setmPriority(Priority mPriority) {
        this.mPriority = mPriority;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.headerMap.put("encryption", isEncrypt ? "Y" : "N");
        this.isEncrypt = isEncrypt;
    }

    public void setCompress(boolean isCompress) {
        this.headerMap.put("compress", isCompress ? "Y" : "N");
        this.isCompress = isCompress;
    }

    /**
     * The value must be a decimal integer string such as "1". It is stored raw as a header and
     * also parsed into the int that is passed to NetworkEncodeUtil.
     */
    public void setEncryptiontype(String encryptiontype) {
        this.headerMap.put("encryptiontype", encryptiontype);
        this.encryptiontype = Integer.valueOf(encryptiontype);
    }

    public void setDpOrder(NetworkEncodeUtil.DataProcessOrder dpOrder) {
        this.headerMap.put("comencorder", String.valueOf(dpOrder));
        this.dpOrder = dpOrder;
    }

    public void setTranslateversion(String translateversion) {
        this.headerMap.put("translateversion", translateversion);
        this.translateversion = translateversion;
    }

    public void setTranslatetype(String translatetype) {
        this.headerMap.put("translatetype", translatetype);
        this.translatetype = translatetype;
    }

    public boolean getEncrypt() {
        return isEncrypt;
    }

    public boolean getCompress() {
        return isCompress;
    }

    public int getEncryptiontype() {
        return encryptiontype;
    }

    public NetworkEncodeUtil.DataProcessOrder getDpOrder() {
        return dpOrder;
    }

    public AbsWARequest(String url, WARequestVO data,
                        NetworkController networkController) {
        // Always a POST. Volley's own error listener is null because errors reach onErrorResponse
        // through the deliverError override instead.
        super(Method.POST, url, null);
        mWARequestVO = data;
        mListener = mWARequestVO.listener;
        mNetworkController = networkController;
        // Runs at the end of construction, so the defaults exist before any setter overwrites
        // them.
        initHeaders();
    }

    /**
     * 初始化设置报文头
     */
    private void initHeaders() {
        // These defaults match the field initializers: no compression, encryption on, type 1,
        // ENCRYPT_FIRST, json and 1.1. The headers and the encoding therefore agree until a setter
        // changes both.
        headerMap.put("compress", "N");
        headerMap.put("encryption", "Y");
        headerMap.put("encryptiontype", "1");
        headerMap.put("translatetype", "json");
        headerMap.put("translateversion", "1.1");
        headerMap.put("comencorder", String.valueOf(NetworkEncodeUtil.DataProcessOrder.ENCRYPT_FIRST));
        headerMap.put("contaiver", "N");
        // A fresh UUID for each request instance; WABusinessRequest reads it back from getHeaders
        // as the monitoring id.
        headerMap.put("busiid", String.valueOf(UUID.randomUUID()));
    }

    /**
     * Volley calls this after parsing succeeds, and deliverError after a failure; both forward to
     * the listener methods this class implements.
     */
    @Override
    protected void deliverResponse(WARequestVO response) {
        onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        onErrorResponse(error);
    }

    /**
     * 解析服务器返回的Response
     */
    abstract protected Response<WARequestVO> parseNetworkResponse(NetworkResponse response);

    /**
     * 请求网络失败
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Each branch ends in one outcome. A session timeout leads to relogin or the login screen.
        // Timeouts and SSL handshake failures give 10000, other connection errors 9999, server
        // errors other than the 400 retry 8888, and everything else -10.
        if (error instanceof MASessionTimeoutError) {
            // session失效
            String notrelogin = PreferencesUtil.readPreference(mNetworkController.getContext(), "notrelogin");
            // A stored value of "Y" turns automatic relogin off, and the user is sent to the login
            // activity with the pending VO instead.
            if (!notrelogin.equals("Y")) {
                LoginManager.getInstance(mNetworkController.getContext()).requestRelogin(
                        new ReloginRequestListener(((App) mNetworkController.getContext()).getContext(), getUrl(), mWARequestVO));
            } else {
                Toast.makeText(mNetworkController.getContext(), "session过期，请重新登陆", Toast.LENGTH_SHORT).show();
                LoginManager.getInstance(mNetworkController.getContext()).transferLoginActivity(mWARequestVO);
            }
        } else if (error instanceof TimeoutError) {
            //请求超时
            mListener.onRequestFailed(10000);
        } else if (error instanceof NoConnectionError) {
            // The SSL cases are told apart only by substrings of the error message. For example, a
            // message containing SSLHandshakeException and "unknown protocol" switches HttpHandler
            // to http and reports 9999.
            if (error.getMessage().contains("javax.net.ssl.SSLHandshakeException")) {  //https ssl 建立连接出现错误
                if (error.getMessage().contains("handshake failure")) {
                    mListener.onRequestFailed(10000);
                } else if (error.getMessage().contains("unknown protocol") || error.getMessage().contains("Handshake failed")) {
                    // Switches the protocol stored in HttpHandler; this request itself is not
                    // resent.
                    HttpHandler.getInstance(mNetworkController.getContext()).setTransportProtocol("http");
                    mListener.onRequestFailed(9999);
                } else {
                    mListener.onRequestFailed(9999);
                }
            } else {
                mListener.onRequestFailed(9999);
            }
        } else if (error instanceof ServerError) {
            // Example: a 400 from an http URL switches HttpHandler to https and resends through
            // the controller. A 400 from an https URL, or any other status, reports 8888. Only
            // WABusinessRequest and WAPreLoginRequest are resent, and this path calls no listener
            // method.
            if (error.networkResponse.statusCode == 400 && !getUrl().startsWith("https")) { //服务器返回400时切换为https协议重新请求
                HttpHandler.getInstance(mNetworkController.getContext()).setTransportProtocol("https");
                if (this instanceof WABusinessRequest) {
                    mNetworkController.request(getUrl(), mWARequestVO);
                } else if (this instanceof WAPreLoginRequest) {
                    mNetworkController.preLoginRequest(getUrl(), mWARequestVO.listener);
                }
            } else {
                //其它服务端错误统一回调服务器错误
                mListener.onRequestFailed(8888);
            }
        } else {
            mListener.onRequestFailed(-10);
        }
    }

    /**
     * The older Volley body hooks delegate to the current ones, so both return the same content
     * type and encoded body.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Serializes the VO, adds the session, logs the text, converts it to UTF-8 and encodes it. A
     * JSONException or encoding failure is printed and the method returns null.
     */
    @Override
    public synchronized byte[] getBody() {
        byte[] decode_byte = null;
        try {
            JSONObject toSend = mWARequestVO.toJSONData();
            // Must run before toString so that the session is part of the encoded bytes.
            appendSession(toSend);
            String requestStr = toSend.toString();
            printLog(requestStr, "网络请求数据 ： ");
            byte[] temp = requestStr.getBytes("utf-8");
            decode_byte = NetworkEncodeUtil
                    .encode(temp, isEncrypt, encryptiontype, isCompress, dpOrder);
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decode_byte;
    }

    /**
     * Reads the session JSON that parseResultFromJSON saved from an earlier reply and puts it
     * under wacomponents.session. With no stored session the body is left unchanged. A body
     * without wacomponents throws JSONException, which makes getBody return null.
     */
    private void appendSession(JSONObject toSend) throws JSONException {
        String session = PreferencesUtil.readPreference(mNetworkController.getContext(), "SESSION_ID");
        if (session == null || session.length() == 0)
            return;
        JSONObject jsonSession = new JSONObject(session);
        JSONObject wacomponents = toSend.getJSONObject("wacomponents");
        wacomponents.put("session", jsonSession);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {//需要自定义Header
        return headerMap;
    }

    /**
     * Only the presence of the exact, case-sensitive key "Sessiontimout" counts; its value is
     * ignored.
     */
    protected boolean processHeaders(Map<String, String> allheaders) {
        boolean isSessionTimeOut = false;
        for (Map.Entry<String, String> e : allheaders.entrySet()) {
            if ("Sessiontimout".equals(e.getKey())) {
                isSessionTimeOut = true;
                break;
            }
        }
        return isSessionTimeOut;
    }

    /**
     * 解码并解析服务器返回的数据
     *
     * @throws JSONException
     */
    protected void processData(WARequestVO wARequestVO, byte[] wrapedData) throws JSONException {
        // Decodes with the same flags that getBody encoded with.
        byte[] decode_byte = NetworkEncodeUtil.decode(wrapedData, isEncrypt, encryptiontype,
                isCompress, dpOrder);
        String jsonString = null;
        try {
            jsonString = new String(decode_byte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(getClass().getSimpleName(), "SYS：JSON接收处理中发现不支持UTF-8");
            // Falls back to the platform default charset.
            jsonString = new String(decode_byte);
        }
        printLog(jsonString,"返回数据 ： ");
        if (Log.isLoggable("AbsWARequest", Log.DEBUG))
            System.out.println("-------返回---------" + TagUtil.generateNetworkTag(this) + "====" + jsonString);
        // Stored before parsing, so the raw text stays on the VO even when the JSONObject
        // constructor throws; that JSONException propagates to the caller.
        wARequestVO.setResponseJson(jsonString);
        JSONObject jsonobject = new JSONObject(jsonString);
        parseResultFromJSON(wARequestVO, jsonobject);
    }

    /**
     * Logs only when the AbsWARequest tag is loggable at DEBUG, in chunks of 3000 characters. For
     * example, a 7000-character string is printed as 0-3000, 3000-6000 and 6000-7000.
     */
    protected void printLog(String responseData , String customize) {
        if (responseData != null && Log.isLoggable("AbsWARequest", Log.DEBUG)) {
            int logMaxLength = 3000;
            int start = logMaxLength;
            int len = responseData.length();
            if (len < start) {
                Log.d(TagUtil.generateNetworkTag(this), customize + responseData);
                System.out.println("-------返回---------" + TagUtil.generateNetworkTag(this) + "====" + customize + responseData);
            } else {
                Log.d(TagUtil.generateNetworkTag(this),
                        customize + responseData.substring(0, start));
                System.out.println("-------返回---------" + TagUtil.generateNetworkTag(this) + "====" + customize + responseData.substring(0, start));
                // 超长内容按固定长度分段输出
                for (start = logMaxLength + 3000; start < len; start += logMaxLength) {
                    Log.d(TagUtil.generateNetworkTag(this),
                            responseData.substring(start - logMaxLength, start));
                    System.out.println("-------返回---------" + TagUtil.generateNetworkTag(this) + "====" + responseData.substring(start - logMaxLength, start));
                }
                Log.d(TagUtil.generateNetworkTag(this),
                        responseData.substring(start - logMaxLength, len));
                System.out.println("-------返回---------" + TagUtil.generateNetworkTag(this) + "====" + responseData.substring(start - logMaxLength, len));
            }
        }
    }

    /**
     * 从返回的json格式的数据中解析出需要的数据
     */
    public void parseResultFromJSON(WARequestVO wARequestVO, JSONObject jsonobject) {
        // Any JSONException is printed and swallowed, so a reply without wacomponents or
        // wacomponent leaves the VO unfilled but does not fail the request.
        try {
            JSONObject wacomponents = jsonobject.getJSONObject("wacomponents");

            // A session in the reply replaces the stored SESSION_ID, which appendSession sends
            // with the next request.
            JSONObject session = JSONUtil.getJSONObject(wacomponents, "session");
            if (null != session) {
                PreferencesUtil.writePreference(mNetworkController.getContext(), "SESSION_ID", session.toString());
            }

            JSONArray wacomponent = wacomponents.getJSONArray("wacomponent");
            wARequestVO.parseFromJSON(wacomponent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
