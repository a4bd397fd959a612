/*
 * Binds one message group's MessageDataVO list to rows: BaseQuickAdapter inflates layoutResId and
 * calls convert for each row it shows, with the item at that position.
 */
package wa.android.yonyoucrm.adapter;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.MessageDataVO;

/**
 * The messages of one group: theme, send time, sender and summary, with a dot while unread.
 */
public class MsgNotifyListAdapter extends BaseQuickAdapter<MessageDataVO, BaseViewHolder> {

	private String grouptype;

	public MsgNotifyListAdapter(int layoutResId, ArrayList<MessageDataVO> data, String grouptype) {
		super(layoutResId, data);
		this.grouptype = grouptype;
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageDataVO item) {
		helper.setText(R.id.msg_item_theme, item.getMsgtheme());
		helper.setText(R.id.msg_item_time, item.getMsgsendtime());
		helper.setText(R.id.msg_item_sender, item.getMsgsendperson());
		helper.setText(R.id.msg_item_summary, item.getMsgsummary());
		// Set on every bind, read or unread, because rows are recycled and would otherwise keep
		// the previous message's dot.
		helper.setVisible(R.id.msg_item_unread, !item.isRead());
	}
}
