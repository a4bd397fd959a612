/*
 * Loads one level of places through AddressProvider, which answers on the handler: what 0 fills
 * the list, 5 shows the server's first message, and -10 a network error. The list shows only the
 * names, while the parallel places list keeps the AddressVO objects so a tapped row can be
 * returned.
 */
package wa.android.libs.commonform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.AddressListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.dataprovider.AddressProvider;
import wa.android.yonyoucrm.R;

/**
 * The picker of one address level: the places under "contextid" (the countries when empty) from
 * the server; a tap returns the place (RESULT_OK, "address": AddressVO).
 */
public class CFAddressReferActivity extends SerarchListActivity {

	/**
	 * Indexed in step with the adapter's rows and replaced on each successful load.
	 */
	private List<AddressVO> places = new ArrayList<AddressVO>();
	private ArrayAdapter<String> adapter;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_refertolist);
		// Must exist before the provider is built at the end of onCreate, since it is passed to
		// it.
		handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				staffListView.onRefreshComplete();
				if (msg.what == 0) {
					AddressListVO list = (AddressListVO) ((Map) msg.obj).get("addresslist");
					// A reply without an address list empties the list, which then shows the
					// no-data view.
					places = list == null ? new ArrayList<AddressVO>() : list.getList();
					adapter.clear();
					for (AddressVO place : places) {
						adapter.add(place.getName());
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == 5) {
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
					if (ex != null && !ex.getFlagmessageList().isEmpty()) {
						toastMsg((String) ex.getFlagmessageList().get(0));
					}
				} else if (msg.what == -10) {
					toastMsg(getString(wa.android.libs.commonform.R.string.network_error));
				}
				// Runs for every reply, so an error while no places are loaded also shows the
				// no-data view.
				if (places.isEmpty()) {
					showNoDataView();
				}
			}
		};
		initView();
		findViewById(R.id.layoutSearch_panel).setVisibility(View.GONE);
		titleview.setText(getIntent().getStringExtra("title"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, indexes places; ids outside its range are ignored.
				if (id >= 0 && id < places.size()) {
					Intent data = new Intent();
					data.putExtra("address", places.get((int) id));
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
		// Dismissed in the handler by whichever reply arrives.
		progress.show();
		new AddressProvider(this, componentid, handler).getLowerLevelAddressReferTo(
				getIntent().getStringExtra("contextid"), getIntent().getStringExtra("countryid"),
				CommonFormActivity.AddressActiontype);
	}
}
