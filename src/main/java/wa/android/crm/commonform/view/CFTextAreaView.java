/*
 * Reuses the simple edit field and only turns its EditText into a top-left aligned box of at least
 * three lines.
 */
package wa.android.crm.commonform.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.CFEditSimpleView;

/**
 * A text field of several lines ("textarea"), e.g. a description.
 */
public class CFTextAreaView extends CFEditSimpleView {

	public CFTextAreaView(Context context, ElementDataVO element) {
		super(context, element);
		editText.setSingleLine(false);
		editText.setMinLines(3);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected int inputType(String itemType) {
		// The multi-line flag lets the text hold line breaks; the item type is ignored.
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}
}
