/*
 * Gives the related-object screens a shared layout, a title setter, row builders and failure
 * toasts. Subclasses must call super.onCreate before using titleView or infoPanel, since both are
 * only bound there.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.yonyoucrm.R;

/**
 * The plain screen of the related-object pages: a title bar with a back button, and one line per
 * text ("label: value" for what a page was opened with, or a record the server lists).
 */
public abstract class InfoListActivity extends BaseActivity {

	protected TextView titleView;

	protected LinearLayout infoPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_info);
		titleView = (TextView) findViewById(R.id.objdetail_title);
		infoPanel = (LinearLayout) findViewById(R.id.info_panel);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setTitleText(String title) {
		// A null title clears the text and does not show the word null.
		titleView.setText(title == null ? "" : title);
	}

	/** Adds a line "label: value"; a null value shows as empty. */
	protected TextView addLine(String label, String value) {
		// Joins the parts with a full-width colon; for example, ("Count", "3") shows "Count：3".
		return addRow(label + "：" + (value == null ? "" : value));
	}

	/** Adds a line showing the text. */
	protected TextView addRow(String text) {
		// Inflated against infoPanel without attaching, so the row gets the panel's layout params
		// and is then added exactly once.
		TextView line = (TextView) getLayoutInflater().inflate(R.layout.item_related_info, infoPanel, false);
		line.setText(text);
		infoPanel.addView(line);
		return line;
	}

	/** Tells why a request failed: message 5 the server's first refusal ({"flagexception"}), -10 the network. */
	@SuppressWarnings("rawtypes")
	protected void toastFailure(Message msg) {
		if (msg.what == 5) {
			toastMsg(((ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception")).getFlagmessageList().get(0));
		} else if (msg.what == -10) {
			// Any other code, such as 4, shows no toast at all.
			toastMsg(R.string.net_error);
		}
	}
}
