// Stand-in for the DCloud H5+ web engine (not served here): a web view created by SDK.createWebview.
package io.dcloud.common.DHInterface;

import android.webkit.WebView;

/** A web page view: its frame, its Android WebView, and loading a URL (also "javascript:" ones). */
public interface IWebview {

	IFrameView obtainFrameView();

	WebView obtainWebview();

	void loadUrl(String url);
}
