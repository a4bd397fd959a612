package wa.android.signin.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The sign-in (or sign-out) screen of a visit: titled by the work item, it shows the customer,
 * the phone and the address it was opened with.
 */
public class SignInActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Signout".equals(getIntent().getStringExtra("itemtype")) ? "签退" : "签到");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		addLine(layout, "客户：", getIntent().getStringExtra("name"));
		addLine(layout, "电话：", getIntent().getStringExtra("phone"));
		addLine(layout, "地址：", address(getIntent().getSerializableExtra("gpsinfo")));
		setContentView(layout);
	}

	/** The address of the first position given, "" without one. */
	@SuppressWarnings("unchecked")
	private static String address(Serializable gpsinfo) {
		if (gpsinfo instanceof List && !((List<GpsInfoVO>) gpsinfo).isEmpty()) {
			String address = ((List<GpsInfoVO>) gpsinfo).get(0).getAddress();
			return address == null ? "" : address;
		}
		return "";
	}

	private void addLine(LinearLayout layout, String label, String value) {
		TextView text = new TextView(this);
		text.setText(label + (value == null ? "" : value));
		text.setTextSize(16);
		text.setPadding(0, 8, 0, 8);
		layout.addView(text);
	}
}
