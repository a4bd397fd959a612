/*
 * Opens object details the way a user does, through DetailScreens (log in, home tile, list row),
 * and checks them against the stub server's store. The checks cover the values and related counts
 * shown, the intents that rows and buttons start, and the records that edits, uploads, member
 * changes and comments write. Tests that change a contact first save their own under a new id.
 * Screens the detail starts are built with follow and their results fed back with returnResult.
 * Waits poll until the asynchronous replies show on screen or land in the store.
 */
package wa.android.crm.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.crm.commonform.activity.DetailScreens.find;
import static wa.android.crm.commonform.activity.DetailScreens.follow;
import static wa.android.crm.commonform.activity.DetailScreens.idle;
import static wa.android.crm.commonform.activity.DetailScreens.openDetail;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCell;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCount;
import static wa.android.crm.commonform.activity.DetailScreens.texts;
import static wa.android.crm.commonform.activity.DetailScreens.waitForText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.RelateSelectObjList;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.crm.relatedobject.activity.EmployeeListActivity;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.yonyoucrm.R;

/** The object detail (CFDetailActivity) as the contact, lead and opportunity lists open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CFDetailActivityTest {

	/**
	 * The store the stub server answers from. Tests read it to know what the screen should show
	 * and to see what the app wrote.
	 */
	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** The value shown beside a row's label. */
	private static String value(Activity detail, String label) {
		// The label's parent is taken as the row and its second child as the value, so every row
		// is assumed to hold the label first and the value second.
		View row = (View) find(detail, label).getParent();
		return ((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString();
	}

	@Test
	public void showsTheContactTheServerHoldsWithItsRelatedKinds() throws Exception {
		Map<String, Object> contact = store().get("contacts", "id", "CT0001");
		Activity detail = openDetail("CA330200", "CT0001", "基本信息");

		assertEquals("联系人详情", ((TextView) detail.findViewById(com.yonyou.utils.R.id.objdetail_title)).getText().toString());
		assertEquals(contact.get("vname"), value(detail, "姓名"));
		assertEquals(contact.get("vposition"), value(detail, "职务"));
		// The customer row shows the customer's name rather than the id the contact holds, so the
		// expected text is looked up in the customers collection.
		assertEquals(store().get("customers", "customerid", (String) contact.get("customerid")).get("customername"), value(detail, "客户"));
		// The number of stored actions for the contact is the count the related cell must show in
		// parentheses; attachments are counted the same way.
		int actions = store().find("actions", null, Map.of("contactid", "CT0001")).size();
		assertEquals("(" + actions + ")", relatedCount(detail, "行动"));
		int files = store().find("attachments", null, Map.of("objectid", "CT0001")).size();
		assertEquals("(" + files + ")", relatedCount(detail, "附件"));
	}

	@Test
	public void rowsLinkToPhoneMailAndTheCustomer() throws Exception {
		Activity detail = openDetail("CA330200", "CT0001", "基本信息");

		((View) find(detail, "手机").getParent()).performClick();
		Intent phone = shadowOf(detail).getNextStartedActivity();
		assertEquals(WAActionSendActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("CELLPHONE", phone.getStringExtra("type"));
		assertEquals("13800000001", phone.getStringExtra("phone"));

		((View) find(detail, "邮箱").getParent()).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals("MAIL", mail.getStringExtra("type"));
		assertEquals(value(detail, "邮箱"), mail.getStringExtra("mail"));

		((View) find(detail, "客户").getParent()).performClick();
		Intent customer = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
		assertEquals("C0001", customer.getStringExtra("id"));
		assertEquals("getCustomerObjectDetail", customer.getStringArrayExtra("actiontype")[0]);

		((View) find(detail, "职务").getParent()).performLongClick();
		idle();
		assertEquals(value(detail, "职务"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void savesTheContactToThePhoneAndSharesItToWeChat() throws Exception {
		Activity detail = openDetail("CA330200", "CT0001", "基本信息");

		// Saving to contacts starts an ACTION_INSERT whose name, phone, company and job title
		// extras come from the contact's fields.
		find(detail, "保存到通讯录").performClick();
		Intent insert = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("王明", insert.getStringExtra("name"));
		assertEquals("13800000001", insert.getStringExtra("phone"));
		assertEquals("华联超市 采购部", insert.getStringExtra("company"));
		assertEquals("采购经理", insert.getStringExtra("job_title"));

		// Without a resolve entry for this package, the package manager finds no activity for the
		// plain-text send intent. Registering one lets the share button target that app's share
		// screen.
		ResolveInfo wechat = new ResolveInfo();
		wechat.activityInfo = new ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		wechat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, wechat);
		find(detail, "分享到微信").performClick();
		// This start is recorded on the application's shadow, not the detail's, so it is read from
		// there.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text joins the name, position, mobile, office phone and company with single
		// spaces.
		assertEquals("王明 采购经理 13800000001 010-62550011 华联超市 采购部", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void opensThePhotoAndTheAttachmentsOfARow() throws Exception {
		final Activity detail = openDetail("CA330200", "CT0001", "基本信息");
		Map<String, Object> photo = store().get("attachments", "fileid", "F0004");

		((View) find(detail, "照片").getParent()).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		File file = new File(view.getData().getPath());
		assertEquals(photo.get("filename"), file.getName());
		assertEquals(String.valueOf(photo.get("filesize")), String.valueOf(file.length()));

		((View) find(detail, "全部附件").getParent()).performClick();
		final Activity attachments = follow(detail);
		assertTrue(attachments instanceof AttachmentListActivity);
		for (Map<String, Object> a : store().find("attachments", null, Map.of("objectid", "CT0001"))) {
			waitForText(attachments, (String) a.get("filename"));
		}
		AdapterView<?> list = (AdapterView<?>) attachments.findViewById(R.id.attachment_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(attachments).peekNextStartedActivity() != null;
			}
		});
		File first = new File(shadowOf(attachments).getNextStartedActivity().getData().getPath());
		Map<String, Object> listed = store().find("attachments", null, Map.of("objectid", "CT0001")).get(0);
		assertEquals(listed.get("filename"), first.getName());
		assertEquals(String.valueOf(listed.get("filesize")), String.valueOf(first.length()));
	}

	@Test
	public void relatedKindsOpenTheirRecordsOrLists() throws Exception {
		final Activity detail = openDetail("CA330200", "CT0001", "基本信息");
		Map<String, Object> action = store().find("actions", null, Map.of("contactid", "CT0001")).get(0);

		// The action cell starts MORDetailActivity only after a server reply, hence the wait; that
		// screen must show the first action's name.
		relatedCell(detail, "行动").performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Activity one = follow(detail);
		assertTrue(one instanceof MORDetailActivity);
		waitForText(one, (String) action.get("vname"));

		// Tapping the participants cell itself must start no activity.
		relatedCell(detail, "参与人").performClick();
		idle();
		assertNull(shadowOf(detail).getNextStartedActivity());

		Activity opportunity = openDetail("CA211010", "BO0001", "基本信息");
		// For an opportunity, the contacts cell starts SubROActivity at once with the opportunity
		// id as mainid. Its "+" starts RelateSelectObjList in add mode.
		relatedCell(opportunity, "联系人").performClick();
		Intent contacts = shadowOf(opportunity).getNextStartedActivity();
		assertEquals(SubROActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals("BO0001", contacts.getStringExtra("mainid"));
		DetailScreens.addRelated(opportunity, "联系人");
		Intent pick = shadowOf(opportunity).getNextStartedActivity();
		assertEquals(RelateSelectObjList.class.getName(), pick.getComponent().getClassName());
		assertEquals("BO0001", pick.getStringExtra("id"));
		assertEquals("add", pick.getStringExtra("action"));
	}

	@Test
	public void showsWhereTheObjectIsOrThatItHasNoPlace() throws Exception {
		// The lead has no location, so the view-location button only shows the no-location toast.
		Activity lead = openDetail("CA210002", "LD0001", "基本信息");
		find(lead, "查看位置").performClick();
		waitForToast(getString(R.string.nolocation));

		// A customer detail keeps its base info on a separate screen opened through cus_detail.
		// The location button there starts ObjectMapActivity with the customer's longitude and
		// address in a serialized Location.
		Activity customer = openDetail("CA330002", "C0001", "客户基本信息 ›");
		customer.findViewById(R.id.cus_detail).performClick();
		final Activity basic = follow(customer);
		waitForText(basic, "查看位置").performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(basic).peekNextStartedActivity() != null;
			}
		});
		Intent map = shadowOf(basic).getNextStartedActivity();
		assertEquals(ObjectMapActivity.class.getName(), map.getComponent().getClassName());
		Location location = (Location) map.getSerializableExtra("location");
		Map<String, Object> record = store().get("customers", "customerid", "C0001");
		assertEquals(record.get("jlongitude"), location.getGpslocation().getJlongitude());
		assertEquals(record.get("address"), location.getGpslocation().getAddress());
	}

	@Test
	public void editsTheContactAndShowsTheSavedValues() throws Exception {
		// Map.of gives an immutable map that rejects null values, so the record is copied into a
		// HashMap before it is saved.
		store().save("contacts", "id", new java.util.HashMap<String, Object>(Map.of("id", "CT9101", "vname", "赵编辑",
				"customerid", "C0002", "vposition", "店员", "ownerid", "U0001")));
		Activity detail = openDetail("CA330200", "CT9101", "基本信息");

		detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		Activity form = follow(detail);
		// Waiting for the old position means the form has been filled before the new value is
		// typed over it.
		waitForText(form, "店员");
		DetailScreens.field(form, "职务").setText("店长");
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// The store is polled until the new position lands; then the form's result is fed to the
		// detail, which must show the saved value.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "店长".equals(store().get("contacts", "id", "CT9101").get("vposition"));
			}
		});
		DetailScreens.returnResult(detail, form);
		waitForText(detail, "店长");

		// Back from this detail starts the contact list with objectType "3" and finishes the
		// detail.
		detail.findViewById(com.yonyou.utils.R.id.title_backBtn).performClick();
		Intent list = shadowOf(detail).getNextStartedActivity();
		assertEquals(MajorObjectListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra("objectType"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void editsAServiceOrderAndAReceipt() throws Exception {
		// function, record, label, shown, typed, collection and field
		String[][] edits = { { "CA402000", "SO0001", "服务内容", "冷柜维修", "冷柜维修及保养", "serviceorders", "vname" },
				{ "CA213000", "RC0001", "备注", "首付款", "首付款已到账", "receipts", "vnote" } };
		// Each row opens the detail by its function and id, waits for the shown value in the form,
		// types the new text into the labelled field, and polls the store until that collection's
		// field holds it.
		for (final String[] e : edits) {
			Activity detail = openDetail(e[0], e[1], "基本信息");
			detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
			Activity form = follow(detail);
			waitForText(form, e[3]);
			DetailScreens.field(form, e[2]).setText(e[4]);
			form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return e[4].equals(store().get(e[5], "id", e[1]).get(e[6]));
				}
			});
		}
		// After its note is saved, the receipt still has customer C0002.
		assertEquals("C0002", store().get("receipts", "id", "RC0001").get("customerid"));
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Only the latest toast is compared, so an earlier toast with the same text would also end the
	 * wait.
	 */
	private static void waitForToast(final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void uploadsAPhotoTakenForTheContact() throws Exception {
		store().save("contacts", "id", new java.util.HashMap<String, Object>(Map.of("id", "CT9102", "vname", "郑拍照",
				"customerid", "C0002", "ownerid", "U0001")));
		final Activity detail = openDetail("CA330200", "CT9102", "基本信息");

		// The shadow reports external storage as mounted for the rest of the test, before the
		// attachment's add dialog is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DetailScreens.addRelated(detail, "附件");
		// The second item of the add dialog is the camera choice, and it must start
		// ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 640×480 JPEG at quality 90 to the output path and returns RESULT_OK
		// with no data, because the picture is already in that file.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload finishes asynchronously, so the store is polled until an attachment for the
		// contact exists; its filename must be the shot's.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !store().find("attachments", null, Map.of("objectid", "CT9102")).isEmpty();
			}
		});
		assertEquals(shot.getName(), store().find("attachments", null, Map.of("objectid", "CT9102")).get(0).get("filename"));
	}

	@Test
	public void addsPersonsToTheContactInTheirRolesAndRemovesOne() throws Exception {
		store().save("contacts", "id", new java.util.HashMap<String, Object>(Map.of("id", "CT9104", "vname", "周参与",
				"customerid", "C0002", "ownerid", "U0001")));
		final Activity detail = openDetail("CA330200", "CT9104", "基本信息");

		// 李四 as 负责人 (the first choice), 张三 as 参与人.
		Activity persons = null;
		// Each pair holds a person and a 1-based role number. clickOnItem takes 0-based positions,
		// so "1" chooses item 0.
		String[][] picks = {{"李四", "1"}, {"张三", "2"}};
		for (String[] pick : picks) {
			DetailScreens.addRelated(detail, "参与人");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(pick[1]) - 1);
			// After the role, a person picker opens. Once its result is returned, the detail opens
			// the person list, which must show the name picked.
			Activity picker = follow(detail);
			assertTrue(picker instanceof ChoosePersonActivity);
			DetailScreens.pick(picker, pick[0]);
			DetailScreens.returnResult(detail, picker);
			persons = follow(detail);
			assertTrue(persons instanceof EmployeeListActivity);
			waitForText(persons, pick[0]);
		}
		// The role is stored as employeetype: U0002 was added with role 1 and U0001 with role 2.
		assertEquals("1", store().find("objectmembers", null, Map.of("objectid", "CT9104", "userid", "U0002")).get(0).get("employeetype"));
		assertEquals("2", store().find("objectmembers", null, Map.of("objectid", "CT9104", "userid", "U0001")).get(0).get("employeetype"));

		// A person tapped in the list is removed once confirmed; back on the detail, the count follows.
		waitForText(persons, "李四").performClick();
		// In this confirm dialog the negative button is the one that deletes. The wait ends only
		// when the removed name is gone and the other one still shows.
		DetailScreens.waitForDialog("确定删除“李四”？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		final Activity list = persons;
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(list, "李四") == null && find(list, "张三") != null;
			}
		});
		assertEquals(1, store().find("objectmembers", null, Map.of("objectid", "CT9104")).size());
		// Back from the list, its result goes to the detail, whose participant count must drop to
		// "(1)".
		persons.findViewById(R.id.title_backBtn).performClick();
		DetailScreens.returnResult(detail, persons);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "(1)".equals(relatedCount(detail, "参与人"));
			}
		});
	}

	@Test
	public void offersTheOpportunityTheActionsOfItsState() throws Exception {
		Activity open = openDetail("CA211010", "BO0003", "基本信息");
		// The more-actions menu is read through its adapter items as strings; the open opportunity
		// must list exactly these five actions, in this order.
		waitForText(open, getString(R.string.sales_more_actions)).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			names.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
		}
		assertEquals(java.util.Arrays.asList("编辑", "推进", "赢单关闭", "丢单关闭", "推送预订单"), names);

		// An opportunity saved as closed must show the activate action and its stored status in
		// the status row.
		store().save("opportunities", "id", new java.util.HashMap<String, Object>(Map.of("id", "BO9101", "vname", "已赢单商机",
				"customerid", "C0001", "vstatus", "成功关闭", "ownerid", "U0001")));
		Activity closed = openDetail("CA211010", "BO9101", "基本信息");
		waitForText(closed, "激活");
		assertEquals("成功关闭", value(closed, "状态"));
	}

	@Test
	public void commentsOnTheContactAndCountsThem() throws Exception {
		store().save("contacts", "id", new java.util.HashMap<String, Object>(Map.of("id", "CT9103", "vname", "陈评论",
				"customerid", "C0002", "ownerid", "U0001")));
		Activity detail = openDetail("CA330200", "CT9103", "基本信息");
		// A new contact starts with no comments, so the count is "(0)".
		assertEquals("(0)", relatedCount(detail, "评论"));

		relatedCell(detail, "评论").performClick();
		final Activity comments = follow(detail);
		assertTrue(comments instanceof CommentListActivity);
		((android.widget.EditText) comments.findViewById(R.id.comment_input)).setText("周五前回复报价");
		comments.findViewById(R.id.comment_send).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The input is cleared once the comment has gone through, so an empty box is the
				// signal to check the list and the store.
				return ((TextView) comments.findViewById(R.id.comment_input)).length() == 0;
			}
		});
		waitForText(comments, "周五前回复报价");
		assertEquals("周五前回复报价", store().find("comments", null, Map.of("objectid", "CT9103")).get(0).get("comment"));

		// Returning from the comment list hands its result to the detail, which must then count
		// "(1)".
		comments.findViewById(com.yonyou.utils.R.id.title_backBtn).performClick();
		DetailScreens.returnResult(detail, comments);
		waitForText(detail, "(1)");
		assertEquals("(1)", relatedCount(detail, "评论"));
	}
}
