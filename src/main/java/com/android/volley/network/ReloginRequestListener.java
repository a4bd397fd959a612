/*
 * Holds the original url and request while a relogin runs. When LoginManager reports the relogin
 * reply as succeeded, the original request is sent again through the application's network
 * controller; otherwise it is handed to LoginManager's login-screen transfer. A relogin failure
 * code is passed on to the original request's listener.
 */
package com.android.volley.network;

import android.content.Context;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;

/**
 * Waits for an automatic relogin, then sends the request that met the expired session again.
 */
public class ReloginRequestListener implements RequestListener {

	private Context context;

	private String url;

	private WARequestVO request;

	public ReloginRequestListener(Context context, String url, WARequestVO request) {
		this.context = context;
		this.url = url;
		this.request = request;
	}

	@Override
	public void onRequested(WARequestVO vo) {
		if (LoginManager.getInstance(context).isLoginSucceeded(vo)) {
			((App) context.getApplicationContext()).getNetworkInstance().request(url, request);
		} else {
			LoginManager.getInstance(context).transferLoginActivity(request);
		}
	}

	@Override
	public void onRequestFailed(int code) {
		request.listener.onRequestFailed(code);
	}
}
