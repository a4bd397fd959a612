/*
 * Builds its two text views in code: a fixed-width grey name and a black value that fills the rest
 * of the row, both at 15sp on white with density-scaled padding. Callers fill them with setValue
 * and read them back as strings.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a detail page: a name on the left and its value on the right.
 */
public class NameValueView extends LinearLayout {

	private TextView nameView;
	private TextView valueView;

	public NameValueView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 12dp in pixels, with two thirds of it as vertical padding, e.g. 24px and 16px at density
		// 2.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
		nameView = new TextView(context);
		nameView.setTextColor(Color.parseColor("#666666"));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The name column is 110dp wide whatever its text, so long names wrap and values line up.
		addView(nameView, new LayoutParams((int) (110 * getResources().getDisplayMetrics().density),
				LayoutParams.WRAP_CONTENT));
		valueView = new TextView(context);
		valueView.setTextColor(Color.BLACK);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Zero width with weight 1 gives the value all the remaining width.
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setValue(String name, String value) {
		nameView.setText(name);
		valueView.setText(value);
	}

	/** The value's text view (links and phone numbers are styled on it). */
	public TextView getSizeTextView() {
		return valueView;
	}

	public void setValueColor(int color) {
		valueView.setTextColor(color);
	}

	public String getName() {
		return nameView.getText().toString();
	}

	public String getValue() {
		return valueView.getText().toString();
	}
}
