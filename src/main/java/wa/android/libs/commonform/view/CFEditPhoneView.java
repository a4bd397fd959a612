/*
 * Reuses the plain text field and only swaps in the phone keyboard, whatever the item type.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.text.InputType;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A phone number field.
 */
public class CFEditPhoneView extends CFEditSimpleView {

	public CFEditPhoneView(Context context, ElementDataVO element) {
		super(context, element);
	}

	@Override
	protected int inputType(String itemType) {
		return InputType.TYPE_CLASS_PHONE;
	}
}
