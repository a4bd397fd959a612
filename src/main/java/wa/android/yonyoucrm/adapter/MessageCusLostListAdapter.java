/*
 * Fills the four value fields of each row, in order, from the item's list entries, through
 * BaseQuickAdapter's holder.
 */
package wa.android.yonyoucrm.adapter;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

/**
 * The customers of a lost-customer warning: per customer the first four shown values of its row.
 */
public class MessageCusLostListAdapter extends BaseQuickAdapter<MajorObjectVO, BaseViewHolder> {

	private static final int[] VALUE_IDS = { R.id.item_firstvaule, R.id.item_secondvaule, R.id.item_thirdvaule,
			R.id.item_forthvaule };

	public MessageCusLostListAdapter(int layoutResId, List<MajorObjectVO> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MajorObjectVO item) {
		List<ObjectListItem> values = item.getObjectListItemList();
		for (int i = 0; i < VALUE_IDS.length; i++) {
			// Fields past the end of the list, and those for a null list or value, get ""; this
			// also clears text left in a recycled row. E.g. two values leave the third and fourth
			// fields blank.
			String value = values != null && i < values.size() ? values.get(i).getValue() : null;
			helper.setText(VALUE_IDS[i], value == null ? "" : value);
		}
	}
}
