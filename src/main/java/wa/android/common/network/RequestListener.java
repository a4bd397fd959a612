/*
 * Callbacks for a request: the filled request object on success, or a failure code.
 */
package wa.android.common.network;

/**
 * Receives the outcome of a request sent through the network controller.
 */
public interface RequestListener {

	void onRequested(WARequestVO vo);

	void onRequestFailed(int code);
}
