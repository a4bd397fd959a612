/*
 * Fetches the record of one sign-in or sign-out and fills the detail fields from the reply. The
 * itemtype extra picks both the title and the provider's mode. The request is sent under the visit
 * function found among the stored function lists.
 */
package wa.android.yonyoucrm.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.dataprovider.VisitorSignDetailProvider;
import wa.android.yonyoucrm.vo.VisitorSignDetailVO;

/**
 * The sign-in or sign-out record of a visit (extras eventid, itemtype "Signin"/"Signout",
 * visittype): customer, time, place, position and note, from the server.
 */
public class VisitorSignDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_sign_detail);
		// Any value other than exactly "Signin", including a missing one, counts as sign-out.
		boolean isSignIn = "Signin".equals(getIntent().getStringExtra("itemtype"));
		((TextView) findViewById(R.id.titlepanel_title)).setText(isSignIn ? R.string.title_sign_in_detail
				: R.string.title_sign_out_detail);
		findViewById(R.id.titlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each reply ends the progress shown before the request.
				hideProgress();
				switch (msg.what) {
				case 0:
					// Every value passes through text, so a missing field shows as an empty value
					// after its label.
					VisitorSignDetailVO detail = (VisitorSignDetailVO) msg.obj;
					((TextView) findViewById(R.id.sign_detail_customer)).setText(text(detail.getCustomername()));
					((TextView) findViewById(R.id.sign_detail_time)).setText(getString(R.string.sign_time) + ": "
							+ text(detail.getSigntime()));
					((TextView) findViewById(R.id.sign_detail_address)).setText(getString(R.string.sign_address)
							+ ": " + text(detail.getAddress()));
					((TextView) findViewById(R.id.sign_detail_position)).setText(getString(R.string.sign_position)
							+ ": " + text(detail.getJlongitude()) + ", " + text(detail.getWlatitude()));
					((TextView) findViewById(R.id.sign_detail_memo)).setText(getString(R.string.sign_memo) + ": "
							+ text(detail.getMemo()));
					break;
				// Code 1 carries an error text; every other code apart from 0 shows the no-data
				// message.
				case 1:
					toastMsg((String) msg.obj);
					break;
				default:
					toastMsg(R.string.noDataReturn);
					break;
				}
			}
		};
		// The provider takes a list of function infos, which here holds only the visit function.
		List<FunInfoVO> funinfo = new ArrayList<FunInfoVO>();
		funinfo.add(visitFunInfo());
		showProgress();
		// The mode flag goes to the provider, and the eventid extra names the record.
		new VisitorSignDetailProvider(this, handler, isSignIn).getVisitorSignDetail(null, null, funinfo,
				getIntent().getStringExtra("eventid"));
	}

	/** The visit function (CA34) of the bottom bar, else of the function list. */
	private FunInfoVO visitFunInfo() {
		// bottom_bar is searched before show_list and the first CA34 match is returned, so a
		// bottom-bar match wins.
		for (String list : new String[] { "bottom_bar", "show_list" }) {
			for (FuncVO func : FuncVO.getFuncList(list, this)) {
				if ("CA34".equals(func.getCode())) {
					return FunInfoVO.getFunInfoVO(func, this);
				}
			}
		}
		// With no match, an empty FunInfoVO is sent.
		return new FunInfoVO();
	}

	/**
	 * Maps null to "" for display.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}
}
