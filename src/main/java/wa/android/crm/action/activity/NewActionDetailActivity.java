/*
 * Shows one record's detail screen and runs the actions offered on it. intData starts a detail
 * request through ActionDetailProvider, or through MORDetailProvider for a related item, and every
 * provider reports back through mhandler to handleMessage. On a full reply, updateUI builds the
 * generic form with ViewCFUtil. It moves the owner, time, picture and location rows into a custom
 * panel and adds the employee chips or the comment fragment from the related list. It also wires
 * the title button to the returned actions. The fields id, funInfoVO and request_num are shared by
 * all of these requests, so intData must run before any of them.
 */
package wa.android.crm.action.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.yonyou.emm.data.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.bitmap.utls.BitmapUtil;
import wa.android.crm.action.ActionDetailProvider;
import wa.android.crm.action.ImageDisplayActivity;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.activity.ObjectMapActivity;
import wa.android.libs.viewcf.utils.ViewCFUtil;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.lead.dataprovider.TransObjectActionProvider;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.object.data.ItemActionVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.dataprovider.CommentListProvider;
import wa.android.crm.object.dataprovider.MORDetailProvider;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.RemoveEmployeeORUnitProvider;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.Body;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.commonform.data.ItemVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.crm.commonform.data.RowVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.WAPanelView;
import wa.android.crm.commonform.activity.CFDetailChildDetailActivity;
import wa.android.yonyoucrm.comment.CommentListFragment;
import wa.android.yonyoucrm.visitschedule.activity.VisitScheduleNewFormActivity;

/**
 * Implements Handler.Callback so that mhandler, created in onCreate on the main thread, delivers
 * every provider reply to handleMessage, where the views can be touched directly.
 */
public class NewActionDetailActivity extends V631BaseActivity implements
		Handler.Callback {
	/**
	 * Count of requests still pending. It goes up before each provider call and down once per
	 * handled message, and the progress indicator is hidden only when it drops below 1.
	 */
	private int request_num = 0;
	/**
	 * Record id, taken from the "id" extra or from the first "id" parameter of a related item. It
	 * is passed to every provider and child screen started here.
	 */
	private String id;
	private String objName;
	ArrayList<FunInfoVO> funinfoList;
	private FunInfoVO funInfoVO;
	/**
	 * Only the first element is ever read. It stays null on the related-item path, which turns off
	 * both the schedule edit button in initView and the schedule form choice in handleEdit.
	 */
	private String[] actionType;
	private boolean bIsEdit;
	private boolean isRelatedItem;

	@Bind(com.yonyou.utils.R.id.relativeLayout_title)
	RelativeLayout relativeLayoutTitle;
	@Bind(com.yonyou.utils.R.id.title_backBtn)
	Button titleBackBtn;
	@Bind(com.yonyou.utils.R.id.objdetail_title)
	TextView objdetailTitle;
	@Bind(com.yonyou.utils.R.id.title_rightBtn)
	Button titleRightBtn;
	@Bind(wa.android.yonyoucrm.R.id.ScrollView)
	ScrollView scrollView;
	@Bind(wa.android.yonyoucrm.R.id.content)
	WAPanelView content;
	@Bind(wa.android.yonyoucrm.R.id.flag_1)
	TextView flag1;
	@Bind(wa.android.yonyoucrm.R.id.detail)
	LinearLayout detail;
	@Bind(R.id.add)
	TextView add;
	@Bind(wa.android.yonyoucrm.R.id.staff)
	LinearLayout staff;
	@Bind(wa.android.yonyoucrm.R.id.staffs)
	RelativeLayout staffs;
	/**
	 * Defaults to "Action" when the intent has no "type" extra. It is only forwarded to the
	 * attachment list as its "type".
	 */
	private String miantype;
	private String objectType;
    private CommentListFragment commentListFragment;

	/**
	 * Replaced by a new empty list on each getEmployee call, then filled when message 6 arrives.
	 */
	private ArrayList<EmployeeVO> employeeList;
    private boolean mCommentEnabled;
	private GetEmployeeProvider getEmployeeProvider;
	private RelateShowItem relateShowItem;
	private ViewCFUtil mViewCFUtil;
	/**
	 * Actions returned with the detail. The chooser in initEdit reads it at click time, so a later
	 * refresh changes what the button offers.
	 */
	private List<ActionVO> actionlist;

	/**
	 * Filled when a picture is tapped and read when message 2 brings the file, so a reply is saved
	 * under the most recently tapped picture's id and name.
	 */
	private AttachmentVO attachmentTemp;
	private String attachmentFileid;
	private String attachitemkey;

	private Handler mhandler;
	/**
	 * Set once the user confirms a delete. Message 18 then closes the screen, and message -1
	 * clears the flag so a later success does not close it.
	 */
	private boolean isdel;

	/**
	 * True only when the first body block has rows. It is forwarded to the generic edit form.
	 */
	private boolean ishavesub = false;
	private String subbnstype;
	/**
	 * Whether employee chips can be removed. It is reset and then set from a "del" entry in the
	 * Employee item's action list each time the related list is processed.
	 */
	private boolean delete = false;
	/**
	 * Rows pulled out of the generic header group so updateCusUI can show them in its own panel.
	 * Cleared on every updateUI.
	 */
	List<RowVO> listrow = new ArrayList<RowVO>();
	/**
	 * Picture links from "detailurl" rows, passed whole to ImageDisplayActivity together with the
	 * tapped index.
	 */
	List<String> urls = new ArrayList<String>();
	/**
	 * Location values kept as fields because the location click listener reads them when tapped,
	 * not when built.
	 */
	private String address;
	private String jlongtitude;
	private String wlatitude;

	/**
	 * Order matters. Views are bound and mhandler exists before intData, because intData writes
	 * the title and may start requests. initView runs after it, because it reads actionType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(wa.android.yonyoucrm.R.layout.newactiondetailactivity);
		ButterKnife.bind(this);
		mhandler = new Handler(this);
		mViewCFUtil = new ViewCFUtil();
		intData();
		initView();

	}

	private void initView() {
		// Request code 6 comes back to onActivityResult, which re-fetches the employee list when
		// the result is not a cancel.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NewActionDetailActivity.this,
						ChoosePersonActivity.class);
				intent.putExtra("objectid", id);
				intent.putExtra("funinfo", funInfoVO);
				int requestCode = 6;
				intent.putExtra("type", "2");

				startActivityForResult(intent, requestCode);
			}
		});

		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewActionDetailActivity.this.finish();
			}
		});
		// Taken from the intent, not from the server's action list; it only matters for the
		// schedule detail case below.
		bIsEdit = getIntent().getBooleanExtra("isedit", false);

		addRowSeparator(staffs);
		// Only a schedule detail gets the edit button here. In every other case the button keeps
		// its layout state until updateUI sets it from the returned actions.
		if (actionType != null
				&& actionType[0].equals("getPOPSAScheduleDetail")) {
			if (bIsEdit) {
				titleRightBtn.setText("编辑");
				titleRightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleEdit();
					}
				});
				titleRightBtn.setVisibility(View.VISIBLE);
			} else
				titleRightBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch goes to the comment fragment first so it can hide the keyboard on a tap
		// outside its input. The fragment exists only after a Comment item has been processed.
		if (commentListFragment != null ) {
			commentListFragment.hideKeyBoardForBlank(ev);
		}

		return super.dispatchTouchEvent(ev);

	}
	private void intData() {
		objName = getIntent().getStringExtra("name");
		String titleStr = this.getIntent().getStringExtra("titleStr");
		if (!TextUtils.isEmpty(titleStr)) {
			// The title is built by appending a fixed suffix to the passed name and is left as
			// laid out when no name is given.
			objdetailTitle.setText(titleStr + "详情");
		}
		miantype = getIntent().getStringExtra("type") == null ? "Action"
				: getIntent().getStringExtra("type");

		objectType = getIntent().getStringExtra("objectType");

		funinfoList = (ArrayList<FunInfoVO>) getIntent().getSerializableExtra(
				"funinfo");

		// Without funinfo, no request is started and id stays null, so the screen keeps its empty
		// layout.
		if (null == funinfoList || funinfoList.size() < 1)
			return;

		funInfoVO = funinfoList.get(0);

        mCommentEnabled = getIntent().getBooleanExtra("isComment", false);

		isRelatedItem = getIntent().getBooleanExtra("isRelatedItem", false);
		// Related items are fetched with the caller's NoMajorVO and RelateShowItem instead of the
		// id and actionType extras.
		if (isRelatedItem) {
			showProgress();
			NoMajorVO noMarObject = (NoMajorVO) getIntent()
					.getSerializableExtra("noMarObject");
			RelateShowItem rsiAction = (RelateShowItem) getIntent()
					.getSerializableExtra("item");
			String actionId = getIntent().getStringExtra("actiontype");
			MORDetailProvider cfDetailP = new MORDetailProvider(this, mhandler);
			cfDetailP.getCFDetail(noMarObject, rsiAction, actionId);
			// only the first parameter is checked for the id
			Iterator<ParamItem> paramIterator = noMarObject.getParamitemlist().iterator();
			if (paramIterator.hasNext()) {
				ParamItem paramitem = paramIterator.next();
				if (paramitem.getId().equals("id")) {
					id = paramitem.getValue();
				}
			}
		} else {
			// For a plain record, the id and action names come straight from the intent and the
			// detail request starts at once.
			id = getIntent().getStringExtra("id");

			actionType = getIntent().getStringArrayExtra("actiontype");

			getData();
		}

	}

	private void getData() {
		// The counter is raised before the request so the reply's decrement in handleMessage
		// balances it.
		request_num++;
		showProgress();

		ActionDetailProvider cfDetailP = new ActionDetailProvider(this,
				mhandler, actionType, objectType);
		cfDetailP.getCFDetail(id, funinfoList, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Every message lowers the counter, whatever its code, so each request must yield exactly
		// one message to keep the progress state right.
		request_num--;
		if (request_num < 1) {
			hideProgress();
		}
		CommentListProvider commentProvider = new CommentListProvider(this,
				mhandler);
		switch (msg.what) {
		// A full detail reply. After drawing, each toast sits in its own try block, so a missing
		// flagexception or exception entry, or an empty message list, just skips that toast.
		case 0:
			Map map = (Map) msg.obj;
			updateUI(map);

			try {
				ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map
						.get("flagexception");
				this.toastMsg(exflge.getFlagmessageList().get(0));
			} catch (Exception e) {
			}
			try {
				ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map
						.get("exception");

				this.toastMsg(ex.getMessageList().get(0));
			} catch (Exception e) {
			}
			break;
		// An error reply. The screen closes only if nothing has been drawn yet, so a failed
		// refresh keeps the detail already shown.
		case 4:
			Map map2 = (Map) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map2
					.get("exception");
			this.toastMsg(ex.getMessageList().get(0));
			if (null == content || content.getChildCount() == 0) {
				NewActionDetailActivity.this.finish();
			}
			break;
		case 5:
			Map map3 = (Map) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map3
					.get("flagexception");
			this.toastMsg(exflge.getFlagmessageList().get(0));
			if (null == content || content.getChildCount() == 0) {
				NewActionDetailActivity.this.finish();
			}
			break;
		// The payload is the employee list, which replaces the current chips.
		case 6:
			staffs.setVisibility(View.VISIBLE);
			employeeList.clear();
			List<EmployeeVO> datas = (List<EmployeeVO>) msg.obj;
			employeeList.addAll(datas);
			updateEmployeeVO();
			break;
		// Starts a fresh employee request, which will itself report as message 6.
		case 258:
			getEmployee();
			break;
		case 2:
			// A picture the server sent: kept under its file id, then opened.
			try {
				// The attachment content arrives Base64 encoded. It is decoded, saved under
				// attachmentFileid with the tapped picture's name, and the saved file is opened by
				// its file type.
				Attachment attachment = (Attachment) ((Map) msg.obj).get("attment");
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(AttchmentUtils.saveAttchment(this, attachmentFileid,
						attachmentTemp.getFilename(), Base64.decode(attachment.getAttachmentcontent(), Base64.DEFAULT)),
						attachmentTemp.getFiletype()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 18:
			// Closes only when this reply follows a confirmed delete; other actions just show the
			// message.
			if (isdel)
				finish();
			toastMsg((String) msg.obj);
			break;
		case -1:
			isdel = false;
			toastMsg((String) msg.obj);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Rebuilds every chip from employeeList, so calling it twice never duplicates buttons.
	 */
	private void updateEmployeeVO() {

		staff.removeAllViews();
		for (final EmployeeVO e : employeeList) {
			Button view = new Button(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Converts 4 dp to pixels; at a density of 2.0 the right margin is 8 px.
			p.rightMargin = (int) (4 * this.getResources().getDisplayMetrics().density);
			p.gravity = Gravity.CENTER;
			view.setLayoutParams(p);
			view.setSingleLine();
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			view.setTextColor(Color.parseColor("#999999"));
			view.setBackgroundResource(wa.android.yonyoucrm.R.drawable.action_employee_btn_selector);
			view.setText(e.getName());
			staff.addView(view);
			if (delete) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first tap on a chip selects it and clears the others. A second tap
						// on the selected chip asks for confirmation before removing that
						// employee.
						if (!v.isSelected()) {
							for (int i = 0; i < staff.getChildCount(); i++) {
								(staff.getChildAt(i)).setSelected(false);
							}
							v.setSelected(true);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									NewActionDetailActivity.this);
							builder.setMessage(getResources().getString(
									wa.android.yonyoucrm.R.string.sure_delete_employee)
									+ e.getName() + "”？");
							// The confirm action sits on the negative button and cancel on the
							// positive one, so swapping these changes which choice removes.
							builder.setPositiveButton(com.yonyou.utils.R.string.cancel, null);
							builder.setNegativeButton(com.yonyou.utils.R.string.submit,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// The counter rises before the remove request so its
											// reply's decrement balances it.
											showProgress(false);
											request_num++;
											RemoveEmployeeORUnitProvider provider = new RemoveEmployeeORUnitProvider(
													NewActionDetailActivity.this,
													mhandler);
											provider.deleteRneyuanOrUnit(id,
													funInfoVO,
													getGpsInfo(),
													"1",
													e.getId(),
													clientId);
										}
									});
							builder.show();
						}
					}
				});
			}
		}
	}

	private void updateUI(Map map) {
		WAPanelView detailView = new WAPanelView(this);

		ShowFormDataVO data = (ShowFormDataVO) map.get("showformdata");
		
		// A reply without form data returns before anything is cleared, so the screen keeps what
		// it showed.
		if (data == null)
			return;
		if (data.getBodylist() != null && data.getBodylist().size() > 0) {
            Body body = data.getBodylist().get(0);
            if(body != null){
                if (body.getBody() != null && body.getBody().size() > 0) {
                    ishavesub = true;
                } else {
                    ishavesub = false;
                }
            } else {
                ishavesub = false;
            }

		} else {
			ishavesub = false;
		}

		String detailtype = data.getDetailtype();
		// Only detail type "1" updates subbnstype; otherwise the earlier value is kept and used by
		// handleEdit.
		if (detailtype != null && detailtype.equals("1")) {
			subbnstype = data.getSubbnstype();
		}
		// A refresh draws into the same panel, so the old views are removed first.
		if (content.getChildCount() != 0) {
			content.removeAllViews();
		}
		listrow.clear();
		urls.clear();
		// Each row is matched on the id of its second item and removed from the header list, so
		// ViewCFUtil does not draw it again. If a row has fewer than two items or the header is
		// missing, the exception stops extraction there, and the rows already moved stay moved.
		try {
			final List<RowVO> list = data.getHeader().get(0).getListgroup()
					.get(0).getRow();
			Iterator<RowVO> ite = list.iterator();
			RowVO row;
			while (ite.hasNext()) {
				row = ite.next();// 负责人,操作时间,附件
				if ("owner_user_name".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();
				} else if ("starttime".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();

				} else if ("detailurl".equals(row.getItem().get(1).getId())) {
					// Picture-link rows feed only urls and never reach listrow, so they appear
					// only in the image viewer's list.
					urls.add(row.getItem().get(1).getValue().get(0));
					ite.remove();
				} else if ("location".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();
				} else if ("url".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();
				} else if ("jlongitude".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();

				} else if ("wlatitude".equals(row.getItem().get(1).getId())) {
					listrow.add(row);
					ite.remove();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		detailView.setTag(objdetailTitle.getText());
		// The last argument is the inverse of isRelatedItem, so plain records and related items
		// are drawn differently.
		mViewCFUtil.createAllBy(this, data, content, myAttachOnClickListener,
				new ViewCFUtil.ChildOnClickListener() {
					@Override
					public void onChildClick(List<ChildRowVO> list) {
						Intent i = new Intent();
						i.putExtra("childlist", (ArrayList<ChildRowVO>) list);
						i.putExtra("titleStr", objdetailTitle.getText() + "行");
						i.setClass(NewActionDetailActivity.this,
								CFDetailChildDetailActivity.class);
						startActivity(i);
					}
				}, detailView, objectType, objName, !isRelatedItem);

		// Must follow createAllBy because the custom panel is inserted among the views it has
		// already added.
		updateCusUI(detailView);

		ROListDataVO data2 = (ROListDataVO) map.get("rod");
        // With comments enabled, the related list is replaced by a single Comment item that allows
        // "add". An Employee item in the reply is then dropped and no chips are loaded.
        if (mCommentEnabled) {
            if (data2 == null) {
                data2 = new ROListDataVO();
            }

            RelateShowItem relateShowItem = new RelateShowItem();
            List<String> descList = new ArrayList<String>();
            descList.add("add");
            relateShowItem.setActiondesclist(descList);
            relateShowItem.setNexttype("1");
            relateShowItem.setRelatename("评论");
            relateShowItem.setRelatenum("5");
            relateShowItem.setRelatetype("Comment");

            List<RelateShowItem> itemList = new ArrayList<RelateShowItem>();
            itemList.add(relateShowItem);

            data2.setRolist(itemList);
        }

		if (data2 != null && data2.getRolist() != null) {
			addROListToDetail(data2);
		}

		ActionListVO actionlistVO = (ActionListVO) map.get("actionlist");

		if (actionlistVO != null) {
			actionlist = actionlistVO.getActionVOs();
			// One action goes on the button as its label and runs on tap. Several actions turn the
			// button into a menu icon that opens a chooser.
			if (actionlist != null && actionlist.size() > 0) {
				if (actionlist.size() == 1) {
					titleRightBtn.setText(actionlist.get(0).getActionname());

					handleSingleBtnClick(actionlist.get(0));
				} else {
					titleRightBtn.setText("");
					titleRightBtn
							.setBackgroundResource(wa.android.yonyoucrm.R.drawable.nav_ic_more_norm);
					initEdit();
				}
				titleRightBtn.setVisibility(View.VISIBLE);
			}

		}
        // Appended last so the separator ends the detail panel.
        addRowSeparator(detailView);

	}

	private void initEdit() {
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The chooser's index maps straight into actionlist because both use the same
				// order.
				if (NewActionDetailActivity.this.actionlist.size() > 1) {
					String[] strArray = new String[NewActionDetailActivity.this.actionlist
							.size()];
					for (int i = 0; i < NewActionDetailActivity.this.actionlist
							.size(); i++) {
						strArray[i] = NewActionDetailActivity.this.actionlist
								.get(i).getActionname();
					}
					new AlertDialog.Builder(NewActionDetailActivity.this)
							.setItems(strArray,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											ActionVO boa = NewActionDetailActivity.this.actionlist
													.get(which);
											rightBtnClick(boa);

										}
									})
							.setNegativeButton(
									getString(com.yonyou.utils.R.string.cancel),
									null).show();
				}
			}

		});

	}

	/**
	 * Binds the button to this action object, so a later refresh must rebind it to follow a new
	 * action.
	 */
	private void handleSingleBtnClick(final ActionVO boa) {
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBtnClick(boa);
			}
		});
	}

	private void rightBtnClick(final ActionVO boa) {
		// The action type picks the behavior. Delete asks first, and any type other than the four
		// listed does nothing.
		if (boa.getType().equals("edit")) {
			handleEdit();
		} else if (boa.getType().equals("delete")) {
			new AlertDialog.Builder(this)
					.setMessage("是否删除?")
					.setNegativeButton(com.yonyou.utils.R.string.certain,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// The flag is set right after submitting, which is still
									// before the reply, because replies arrive later through
									// mhandler.
									handleAction(boa.getType());
									isdel = true;
								}
							})
					.setPositiveButton(com.yonyou.utils.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (boa.getType().equals("open")) {
			handleAction(boa.getType());
		} else if (boa.getType().equals("return")) {
			handleAction(boa.getType());
		}
	}

    private void addROListToDetail(final ROListDataVO data2) {

		// Reset first so that a refresh whose Employee item lacks "del" turns chip removal off.
		delete = false;
		for (RelateShowItem item : data2.getRolist()) {
			if ("Employee".equals(item.getRelatetype())) {
				this.relateShowItem = item;
				List<String> actiondesclist = item.getActiondesclist();
				if (actiondesclist != null && actiondesclist.contains("del"))
					delete = true;
				getEmployee();
			} else if ("Comment".equals(item.getRelatetype()) && this.commentListFragment == null) {
                CommentListFragment.CommentSettingConfig cfg = new CommentListFragment.CommentSettingConfig().setRefresh(false).setMore(false)
                        .setOutSideScrollView(true).setHasSend(false);

             //  判断权限
                List<ItemActionVO> newactiondesclist = item.getNewactiondesclist();
                // The newer action list decides whether sending is allowed. The older string list
                // is consulted only when the newer one is null, and any "add" entry in either
                // enables sending.
                if(newactiondesclist != null ){
                    for (ItemActionVO actiondesc : newactiondesclist) {
                        if(actiondesc != null && actiondesc.getActiondesc() != null && actiondesc.getActiondesc().equals("add")){
                            cfg.setHasSend(true);
                            break;
                        }
                    }
                }else{
                    List<String> actiondesclist = item.getActiondesclist();
                    if(actiondesclist != null ) {
                        for (String actiondesc : actiondesclist) {
                            if(actiondesc != null && actiondesc.equals("add")){
                                cfg.setHasSend(true);
                                break;
                            }
                        }
                    }
                }


                // The record id, funInfoVO and title are passed in, and the title is also sent as
                // a "name" parameter.
                this.commentListFragment = CommentListFragment.build(this, wa.android.yonyoucrm.R.id.framelayout_comment_container, cfg);
                this.commentListFragment.setBusinessContext(this.id, this.funInfoVO);
                this.commentListFragment.setName(this.getIntent().getStringExtra("titleStr"));

                List<ParamItem> paramItems = new ArrayList<ParamItem>();
                ParamItem paramItem = new ParamItem();
                paramItem.setId("name");
                paramItem.setValue(this.getIntent().getStringExtra("titleStr"));
                paramItems.add(paramItem);
                this.commentListFragment.setParamitemlist(paramItems);

            }
        }
	}

    /**
     * Needs relateShowItem to have been set by addROListToDetail, because its parameter list goes
     * with the request.
     */
    private void getEmployee() {

		showProgress();
		request_num++;

		employeeList = new ArrayList<EmployeeVO>();
		getEmployeeProvider = new GetEmployeeProvider(this, mhandler);
		getEmployeeProvider.getRneyuan(id, relateShowItem.getParamitemlist());
	}

	/**
	 * Fills the inflated special panel from listrow and then moves it into detailView: at index 2
	 * when detailView already has more than one child, otherwise at the end.
	 */
	private void updateCusUI(final WAPanelView detailView) {
		RelativeLayout view = (RelativeLayout) View.inflate(this,
				wa.android.yonyoucrm.R.layout.actionheardetail_item, null);

		RelativeLayout specialView = (RelativeLayout) view
				.findViewById(wa.android.yonyoucrm.R.id.special);
		TextView owner = (TextView) specialView.findViewById(wa.android.yonyoucrm.R.id.owner);
		TextView time = (TextView) specialView.findViewById(com.facebook.react.R.id.time);
		LinearLayout images = (LinearLayout) specialView
				.findViewById(wa.android.yonyoucrm.R.id.iamges);
		ImageView image1 = (ImageView) specialView.findViewById(wa.android.yonyoucrm.R.id.image1);
		ImageView image2 = (ImageView) specialView.findViewById(wa.android.yonyoucrm.R.id.image2);
		ImageView image3 = (ImageView) specialView.findViewById(wa.android.yonyoucrm.R.id.image3);
		ImageView adress = (ImageView) specialView.findViewById(wa.android.yonyoucrm.R.id.adress);
		TextView location = (TextView) specialView.findViewById(wa.android.yonyoucrm.R.id.location);
		RelativeLayout location_rl = (RelativeLayout) specialView
				.findViewById(wa.android.yonyoucrm.R.id.location_rl);
		// The listener reads the address and coordinates at tap time, so it shows the values from
		// the latest refresh.
		location_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setClass(NewActionDetailActivity.this,
						ObjectMapActivity.class);
				Location locationVO = new Location();
				locationVO.setObjType(objectType);
				locationVO.setIslocal("Y");
				GpsInfoVO gpsInfoVO = new GpsInfoVO();

				gpsInfoVO.setAddress(address);
				gpsInfoVO.setJlongitude(jlongtitude);
				gpsInfoVO.setWlatitude(wlatitude);
				locationVO.setGpslocation(gpsInfoVO);

				locationVO.setAddress(address);
				
				intent.putExtra("location", locationVO);

				startActivity(intent);
			}
		});
		View divider = (View) specialView.findViewById(wa.android.yonyoucrm.R.id.divider_grey);

		for (RowVO rowVO : listrow) {
			// Every extracted row keeps its value in the first value of its second item.
			String value = rowVO.getItem().get(1).getValue().get(0);
			if ("owner_user_name".equals(rowVO.getItem().get(1).getId())) {
				
				owner.setVisibility(View.VISIBLE);
				
				owner.setText(value);
			} else if ("starttime".equals(rowVO.getItem().get(1).getId())) {
				time.setVisibility(View.VISIBLE);
				try {
					String s;
					if (value == null) {
						s = "";
					} else {
						// Drops the last three characters, so "12:34:56" becomes "12:34". A value
						// shorter than three characters throws and is shown unchanged.
						s = value.substring(0, value.length() - 3);
					}
					time.setText(s);
				} catch (Exception e) {
					e.printStackTrace();
					time.setText(value);
				}
			} else if ("url".equals(rowVO.getItem().get(1).getId())) {
				
				// Each picture row fills the first hidden slot. Only three slots exist, so a
				// fourth or later picture row is not shown.
				divider.setVisibility(View.VISIBLE);
				images.setVisibility(View.VISIBLE);
				if (image1.getVisibility() == View.GONE) {
					image1.setVisibility(View.VISIBLE);
					
					BitmapUtil.getInstance(this).loadImage(null, value, image1,
							0);
					image1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									NewActionDetailActivity.this,
									ImageDisplayActivity.class);

							intent.putStringArrayListExtra("items",
									(ArrayList<String>) urls);
							// The slot index is fixed at 0, 1 or 2 and is used as the start
							// position in urls.
							intent.putExtra("position", 0);
							startActivity(intent);

						}
					});
				} else if (image2.getVisibility() == View.GONE) {
					image2.setVisibility(View.VISIBLE);
					
					BitmapUtil.getInstance(this).loadImage(null, value, image2,
							0);
					image2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									NewActionDetailActivity.this,
									ImageDisplayActivity.class);
							intent.putStringArrayListExtra("items",
									(ArrayList<String>) urls);
							intent.putExtra("position", 1);
							startActivity(intent);

						}
					});
				} else if (image3.getVisibility() == View.GONE) {
					image3.setVisibility(View.VISIBLE);
					
					BitmapUtil.getInstance(this).loadImage(null, value, image3,
							0);
					image3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									NewActionDetailActivity.this,
									ImageDisplayActivity.class);
							intent.putStringArrayListExtra("items",
									(ArrayList<String>) urls);
							intent.putExtra("position", 2);
							startActivity(intent);

						}
					});
				}
			} else if ("location".equals(rowVO.getItem().get(1).getId())) {
				
				location.setVisibility(View.VISIBLE);
				location.setText(value);
				address=value;
				adress.setVisibility(View.VISIBLE);
			} else if ("jlongitude".equals(rowVO.getItem().get(1).getId())) {
				jlongtitude=value;
			} else if ("wlatitude".equals(rowVO.getItem().get(1).getId())) {
				wlatitude=value;
			}
		}
		// The panel is hidden only when all three values are null or all three are empty. A mix,
		// such as an address without coordinates, keeps it visible.
		if ((address == null && jlongtitude == null && wlatitude == null) || ("".equals(address) && "".equals(jlongtitude) && "".equals(wlatitude))) {
			specialView.setVisibility(View.GONE);
		}
		// The panel must leave its inflated parent first, because a view can have only one parent.
		view.removeView(specialView);
		if (detailView.getChildCount() > 1) {
			detailView.addView(specialView, 2);
		} else {
			detailView.addView(specialView);
		}
    }

    private void addRowSeparator(ViewGroup viewGroup) {
        // 增加分割线
        View child = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
        child.setLayoutParams(params);
        child.setBackgroundResource(com.yonyou.utils.R.drawable.wadetail_row_separator);
        viewGroup.addView(child);
    }

	/**
	 * 按钮功能事件处理
	 */
	private void handleAction(String type) {
		// The counter rises before the progress indicator and the submit, so the reply's decrement
		// balances it.
		request_num++;
		TransObjectActionProvider submitActionProvider = new TransObjectActionProvider(
				this, mhandler);
		showProgress();
		submitActionProvider.submitiActions(id, clientId, type, "Action",
				this.funInfoVO, getGpsInfo());

	}

	/**
	 * 进入编辑界面
	 */
	protected void handleEdit() {
		Intent intent = new Intent();
		TemplateComponentVO templatevo = new TemplateComponentVO();
		// Action
		TemplateActionVO ta = new TemplateActionVO();
		ta.setObjecttype("Action");
		// These setters change the shared funInfoVO, so later uses, such as the attachment list's
		// type, see template type "2" and this subbnstype.
		funInfoVO.setTemplateType("2");
		funInfoVO.setSubbnstype(subbnstype);
		ta.setFunInfo(this.funInfoVO);

		// 初始化数据
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(this.funInfoVO);
		ia.setId(id);

		// The init-data action with the record id is added before the template action.
		templatevo.addAction(ia);
		templatevo.addAction(ta);

		intent.putExtra("templatevo", templatevo);
		intent.putExtra("isedit", true);
		intent.putExtra("objectid", id);
		intent.putExtra("titleStr", objdetailTitle.getText());
		// Schedule records open the schedule form with fixed object type "10" and the caller's
		// delete flag. All others open the generic form with this screen's objectType.
		if (actionType != null && actionType[0].contains("POPSA")) {
			boolean bIsDelete = getIntent().getBooleanExtra("isdelete", false);
			ta.setActionType("getPOPSAScheduleDataTemplate");
			ia.setActionType("getPOPSAScheduleInitData");
			intent.putExtra("objectType", "10");
			intent.putExtra("isdelete", bIsDelete);

			intent.setClass(this, VisitScheduleNewFormActivity.class);
		}// 初始化跳转页面、模板、数据
		else {
			ta.setActionType("getTemplate");
			ia.setActionType("getActionObjectInitData");
			intent.putExtra("objectType", objectType);
			intent.putExtra("ishavesub", ishavesub);

			intent.setClass(this, CustomerNewFormActivity.class);
		}
		// Request code 10 is handled in onActivityResult.
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 means the child was cancelled, so nothing is reloaded.
		if (resultCode == 0) {
			return;
		}
		// Any other result reloads the detail. Request 10 calls getData once more, and request 6
		// also re-fetches employees.
		this.getData();
		if (requestCode == 10) {
			this.getData();
		} else if (requestCode == 6) {
			this.getEmployee();
		}

	}

	/**
	 * 附件点击事件
	 */
	protected ViewCFUtil.ItemWithAttachOnClickListener myAttachOnClickListener = new ViewCFUtil.ItemWithAttachOnClickListener() {
		// For file types, the first key is the attachment count and the optional second key is the
		// item key. The list opens when the count is null or not "0".
		protected void onAttachClick(String type, String[] attachitemkeys) {
			if (type.equals("file")||type.equals("filefield")) {
				String num = attachitemkeys[0];// 获取附件个数
				if (attachitemkeys.length > 0) {
					if (attachitemkeys.length > 1) {
						attachitemkey = attachitemkeys[1];
					} else {
						attachitemkey = "";
					}
					if ((num == null) || (num != null && !num.equals("0"))) {
						// 有附件的情况下才打开附件列表
						Intent i = new Intent();

						i.putExtra("billid", id);
						i.putExtra("attachitemkey", attachitemkey);
						i.putExtra("type", miantype);
						// The child gets a fresh FunInfoVO copied field by field, with id taken
						// from getObjId and type from the template type.
						FunInfoVO infoVO = new FunInfoVO();
						infoVO.setBnstype(funInfoVO.getBnstype());
						infoVO.setFuncode(funInfoVO.getFuncode());
						infoVO.setId(funInfoVO.getObjId());
						infoVO.setName(funInfoVO.getName());
						infoVO.setOrgid(funInfoVO.getOrgid());
						infoVO.setSubbnstype(funInfoVO.getSubbnstype());

						infoVO.setType(funInfoVO.getTemplateType());
						infoVO.setWinid(funInfoVO.getWinid());
						i.putExtra("funinfo", infoVO);
						i.putExtra("itemtype", type);
						i.putExtra("objectName",objdetailTitle.getText());
						i.putExtra("comid", "WA00054");
						i.putExtra("listaction", "getAttachList");
						i.putExtra("detailaction", "getAttachment");
						i.setClass(NewActionDetailActivity.this,
								AttachmentListActivity.class);

						startActivity(i);
					}

				}

			} else if (type.equals("pic")) {
				// For pictures, the first key is the file id and the second is the file name. The
				// type is the text after the last dot, so "photo.jpg" gives "jpg", and a name
				// without a dot gives the whole name.
				String fileid = attachitemkeys[0];
				attachmentFileid = fileid;
				attachmentTemp = new AttachmentVO();
				attachmentTemp.setFilename(attachitemkeys[1]);
				String pictype = null;
				if (null != attachitemkeys[1]) {
					pictype = attachitemkeys[1].substring(attachitemkeys[1]
							.lastIndexOf(".") + 1);
				}
				attachmentTemp.setFiletype(pictype);

				// 获取文件
				File attchmentFile = AttchmentUtils.getAttchment(
						NewActionDetailActivity.this, fileid);

				// A cached file opens at once. Otherwise the file is requested and opened later
				// when message 2 arrives.
				if (null == attchmentFile) {
					showProgress();
					Map<String, String> map = new HashMap<String, String>();
					request_num++;
					map.put("getATT", "getAttachment");
					CFAttachProvider detailCfAttachProvider = new CFAttachProvider(
							NewActionDetailActivity.this, mhandler,
							"WA00054", map);
					detailCfAttachProvider
							.getCFAttachment(fileid, "1", "pic");
				} else {
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(
							attchmentFile, attachmentTemp.getFiletype()));
				}
			}

		}
	};
}
