/*
 * Adapts the object form to schedules. initData presets the start time before the form is built;
 * saving always uses the schedule save action; and after a save the saved date is returned to the
 * caller. Delete runs its own SaveProvider and relays its messages to the form's handler, and a
 * successful delete returns to the main board.
 */
package wa.android.yonyoucrm.visitschedule.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.SaveProvider;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/**
 * The form of a schedule sub-type (objectType "10"), run from its "templatevo" as the object
 * forms are: a new schedule opens on "currentdate" and returns RESULT_OK with the saved "date";
 * an edit returns result 1 as the object forms do. Its delete is the visit row's ("delete" of an
 * Action), after which the visit tab shows its day again.
 */
public class VisitScheduleNewFormActivity extends CustomerNewFormActivity {

	@Override
	protected void initData() {
		// Without "currentdate" the form opens with no preset start time.
		String date = getIntent().getStringExtra("currentdate");
		if (date != null) {
			ItemInitValueVO day = new ItemInitValueVO();
			day.setItemkey("planstarttime");
			day.setRealvalue(date);
			day.setShowValue(date);
			List<ItemInitValueVO> values = new ArrayList<ItemInitValueVO>();
			values.add(day);
			// Must happen before super.initData, so the preset is in place when the form builds
			// its fields.
			provider.setHinitvaluelist(values);
		}
		super.initData();
	}

	@Override
	protected String getSaveActionType(String objectType) {
		// The objectType is ignored; every save uses the schedule action.
		return "savePOPSAScheduleData";
	}

	@Override
	protected void saveSucess(Map<?, ?> map) {
		super.saveSucess(map);
		// Skips this when the base class has already finished the activity, for example on the
		// edit path that returns result 1.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		SaveCFVOSuc data = (SaveCFVOSuc) map.get("saveformdata");
		// If several items have key "date", the last one wins; with none, the result carries no
		// "date" extra.
		for (ItemCollectVO item : data.getList()) {
			if ("date".equals(item.getKey())) {
				intent.putExtra("date", item.getValue());
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void delObject() {
		SaveProvider delProvider = new SaveProvider(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SaveProvider.DELETE_OK) {
					// DELETE_OK is rewritten to 1 before the form's handler sees it; other codes
					// pass through unchanged.
					msg.what = 1;
				}
				handler.handleMessage(msg);
			}
		}, "WA00054", funInfo);
		// Deletes by the form's main id and client id as an "Action" record, together with the
		// current GPS info.
		delProvider.delete("delete", saveParaData.getMainid(), saveParaData.getClientid(), V631BaseActivity.getGpsInfo(), "Action");
	}

	@Override
	protected void delSucess() {
		Intent intent = new Intent(this, MainBoardActivity.class);
		intent.putExtra("delPOPSASchedule", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The flags bring the existing MainBoardActivity to the top, clearing the activities above
		// it, and the extra tells it a schedule was deleted.
		finish();
		startActivity(intent);
	}
}
