/*
 * Lays out one group of form field views vertically and is the unit through which the form reads
 * and writes values. Drafts go in and out as string maps handed to every field, and local formulas
 * see only the fields of the same group. Expression is a recursive-descent parser over one string
 * with a moving position. sum calls product and product calls factor, so * and / bind tighter than
 * + and -.
 */
package wa.android.libs.commonform;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * One group of form fields: a header group, or one body line. Its field views are its direct
 * children (after an optional title), so a screen can walk them with getChildAt.
 */
public class CommonFormGroupView extends LinearLayout {

	private boolean isheader;
	private BodyLineVO line;
	private TextView titleView;

	public CommonFormGroupView(Context context, boolean isheader) {
		super(context);
		setOrientation(VERTICAL);
		// The gray background shows through the one-pixel bottom margins between fields, which
		// draws the separator lines.
		setBackgroundColor(Color.parseColor("#E5E5E5"));
		this.isheader = isheader;
	}

	/** A group title above the fields. */
	public void setTitle(String title) {
		// A null or empty title is ignored, so an existing title cannot be cleared through this
		// method.
		if (title == null || title.length() == 0) {
			return;
		}
		if (titleView == null) {
			titleView = new TextView(getContext());
			titleView.setTextColor(Color.parseColor("#666666"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// 12 dp in pixels: at a density of 2.0 this is 24, giving 24 px on three sides and 12
			// px below.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			titleView.setPadding(pad, pad, pad, pad / 2);
			titleView.setBackgroundColor(Color.parseColor("#F2F2F2"));
			addView(titleView, 0);
		}
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView == null ? null : titleView.getText().toString();
	}

	/** Adds a field view; fields are separated by a one-pixel line. */
	public void addField(AbsCommonFormView view) {
		view.setGroupView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 1;
		addView(view, params);
	}

	public boolean isIsheaderGroupView() {
		return isheader;
	}

	/** The body line this group shows; null for a header group. */
	public BodyLineVO getLine() {
		return line;
	}

	public void setLine(BodyLineVO line) {
		this.line = line;
	}

	/** The field views of the group. */
	public List<AbsCommonFormView> getFieldViews() {
		// Rebuilt from the children on every call, so it skips the title and reflects fields added
		// or removed since the last call.
		List<AbsCommonFormView> views = new ArrayList<AbsCommonFormView>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsCommonFormView) {
				views.add((AbsCommonFormView) child);
			}
		}
		return views;
	}

	/** The first field with the key, or null. */
	public AbsCommonFormView findViewByItemKey(String itemKey) {
		for (AbsCommonFormView view : getFieldViews()) {
			if (itemKey != null && itemKey.equals(view.getItemKey())) {
				return view;
			}
		}
		return null;
	}

	/** All fields with the key (empty when none). */
	public List<AbsCommonFormView> findViewsByItemKey(String itemKey) {
		List<AbsCommonFormView> views = new ArrayList<AbsCommonFormView>();
		for (AbsCommonFormView view : getFieldViews()) {
			if (itemKey != null && itemKey.equals(view.getItemKey())) {
				views.add(view);
			}
		}
		return views;
	}

	/** Puts back the values of a draft (item key to value, key_show to text). */
	public void setValues(Map<?, ?> values) {
		if (values == null) {
			return;
		}
		for (AbsCommonFormView view : getFieldViews()) {
			view.restoreStorageValue(values);
		}
	}

	/** The values of the group for a draft. */
	public Map<String, String> getValues() {
		Map<String, String> map = new java.util.HashMap<String, String>();
		for (AbsCommonFormView view : getFieldViews()) {
			view.putStorageValue(map);
		}
		return map;
	}

	/**
	 * Computes the fields that have a local formula in the template (editformula, an arithmetic
	 * expression of other item keys of the group, e.g. "nnum*nprice"), in field order.
	 */
	public void localFormulars() {
		for (AbsCommonFormView view : getFieldViews()) {
			ElementDataVO element = view.getViewAttribute();
			String formula = element.getEditFormula();
			if (formula == null || formula.trim().length() == 0) {
				continue;
			}
			try {
				// Example: with nnum holding "3" and nprice "2.50", "nnum*nprice" gives 7.50,
				// shown as "7.5". A whole result such as 6.00 becomes "6".
				BigDecimal result = new Expression(formula).parse();
				String text = result.stripTrailingZeros().toPlainString();
				view.setDefaultValue(text, text);
			} catch (RuntimeException e) {
				// an expression that does not compute leaves the field as it is
			}
		}
	}

	/** A small parser for + - * / ( ), numbers and item keys. */
	private class Expression {
		private final String s;
		private int pos;

		Expression(String s) {
			this.s = s.trim();
		}

		BigDecimal parse() {
			BigDecimal v = sum();
			// Leftover text means a token that is not an operator. For "a b" the parser stops
			// after a, and this throws; localFormulars swallows the exception.
			if (pos < s.length()) {
				throw new IllegalArgumentException(s);
			}
			return v;
		}

		private BigDecimal sum() {
			BigDecimal v = product();
			while (true) {
				skip();
				if (eat('+')) {
					v = v.add(product());
				} else if (eat('-')) {
					v = v.subtract(product());
				} else {
					return v;
				}
			}
		}

		private BigDecimal product() {
			BigDecimal v = factor();
			while (true) {
				skip();
				if (eat('*')) {
					v = v.multiply(factor());
				} else if (eat('/')) {
					BigDecimal d = factor();
					// Division by zero gives 0 rather than an error. Otherwise the result has 8
					// decimals rounded half up, so 1/3 is 0.33333333.
					v = d.signum() == 0 ? BigDecimal.ZERO : v.divide(d, 8, BigDecimal.ROUND_HALF_UP);
				} else {
					return v;
				}
			}
		}

		private BigDecimal factor() {
			skip();
			// Unary minus recurses, so "--2" is 2, and "-a*b" negates a before multiplying.
			if (eat('-')) {
				return factor().negate();
			}
			if (eat('(')) {
				BigDecimal v = sum();
				skip();
				eat(')');
				return v;
			}
			int start = pos;
			// A token is a run of letters, digits, '_' and '.', so "a.b" is one item key and "1.5"
			// is one number.
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'
					|| s.charAt(pos) == '.')) {
				pos++;
			}
			String token = s.substring(start, pos);
			if (token.length() == 0) {
				throw new IllegalArgumentException(s);
			}
			// A token that starts with a digit must be a numeric literal. "2x" throws
			// NumberFormatException, which localFormulars also catches as a RuntimeException.
			if (Character.isDigit(token.charAt(0))) {
				return new BigDecimal(token);
			}
			// Item keys resolve only within this group. A missing field, an empty value or a
			// non-numeric value all count as 0.
			AbsCommonFormView view = findViewByItemKey(token);
			String value = view == null || view.getValue() == null ? null : view.getValue().getValue();
			try {
				return value == null || value.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
			} catch (NumberFormatException e) {
				return BigDecimal.ZERO;
			}
		}

		private void skip() {
			// Only plain spaces are skipped. A tab inside the expression is neither an operator
			// nor a token character, so it makes the parse fail.
			while (pos < s.length() && s.charAt(pos) == ' ') {
				pos++;
			}
		}

		private boolean eat(char c) {
			if (pos < s.length() && s.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}
	}
}
