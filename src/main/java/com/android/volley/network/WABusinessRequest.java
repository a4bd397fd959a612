/*
 * Carries business calls over the shared WA encoding, by default without response caching and at
 * NORMAL priority. On Volley's network thread, parseNetworkResponse turns a session-timeout header
 * into MASessionTimeoutError, for the base class to handle. Otherwise it decodes the reply into
 * the shared VO and attaches the response headers. When monitoring is configured, onResponse
 * collects timing, request, response and user data into a map and posts it to MonitorTask; it then
 * always hands the VO to the listener.
 */
package com.android.volley.network;

import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import wa.android.common.network.MASessionTimeoutError;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.monitor.youyunyin.MonitorTask;
import wa.android.common.utils.PreferencesUtil;

public class WABusinessRequest extends AbsWARequest {

    public WABusinessRequest(String url, WARequestVO data,
                             NetworkController networkController) {
        this(url, data, networkController, false);
    }

    public WABusinessRequest(String url, WARequestVO data,
                             NetworkController networkController, boolean cacheRequest) {
        this(url, data, networkController, cacheRequest, Request.Priority.NORMAL);
    }

    public WABusinessRequest(String url, WARequestVO data,
                             NetworkController networkController, boolean cacheRequest, Request.Priority priority) {
        super(url, data, networkController);
        setShouldCache(cacheRequest);
        setmPriority(priority);
    }

    @Override
    protected Response<WARequestVO> parseNetworkResponse(NetworkResponse newtorkResponse) {
        // A session-timeout header skips decoding entirely; AbsWARequest.onErrorResponse then
        // starts relogin or opens the login screen.
        boolean isSessionTimeout = processHeaders(newtorkResponse.headers);
        Response<WARequestVO> response = null;
        if (isSessionTimeout) {
            // session过期
            response = Response.error(new MASessionTimeoutError("MA responded a session timeout error!"));
        } else {
            // 解析服务器回应数据，并将回应头写入WARequestVO
            try {
                // Fills the shared VO first, then attaches the response headers that onResponse
                // later reads stime from.
                processData(mWARequestVO, newtorkResponse.data);
                mWARequestVO.setHeader(newtorkResponse.headers);
                response = Response.success(mWARequestVO, HttpHeaderParser.parseCacheHeaders(newtorkResponse));
            } catch (JSONException e) {
                // A reply that is not valid JSON becomes a ParseError, which onErrorResponse
                // reports as -10.
                response = Response.error(new ParseError(e.getCause()));
            }
        }
        return response;
    }

    @Override
    public void onResponse(Object response) {
        try {
            // Monitoring runs only when the curl preference is non-empty; its value is also sent
            // as the url field.
            if (!"".equals(PreferencesUtil.readPreference(mNetworkController.mContext, "curl"))) {
                String deviceInfo = PreferencesUtil.readPreference(mNetworkController.mContext, "DEVICE_INFO");
                String url = PreferencesUtil.readPreference(mNetworkController.mContext, "curl");
                String userCode = PreferencesUtil.readPreference(mNetworkController.mContext, "USER_NAME");
                String username = PreferencesUtil.readPreference(mNetworkController.mContext, "username_real");
                String tid = PreferencesUtil.readPreference(mNetworkController.mContext, "tid");
                String srid = PreferencesUtil.readPreference(mNetworkController.mContext, "srid");
                String pt = PreferencesUtil.readPreference(mNetworkController.mContext, "pt");
                String cappid = PreferencesUtil.readPreference(mNetworkController.mContext, "cappid");
                String stime = (String) ((WARequestVO) response).getHeader().get("stime");
                String nc = "";
                String ma = "";
                if (!"".equals(stime) && null != stime) {
                    try {
                        // Each comma-separated part is split at "consumed", and the text after it
                        // loses its last two characters and its spaces. For example, "x consumed
                        // 12ab,y consumed 34ab" gives nc "12" and ma "34".
                        String[] s = stime.split(",")[0].split("consumed");
                        if (2 == s.length) {
                            nc = s[1].substring(0, s[1].length() - 2).replace(" ", "");
                        }
                        s = stime.split(",")[1].split("consumed");
                        if (2 == s.length) {
                            ma = s[1].substring(0, s[1].length() - 2).replace(" ", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MonitorTask monitorTask = MonitorTask.getInstance(mNetworkController.mContext);
                Map<String, String> dataMap = new HashMap<String, String>();
                // Uses the same busiid that was sent as a header, so the monitoring record can be
                // matched to the request.
                dataMap.put("busiid", getHeaders().get("busiid"));
                dataMap.put("request", ((WARequestVO) response).toJSONData().toString());
                dataMap.put("response", ((WARequestVO) response).getResponseJson());
                dataMap.put("begin", String.valueOf(getRequestTime()));
                dataMap.put("end", String.valueOf(System.currentTimeMillis()));
                dataMap.put("interval", String.valueOf(System.currentTimeMillis() - getRequestTime()));
                if ("".equals(nc)) {
                    nc = "0";
                }
                dataMap.put("nc", nc);
                if ("".equals(ma)) {
                    ma = "0";
                }
                dataMap.put("ma", ma);
                dataMap.put("jlongitude", PreferencesUtil.readPreference(mNetworkController.mContext, "jlongitude"));
                dataMap.put("wlatitude", PreferencesUtil.readPreference(mNetworkController.mContext, "wlatitude"));
                dataMap.put("deviceInfo", deviceInfo);
                dataMap.put("url", url);
                dataMap.put("username", username);
                dataMap.put("usercode", userCode);
                dataMap.put("tid", tid);
                dataMap.put("srid", srid);
                dataMap.put("pt", pt);
                dataMap.put("cappid", cappid);
                // Message 0, with the map as its object, is queued on MonitorTask's handler
                // instead of being processed here.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = dataMap;
                monitorTask.mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListener.onRequested((WARequestVO) response);
    }
}
