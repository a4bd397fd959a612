package wa.android.yonyoucrm.visitschedule.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;

/**
 * The form of a schedule sub-type (objectType "10"), run from its "templatevo" as the object
 * forms are: a new schedule opens on "currentdate" and returns RESULT_OK with the saved "date";
 * an edit returns result 1 as the object forms do.
 */
public class VisitScheduleNewFormActivity extends CustomerNewFormActivity {

	@Override
	protected void initData() {
		String date = getIntent().getStringExtra("currentdate");
		if (date != null) {
			ItemInitValueVO day = new ItemInitValueVO();
			day.setItemkey("planstarttime");
			day.setRealvalue(date);
			day.setShowValue(date);
			List<ItemInitValueVO> values = new ArrayList<ItemInitValueVO>();
			values.add(day);
			provider.setHinitvaluelist(values);
		}
		super.initData();
	}

	@Override
	protected String getSaveActionType(String objectType) {
		return "savePOPSAScheduleData";
	}

	@Override
	protected void saveSucess(Map<?, ?> map) {
		super.saveSucess(map);
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		for (ItemCollectVO item : data.getList()) {
			if ("date".equals(item.getKey())) {
				intent.putExtra("date", item.getValue());
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
