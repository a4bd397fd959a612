/*
 * Tests the opportunity detail screen: its actions menu, and its related business-unit and
 * attachment cells. The first test goes from the list of tile CA211010 to a row, then opens the
 * title's right-button menu. It checks that the chosen action starts the action screen with the
 * extras BOActionActivityTest builds. The other tests save their own opportunity in the stub
 * server's store and open its detail through DetailScreens. Each then drives a related picker:
 * add, follow into the started activity, hand its result back with returnResult, then poll the
 * related count and the store.
 */
package wa.android.crm.opportunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.crm.commonform.activity.DetailScreens.addRelated;
import static wa.android.crm.commonform.activity.DetailScreens.follow;
import static wa.android.crm.commonform.activity.DetailScreens.openDetail;
import static wa.android.crm.commonform.activity.DetailScreens.pick;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCell;
import static wa.android.crm.commonform.activity.DetailScreens.relatedCount;
import static wa.android.crm.commonform.activity.DetailScreens.returnResult;
import static wa.android.crm.commonform.activity.DetailScreens.waitForText;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.commonform.activity.DetailScreens;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.relatedobject.activity.AddRelateUnitActivity;
import wa.android.crm.relatedobject.activity.RelateUnitActivity;
import wa.android.crm.relatedobject.activity.WAFileSelectActivity;
import wa.android.libs.attachment.activity.AttachmentListActivity;

/** An opportunity's detail from the home tile CA211010, and its actions menu opening the action screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BODetailActivityTest {

	@Test
	public void detailMenuOpensTheActionOnThisOpportunity() throws Exception {
		final String id = BOActionActivityTest.opportunity("详情推进商机", "初步接洽");
		BOObjectListActivity list = SalesSteps.open("CA211010", BOObjectListActivity.class);
		final ListView rows = SalesSteps.find(list.getWindow().getDecorView(), ListView.class);
		// The list fills from a server reply, so the rows are polled until the new opportunity's
		// name appears before tapping it.
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SalesSteps.rows(rows).toString().contains("详情推进商机");
			}
		});
		SalesSteps.tapRowWith(rows, "详情推进商机");
		BODetailActivity detail = ServerTestSupport.next(list, BODetailActivity.class);
		SalesSteps.waitForText(detail.getWindow().getDecorView(), "详情推进商机");
		// Waiting for the actions text as well means the detail's forms have loaded before the
		// menu is opened.
		SalesSteps.waitForText(detail.getWindow().getDecorView(), "操作");

		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(detail, com.yonyou.utils.R.id.title_rightBtn);
		List<String> actions = SalesSteps.items(SalesSteps.waitForDialog(before));
		// The opportunity actions come with the detail forms of the object details (helper p2e).
		assertTrue("no opportunity actions in the detail yet: " + actions, actions.contains("推进"));
		SalesSteps.chooseItem(SalesSteps.latestDialog(), "推进");
		BOActionActivity promote = ServerTestSupport.next(detail, BOActionActivity.class);
		// The action screen must receive the chosen item's BOAction under "boaction" and the
		// opportunity id under "BOid".
		assertEquals("doPromote", ((BOAction) promote.getIntent().getSerializableExtra("boaction")).getType());
		assertEquals(id, promote.getIntent().getStringExtra("BOid"));
	}

	/** An opportunity of this test's own, opened from the opportunity list. */
	private static Activity openOpportunity(String id, String name) throws Exception {
		// Map.of gives an immutable map, so the fields are copied into a HashMap before saving.
		ServerTestSupport.server().store().save("opportunities", "id", new HashMap<String, Object>(Map.of("id", id, "vname", name,
				"customerid", "C0001", "ownerid", "U0001")));
		return openDetail("CA211010", id, "基本信息");
	}

	/** Waits until the related cell shows this count. */
	private static void waitForCount(final Activity detail, final String name, final String count) throws Exception {
		// Polls relatedCount until it equals the count text exactly, e.g. "(1)" with its
		// parentheses.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return count.equals(relatedCount(detail, name));
			}
		});
	}

	@Test
	public void addsABusinessUnitListsItAndRemovesIt() throws Exception {
		Activity detail = openOpportunity("BO9201", "业务单元商机");
		assertEquals("(0)", relatedCount(detail, "业务单元"));

		addRelated(detail, "业务单元");
		Activity picker = follow(detail);
		assertTrue(picker instanceof AddRelateUnitActivity);
		pick(picker, "上海分公司");
		// returnResult hands the picker's result back to the detail. The count changes only once
		// the detail refreshes, hence the poll that follows.
		returnResult(detail, picker);
		waitForCount(detail, "业务单元", "(1)");
		// The membership record links the opportunity id to the org id of the picked unit.
		assertEquals("ORG002", ServerTestSupport.server().store().find("objectmembers", null, Map.of("objectid", "BO9201")).get(0).get("orgid"));

		relatedCell(detail, "业务单元").performClick();
		Activity units = follow(detail);
		assertTrue(units instanceof RelateUnitActivity);
		waitForText(units, "上海分公司").performClick();
		// In this confirmation dialog the negative button is the one that deletes. The store is
		// then polled until no membership record is left.
		DetailScreens.waitForDialog("确定删除“上海分公司”？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.server().store().find("objectmembers", null, Map.of("objectid", "BO9201")).isEmpty();
			}
		});
		// Going back from the unit list and returning its result is what brings the detail's count
		// back to zero.
		units.findViewById(wa.android.yonyoucrm.R.id.title_backBtn).performClick();
		returnResult(detail, units);
		waitForCount(detail, "业务单元", "(0)");
	}

	@Test
	public void uploadsAFileOfTheAppsFilesFolder() throws Exception {
		// The picker lists files under the app's files folder, including those in a subfolder,
		// which it shows by relative path.
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		new File(files, "docs").mkdirs();
		write(new File(files, "报价单.txt"), "报价 12000 元");
		write(new File(files, "docs/合同.txt"), "合同正文");
		Activity detail = openOpportunity("BO9202", "附件商机");
		assertEquals("(0)", relatedCount(detail, "附件"));

		// Leaving the picker without choosing changes nothing.
		addRelated(detail, "附件");
		// The first item of the source dialog opens the file picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity picker = follow(detail);
		assertTrue(picker instanceof WAFileSelectActivity);
		waitForText(picker, "报价单.txt");
		picker.findViewById(wa.android.yonyoucrm.R.id.title_backBtn).performClick();
		returnResult(detail, picker);
		// Checked at once rather than polled: leaving the picker without a choice must leave the
		// count at zero.
		assertEquals("(0)", relatedCount(detail, "附件"));

		addRelated(detail, "附件");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		picker = follow(detail);
		waitForText(picker, "docs/合同.txt").performClick();
		returnResult(detail, picker);
		waitForCount(detail, "附件", "(1)");
		Map<String, Object> stored = ServerTestSupport.server().store().find("attachments", null, Map.of("objectid", "BO9202")).get(0);
		// The stored name drops the folder part. The size is the file's length in bytes, so it
		// counts the UTF-8 bytes, not the characters.
		assertEquals("合同.txt", stored.get("filename"));
		assertEquals(String.valueOf(new File(files, "docs/合同.txt").length()), stored.get("filesize"));

		relatedCell(detail, "附件").performClick();
		Activity list = follow(detail);
		assertTrue(list instanceof AttachmentListActivity);
		waitForText(list, "合同.txt");
	}

	/**
	 * Writes the text as UTF-8 bytes, replacing any file already at that path.
	 */
	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
