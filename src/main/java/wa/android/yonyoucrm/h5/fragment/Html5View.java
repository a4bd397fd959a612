/*
 * Loads the address once, at construction, with JavaScript and DOM storage on. The plain
 * WebViewClient keeps link navigation inside this view instead of handing it to another app.
 */
package wa.android.yonyoucrm.h5.fragment;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A view showing one H5 page (a home banner, for example).
 */
public class Html5View extends WebView {

	public Html5View(Context context, String url) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		loadUrl(url);
	}
}
