/*
 * Shows the related item's name and count, then the object id, without sending any request.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import wa.android.crm.object.data.RelateShowItem;
import wa.android.yonyoucrm.R;

/**
 * The relations of a customer or contact (extras objectId, item): the related item's name and
 * count.
 */
public class RelatedPicActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra key here is "item", not "roitem" as on the sibling screens.
		RelateShowItem item = (RelateShowItem) getIntent().getSerializableExtra("item");
		if (item != null) {
			setTitleText(item.getRelatename());
			addLine(getString(R.string.e_count), item.getRelatenum());
		}
		// Added even when no item was passed; a missing "objectId" shows as an empty value.
		addLine(getString(R.string.e_object_id), getIntent().getStringExtra("objectId"));
	}
}
