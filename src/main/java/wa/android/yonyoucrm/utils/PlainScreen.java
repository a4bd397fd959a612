/*
 * show replaces the activity's content with the plain layout, wires the back button to finish and
 * lists every intent extra as a "key: value" line in key order. title picks the text for the title
 * bar from the intent. describe turns each extra into text and recurses into collections.
 */
package wa.android.yonyoucrm.utils;

import java.util.Collection;
import java.util.TreeSet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;

/**
 * Fills the plain screen (layout activity_plain_info) of a function that has no screen of its own
 * here: the title, and one line per extra it was opened with.
 */
public class PlainScreen {

	public static void show(final Activity activity, String title) {
		activity.setContentView(R.layout.activity_plain_info);
		((TextView) activity.findViewById(R.id.titlepanel_title)).setText(title);
		activity.findViewById(R.id.titlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		StringBuilder text = new StringBuilder();
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			// The TreeSet sorts the keys, so lines come out in alphabetical order whatever the
			// bundle's own order.
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append(key).append(": ").append(describe(extras.get(key))).append('\n');
			}
		}
		((TextView) activity.findViewById(R.id.plain_info_text)).setText(text.toString());
	}

	/** The title: the "title" extra, else the function's name, else the given name. */
	public static String title(Activity activity, String name) {
		String title = activity.getIntent().getStringExtra("title");
		Object funInfo = activity.getIntent().getSerializableExtra("funInfo");
		if (title == null && funInfo instanceof FunInfoVO) {
			title = ((FunInfoVO) funInfo).getName();
		}
		// With no title extra and a FunInfoVO named Leads this gives Leads; with neither of them,
		// the given name is returned.
		return title != null ? title : name;
	}

	private static String describe(Object value) {
		if (value instanceof FunInfoVO) {
			FunInfoVO info = (FunInfoVO) value;
			return info.getName() + " (" + info.getFuncode() + ")";
		}
		if (value instanceof FuncVO) {
			return ((FuncVO) value).getName();
		}
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (Collection<?>) value) {
				// Items are described one by one and joined with ", ", so a list of two FuncVO
				// named A and B gives "A, B"; nested collections are described the same way.
				sb.append(sb.length() == 0 ? "" : ", ").append(describe(item));
			}
			return sb.toString();
		}
		if (value instanceof String[]) {
			StringBuilder sb = new StringBuilder();
			for (String item : (String[]) value) {
				sb.append(sb.length() == 0 ? "" : ", ").append(item);
			}
			return sb.toString();
		}
		// Anything else goes through String.valueOf, so a null extra shows as "null".
		return String.valueOf(value);
	}
}
