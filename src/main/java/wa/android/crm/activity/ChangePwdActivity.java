/*
 * Checks the form locally, then sends a "changePassword" action with the old and new passwords
 * under the login component. On a reply with flag 0, the saved password is replaced so that later
 * relogins use the new one. Otherwise the server's desc is shown.
 */
package wa.android.crm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.constants.CommonServers;
import wa.android.yonyoucrm.R;

/**
 * Changes the user's password: the old one, the new one twice; the server checks the old one.
 */
public class ChangePwdActivity extends BaseActivity implements RequestListener {

	private EditText oldPwd;

	private EditText newPwd;

	private EditText againPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		oldPwd = (EditText) findViewById(R.id.pwdOG);
		newPwd = (EditText) findViewById(R.id.pwdNew);
		againPwd = (EditText) findViewById(R.id.pwdAg);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_rightBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String old = oldPwd.getText().toString();
		String pwd = newPwd.getText().toString();
		// Any empty field stops here with a single message.
		if (old.length() == 0 || pwd.length() == 0 || againPwd.getText().length() == 0) {
			toastMsg(R.string.settings_pwdNull);
			return;
		}
		// The new password and its repeat must match exactly; the server is asked only after this
		// check.
		if (!pwd.equals(againPwd.getText().toString())) {
			toastMsg(R.string.settings_pwdError);
			return;
		}
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("changePassword");
		action.addPar("oldpassword", old);
		action.addPar("newpassword", pwd);
		WARequestVO vo = new WARequestVO(this);
		// Sent under the login component, so onRequested finds the reply at action 0 of that
		// component.
		vo.addWAActionVO(LoginManager.COMPONENT_LOGIN, action);
		showProgress();
		((App) getApplication()).getNetworkInstance().request(CommonServers.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		hideProgress();
		// This assumes the reply contains the login component; resActionVO itself may be null and
		// is handled below.
		WAResActionVO res = vo.getReqActionVO(LoginManager.COMPONENT_LOGIN, 0).resActionVO;
		if (res != null && res.flag == 0) {
			SavedLoginConfig saved = SavedLoginConfig.getInstance(this);
			// The password is read from the field when the reply arrives, and the user name and id
			// are kept unchanged.
			saved.setAccount(saved.getUserName(), saved.getUserId(), newPwd.getText().toString());
			toastMsg(R.string.settings_pwd_succeed);
			finish();
		} else {
			// When the server sends no desc, the toast gets null.
			toastMsg(res == null ? getString(R.string.noDataReturn) : res.desc);
		}
	}

	@Override
	public void onRequestFailed(int code) {
		hideProgress();
		toastMsg(R.string.networkUnavailable);
	}
}
