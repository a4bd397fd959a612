/*
 * Sends the pre-login request over Volley and turns its reply into a WARequestVO. getHeaders adds
 * fixed headers plus a new random busiid. getBody packages the body through NetWorkDispatchService
 * and encodes it with the encrypt, compress and order settings from the base class.
 * parseNetworkResponse copies the response headers into mWARequestVO, updates the forceupdate
 * preference, and decodes the body into response JSON with the same settings. onResponse may then
 * queue a monitoring record built from preferences, headers and timing, and it always notifies
 * mListener with the VO.
 */
package com.android.volley.network;

import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import wa.android.common.AppConfig;
import wa.android.common.network.NetworkEncodeUtil;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.monitor.youyunyin.MonitorTask;
import wa.android.common.network.prelogin.NetWorkDispatchService;
import wa.android.common.utils.PreferencesUtil;

/**
 * 预登录请求实现类
 */
public class WAPreLoginRequest extends AbsWARequest {
	/**
	 * Gives an uncached request at normal priority by delegating through the longer constructors.
	 */
	public WAPreLoginRequest(String url, WARequestVO request, NetworkController networkController) {
		this(url, request, networkController,false);
	}

	public WAPreLoginRequest(String url, WARequestVO request, NetworkController networkController,
			boolean shouldCache) {
		this(url, request, networkController, shouldCache, Request.Priority.NORMAL);
	}

	/**
	 * Every constructor ends here, so every pre-login request gets a PreLoginRetryPolicy. The
	 * cache flag and priority are applied after the base class has stored the url, request and
	 * controller.
	 */
	public WAPreLoginRequest(String url, WARequestVO request, NetworkController networkController,
			boolean shouldCache, Request.Priority priority) {
		super(url, request, networkController);
		setShouldCache(shouldCache);
		setmPriority(priority);
		setRetryPolicy(new PreLoginRetryPolicy());
	}

	@Override
	protected Response<WARequestVO> parseNetworkResponse(NetworkResponse newtorkResponse) {
		Response<WARequestVO> mResponse = null;
		// Without headers the result is an error that wraps the raw response, and neither the VO's
		// header fields nor its response JSON are set.
		if (newtorkResponse.headers == null) {
			mResponse = Response.error(new VolleyError(newtorkResponse));
		} else {
			Map<String, String> header = newtorkResponse.headers;
			Header[] headerList = new Header[header.size()];
			int i = 0;
            //设置默认强制更新值为N
            PreferencesUtil.writePreference("forceupdate","N");
			// forceupdate was reset to N just above, before this scan, so a Y from an earlier
			// response does not carry over. It becomes Y only if some header name equals
			// appunuses, ignoring case.
			for (Map.Entry<String, String> h : header.entrySet()) {
				String name = h.getKey();
				String vaule = h.getValue();
				headerList[i] = new BasicHeader(name, vaule);
				//若返回message中包含appunuses则强制更新
				if("appunuses".equalsIgnoreCase(name)){
                    PreferencesUtil.writePreference("forceupdate","Y");
				}
				printLog(name + " : " + vaule, "返回数据 ： ");
				// This is rebuilt on every header with the same arguments. Any non-empty header
				// map therefore ends as success, while an empty map never enters the loop and
				// leaves mResponse null.
				mResponse = Response.success(mWARequestVO,
						HttpHeaderParser.parseCacheHeaders(newtorkResponse));
				i++;
			}
			// The VO gets its headers before the body is decoded. The same VO is the success
			// payload, which is where onResponse later reads stime from.
			mWARequestVO.setHeaderlist(headerList);
			mWARequestVO.setHeader(header);
			processPreLoginData(mWARequestVO, newtorkResponse.data);
		}
		return mResponse;
	}

	/**
	 * Leaves the response JSON unset when data is null or decoding yields null. Decoding uses the
	 * same four getters that getBody passes to encode, so both directions follow one
	 * configuration.
	 */
	protected void processPreLoginData(WARequestVO request, byte[] data) {
		if (data == null) {
			return;
		}

		/*** 解密解压等操作 ***/
        data = NetworkEncodeUtil.decode(data, this.getEncrypt(),this.getEncryptiontype(), this.getCompress(),this.getDpOrder());
		if (data == null) {
			return;
		}

		String resultJson = null;
		try {
			resultJson = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.d(getClass().getSimpleName(), "SYS: JSON接收处理中发现不支持UTF-8");
			// Falls back to the platform default charset.
			resultJson = new String(data);
		}
		request.setResponseJson(resultJson);

	}

	/**
	 * Each call writes a fresh random busiid, so headerMap holds the value from the most recent
	 * call, and onResponse copies that value into the monitoring record. enterpriseid is written
	 * as an empty string.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		headerMap.put("apphv", "4");
		headerMap.put("appid", AppConfig.getAppId());
		headerMap.put("applv","0.7");
		headerMap.put("enterpriseid", "");
		headerMap.put("busiid", String.valueOf(UUID.randomUUID()));
		return headerMap;
	}

	@Override
	public byte[] getBody() {
		byte[] body = null;
		try {
			printLog(mWARequestVO.toJSONData().toString(),"网络请求数据 ： ");
			// The logged JSON comes from mWARequestVO, but the bytes sent are those returned by
			// packageRequestBody() and then encoded. Any exception while packaging or encoding
			// yields a null body.
			body = NetWorkDispatchService.getInstance().packageRequestBody()
					.getBytes("utf-8");
			/*** 加密压缩等操作 ***/
			body = NetworkEncodeUtil.encode(body, this.getEncrypt(),
					this.getEncryptiontype(), this.getCompress(),
					this.getDpOrder());
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		return body;
	}

	@Override
	public void onResponse(Object response) {
        try{
            // The monitoring record is built only when the curl preference is non-empty. The catch
            // below wraps everything here, so a monitoring failure cannot skip the listener call
            // at the end.
            if(!"".equals(PreferencesUtil.readPreference(mNetworkController.mContext,"curl"))){
                // 调用监控处理事件
                // 基本数据解析
                String deviceInfo = PreferencesUtil.readPreference(mNetworkController.mContext, "DEVICE_INFO");
                String url = PreferencesUtil.readPreference(mNetworkController.mContext, "curl"); // 发送的地址
                String userCode = PreferencesUtil.readPreference(mNetworkController.mContext, "USER_NAME");
                String username = PreferencesUtil.readPreference(mNetworkController.mContext, "username_real");
                String tid = PreferencesUtil.readPreference(mNetworkController.mContext, "tid");
                String srid=PreferencesUtil.readPreference(mNetworkController.mContext, "srid");
                String pt=PreferencesUtil.readPreference(mNetworkController.mContext,"pt");
                String cappid=PreferencesUtil.readPreference(mNetworkController.mContext,"cappid");

                /* 头信息 */
                String stime = (String) ((WARequestVO) response).getHeader().get("stime");
                String nc = "", ma = "";
                if (!"".equals(stime) && stime != null) {
                    try {
                        String[] split = stime.split(",");
                        String[] sp1 = split[0].split("consumed");
                        if (2 == sp1.length) {
                            nc =sp1[1].substring(0, sp1[1].length()-2).replace(" ", "");
                        }
                        String[] sp2 = split[1].split("consumed");
                        if (2 == sp2.length) {
                            ma =sp2[1].substring(0, sp2[1].length()-2).replace(" ","");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MonitorTask monitorTask = MonitorTask.getInstance(mNetworkController.mContext);
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("busiid",headerMap.get("busiid"));		//---busiid,作为唯一键。

                dataMap.put("request", ((WARequestVO) response).toJSONData().toString());			//---request  基本请求参数
                dataMap.put("response", ((WARequestVO) response).getResponseJson());	   			//---响应信息
                // begin comes from getRequestTime(), while end and interval each read the clock
                // separately, so interval can differ slightly from end minus begin.
                dataMap.put("begin", String.valueOf(getRequestTime()));					//---请求响应时间
                dataMap.put("end", String.valueOf(System.currentTimeMillis()));
                dataMap.put("interval", String.valueOf((System.currentTimeMillis() - getRequestTime())));

                // Timings that could not be parsed are reported as 0 rather than empty.
                if("".equals(nc)){nc="0";}
                dataMap.put("nc",nc);
                if("".equals(ma)){ma="0";}
                dataMap.put("ma",ma);
                dataMap.put("jlongitude",PreferencesUtil.readPreference(mNetworkController.mContext, "jlongitude"));
                dataMap.put("wlatitude",PreferencesUtil.readPreference(mNetworkController.mContext, "wlatitude"));
                dataMap.put("deviceInfo", deviceInfo);
                dataMap.put("url",url); // 发送的地址
                dataMap.put("username",username);
                dataMap.put("usercode",userCode);
                dataMap.put("tid",tid);
                dataMap.put("srid", srid);
                dataMap.put("pt", pt);
                dataMap.put("cappid",cappid);
                // The map goes to MonitorTask's handler as message 0, so the record is processed
                // there and not in this callback.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = dataMap;
                monitorTask.mHandler.sendMessage(msg);  // 使用Handler处理
            }
        }catch(Exception e){
            e.printStackTrace();
            //监控代码不影响原有业务流程
        }
        //通知请求结束
        mListener.onRequested((WARequestVO) response);
	}
}
