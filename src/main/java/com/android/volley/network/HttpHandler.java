/*
 * Rewrites request addresses to the transport protocol saved in preferences, and falls back to
 * http when nothing is saved. There is one instance per application context, and it is rebuilt
 * when a different context is passed in.
 */
package com.android.volley.network;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * The transport protocol (http or https) of the server address; a request's url is rewritten to it.
 */
public class HttpHandler {

	private static HttpHandler instance;

	private Context context;

	private HttpHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized HttpHandler getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new HttpHandler(context);
		}
		return instance;
	}

	public void setTransportProtocol(String protocol) {
		PreferencesUtil.writePreference(context, "TRANSPORT_PROTOCOL", protocol);
	}

	public String getTransportProtocol() {
		String protocol = PreferencesUtil.readPreference(context, "TRANSPORT_PROTOCOL");
		return protocol.length() == 0 ? "http" : protocol;
	}

	String process(String url) {
		int scheme = url.indexOf("://");
		return scheme < 0 ? getTransportProtocol() + "://" + url : getTransportProtocol() + url.substring(scheme);
	}
}
