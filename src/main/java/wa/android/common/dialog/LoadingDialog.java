/*
 * Indeterminate progress dialog whose show(boolean) sets cancelability on each call. The last
 * value holds until the next show.
 */
package wa.android.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public void setMessage1(String message) {
		setMessage(message);
	}

	public void show(boolean cancelable) {
		setCancelable(cancelable);
		show();
	}
}
