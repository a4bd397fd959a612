/*
 * Base screen that creates one non-cancelable spinner per activity in onCreate, so subclasses must
 * call super.onCreate before showing progress. It also offers toasts and a way to send requests
 * without the spinner.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import wa.android.common.App;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.WARequestVO;
import wa.android.yonyoucrm.R;

/**
 * The base of the application's screens: toasts, the progress spinner and silent requests.
 */
public class BaseActivity extends FragmentActivity {

	/** The current org, kept beside Constants.getOrgId. */
	public static String ORG_ID;

	protected LoadingDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress = new LoadingDialog(this);
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is destroyed, because a dialog still showing at that point
		// leaks its window.
		progress.dismiss();
		super.onDestroy();
	}

	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastMsg(int resId) {
		toastMsg(getString(resId));
	}

	public void showProgress() {
		showProgress(false);
	}

	public void showProgress(boolean cancelable) {
		progress.show(cancelable);
	}

	public void showProgress(String msg) {
		// The new message stays in place for later showProgress calls until it is changed again.
		progress.setMessage(msg);
		showProgress();
	}

	public void hideProgress() {
		progress.dismiss();
	}

	/** Sends a request without showing the spinner. */
	public void requestInSilence(String url, WARequestVO vo) {
		((App) getApplication()).getNetworkInstance().request(url, vo);
	}
}
