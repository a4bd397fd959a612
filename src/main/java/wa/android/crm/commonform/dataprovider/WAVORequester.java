/*
 * Keeps the activity and its handler for subclasses and builds handler messages through
 * makeMessage. Every send goes through the App's network instance, so providers only assemble
 * actions and parse replies. Replies return through the RequestListener callbacks that the
 * subclass implements.
 */
package wa.android.crm.commonform.dataprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;

/**
 * The base of the data providers: sends a screen's requests and hands the parsed replies to the
 * screen's handler. A transport failure is message -10 with the code in arg1 unless a provider
 * says otherwise.
 */
public abstract class WAVORequester implements RequestListener {

	protected BaseActivity context;

	protected Handler handler;

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		this.context = context;
		this.handler = handler;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The message comes from the handler's pool and already targets it, so a caller needs only
	 * sendMessage.
	 */
	protected Message makeMessage(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	/**
	 * The activity's Application must be the App class, or this cast fails.
	 */
	public void request(String url, WARequestVO vo) {
		((App) context.getApplication()).getNetworkInstance().request(url, vo);
	}

	/** Sends one action under a component, its reply going to the listener. */
	public void request(String url, String componentId, WAReqActionVO action, RequestListener listener) {
		// The listener passed here, not necessarily this requester, receives the reply.
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(componentId, action);
		request(url, vo);
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
