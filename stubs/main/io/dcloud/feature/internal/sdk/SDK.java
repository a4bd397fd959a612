// Stand-in for the DCloud H5+ web engine (not served here): creates plain Android WebViews that open the page (told to the listener as created, then loaded), and attaches them to a container.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/** The H5+ entry: web views for pages, told to their listener as created (-1) and loaded (1). */
public class SDK {

	public static IWebview createWebview(Activity activity, String url, String appid, final IWebviewStateListener listener) {
		final WebView webView = new WebView(activity);
		// A plain WebView; DCloud's engine also gives pages its H5+ plus object.
		webView.getSettings().setJavaScriptEnabled(true);
		final IWebview iwebview = new IWebview() {
			@Override
			public IFrameView obtainFrameView() {
				return new IFrameView() {
					@Override
					public android.view.View obtainMainView() {
						return webView;
					}
				};
			}

			@Override
			public WebView obtainWebview() {
				return webView;
			}

			@Override
			public void loadUrl(String u) {
				webView.loadUrl(u);
			}
		};
		webView.setWebViewClient(new WebViewClient());
		if (listener != null) {
			listener.onCallBack(-1, iwebview);
		}
		webView.loadUrl(url);
		if (listener != null) {
			// No engine loads the page here: it counts as loaded once the load was issued.
			webView.post(new Runnable() {
				@Override
				public void run() {
					listener.onCallBack(1, iwebview);
				}
			});
		}
		return iwebview;
	}

	/** Puts the web view's main view into the container. */
	public static void attach(ViewGroup container, IWebview webview) {
		container.addView(webview.obtainFrameView().obtainMainView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
