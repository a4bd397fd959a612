/*
 * Sets up the visit form on top of CommonFormActivity. A handler routes every provider reply to
 * onHandleMessage. The form is then either restored from the draft file named by the intent or
 * built from the visit extras. Both paths call prepareData first. The draft path calls updateUI at
 * once with the saved template, while the extras path calls initData and getData and waits for the
 * template reply. After the base class builds the form, updateUI fills saved head and body values
 * into the groups and adds the optional temp-save and delete buttons. tempsave writes back the
 * same fields that the restore reads.
 */
package wa.android.libs.commonform.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.BaseTempInitDataProvider;

/**
 * Base of the forms opened from a visit (visit result, work item, schedule edit): reads the
 * visit's extras ("funinfo", "rl_funinfo", "id", "objectname", "type", "isedit", "tempsave"),
 * loads the form (getData), submits it (submit), and handles the replies: template, related
 * refer values, formulas, save (a form that does not close itself on saveSucess closes with
 * RESULT_OK) and delete (RESULT_OK). A form opened from a draft
 * (LocalStorageUtil.INTENT_PARMAS) is rebuilt from the draft instead. With "tempsave" the form
 * offers a "暂存" button that keeps the entries as a draft (tempsave); with "isdelete" a delete
 * button (delete).
 */
public abstract class VisitCommonFormBaseActivity extends CommonFormActivity {

	protected String id;
	protected GpsInfoVO gpsInfo;
	protected StorageVO storageVO;
	protected DataItem dataItem;
	protected BaseTempInitDataProvider baseProvider;
	/**
	 * True when the intent asks for drafts or the form was opened from one. It enables the
	 * temp-save button and the draft offer after a network failure.
	 */
	protected boolean canTempSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title, buttons and commonForm used below are set up here, so this call comes before
		// the listeners are attached.
		initViews();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};
		Intent intent = getIntent();
		// Replaced later by the draft's own GPS info when the draft has one.
		gpsInfo = getGpsInfo();
		canTempSave = intent.getBooleanExtra("tempsave", false);
		String title = intent.getStringExtra("title");
		if (title != null) {
			this.title.setText(title);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's back closes the screen without setting a result, unlike a save
				// or a delete.
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is cleared and the keyboard hidden before submit, so a field still being
				// edited gives up focus before the values are sent.
				clearFocus();
				submit();
			}
		});
		String storagePath = intent.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		if (storagePath != null) {
			dataItem = (DataItem) intent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
			// If the read returns null, storageVO stays null and the extras path below is taken
			// instead.
			storageVO = (StorageVO) LocalStorageUtil.ReadTxtFile(this, new File(storagePath));
		}
		if (storageVO != null) {
			// A form opened from a draft can always be saved as a draft again, whatever the intent
			// says.
			canTempSave = true;
			templateVO = storageVO.getTemplate();
			id = storageVO.getEventid();
			objectname = storageVO.getWorkitemname();
			// A draft without an object type keeps the type the base class set.
			objectType = storageVO.getObjecttype() == null ? objectType : storageVO.getObjecttype();
			isedit = storageVO.isIsedit();
			ishavesub = storageVO.isIshavesub();
			funInfo = storageVO.getFunInfoVO();
			rl_funInfo = storageVO.getRl_funInfo();
			if (storageVO.getGpsInfoVO() != null) {
				gpsInfo = storageVO.getGpsInfoVO();
			}
			prepareData();
			// No request is made: the saved template is shown at once, and updateUI then restores
			// the saved entries.
			updateUI();
		} else {
			funInfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
			rl_funInfo = (FunInfoVO) intent.getSerializableExtra("rl_funinfo");
			id = intent.getStringExtra("id");
			// Only the extras path sets objectid; the draft path leaves it as the base class set
			// it.
			objectid = id;
			objectname = intent.getStringExtra("objectname");
			if (intent.getStringExtra("type") != null) {
				objectType = intent.getStringExtra("type");
			}
			isedit = intent.getBooleanExtra("isedit", false);
			prepareData();
			initData();
			// getData is abstract, and its replies reach onHandleMessage through handler.
			getData();
		}
	}

	/** Runs after the extras or the draft were read, before the form is loaded or rebuilt. */
	protected void prepareData() {
	}

	private void clearFocus() {
		// Acts only when a child of the form holds focus; the keyboard is then hidden using the
		// form's window token.
		if (commonForm.getFocusedChild() != null) {
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		}
	}

	/** The replies of the form's providers. */
	@SuppressWarnings("rawtypes")
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// A template reply rebuilds the whole form through updateUI, and the spinner is
			// dismissed only after that.
			templateVO = (TemplateVO) msg.obj;
			updateUI();
			progressDlg.dismiss();
			break;
		case 9:
			// the template is asked for again; the spinner stays
			break;
		case 0:
			updateReferTo((Map) msg.obj);
			progressDlg.dismiss();
			break;
		case 7:
		case 17:
			updateCell((Map) msg.obj);
			progressDlg.dismiss();
			break;
		case 2:
			progressDlg.dismiss();
			// saveSucess runs first, so a subclass can finish with its own result. Only when it
			// has not finished do the generic toast, RESULT_OK and close follow.
			saveSucess((Map) msg.obj);
			if (!isFinishing()) {
				// a form whose screen keeps no result of its own: the list reloads
				toastMsg("保存成功");
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 119:
			progressDlg.dismiss();
			toastMsg("删除成功");
			setResult(RESULT_OK);
			finish();
			break;
		case 4:
		case 11: {
			progressDlg.dismiss();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
			if (ex != null && !ex.getMessageList().isEmpty()) {
				toastMsg((String) ex.getMessageList().get(0));
			}
			// A failure before any template arrived leaves an empty form, so the no-data view
			// replaces it; once a template exists, the entries stay.
			if (templateVO == null) {
				showNODataView();
			}
			break;
		}
		case 5:
		case 8: {
			progressDlg.dismiss();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
			if (ex != null && !ex.getFlagmessageList().isEmpty()) {
				toastMsg((String) ex.getFlagmessageList().get(0));
			}
			if (templateVO == null) {
				showNODataView();
			}
			break;
		}
		case -10:
			progressDlg.dismiss();
			toastMsg(getString(wa.android.libs.commonform.R.string.network_error));
			// After a network failure with a form already shown, the user is offered a draft when
			// drafts are allowed; without a template there is nothing to keep.
			if (templateVO == null) {
				showNODataView();
			} else if (canTempSave) {
				askTempSave();
			}
			break;
		default:
			progressDlg.dismiss();
			break;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void updateUI() {
		super.updateUI();
		// Until a template exists nothing has been built, so no values or buttons are added.
		if (templateVO == null) {
			return;
		}
		if (storageVO != null) {
			List<Map> head = (List) storageVO.headData;
			List<Map> body = (List) storageVO.bodyData;
			List<CommonFormGroupView> groups = commonForm.getStorageHeaderGroups();
			// Saved head maps and head groups are paired by index, and the surplus on either side
			// is skipped; for example, 3 saved maps and 2 groups fill 2 groups.
			for (int i = 0; head != null && i < head.size() && i < groups.size(); i++) {
				groups.get(i).setValues(head.get(i));
			}
			if (body != null) {
				// Adds body lines, each inserted before the form's last child, until there are as
				// many lines as saved ones. If a call adds no line, the loop stops rather than
				// spinning, and only the existing lines get values.
				while (commonForm.getBodyGroupViewList().size() < body.size()) {
					int before = commonForm.getBodyGroupViewList().size();
					commonForm.initOneBodyLine(commonForm.getChildCount() - 1);
					if (commonForm.getBodyGroupViewList().size() == before) {
						break;
					}
				}
				for (int i = 0; i < body.size() && i < commonForm.getBodyGroupViewList().size(); i++) {
					commonForm.getBodyGroupViewList().get(i).setValues(body.get(i));
				}
			}
		}
		// The draft button is added only when isedit is false.
		if (canTempSave && !isedit) {
			addTempSaveButton();
		}
		// Read from the intent each time, so a form rebuilt from a draft gets a delete button only
		// if its opening intent also asked for one.
		if (getIntent().getBooleanExtra("isdelete", false)) {
			addDeleteButton();
		}
	}

	/** A red button that deletes the record after a confirmation (for a form opened with "isdelete"). */
	private void addDeleteButton() {
		Button del = new Button(this);
		del.setBackgroundResource(wa.android.yonyoucrm.R.drawable.button_red_selector);
		del.setTextColor(Color.WHITE);
		del.setText("删除");
		del.setTag("delete");
		// The button is 48 dp high with 20 dp above it; at density 3.0 that is 144 px and 60 px.
		float scale = getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * scale));
		params.setMargins(0, (int) (20 * scale), 0, 0);
		del.setLayoutParams(params);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner shows only after the user confirms, and the reply to delete
				// dismisses it in onHandleMessage.
				new AlertDialog.Builder(VisitCommonFormBaseActivity.this).setMessage("是否删除?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressDlg.show();
								delete();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		// Appended as the form's last child; when both buttons exist it comes after the temp-save
		// button, because updateUI adds that one first.
		commonForm.addView(del);
	}

	private void addTempSaveButton() {
		Button save = new Button(this);
		save.setBackgroundColor(Color.parseColor("#F7B517"));
		save.setTextColor(Color.WHITE);
		save.setText(wa.android.yonyoucrm.R.string.cf_tempsave);
		save.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		save.setTag("tempsave");
		float scale = getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * scale));
		params.setMargins(0, (int) (20 * scale), 0, 0);
		save.setLayoutParams(params);
		save.setGravity(Gravity.CENTER);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFocus();
				tempsave();
			}
		});
		commonForm.addView(save);
	}

	private void askTempSave() {
		new AlertDialog.Builder(this).setMessage("网络信号不好，是否暂存?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tempsave();
					}
				}).setPositiveButton("取消", null).show();
	}

	/** Keeps the entries as a draft of this form and closes it. */
	public void tempsave() {
		StorageVO vo = new StorageVO();
		vo.setTemplate(templateVO);
		vo.setEventid(id);
		vo.setWorkitemname(objectname);
		vo.setObjecttype(objectType);
		vo.setIsedit(isedit);
		vo.setIshavesub(ishavesub);
		vo.setFunInfoVO(funInfo);
		vo.setRl_funInfo(rl_funInfo);
		vo.setGpsInfoVO(gpsInfo);
		// commonForm fills vo with the entered head and body values, the same data updateUI
		// restores from.
		commonForm.getStorageData(vo);
		List<String> desc;
		// A new draft is described by the current time, the title and the "cusname" extra. A draft
		// saved again keeps its earlier description.
		if (dataItem == null) {
			desc = new java.util.ArrayList<String>();
			desc.add(wa.android.libs.cache.CacheUtils.getCurTime());
			desc.add(title.getText().toString());
			desc.add(getIntent().getStringExtra("cusname"));
		} else {
			desc = dataItem.getDescData();
		}
		// The key joins id, object name and function code with underscores, e.g. "e1_visit_F01". A
		// null id or name appears as "null", and a missing function code leaves the key ending in
		// an underscore.
		String key = id + "_" + objectname + "_" + (funInfo == null ? "" : funInfo.getFuncode());
		wa.android.libs.cache.CacheUtils.storeDataWithoutCertain(this, vo, desc, key);
		// Closes without setting a result.
		finish();
	}

	/** Loads the form's template and initial data. */
	public abstract void getData();

	/** Sends the entered values. */
	public abstract void submit();

	/** Deletes the record. */
	public abstract void delete();
}
