package wa.android.libs.attachment.activity;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.data.AttachmentVO;
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.CFAttListProvider;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.yonyoucrm.R;

/**
 * The attachments of a record (extras billid, attachitemkey, funinfo, objectName; the attachment
 * field type as "itemtype" with the object type name as "type", or as "type" with the object type
 * number as "objectType"; comid and detailaction name the download): loads the list with
 * getAttachList; a tap opens the local copy, or downloads the file first and keeps it.
 */
public class AttachmentListActivity extends BaseActivity {

	private String billid;

	private String attachitemkey;

	private String itemtype;

	private String objectType;

	private FunInfoVO funinfo;

	private String comid;

	private String detailaction;

	private List<AttachmentVO> attachments = new ArrayList<AttachmentVO>();

	private AttachmentVO opening;

	private BaseAdapter adapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 0:
				CFAttachListVO list = (CFAttachListVO) ((Map) msg.obj).get("attendattachlist");
				attachments.clear();
				attachments.addAll(list.getList());
				adapter.notifyDataSetChanged();
				break;
			case 2:
				open((Attachment) ((Map) msg.obj).get("attment"));
				break;
			case 4:
				ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("exception");
				toastMsg(ex.getMessageList().get(0));
				break;
			case 5:
				ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
				toastMsg(flag.getFlagmessageList().get(0));
				break;
			case -10:
				toastMsg(R.string.net_error);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentlist_main);
		billid = getIntent().getStringExtra("billid");
		attachitemkey = getIntent().getStringExtra("attachitemkey");
		funinfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		if (getIntent().getStringExtra("itemtype") != null) {
			itemtype = getIntent().getStringExtra("itemtype");
			objectType = getObjectTypeCode(getIntent().getStringExtra("type"));
		} else {
			itemtype = getIntent().getStringExtra("type");
			objectType = getIntent().getStringExtra("objectType");
		}
		comid = getIntent().getStringExtra("comid") != null ? getIntent().getStringExtra("comid") : "WA00054";
		detailaction = getIntent().getStringExtra("detailaction") != null ? getIntent().getStringExtra("detailaction")
				: "getAttachment";
		String objectName = getIntent().getStringExtra("objectName");
		((TextView) findViewById(R.id.objdetail_title)).setText(
				(objectName == null ? "" : objectName) + getString(R.string.e_attachment));
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.attachment_list);
		listView.setEmptyView(findViewById(R.id.attachment_empty));
		adapter = new AttachmentAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAttachmentClick(attachments.get(position));
			}
		});
		showProgress();
		new CFAttListProvider(this, handler, objectType).getCFAttachList(null, billid,
				attachitemkey == null ? "" : attachitemkey, itemtype == null ? "" : itemtype, funinfo);
	}

	/** The object type number the list request names, from the object type name; "0" if unknown. */
	private static String getObjectTypeCode(String name) {
		if ("Customer".equals(name)) {
			return "1";
		} else if ("Lead".equals(name)) {
			return "2";
		} else if ("Contact".equals(name)) {
			return "3";
		} else if ("BNSOportunity".equals(name) || "Bnsopportunity".equals(name)) {
			return "4";
		} else if ("Action".equals(name)) {
			return "5";
		} else if ("ServiceOrder".equals(name)) {
			return "7";
		}
		return "0";
	}

	private void onAttachmentClick(AttachmentVO vo) {
		opening = vo;
		File local = AttchmentUtils.getAttchment(this, vo.getFileid());
		if (local != null) {
			startViewer(local, vo.getFiletype());
			return;
		}
		showProgress();
		Map<String, String> actions = new HashMap<String, String>();
		actions.put("getATT", detailaction);
		new CFAttachProvider(this, handler, comid, actions).getCFAttachment(vo.getFileid(), "1", vo.getFiletype());
	}

	private void open(Attachment attachment) {
		if (attachment == null || attachment.getAttachmentcontent() == null || opening == null) {
			return;
		}
		String name = attachment.getFilename() != null ? attachment.getFilename() : opening.getFilename();
		try {
			File file = AttchmentUtils.saveAttchment(this, opening.getFileid(), name,
					Base64.decode(attachment.getAttachmentcontent(), Base64.DEFAULT));
			startViewer(file, opening.getFiletype());
		} catch (IOException e) {
			e.printStackTrace();
			toastMsg(R.string.noSDCard);
		}
	}

	private void startViewer(File file, String filetype) {
		try {
			startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, filetype));
		} catch (ActivityNotFoundException e) {
			toastMsg(R.string.typetopc);
		}
	}

	private class AttachmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Object getItem(int position) {
			return attachments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_attachment, parent, false);
			}
			AttachmentVO vo = attachments.get(position);
			((TextView) convertView.findViewById(R.id.attachment_name)).setText(vo.getFilename());
			String info = (vo.getFiletype() == null ? "" : vo.getFiletype())
					+ (vo.getFilesize() == null ? "" : "  " + vo.getFilesize());
			((TextView) convertView.findViewById(R.id.attachment_info)).setText(info);
			return convertView;
		}
	}
}
