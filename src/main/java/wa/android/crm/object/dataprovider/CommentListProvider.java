/*
 * Gives a screen a requester whose only output is network failures, forwarded to the screen's
 * handler.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WARequestVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * The provider an action detail screen creates for its comments; it sends no request of its own
 * (the comment fragment loads the comments), so a reply is never expected here.
 */
public class CommentListProvider extends WAVORequester {

	public CommentListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	@Override
	public void onRequested(WARequestVO vo) {
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
