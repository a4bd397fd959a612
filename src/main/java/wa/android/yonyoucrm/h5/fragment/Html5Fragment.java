/*
 * setUrl, addContext and addJsContext may be called before or after the view exists. A url set
 * early is loaded in onCreateView; one set later loads at once. After each page load, deliver
 * injects a single javascript: address that declares the JS context variables in insertion order
 * and then makes the deliverContext call.
 */
package wa.android.yonyoucrm.h5.fragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wa.android.yonyoucrm.h5.services.JSServiceUtils;

/**
 * Shows an H5 page. Its context (addContext: values such as the function info) is handed to the
 * page once loaded as deliverContext(json); its JS context (addJsContext) is set as global string
 * variables before that.
 */
public class Html5Fragment extends Fragment {

	private String url;

	private final Map<String, Object> context = new LinkedHashMap<String, Object>();

	private final Map<String, String> jsContext = new LinkedHashMap<String, String>();

	private WebView webView;

	public void setUrl(String url) {
		this.url = url;
		if (webView != null && url != null) {
			webView.loadUrl(url);
		}
	}

	public String getUrl() {
		return url;
	}

	public void addContext(String key, Object value) {
		context.put(key, value);
	}

	public void addJsContext(String key, String value) {
		jsContext.put(key, value);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String loaded) {
				// A finished javascript: load does not deliver again, so the injected script
				// cannot start another round.
				if (!loaded.startsWith("javascript:")) {
					deliver(view);
				}
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}

	@Override
	public void onDestroyView() {
		// Cleared so a later setUrl only stores the address until a new view is made.
		webView = null;
		super.onDestroyView();
	}

	private void deliver(WebView view) {
		StringBuilder js = new StringBuilder("javascript:");
		for (Map.Entry<String, String> e : jsContext.entrySet()) {
			// JSONObject.quote turns each value into a quoted, escaped JS string, and the key is
			// used as the variable name as it stands. For example, key name with value a"b gives
			// var name = "a\"b";
			js.append("var ").append(e.getKey()).append(" = ").append(JSONObject.quote(e.getValue())).append(";");
		}
		try {
			// The call runs only if the page defines deliverContext. If transform throws, the
			// variables are still set but the call is left out.
			js.append("if (window.deliverContext) deliverContext(").append(JSServiceUtils.transform(context)).append(");");
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.loadUrl(js.toString());
	}
}
