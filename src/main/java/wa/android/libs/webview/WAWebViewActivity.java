/*
 * Reads its options from the launching intent's extras once in onCreate. It then sets up the title
 * bar and a WebView with JavaScript and DOM storage on, and loads the url if one is given. The
 * WebView is kept in a field so that the back key can walk the page history before the activity
 * handles the key itself.
 */
package wa.android.libs.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Shows a web page. Extras: url; url_title (the title); url_navbar and url_leftbtn ("N" hides the
 * title bar or its back button); url_cache ("Y" lets the page use the web cache); url_cookie ("Y"
 * accepts cookies).
 */
public class WAWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wawebview);
		// A missing url leaves the page blank, because loading happens only when it is non-null.
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("url_title");
		((TextView) findViewById(R.id.titlepanel_title)).setText(title == null ? "" : title);
		if ("N".equals(getIntent().getStringExtra("url_navbar"))) {
			findViewById(R.id.wawebview_titlebar).setVisibility(View.GONE);
		}
		View back = findViewById(R.id.titlepanel_leftBtn);
		if ("N".equals(getIntent().getStringExtra("url_leftbtn"))) {
			back.setVisibility(View.INVISIBLE);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wawebview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Any value other than "Y", including a missing extra, selects no cache.
		settings.setCacheMode("Y".equals(getIntent().getStringExtra("url_cache")) ? WebSettings.LOAD_DEFAULT
				: WebSettings.LOAD_NO_CACHE);
		// CookieManager.getInstance() is process-wide, so this choice also holds afterwards for
		// the app's other WebViews.
		CookieManager.getInstance().setAcceptCookie("Y".equals(getIntent().getStringExtra("url_cookie")));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is no history does the key
		// reach the inherited handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
