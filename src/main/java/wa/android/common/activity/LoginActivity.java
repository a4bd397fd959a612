/*
 * Login screen that fills in the user name and the saved address and port, and shows the
 * connection panel only when no address has been saved yet. The connection button toggles the
 * panel, save stores a non-empty address with whatever port is typed, and login checks the fields
 * and the saved address before asking LoginManager to log in. Success opens the main module's
 * activity and closes this screen; failure shows the server's message or a generic one.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.common.App;
import wa.android.common.network.login.LoginManager;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.yonyoucrm.R;

/**
 * The launcher: the server connection (address and port), then user name and password; a
 * successful login opens the main module's screen.
 */
public class LoginActivity extends BaseActivity {

	private EditText userName;

	private EditText password;

	private TextView error;

	private View connectionPanel;

	private EditText ip;

	private EditText port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Read once, for prefilling only. Later checks read SavedLoginConfig again, so they see a
		// connection saved afterwards.
		SavedLoginConfig saved = SavedLoginConfig.getInstance(this);
		((ImageView) findViewById(R.id.apploginImageView)).setImageResource(App.config.getWelcomeResId());
		userName = (EditText) findViewById(R.id.login_usernameEditText);
		password = (EditText) findViewById(R.id.login_passwordEditText);
		error = (TextView) findViewById(R.id.login_errorTextView);
		connectionPanel = findViewById(R.id.connection_panel);
		ip = (EditText) findViewById(R.id.setconnection_ipEditText);
		port = (EditText) findViewById(R.id.setconnection_portEditText);
		userName.setText(saved.getUserName());
		ip.setText(saved.getIp());
		port.setText(saved.getPort());
		// An empty saved address means the connection must be set first, so the panel starts open.
		connectionPanel.setVisibility(saved.getIp().length() == 0 ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.login_setconnectionBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectionPanel.setVisibility(connectionPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		((Button) findViewById(R.id.setconnection_saveButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConnection();
			}
		});
		((Button) findViewById(R.id.login_loginBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void saveConnection() {
		String address = ip.getText().toString().trim();
		// Only the address is required; the port may be left empty.
		if (address.length() == 0) {
			toastMsg(R.string.serverIP);
			return;
		}
		SavedLoginConfig.getInstance(this).setConnection(address, port.getText().toString().trim());
		connectionPanel.setVisibility(View.GONE);
	}

	private void login() {
		String user = userName.getText().toString().trim();
		// Not trimmed, so spaces in a password are sent as typed.
		String pwd = password.getText().toString();
		error.setText("");
		// Checked first, so when both fields are empty one combined message shows instead of the
		// user-name message alone.
		if (user.length() == 0 && pwd.length() == 0) {
			error.setText(R.string.usernameAndPasswordIsNotNull);
			return;
		}
		if (user.length() == 0) {
			error.setText(R.string.usernameIsNotNull);
			return;
		}
		if (pwd.length() == 0) {
			error.setText(R.string.passwordIsNotNull);
			return;
		}
		// Checks the saved address, not the field. An address that was typed but not saved still
		// opens the panel and asks for the connection to be set.
		if (SavedLoginConfig.getInstance(this).getIp().length() == 0) {
			connectionPanel.setVisibility(View.VISIBLE);
			error.setText(R.string.connectionSet);
			return;
		}
		showProgress(getString(R.string.loginIng));
		LoginManager.getInstance(this).login(user, pwd, new LoginManager.LoginListener() {
			@Override
			public void onLogin(boolean succeeded, String message) {
				hideProgress();
				if (succeeded) {
					startActivity(new Intent(LoginActivity.this, App.config.getMainModule().getMainActivity()));
					// Finished so that back does not return to the login screen.
					finish();
				} else {
					// A null or empty message falls back to the generic failure string.
					error.setText(message == null || message.length() == 0 ? getString(R.string.fail_Login) : message);
				}
			}
		});
	}
}
