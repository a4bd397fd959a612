/*
 * Turns a url and a request object into a queued request. The address gets the saved scheme, the
 * request is wrapped as a business or pre-login request, stamped with the send time and added to
 * the application's queue. The context must be the App, since App passes itself here, and its
 * queue must be set before the first send.
 */
package com.android.volley.network;

import android.content.Context;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;

/**
 * Sends business and pre-login requests through the application's request queue.
 */
public class NetworkController {

	Context mContext;

	public NetworkController(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public LoginManager getLoginManager() {
		return LoginManager.getInstance(mContext);
	}

	public void request(String url, WARequestVO vo) {
		send(new WABusinessRequest(HttpHandler.getInstance(mContext).process(url), vo, this));
	}

	public void preLoginRequest(String url, RequestListener listener) {
		// The listener is wrapped in a request object that holds no actions.
		send(new WAPreLoginRequest(HttpHandler.getInstance(mContext).process(url), new WARequestVO(listener), this));
	}

	private void send(AbsWARequest request) {
		request.setRequestTime(System.currentTimeMillis());
		((App) mContext).getRequestQueue().add(request);
	}
}
