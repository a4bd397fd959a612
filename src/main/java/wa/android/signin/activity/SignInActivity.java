/*
 * Builds its layout in code and starts the geocoder in onCreate. Each onResume reads the current
 * fix from the base class, shows it and asks for a reverse geocode. onRegeocodeSearched writes the
 * address back into that same GpsInfoVO and redraws the line. The button runs the range check
 * first, then sends the sign through SignInProvider with the event id, item type, the base class's
 * clientId, the trimmed note, the position and the optional funinfo extra. A success sets the
 * result and finishes; any other message is toasted and the screen stays open.
 */
package wa.android.signin.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.signin.dataprovider.SignInProvider;
import wa.android.yonyoucrm.R;

/**
 * The sign-in (or sign-out) screen of a visit: titled by the work item, it shows the customer,
 * the phone and the address it was opened with and the device's current position; its button
 * sends the sign with the note typed, within the org's sign-in range, and returns result 22 with
 * the visit's new state for the visit list.
 */
public class SignInActivity extends V631BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Kept so that the request and the result carry the same item type the wording was chosen
	 * from.
	 */
	private String itemtype;

	private TextView positionText;

	private EditText memoEdit;

	private GeocodeSearch geocodeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemtype = getIntent().getStringExtra("itemtype");
		// Only itemtype "Signout" picks the sign-out wording; any other value, or none, signs in.
		final String action = "Signout".equals(itemtype) ? "签退" : "签到";
		setTitle(action);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		addLine(layout, "客户：", getIntent().getStringExtra("name"));
		addLine(layout, "电话：", getIntent().getStringExtra("phone"));
		addLine(layout, "地址：", address(getIntent().getSerializableExtra("gpsinfo")));
		// Starts with the label only; showPosition fills it in once a fix is known.
		positionText = addLine(layout, "当前位置：", "");
		memoEdit = new EditText(this);
		memoEdit.setHint("备注");
		layout.addView(memoEdit);
		Button button = new Button(this);
		button.setText(action);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign(action);
			}
		});
		layout.addView(button);
		setContentView(layout);
		// The geocoder is ready before onResume, which runs after onCreate and issues the first
		// query.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GpsInfoVO here = getGpsInfo();
		showPosition();
		// An empty longitude means no fix yet, so no reverse geocode is asked for.
		if (here.getJlongitude().length() > 0) {
			geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(Double.parseDouble(here.getWlatitude()),
					Double.parseDouble(here.getJlongitude())), 1, GeocodeSearch.AMAP));
		}
	}

	private void showPosition() {
		GpsInfoVO here = getGpsInfo();
		// The address shown is whatever the shared GpsInfoVO holds, so it changes once
		// onRegeocodeSearched stores a result.
		positionText.setText("当前位置：" + (here.getJlongitude().length() == 0 ? "未获取到位置"
				: here.getAddress() + " (" + here.getJlongitude() + ", " + here.getWlatitude() + ")"));
	}

	private void sign(final String action) {
		String refused = outOfRange();
		if (refused != null) {
			toastMsg(refused);
			return;
		}
		showProgress();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgress();
				// 0 is SignInProvider's success code and carries the reply's visitorsign map. Any
				// other code shows its text, or the network_error string when there is none.
				if (msg.what == 0) {
					toastMsg(action + "成功");
					setResult(22, result((Map<?, ?>) msg.obj));
					finish();
				} else {
					toastMsg(msg.obj != null ? msg.obj.toString() : getString(R.string.network_error));
				}
			}
		};
		new SignInProvider(this, handler).sign(getIntent().getStringExtra("eventid"), itemtype, clientId,
				memoEdit.getText().toString().trim(), getGpsInfo(), (FunInfoVO) getIntent().getSerializableExtra("funinfo"));
	}

	/**
	 * Why the org's rule (the "signinrange" metres around the visit's place, unless
	 * "signinoutofrangeflag" is Y) refuses a sign here, or null. A visit without a place is not
	 * measured.
	 */
	@SuppressWarnings("unchecked")
	private String outOfRange() {
		String range = PreferencesUtil.readPreference(this, "signinrange");
		// The check is skipped when out-of-range signing is allowed or no range is stored.
		if ("Y".equals(PreferencesUtil.readPreference(this, "signinoutofrangeflag")) || range.length() == 0) {
			return null;
		}
		GpsInfoVO here = getGpsInfo();
		if (here.getJlongitude().length() == 0) {
			return "未获取到当前位置";
		}
		// distanceBetween writes the metres into distance[0]. For example, a place 150 m away with
		// signinrange 100 gives 150 > 100, so the refusal text is returned.
		float[] distance = new float[1];
		try {
			GpsInfoVO place = ((List<GpsInfoVO>) getIntent().getSerializableExtra("gpsinfo")).get(0);
			Location.distanceBetween(Double.parseDouble(here.getWlatitude()), Double.parseDouble(here.getJlongitude()),
					Double.parseDouble(place.getWlatitude()), Double.parseDouble(place.getJlongitude()), distance);
		} catch (RuntimeException e) {
			// A missing, empty or wrongly typed gpsinfo extra, or coordinates that do not parse,
			// cancel the check and allow the sign.
			return null;
		}
		// The comparison is strict, so a distance exactly equal to the range is accepted.
		return distance[0] > Double.parseDouble(range) ? "超出签到范围" : null;
	}

	/** The extras VisitAdapter.updateWorkItem reads: the row and item signed, and the visit's state. */
	private Intent result(Map<?, ?> sign) {
		Intent data = new Intent();
		data.putExtra("position", getIntent().getIntExtra("position", -1));
		data.putExtra("clickposition", getIntent().getIntExtra("clickposition", -1));
		data.putExtra("type", itemtype);
		data.putExtra("id", getIntent().getStringExtra("eventid"));
		data.putExtra("state", (String) sign.get("eventstatus"));
		data.putExtra("lastvisittime", (String) sign.get("lastvisittime"));
		data.putExtra("visitState", (String) sign.get("visittype"));
		data.putExtra("gpsinfo", getIntent().getSerializableExtra("gpsinfo"));
		return data;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		// Only code 1000 is used; any other result leaves the stored address and the shown line as
		// they were.
		if (code == 1000) {
			getGpsInfo().setAddress(result.getRegeocodeAddress().getFormatAddress());
			showPosition();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
	}

	/** The address of the first position given, "" without one. */
	@SuppressWarnings("unchecked")
	private static String address(Serializable gpsinfo) {
		// Anything other than a non-empty List, including null, yields an empty address.
		if (gpsinfo instanceof List && !((List<GpsInfoVO>) gpsinfo).isEmpty()) {
			String address = ((List<GpsInfoVO>) gpsinfo).get(0).getAddress();
			return address == null ? "" : address;
		}
		return "";
	}

	/**
	 * Returns the TextView so a line can be rewritten later, as positionText is.
	 */
	private TextView addLine(LinearLayout layout, String label, String value) {
		TextView text = new TextView(this);
		text.setText(label + (value == null ? "" : value));
		text.setTextSize(16);
		text.setPadding(0, 8, 0, 8);
		layout.addView(text);
		return text;
	}
}
