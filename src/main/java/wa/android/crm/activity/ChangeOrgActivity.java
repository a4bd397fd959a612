/*
 * Lists the org names taken from the ORG_LIST preference, parsed by Gson as a list of maps with
 * "orgname" and "orgid". The row whose id matches the current org id is checked. A tap saves that
 * org's id and name through Constants and closes the screen, without any request.
 */
package wa.android.crm.activity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.util.Constants;
import wa.android.wamodulecrm.ModuleCRM;
import wa.android.yonyoucrm.R;

/**
 * Picks the current org among the user's orgs of the login result.
 */
public class ChangeOrgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_org);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Type type = new TypeToken<List<Map<String, String>>>() {
		}.getType();
		final List<Map<String, String>> orgs = new Gson().fromJson(PreferencesUtil.readPreference(this, ModuleCRM.ORG_LIST), type);
		List<String> names = new ArrayList<String>();
		String current = Constants.getOrgId(this);
		ListView list = (ListView) findViewById(R.id.org_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// names is built in the same order as orgs, so a list position indexes both.
		for (Map<String, String> org : orgs) {
			names.add(org.get("orgname"));
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < orgs.size(); i++) {
			if (current.equals(orgs.get(i).get("orgid"))) {
				// In single-choice mode each check replaces the last one, so if several orgs share
				// the id, the last of them stays checked.
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both id and name are saved before finish.
				Constants.setOrgId(ChangeOrgActivity.this, orgs.get(position).get("orgid"));
				Constants.setOrgName(ChangeOrgActivity.this, orgs.get(position).get("orgname"));
				finish();
			}
		});
	}
}
