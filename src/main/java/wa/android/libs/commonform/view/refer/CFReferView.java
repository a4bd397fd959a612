/*
 * A picked refer field. When the context is a CommonFormActivity, a tap sets the screen's tree
 * flag from the item type and asks the screen to open its refer picker for this view. The picked
 * ArchiveVO comes back through processResultIntent. It stores the record's id and name as the
 * value and fires the formula. If the element lists related items, it also asks the screen to
 * fetch their values for the header or for this view's group.
 */
package wa.android.libs.commonform.view.refer;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ReferToItemVO;
import wa.android.libs.commonform.data.RelatedItemVO;
import wa.android.libs.commonform.view.AbsCFPickView;

/**
 * A refer field ("refertype"): a record picked from the server's list for the template's refer
 * (the value is the record's id, the text its name). A tap opens the screen's refer picker (the
 * tree picker for a "treerefer" field); after
 * a pick the screen recomputes formulas and fills the fields related to this refer.
 */
public class CFReferView extends AbsCFPickView {

	/**
	 * The record picked in this form; setDefaultValue clears it.
	 */
	private ArchiveVO refer;

	public CFReferView(Context context, ElementDataVO element) {
		super(context, element);
	}

	@Override
	protected boolean isPkValued() {
		return true;
	}

	@Override
	protected void onPick() {
		if (getContext() instanceof CommonFormActivity) {
			((CommonFormActivity) getContext()).isTreeRefer = "treerefer".equals(viewAttribute.getItemType());
			((CommonFormActivity) getContext()).getCommonRefer(this);
		}
	}

	/** The picked record (the current value when nothing was picked here); null when empty. */
	public ArchiveVO getRefer() {
		// Without a pick, a record is built from the stored id and text, fresh on each call. An
		// empty value gives null.
		if (refer == null && !fieldValue.getRealValueEmpty()) {
			ArchiveVO vo = new ArchiveVO();
			vo.setId(fieldValue.getValue());
			vo.setName(fieldValue.getShowValue());
			return vo;
		}
		return refer;
	}

	/** The record picked in this form, for the refer history; null when none was picked. */
	public ArchiveVO getPickedRefer() {
		return refer;
	}

	/** The id of the current record. */
	public String getValueid() {
		return fieldValue.getValue();
	}

	public List<RelatedItemVO> getRelatedItemList() {
		return viewAttribute.getRelatedItemList();
	}

	@Override
	public void setDefaultValue(String pk, String show) {
		// Cleared so that, after a value set in code, getPickedRefer reports no pick.
		refer = null;
		super.setDefaultValue(pk, show);
	}

	@Override
	public void processResultIntent(Intent data, int resultCode) {
		// A missing result, or an extra that is not an ArchiveVO, changes nothing.
		if (data == null || !(data.getSerializableExtra("refervalue") instanceof ArchiveVO)) {
			return;
		}
		refer = (ArchiveVO) data.getSerializableExtra("refervalue");
		updateValue(refer.getId(), refer.getName(), true);
		List<RelatedItemVO> related = getRelatedItemList();
		if (related != null && !related.isEmpty() && getContext() instanceof CommonFormActivity) {
			ReferToItemVO item = new ReferToItemVO();
			item.setItemkey(itemKey);
			item.setReferto(viewAttribute.getReferTo());
			item.setPkvalue(refer.getId());
			// One path string per related item, in list order.
			List<String> paths = new ArrayList<String>();
			for (RelatedItemVO r : related) {
				paths.add(r.getRelatedPathString());
			}
			item.setRelatedpathlist(paths);
			// No group, or a header group, sends a header request with no group; otherwise this
			// view's group is passed.
			boolean isHeader = groupView == null || groupView.isIsheaderGroupView();
			((CommonFormActivity) getContext()).getBReferRelated(item, isHeader, null, isHeader ? null : groupView);
		}
	}
}
