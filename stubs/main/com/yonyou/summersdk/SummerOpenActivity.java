// Stand-in for the Summer SDK page container (not served here): an activity that opens and shows the extras it was given (id, params, url).
package com.yonyou.summersdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Opens a Summer page; here it only shows what it was asked to open. */
public class SummerOpenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] { "id", "params", "url" }) {
			String value = getIntent().getStringExtra(key);
			if (value != null) {
				sb.append(key).append(": ").append(value).append('\n');
			}
		}
		text.setText(sb.toString());
		setContentView(text);
	}
}
