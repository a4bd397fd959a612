/*
 * Wraps an EditText whose typed text becomes the real value, the shown text and the element's
 * default value. A watcher records typing. The settingText guard keeps redraws done through
 * showValue from counting as typing. The focus listener fires the formula once when focus leaves
 * after a typed change. The keyboard type is chosen from the item type.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A text field. Numbers ("integer", "decimal", "money", "percent"), phone numbers and mail
 * addresses get the matching keyboard. When the field loses focus after a change, its server
 * formula (if any) is asked for.
 */
public class CFEditSimpleView extends AbsCommonFormView {

	protected EditText editText;
	/**
	 * True only while showValue is setting the text.
	 */
	private boolean settingText;
	/**
	 * Set by typing and cleared when the formula fires on focus loss.
	 */
	private boolean changedByUser;

	public CFEditSimpleView(Context context, ElementDataVO element) {
		super(context, element);
		editText = new EditText(context);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setInputType(inputType(element.getItemType()));
		editText.setHint(edited ? "请输入" : "");
		contentView.addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs before the watcher is attached, so the initial text is never taken as typing.
		showValue(getShowData());
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!settingText) {
					String text = s.toString();
					fieldValue.setValue(text, text);
					viewAttribute.setDefaultValue(text);
					changedByUser = true;
				}
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Typing and then moving to another field fires the formula once. Leaving without
				// typing fires nothing.
				if (!hasFocus && changedByUser) {
					changedByUser = false;
					fireFormula(fieldValue.getValue());
				}
			}
		});
		setEdited(edited);
	}

	protected int inputType(String itemType) {
		// Integers get signed digits. The decimal, money, percent and number types also allow a
		// decimal point. Unknown types fall back to plain text.
		if ("integer".equals(itemType)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		if ("decimal".equals(itemType) || "money".equals(itemType) || "percent".equals(itemType)
				|| "number".equals(itemType)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		if ("email".equals(itemType)) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}
		if ("url".equals(itemType)) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		}
		return InputType.TYPE_CLASS_TEXT;
	}

	@Override
	protected void showValue(String show) {
		// The watcher runs inside setText, so the flag must bracket the call.
		settingText = true;
		editText.setText(show);
		settingText = false;
	}

	@Override
	public void setEdited(boolean edited) {
		super.setEdited(edited);
		editText.setEnabled(edited);
		// Removing focusability keeps a read-only field from taking focus or showing a keyboard.
		editText.setFocusable(edited);
		editText.setFocusableInTouchMode(edited);
		editText.setTextColor(edited ? Color.BLACK : Color.GRAY);
	}

	/** Fills the field as if typed (used by the business-card scan). */
	public void setEditTextStr(String text) {
		// Passes byUser false and goes through the guarded showValue, so changedByUser stays false
		// and no formula fires.
		updateValue(text, text, false);
	}

	public EditText getEditText() {
		return editText;
	}
}
