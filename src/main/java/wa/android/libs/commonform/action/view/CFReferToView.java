/*
 * A picker field whose tap builds an intent for ReferTOActivity from the template's refer target,
 * the field key and the screen's function, then starts it. The picked ActionRefInfoVO comes back
 * through processResultIntent and sets the field's id and name.
 */
package wa.android.libs.commonform.action.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.activity.ReferTOActivity;
import wa.android.libs.commonform.data.ActionRefInfoVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.RelatedItemVO;
import wa.android.libs.commonform.view.AbsCFPickView;

/**
 * A field that relates the form to another record of the same business (e.g. an opportunity of
 * the customer): a tap opens the related-list picker (ReferTOActivity) for the template's refer
 * type; the value is the picked record's id, the text its name.
 */
public class CFReferToView extends AbsCFPickView {

	public CFReferToView(Context context, ElementDataVO element) {
		super(context, element);
	}

	@Override
	protected boolean isPkValued() {
		return true;
	}

	@Override
	protected void onPick() {
		Intent intent = new Intent(getContext(), ReferTOActivity.class);
		FunInfoVO funInfo = null;
		// funInfo stays null when the field sits on another activity; the context id then falls
		// back to an empty string unless the screen has an "id" extra.
		if (getContext() instanceof CommonFormActivity) {
			funInfo = ((CommonFormActivity) getContext()).getFunInfo();
		}
		intent.putExtra("type", viewAttribute.getReferTo());
		// A visit's forms name the visit in their "id" extra; the list is then that of the visit's customer.
		String visitid = ((Activity) getContext()).getIntent().getStringExtra("id");
		intent.putExtra("contextid", visitid != null ? visitid : funInfo == null ? "" : funInfo.getObjId());
		intent.putExtra("relatetype", itemKey);
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("itemname", viewAttribute.getItemName());
		((Activity) getContext()).startActivityForResult(intent, getId());
	}

	public String getValueid() {
		return fieldValue.getValue();
	}

	public List<RelatedItemVO> getRelatedItemList() {
		return viewAttribute.getRelatedItemList();
	}

	@Override
	public void processResultIntent(Intent data, int resultCode) {
		// A null intent leaves the field as it was, while a result without a refer value clears
		// it.
		if (data == null) {
			return;
		}
		ActionRefInfoVO refer = (ActionRefInfoVO) data.getSerializableExtra("refervalue");
		if (refer == null) {
			updateValue("", "", true);
		} else {
			updateValue(refer.getId(), refer.getName(), true);
		}
	}
}
