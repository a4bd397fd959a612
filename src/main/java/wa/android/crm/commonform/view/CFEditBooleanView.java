/*
 * Places a right-aligned check box in the form row, shows the element's stored value on it and
 * writes each user toggle back through updateValue. The setting flag keeps programmatic changes
 * from being reported as edits.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * A yes/no field ("boolean"): a check box whose value is "Y" or "N".
 */
public class CFEditBooleanView extends AbsCommonFormView {

	private CheckBox checkBox;
	/**
	 * True only while showValue sets the box, so the listener can ignore that change.
	 */
	private boolean setting;

	public CFEditBooleanView(Context context, ElementDataVO element) {
		super(context, element);
		checkBox = new CheckBox(context);
		contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		contentView.addView(checkBox);
		// The value is shown before the listener is attached, so the initial value is never
		// written back.
		showValue(getShowData());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!setting) {
					String v = isChecked ? "Y" : "N";
					updateValue(v, v, true);
				}
			}
		});
		setEdited(edited);
	}

	@Override
	protected void showValue(String show) {
		setting = true;
		// Anything other than "Y" or "true" (case ignored), null included, shows unchecked.
		checkBox.setChecked("Y".equalsIgnoreCase(show) || "true".equalsIgnoreCase(show));
		setting = false;
	}

	@Override
	public void setEdited(boolean edited) {
		super.setEdited(edited);
		checkBox.setEnabled(edited);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}
}
