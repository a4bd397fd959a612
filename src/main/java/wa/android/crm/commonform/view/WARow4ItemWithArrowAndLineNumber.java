/*
 * Lays out, left to right, a grey line number, a vertical pair of texts that takes the remaining
 * width, and a grey ">" arrow. setValuesForStyle fills the pair from a list, setNum sets the
 * number and setGone hides the arrow. Every view is built in code, with padding scaled by screen
 * density.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One body line of a detail page: its line number, its first values (the style gives how many:
 * the first in bold, the others below it) and an arrow when it opens the line's details.
 */
public class WARow4ItemWithArrowAndLineNumber extends LinearLayout {

	private TextView numView;
	private TextView firstView;
	private TextView restView;
	private TextView arrowView;

	public WARow4ItemWithArrowAndLineNumber(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// 12dp at the sides and 6dp above and below; the number gets a further 6dp gap before the
		// texts.
		setPadding(pad, pad / 2, pad, pad / 2);
		numView = new TextView(context);
		numView.setTextColor(Color.GRAY);
		numView.setPadding(0, 0, pad / 2, 0);
		addView(numView);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		firstView = new TextView(context);
		firstView.setTextColor(Color.BLACK);
		firstView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		firstView.getPaint().setFakeBoldText(true);
		restView = new TextView(context);
		restView.setTextColor(Color.parseColor("#666666"));
		restView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		texts.addView(firstView);
		texts.addView(restView);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowView = new TextView(context);
		arrowView.setText(">");
		arrowView.setTextColor(Color.GRAY);
		addView(arrowView);
	}

	/** Shows the first "style" values (all of them when style is not positive). */
	public void setValuesForStyle(int style, List<String> values) {
		// n is how many values are shown: style 3 with 5 values gives 3, style 3 with 2 values
		// gives 2, style 0 gives all 5.
		int n = style > 0 ? Math.min(style, values.size()) : values.size();
		// The first value goes on the bold line; an empty list clears it.
		firstView.setText(n > 0 ? values.get(0) : "");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < n; i++) {
			if (sb.length() > 0) {
				sb.append("  ");
			}
			// Values after the first are joined by two spaces, with a null shown as empty text,
			// e.g. [a, b, c] with style 3 puts "b  c" on the second line.
			sb.append(values.get(i) == null ? "" : values.get(i));
		}
		restView.setText(sb.toString());
		// The second line is removed when nothing was joined, e.g. with style 1 or a single value.
		restView.setVisibility(sb.length() > 0 ? VISIBLE : GONE);
	}

	public void setNum(String num) {
		numView.setText(num);
	}

	/** Hides the arrow: the line opens nothing. */
	public void setGone() {
		arrowView.setVisibility(GONE);
	}

	public String getFirstValue() {
		return firstView.getText().toString();
	}
}
