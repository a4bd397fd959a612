/*
 * Shows a read-only detail screen for one form record and lets the user open its attachments,
 * drill into child rows or delete it. A subclass configures the title, buttons and refresh mode in
 * beforeInitView, then the base class builds the views, reads the intent extras and asks the
 * subclass to fetch data through getdetailData. Replies arrive as Messages on the handler and are
 * dispatched by their what code in handleMessage: the record is rendered, a delete result is
 * applied, a downloaded attachment is opened, or an error is toasted. Attachment taps either open
 * a list screen or fetch and open a picture, and a picture download relies on the shared
 * attachmentTemp field set at tap time.
 */
package wa.android.libs.viewcf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.crm.commonform.activity.CFDetailChildDetailActivity;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.commonform.R;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.ChildRowVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.libs.viewcf.utils.ViewCFUtil;

/**
 * Subclasses must call the setters from beforeInitView, because initialViews reads the title and
 * button flags immediately after it, and later calls have no effect on the title bar.
 */
public abstract class CFDetailActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	/**
	 * Shown before each fetch, delete or picture download; every what code handled in
	 * handleMessage dismisses it, so a reply with an unhandled code leaves it on screen.
	 */
	protected LoadingDialog progressDlg;
	/**
	 * Created in onCreate with this activity as its callback, so messages sent to it are processed
	 * in handleMessage on the thread that ran onCreate.
	 */
	protected Handler handler;
	protected CFDetailProvider provider;

	private View noDataView;// 无数据界面
	private Button backBtn;// 返回按钮
	private ScrollView detailContentscrollView;
	private Button editBtn;// 编辑按钮

	protected WAPanelView detailView;
	protected Button deleteBtn;// 删除按钮
	protected ShowFormDataVO data;

	protected FunInfoVO funInfo;
	protected String billid;
	protected String miantype;
	protected String pkdoc;

	protected String componentid;
	protected Map<String, String> actionsMap;


	/**
	 * Filled in when a picture is tapped and read by getAttachmentActivity for the file name and
	 * type, so a picture reply must come after that tap.
	 */
	protected AttachmentVO attachmentTemp;
	private String attachitemkey;
	/**
	 * Static and non-final; initialData uses it as the extra key for pkdoc.
	 */
	public static String ID = "pkdoc";// 单据主键的key

	private String titleStr;// 由使用者传进来的标题

	private String deleteprompt;// 由使用者传进来的删除提示话术
	private Class activityAfterDelete;// 由使用者传进来的删除后跳转的activity
	private boolean isNeedLbtn;
	private boolean isNeedRbtn;
	private boolean isNeedDbtn;
	/**
	 * All four flags default to false; isNeedRefresh moves the first fetch from initialData to
	 * onResume, so data is refetched on every return to the screen.
	 */
	private boolean isNeedRefresh;

	private String functioncode;
	private String winid;
	private String templatepk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		beforeInitView();
		initialViews();
		initialData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// In refresh mode initialData skips the fetch, so this call performs the first load as
		// well as each reload.
		if(isNeedRefresh == true){
			getdetailData();
		}
	}
	/**
	 * 在初始化view前要设置的内容
	 */
	protected abstract void beforeInitView();

	protected void setTitleStr(String title) {
		titleStr = title;// 标题
	}

	protected void setDeleteprompt(String prompt) {
		deleteprompt = prompt;
	}

	protected void setActivityAfterDelete(Class classAfterDelete) {
		activityAfterDelete = classAfterDelete;
	}

	protected void setIsNeedRbtn(Boolean b) {
		this.isNeedRbtn = b;// 由使用者决定是否使用编辑按钮
	}

	protected void setIsNeedLbtn(Boolean b) {
		this.isNeedLbtn = b;
	}

	protected void setIsNeedDbtn(Boolean b) {
		this.isNeedDbtn = b;
	}

	protected void setIsNeedRefresh(Boolean b) {
		this.isNeedRefresh=b;
	}

	private void initialViews() {
		// The layout must be inflated before any of the findViewById lookups below.
		setContentView(R.layout.cf_activity_cfdetail);
		progressDlg = new LoadingDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// It cannot be cancelled by the user, so only handleMessage or getAttachmentActivity can
		// close it.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		detailContentscrollView = (ScrollView) this
				.findViewById(R.id.messagedetail_detailContentScrollView);

		backBtn = (Button) this.findViewById(R.id.title_backBtn);
		if (isNeedLbtn) {
			backBtn.setOnClickListener(this);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the title text stays in the
			// same position.
			backBtn.setVisibility(View.INVISIBLE);
		}

		editBtn = (Button) this.findViewById(R.id.title_editBtn);
		if (isNeedRbtn) {
			editBtn.setOnClickListener(this);
		} else {
			editBtn.setVisibility(View.INVISIBLE);
		}

		noDataView = this.findViewById(R.id.messagemain_nodataPanel);// 无数据时显示的view
		TextView textView = (TextView) this.findViewById(R.id.tilte_text);
		textView.setText(titleStr);
	}

	private void initialData() {
		Intent intent = this.getIntent();
		functioncode = intent.getStringExtra("functioncode");
		// Each missing extra becomes an empty string, so later code and subclasses can use these
		// fields without null checks.
		functioncode = functioncode != null ? functioncode : "";
		pkdoc = intent.getStringExtra(ID);
		pkdoc = pkdoc != null ? pkdoc : "";
		winid = intent.getStringExtra("winid");
		winid = winid != null ? winid : "";
		billid = intent.getStringExtra("billid");
		billid = billid != null ? billid : "";
		templatepk = intent.getStringExtra("templatepk");
		templatepk = templatepk != null ? templatepk : "";
		// Shown in both modes; in refresh mode the fetch started from onResume produces the reply
		// that dismisses it.
		progressDlg.show();
		if(isNeedRefresh==false){
			getdetailData();
		}
	}

	protected abstract void getdetailData();

	protected abstract void deleteDetal();

	/**
	 * 删除成功后，跳转到列表界面
	 */
	private void backList(Map map) {
		// The screen closes only when "delok" is Boolean true; a missing or false value leaves it
		// open with no message. The result code 0 equals RESULT_CANCELED.
		Boolean b = (Boolean) map.get("delok");
		if (b != null && b.booleanValue()) {
			Intent i = new Intent();
			setResult(0, i);
			finish();
		}
	}

	/** 获取附件成功后打开相应的软件 */
	protected void getAttachmentActivity(Map map) {

		Attachment attachment = (Attachment) map.get("attment");
		if (attachment != null) {
			String attachmentDetail = attachment.getAttachmentcontent();
			if (attachmentDetail != null) {
				// The Base64 content is written into a fixed subdirectory of external storage
				// under the name recorded in attachmentTemp, then handed to an app chosen by file
				// type.
				byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();
				File dirFile = new File(sdPath + File.separator + "com"
						+ File.separator + "yonyou");
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File file = new File(dirFile, attachmentTemp.getFilename());
				FileOutputStream fos;
				try {
					// A name that resolves outside the directory, such as "../x.jpg", is rejected
					// as FileNotFoundException; only its stack trace is printed and nothing is
					// opened.
					if (!isInsideDir(dirFile, file)) {
						throw new FileNotFoundException(file.getPath());
					}
					fos = new FileOutputStream(file);
					fos.write(data, 0, data.length);
					fos.flush();
					fos.close();
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(
							file, attachmentTemp.getFiletype()));

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// No installed app handles this file type, so the user is told to open it on a
					// computer.
					toastMsg(R.string.typetopc);
				}

				// This dismissal runs only when content is present; handleMessage dismisses the
				// dialog again in either case.
				progressDlg.dismiss();
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links. Appending the separator stops a sibling
		// such as "/sd/dirX/a" matching base "/sd/dir", and makes a path equal to the directory
		// itself fail.
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/** 获取数据成功后的更新UI */
	private void updateUI(Map map) {
		data = (ShowFormDataVO) map.get("showformdata");
		// A reply without "showformdata" shows the no-data panel, and the scroll view stays hidden
		// from then on.
		if (data == null) {
			showNoDataView();
		} else {

			if (detailContentscrollView.getChildCount() != 0) {
				// Clearing the old children stops a refresh from stacking a second copy of the
				// form.
				detailContentscrollView.removeAllViews();
			}
			ViewCFUtil.createAllBy(this, data, detailContentscrollView,
					myAttachOnClickListener,
					new ViewCFUtil.ChildOnClickListener() {
						@Override
						public void onChildClick(List<ChildRowVO> childList) {
							Intent i = new Intent();
							// The list must be an ArrayList so the cast succeeds and it can be
							// passed as a Serializable extra.
							i.putExtra("childlist", (ArrayList) childList);
							i.putExtra("titleStr", titleStr);
							i.setClass(CFDetailActivity.this,
									CFDetailChildDetailActivity.class);
							startActivity(i);
						}
					});
			if (isNeedDbtn == true) {
				// The first child is taken as the panel that createAllBy built, and the delete
				// button is appended at its end.
				detailView = (WAPanelView) detailContentscrollView.getChildAt(0);
				addDelButton(detailView);
			}
		}
	}
	
	public void addDelButton(WAPanelView detailView) {
		deleteBtn = new Button(this);
		deleteBtn.setBackgroundResource(R.drawable.button_red_selector);
		deleteBtn.setTextColor(Color.WHITE);
		deleteBtn.setText(getResources().getString(R.string.delete));
		// The button has no id, so onClick recognises it by this tag.
		deleteBtn.setTag("del");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));
		params.setMargins(0, 4, 0, 4);
		deleteBtn.setLayoutParams(params);
		deleteBtn.setGravity(Gravity.CENTER);
		deleteBtn.setOnClickListener(this);
		deleteBtn.setVisibility(View.VISIBLE);
		detailView.addView(deleteBtn);
	}
	
	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	private void alertDelete(CFDetailActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(deleteprompt);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The loading dialog is shown before deleteDetal; handleMessage code 1 later
				// passes the reply to backList and dismisses the dialog.
				progressDlg.show();
				deleteDetal();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		Dialog dlg = builder.create();
		dlg.show();
	}

	protected ViewCFUtil.ItemWithAttachOnClickListener myAttachOnClickListener=new ViewCFUtil.ItemWithAttachOnClickListener() {
		@Override
		protected void onAttachClick(String type, String[] attachitemkeys) {

			// For file fields, key 0 holds the attachment count and key 1, if present, the item
			// key passed on to the list screen.
			if (type.equals("file") 
					|| type.equals("filefield")) {// 如果是文件类型的,就要获取附件列表；
				// 看是从哪个附件字段来的，获取他的pkattribute;
				String num = attachitemkeys[0];
				if (attachitemkeys.length > 0) {
					if (attachitemkeys.length > 1) {
						attachitemkey = attachitemkeys[1];
					} else {
						attachitemkey = "";
					}
					// A count of exactly "0" stops here, while a null count still opens the list.
					if (num == null || !num.equals("0")) {// 附件个数 为0不往下进行获取附件列表操作；
						Intent i = new Intent();
						i.putExtra("billid", billid);
						i.putExtra("attachitemkey", attachitemkey);
						i.putExtra("type", miantype);
						i.putExtra("funinfo", funInfo);
						i.putExtra("itemtype", type);
						i.putExtra("objectName", titleStr);
						i.putExtra("comid", componentid);
						i.putExtra("listaction", "getAttachList");
						i.putExtra("detailaction", "getAttachment");
						i.setClass(CFDetailActivity.this,
								AttachmentListActivity.class);
						startActivity(i);
					}
				}
			} else if (type.equals("pic")) {// 如果是图片类型的，直接去获取附件，并且打开

				// 如果本地有此附件,则不需要向服务器下载，直接从本地打开即可；
				String fileid = attachitemkeys[0];

				attachmentTemp = new AttachmentVO();
				attachmentTemp.setFilename(attachitemkeys[1]);
				String pictype = null;
				if (attachitemkeys[1] != null) {
					pictype = attachitemkeys[1].substring(attachitemkeys[1]
							.lastIndexOf(".") + 1);
				}
				attachmentTemp.setFiletype(pictype);

				// 先判断本地是否有缓存
				File attchmentFile = AttchmentUtils.getAttchment(
						CFDetailActivity.this, fileid);
				// A cached copy is opened directly; otherwise the provider downloads the file with
				// this activity's handler, so the reply reaches handleMessage.
				if (attchmentFile == null) {
					progressDlg.show();

					Map<String, String> map = new HashMap<String, String>();
					map.put("getATT", "getAttachment");

					CFAttachProvider attachProvider = new CFAttachProvider(
							CFDetailActivity.this, handler, "WA00054", map);
					attachProvider.getCFAttachment(fileid, "1", "pic");
				} else {
					startActivity(OnAttachmentOpenedActions
							.getAttachmentIntent(attchmentFile,
									attachmentTemp.getFiletype()));
				}
			}
		}
	};

	/**
	 * Opens the child-row screen for a fixed list; the constructor's cast requires the list to be
	 * an ArrayList.
	 */
	class ChildOnClickListener implements View.OnClickListener {
		private ArrayList<ChildRowVO> childlist;

		public ChildOnClickListener(List<ChildRowVO> childlist) {
			this.childlist = (ArrayList<ChildRowVO>) childlist;
		}

		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("childlist", childlist);
			i.setClass(CFDetailActivity.this, CFDetailChildDetailActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Reads the TextView's text at click time and acts on it by type: WEBADDRESS asks before
	 * opening a browser, MAIL and CELLPHONE go to the icon actions, and empty text or any other
	 * type does nothing.
	 */
	class ItemOnClickListener implements View.OnClickListener {
		private String type;
		private TextView t;

		public ItemOnClickListener(String type, TextView t) {
			this.type = type;
			this.t = t;
		}

		@Override
		public void onClick(View v) {
			start();
		}

		private void start() {
			Intent i = new Intent();
			i.putExtra("type", type);
			String url = (String) t.getText();
			if (url != null && !url.equals("")) {
				if (type.equals("WEBADDRESS")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CFDetailActivity.this);
					builder.setTitle(url);
					builder.setPositiveButton("打开网址",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									Intent it = new Intent(
											"android.intent.action.VIEW", Uri
													.parse(url));
									// Prefers the stock browser component; on devices that do not
									// have it, the start falls back to any app that handles the address.
									// FLAG_ACTIVITY_NEW_TASK is set because the start goes through
									// the base context rather than the activity.
									it.setClassName("com.android.browser",
											"com.android.browser.BrowserActivity");
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										getBaseContext().startActivity(it);
									} catch (ActivityNotFoundException e) {
										it.setComponent(null);
										getBaseContext().startActivity(it);
									}
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							});
					builder.create().show();
				} else if (type.equals("MAIL")) {

					OnIconClickedActions.onMailIconClicked(
							CFDetailActivity.this, url);

				} else if (type.equals("CELLPHONE")) {

					OnIconClickedActions.onMobileIconClicked(
							CFDetailActivity.this, url);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Map mapforerror;
		ExceptionEncapsulationVO exflge;
		Map mapforflag;
		ExceptionEncapsulationVO ex;
		// Codes 0, 1 and 2 carry data, 4 and 5 carry server messages, -10 and -11 are network
		// failures, and 6 closes the screen.
		switch (msg.what) {
		case 0:

			Map map = (Map) msg.obj;
			updateUI(map);
			progressDlg.dismiss();

			break;

		case 1:

			Map map1 = (Map) msg.obj;
			backList(map1);
			progressDlg.dismiss();

			break;

		case -11:

			toastMsg(getResources().getString(R.string.network_error));
			progressDlg.dismiss();
			break;

		case -10:

			toastMsg(getResources().getString(R.string.network_error));
			progressDlg.dismiss();
			// Unlike -11, this failure also replaces the content with the no-data panel.
			showNoDataView();
			break;
			
		case 6:

			progressDlg.dismiss();
			this.finish();
			break;

		case 2:
			Map attachmentMap = (Map) msg.obj;
			getAttachmentActivity(attachmentMap);
			progressDlg.dismiss();

			break;

		case 4:
			mapforerror = (Map) msg.obj;
			ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
			// Only the first message in the list is shown; the same map is then rendered, so a map
			// without form data shows the no-data panel.
			toastMsg((String) ex.getMessageList().get(0));
			this.updateUI(mapforerror);
			progressDlg.dismiss();
			break;

		case 5:

			mapforflag = (Map) msg.obj;
			exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
			// This reads the flag message list rather than the exception message list used by code
			// 4.
			toastMsg((String) exflge.getFlagmessageList().get(0));
			this.updateUI(mapforflag);
			progressDlg.dismiss();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The delete button is matched by its tag and the back button by its id; a view with a tag
		// that is not a String would fail this cast.
		if (v.getTag() != null && ((String) v.getTag()).equals("del")) {
			alertDelete(this);
		}
		if (v.getId() == R.id.title_backBtn) {
			this.finish();
		}
	}
}
