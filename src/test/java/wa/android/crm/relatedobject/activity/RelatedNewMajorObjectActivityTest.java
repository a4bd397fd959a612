/*
 * Tests the form that creates or edits an object related to a detail's object, using actions on
 * contacts and leads. Each test saves its own contact or lead in the stub server's store and opens
 * its detail through DetailScreens. It then adds or edits a related action, submits with the
 * form's title button, and polls the store, the detail's related count or the form's finishing
 * state. Drafts the form keeps are checked in the local cache through LocalStorageUtil, grouped
 * under the form's class name. The last test deletes the parent before saving, to check that the
 * form stays open when the server refuses.
 */
package wa.android.crm.relatedobject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.crm.commonform.activity.DetailScreens.addRelated;
import static wa.android.crm.commonform.activity.DetailScreens.field;
import static wa.android.crm.commonform.activity.DetailScreens.find;
import static wa.android.crm.commonform.activity.DetailScreens.follow;
import static wa.android.crm.commonform.activity.DetailScreens.idle;
import static wa.android.crm.commonform.activity.DetailScreens.openDetail;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCell;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCount;
import static wa.android.crm.commonform.activity.DetailScreens.returnResult;
import static wa.android.crm.commonform.activity.DetailScreens.waitForDialog;
import static wa.android.crm.commonform.activity.DetailScreens.waitForText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.yonyoucrm.R;

/** The new/edit form of an object related to a detail's object: save, approval, draft, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class RelatedNewMajorObjectActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** A contact of this test's own, so the counts on its detail are the test's. */
	private static void contact(String id, String name) {
		// Each test uses its own id, so the detail's related counts start at zero and are not
		// shared with other tests.
		store().save("contacts", "id", new HashMap<String, Object>(Map.of("id", id, "vname", name, "customerid", "C0003",
				"ownerid", "U0001")));
	}

	private static List<Map<String, Object>> actionsOf(String field, String id) {
		// Finds actions whose link field, such as contactid or leadid, equals the parent's id.
		return store().find("actions", null, Map.of(field, id));
	}

	/**
	 * Waits for an exact count, so an extra saved action keeps it waiting rather than letting it
	 * pass.
	 */
	private static void waitForActions(final String field, final String id, final int count) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return actionsOf(field, id).size() == count;
			}
		});
	}

	private static void waitForFinish(final Activity activity) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Saving is done with the title bar's right button; idle then runs the main looper so the work
	 * posted by the click happens.
	 */
	private static void submit(Activity form) {
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		idle();
	}

	@Test
	public void addsAnActionToTheContactAndTheDetailCountsIt() throws Exception {
		contact("CT9201", "钱新增");
		Activity detail = openDetail("CA330200", "CT9201", "基本信息");
		assertEquals("(0)", relatedCount(detail, "行动"));

		addRelated(detail, "行动");
		Activity form = follow(detail);
		waitForText(form, "新增行动");
		field(form, "主题").setText("回访钱新增");
		submit(form);
		// The save reply comes off the main thread, so the store is polled for the new action
		// before it is read.
		waitForActions("contactid", "CT9201", 1);
		assertEquals("回访钱新增", actionsOf("contactid", "CT9201").get(0).get("vname"));
		returnResult(detail, form);
		waitForText(detail, "(1)");
		assertEquals("(1)", relatedCount(detail, "行动"));
	}

	@Test
	public void submitsALeadsNewActionForApprovalWhenAsked() throws Exception {
		store().save("leads", "id", new HashMap<String, Object>(Map.of("id", "LD9201", "vname", "孙审批线索", "ownerid", "U0001")));
		Activity detail = openDetail("CA210002", "LD9201", "基本信息");

		addRelated(detail, "行动");
		Activity form = follow(detail);
		waitForText(form, "新增行动");
		field(form, "主题").setText("线索首访");
		submit(form);
		waitForActions("leadid", "LD9201", 1);
		// For a lead, the saved action brings up an approval question. The positive answer submits
		// it, and the store is polled until its approve status changes.
		waitForDialog("线索的行动需审批，是否提交审批？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final String id = (String) actionsOf("leadid", "LD9201").get(0).get("id");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "审批中".equals(store().get("actions", "id", id).get("approvestatus"));
			}
		});
		returnResult(detail, form);
		waitForText(detail, "(1)");
	}

	@Test
	public void keepsADraftAndResumesItOnTheNextAdd() throws Exception {
		contact("CT9202", "周草稿");
		Activity detail = openDetail("CA330200", "CT9202", "基本信息");
		addRelated(detail, "行动");
		Activity form = follow(detail);
		waitForText(form, "新增行动");
		field(form, "主题").setText("草稿里的主题");
		// Keeping a draft finishes the form at once, which is checked without any wait.
		find(form, "暂存").performClick();
		assertTrue(form.isFinishing());

		addRelated(detail, "行动");
		// The next add asks whether to continue the draft. The negative button resumes it, and the
		// new form comes back already filled.
		waitForDialog("有暂存数据，是否继续?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity draft = follow(detail);
		assertEquals("草稿里的主题", field(draft, "主题").getText().toString());
		submit(draft);
		waitForActions("contactid", "CT9202", 1);
		assertEquals("草稿里的主题", actionsOf("contactid", "CT9202").get(0).get("vname"));
		waitForFinish(draft);
		// Once the draft has been submitted and the form has finished, no cached draft remains
		// under this key.
		assertNull(draftOf(detail, "CT9202_3_5_"));
	}

	private static DataItem draftOf(Activity context, String key) {
		// Drafts are grouped by the form's class name. A missing group counts as having no drafts,
		// so null is returned.
		List<DataItem> drafts = LocalStorageUtil.getDataFromCache(context).get(RelatedNewMajorObjectActivity.class.getName());
		for (DataItem d : drafts == null ? new ArrayList<DataItem>() : drafts) {
			if (key.equals(d.getItemKey())) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void editsAndDeletesTheRelatedActionFromItsDetail() throws Exception {
		contact("CT9203", "吴编辑");
		store().save("actions", "id", new HashMap<String, Object>(Map.of("id", "AC9203", "vname", "旧主题", "contactid", "CT9203",
				"vnote", "约定周五再访", "ownerid", "U0001")));
		Activity detail = openDetail("CA330200", "CT9203", "基本信息");
		relatedCell(detail, "行动").performClick();
		Activity related = follow(detail);
		assertTrue(related instanceof MORDetailActivity);
		waitForText(related, "编辑").performClick();
		Activity form = follow(related);
		waitForText(form, "编辑行动");
		waitForText(form, "删除");
		waitForText(form, "约定周五再访");
		field(form, "主题").setText("新主题");
		submit(form);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "新主题".equals(store().get("actions", "id", "AC9203").get("vname"));
			}
		});
		// Editing only the subject leaves the link to the contact and the note unchanged.
		assertEquals("CT9203", store().get("actions", "id", "AC9203").get("contactid"));
		assertEquals("约定周五再访", store().get("actions", "id", "AC9203").get("vnote"));
		returnResult(related, form);
		waitForText(related, "新主题");

		find(related, "编辑").performClick();
		form = follow(related);
		waitForText(form, "删除").performClick();
		// The negative button confirms the delete; the store is then polled until the record is
		// gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return store().get("actions", "id", "AC9203") == null;
			}
		});
		waitForFinish(form);
		// The form records a successful delete in its static ISDELETESUCCESS flag.
		assertTrue(RelatedNewMajorObjectActivity.ISDELETESUCCESS);
	}

	@Test
	public void keepsTheFormWhenTheServerRefusesTheSaveUntilTheUserLeaves() throws Exception {
		contact("CT9204", "冯已删");
		Activity detail = openDetail("CA330200", "CT9204", "基本信息");
		addRelated(detail, "行动");
		Activity form = follow(detail);
		waitForText(form, "新增行动");
		field(form, "主题").setText("来晚了");
		// The contact is deleted after the form has opened, so the save reaches the server for a
		// parent that no longer exists.
		store().delete("contacts", "id", "CT9204");

		submit(form);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "主对象不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(actionsOf("contactid", "CT9204").isEmpty());
		// The refused save leaves no action stored, and the form stays open.
		assertEquals(false, form.isFinishing());

		form.findViewById(R.id.addback).performClick();
		// Leaving the form asks for confirmation. Its negative button leaves, and idle runs the
		// finish.
		waitForDialog(form.getString(R.string.alter_title)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(form.isFinishing());
	}
}
