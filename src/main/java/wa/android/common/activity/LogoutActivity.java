/*
 * Screen with no view. It logs out, starts the login screen with CLEAR_TOP and NEW_TASK so that
 * screens above an existing login screen are cleared, then finishes itself.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import wa.android.common.network.login.LoginManager;

/**
 * Ends the session and returns to the login screen.
 */
public class LogoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginManager.getInstance(this).logout();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
