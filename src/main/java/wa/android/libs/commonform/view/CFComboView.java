/*
 * Offers the element's enum items in a single-choice dialog. The chosen item's value is stored as
 * the pk and its text as the shown text.
 */
package wa.android.libs.commonform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.EnumValueVO;

/**
 * A field chosen from the template's list of choices ("combo"): the value is the choice's value,
 * the text its text.
 */
public class CFComboView extends AbsCFPickView {

	public CFComboView(Context context, ElementDataVO element) {
		super(context, element);
	}

	@Override
	protected boolean isPkValued() {
		// Pk-valued, so the real value is the item's value and the element keeps it as the refer
		// pk.
		return true;
	}

	@Override
	protected void onPick() {
		final List<EnumValueVO> items = viewAttribute.getEnumItemList();
		// With no items, a tap does nothing.
		if (items == null || items.isEmpty()) {
			return;
		}
		String[] texts = new String[items.size()];
		// -1 leaves no item checked when the current value matches none; if several items match,
		// the last one is checked.
		int checked = -1;
		for (int i = 0; i < items.size(); i++) {
			texts[i] = items.get(i).getText();
			if (items.get(i).getValue() != null && items.get(i).getValue().equals(fieldValue.getValue())) {
				checked = i;
			}
		}
		new AlertDialog.Builder(getContext()).setTitle(viewAttribute.getItemName())
				.setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EnumValueVO item = items.get(which);
						// Counts as a user change, so the formula fires. The dialog closes after
						// one choice.
						updateValue(item.getValue(), item.getText(), true);
						dialog.dismiss();
					}
				}).show();
	}
}
