/*
 * Binds the four detail views, shows progress and asks ReceiveMessageDetailVOProvider for the
 * message by the msgid and typeid extras. The provider answers on a Handler made here, which hides
 * the progress and either fills the views or toasts the error text. The request address is the
 * saved server address plus the common WA servlet path.
 */
package wa.android.nc631.message.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.CommonServers;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.MessageDataVO;

/**
 * A received alert message (extras msgid, title, typename, typeid): loads it from the server, which
 * counts it as read, and shows its theme, sender, send time and text.
 */
public class AlertNotifyMsgDetailActivity extends BaseActivity {

	private TextView theme;

	private TextView sender;

	private TextView time;

	private TextView summary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_msg_detail);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.titlepanel_title)).setText(title == null ? getIntent().getStringExtra("typename") : title);
		findViewById(R.id.titlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		theme = (TextView) findViewById(R.id.alert_msg_theme);
		sender = (TextView) findViewById(R.id.alert_msg_sender);
		time = (TextView) findViewById(R.id.alert_msg_time);
		summary = (TextView) findViewById(R.id.alert_msg_summary);
		// Created on the main thread, this handler delivers the provider's results there, so the
		// views can be changed directly.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Progress is hidden for every message, success or error, matching the single
				// showProgress before the request.
				hideProgress();
				switch (msg.what) {
				case ReceiveMessageDetailVOProvider.MSG_DETAIL_OK:
					MessageDataVO message = (MessageDataVO) msg.obj;
					theme.setText(message.getMsgtheme());
					sender.setText(getString(R.string.msg_sender) + ": " + message.getMsgsendperson());
					time.setText(getString(R.string.msg_send_time) + ": " + message.getMsgsendtime());
					summary.setText(message.getMsgsummary());
					break;
				// msg.obj here is the error text: either the server's description or a fixed text
				// from the provider.
				case ReceiveMessageDetailVOProvider.MSG_ERROR:
					toastMsg((String) msg.obj);
					break;
				}
			}
		};
		showProgress();
		new ReceiveMessageDetailVOProvider(this, handler).getReceiveMessageDetail(
				Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA, getIntent().getStringExtra("msgid"),
				getIntent().getStringExtra("typeid"));
	}
}
