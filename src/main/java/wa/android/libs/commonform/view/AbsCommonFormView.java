/*
 * Base row for a form field: a fixed-width title and a content area that subclasses fill. The
 * constructor builds a FieldValueCommon from the element's defaults and stores it back into the
 * element, so the element and the view share one value object. Every value change goes through
 * updateValue. It writes both the value object and the element, redraws through the subclass's
 * showValue, and only for user changes hands the real value to the screen's formula handler.
 * Drafts are saved to and restored from string maps keyed by the item key.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;

/**
 * One field of a form: its name on the left (with a red "*" when it may not be empty) and its
 * value on the right. It keeps the template element it shows and a value that the element shares,
 * so the form's lines always read the current value; a change the user makes to a field with a
 * server formula is handed to the screen.
 */
public abstract class AbsCommonFormView extends LinearLayout {

	protected ElementDataVO viewAttribute;
	protected String itemKey;
	protected CommonFormGroupView groupView;
	protected boolean edited;
	protected TextView titleView;
	protected LinearLayout contentView;
	protected FieldValueCommon fieldValue;
	protected String upid;

	public AbsCommonFormView(Context context, ElementDataVO element) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = dp(12);
		setPadding(pad, dp(6), pad, dp(6));
		setMinimumHeight(dp(48));
		viewAttribute = element;
		itemKey = element.getItemKey();
		// Pk-valued fields start with the element's refer pk as the real value, and others with
		// the default value, which is the shown text in both cases. isPkValued runs inside this
		// constructor, so overrides must not depend on subclass fields, which are not yet set.
		String real = isPkValued() ? element.getDefaultReferPK() : element.getDefaultValue();
		fieldValue = new FieldValueCommon(itemKey, real, element.getDefaultValue());
		// After this the element holds the same object the view edits, so the element always
		// reflects the current value.
		element.setValue(fieldValue);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleView.setTextColor(Color.parseColor("#333333"));
		addView(titleView, new LayoutParams(dp(110), LayoutParams.WRAP_CONTENT));
		setTitle(element.getItemName());

		contentView = new LinearLayout(context);
		contentView.setOrientation(HORIZONTAL);
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// A field is editable only when the element is both editable and enabled; subclass
		// constructors read this flag.
		edited = element.isEditable() && element.isEnable();
		// A hidden element's row is GONE, which also makes checkNull skip it.
		if (!element.isVisible()) {
			setVisibility(GONE);
		}
	}

	/** True for fields whose real value is a pk beside the shown text (refers, combos). */
	protected boolean isPkValued() {
		return false;
	}

	/** Shows the text of the current value. */
	protected abstract void showValue(String show);

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
		// Keeps the value object's key in step, so toWAParameter sends the new key.
		fieldValue.key = itemKey;
	}

	/** The field's name; a required field gets a red "*" before it. */
	public void setTitle(String title) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		if (!viewAttribute.isAllowEmpty()) {
			text.append("*");
			// The red span covers only index 0, the asterisk, and leaves the title in the normal
			// colour.
			text.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.append(title == null ? "" : title);
		titleView.setText(text);
	}

	public ElementDataVO getViewAttribute() {
		return viewAttribute;
	}

	public CommonFormGroupView getGroupView() {
		return groupView;
	}

	public void setGroupView(CommonFormGroupView groupView) {
		this.groupView = groupView;
	}

	public AbsFieldValue getValue() {
		return fieldValue;
	}

	/**
	 * Sets the value without a formula request: the pk and the text for refers and combos; a plain
	 * field takes only the text (its first argument is ignored).
	 */
	public void setDefaultValue(String real, String show) {
		// For a pk-valued field, setDefaultValue("01", "Red") stores pk "01" and text "Red". For a
		// plain field the same call stores "Red" as both.
		if (isPkValued()) {
			updateValue(real, show, false);
		} else {
			updateValue(show, show, false);
		}
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	public String getUpid() {
		return upid;
	}

	/** The shown text of the value. */
	public String getShowData() {
		String show = fieldValue.getShowValue();
		// When no text was set, the real value is shown instead.
		return show == null ? fieldValue.getValue() : show;
	}

	/** Whether the user may change the field. */
	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public boolean isEdited() {
		return edited;
	}

	/** A picker's result for this field (request code = this view's id). */
	public void processResultIntent(Intent data, int resultCode) {
	}

	/** True when the field must be filled but is empty. */
	public boolean checkNull() {
		// All three conditions must hold: the field is required, it is visible, and its real value
		// is null or blank. A hidden required field never blocks.
		return !viewAttribute.isAllowEmpty() && getVisibility() == VISIBLE && fieldValue.getRealValueEmpty();
	}

	/** Shows again what the element holds (after another screen changed it). */
	public void refreshFromElement() {
		// Reads the element the same way the constructor does: plain fields take the default value
		// as both parts.
		if (isPkValued()) {
			updateValue(viewAttribute.getDefaultReferPK(), viewAttribute.getDefaultValue(), false);
		} else {
			updateValue(viewAttribute.getDefaultValue(), viewAttribute.getDefaultValue(), false);
		}
	}

	/** Puts the value into a draft map: the real value under the key, the text under key_show. */
	public void putStorageValue(Map<String, String> map) {
		map.put(itemKey, fieldValue.getValue());
		// For item key "name", the map gets "name" → real value and "name_show" → shown text.
		map.put(itemKey + "_show", getShowData());
	}

	/** Takes the value back from a draft map, if the map holds this field. */
	public void restoreStorageValue(Map<?, ?> map) {
		// Fields missing from the map keep their current value. A missing _show entry makes the
		// real value serve as the text, and non-string values are turned into text with
		// String.valueOf.
		if (map.containsKey(itemKey)) {
			Object real = map.get(itemKey);
			Object show = map.get(itemKey + "_show");
			String r = real == null ? null : String.valueOf(real);
			updateValue(r, show == null ? r : String.valueOf(show), false);
		}
	}

	/**
	 * Sets the value and the element; when the user made the change and the field has a server
	 * formula, the screen is asked to recompute.
	 */
	protected void updateValue(String real, String show, boolean byUser) {
		// Plain fields store the real value as the element's default value. Pk-valued fields store
		// the pk and the text separately, which matches how the constructor and refreshFromElement
		// read them back.
		fieldValue.setValue(real, show);
		if (isPkValued()) {
			viewAttribute.setDefaultReferPK(real);
			viewAttribute.setDefaultValue(show);
		} else {
			viewAttribute.setDefaultValue(real);
		}
		// A null text is drawn as an empty string, so subclasses never get null here.
		showValue(show == null ? "" : show);
		// Defaults, restores and refreshes pass false, so only changes the user makes reach the
		// server formula.
		if (byUser) {
			fireFormula(real);
		}
	}

	protected void fireFormula(String value) {
		// Nothing is sent when the element has no formula or the context does not implement
		// SubmitFomulaInterface. A null value goes out as an empty string, with false as the
		// isdelete flag.
		if (viewAttribute.getResFomula() != null && getContext() instanceof SubmitFomulaInterface) {
			((SubmitFomulaInterface) getContext()).handleEditTextChange(value == null ? "" : value,
					viewAttribute.getResFomula(), viewAttribute.getPosition(), false);
		}
	}

	protected int dp(int v) {
		// At density 2.0, dp(12) gives 24 pixels; the cast truncates, so at density 1.5, dp(7)
		// gives 10 rather than 10.5.
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
