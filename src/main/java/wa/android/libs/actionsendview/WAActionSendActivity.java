package wa.android.libs.actionsendview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;

/**
 * Acts on an address tapped in a detail row: writes a mail ("MAIL", extra "mail"), calls or texts
 * a number ("CELLPHONE", extra "phone"), or opens a web address ("WEBADDRESS", extra "html").
 */
public class WAActionSendActivity extends BaseActivity {

	private String type;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		if ("MAIL".equals(type)) {
			address = getIntent().getStringExtra("mail");
		} else if ("CELLPHONE".equals(type)) {
			address = getIntent().getStringExtra("phone");
		} else {
			address = getIntent().getStringExtra("html");
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(this);
		text.setText(address);
		text.setTextSize(18);
		root.addView(text);
		if ("CELLPHONE".equals(type)) {
			root.addView(button("打电话", Intent.ACTION_DIAL, "tel:" + address));
			root.addView(button("发短信", Intent.ACTION_SENDTO, "smsto:" + address));
		} else if ("MAIL".equals(type)) {
			root.addView(button("发邮件", Intent.ACTION_SENDTO, "mailto:" + address));
		} else {
			root.addView(button("打开网址", Intent.ACTION_VIEW,
					address != null && Uri.parse(address).getScheme() == null ? "http://" + address : address));
		}
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(cancel);
		setContentView(root);
		setTitle(address);
	}

	private Button button(String label, final String action, final String uri) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(action, Uri.parse(uri)));
					finish();
				} catch (ActivityNotFoundException e) {
					toastMsg("没有可以打开的应用");
				}
			}
		});
		return button;
	}
}
