/*
 * Tests the visit result form through submitting, drafts and refusals. Each test saves a fresh
 * visit with one "拜访记录" work item, logs in and opens the form from the board with the VisitForms
 * helpers. It then checks what the server store holds under "visitrecords", what the board shows
 * afterwards, and which drafts LocalStorageUtil keeps on the device.
 */
package wa.android.libs.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wa.android.libs.commonform.activity.VisitForms.field;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.visitrecord.VisitDetailActivity;

/** The visit result form, opened from a visit's "拜访记录" work item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class VisitRecordActivityTest {

	/**
	 * The work item triple in the order newVisit reads it: itemtype, itemname, itemcode.
	 */
	private static final String[] RECORD = { "VisitAction", "拜访记录", "CA340012" };

	@Test
	public void visitResultIsSubmittedAndShownInItsDetail() throws Exception {
		final String eventid = VisitForms.newVisit("C0009", RECORD);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitForms.myVisits(board);
		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		final VisitRecordActivity form = VisitForms.form(board, VisitRecordActivity.class);

		List<String> shown = ServerTestSupport.texts(form.commonForm);
		// These texts come from the visit's customer and the logged-in user as the server supplied
		// them, so the form is filled before any typing.
		assertTrue(shown.toString(), shown.contains("拜访欧尚长阳店"));
		assertTrue(shown.toString(), shown.contains("张三"));

		((CFEditSimpleView) field(form, "vnote")).getEditText().setText("新品陈列已完成");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Submitting is asynchronous, and the form finishing is the sign that the server
				// call succeeded.
				return form.isFinishing();
			}
		});
		Map<String, Object> record = ServerTestSupport.server().store()
				.find("visitrecords", null, Collections.singletonMap("eventid", eventid)).get(0);
		assertEquals("新品陈列已完成", ((Map<?, ?>) record.get("values")).get("vnote"));
		// Robolectric does not deliver results by itself, so the result is handed to the board,
		// which then refreshes the visit and marks the item done with status "1".
		VisitForms.returnResult(board, form);
		assertEquals("1", VisitForms.workItem(VisitForms.workItems(list, eventid), "VisitAction").getStatus());

		// Once the item is done, the same tap opens VisitDetailActivity instead of the form, and
		// the detail must show the saved note.
		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		final VisitDetailActivity detail = ServerTestSupport.next(board, VisitDetailActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("新品陈列已完成");
			}
		});
	}

	@Test
	public void draftIsKeptReopenedAndDroppedOnSubmit() throws Exception {
		final String eventid = VisitForms.newVisit("C0012", RECORD);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitForms.myVisits(board);
		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		VisitRecordActivity form = VisitForms.form(board, VisitRecordActivity.class);
		((CFEditSimpleView) field(form, "vnote")).getEditText().setText("货架待补货");
		// The "tempsave" view finishes the form at once, which is why the assertions need no wait.
		form.commonForm.findViewWithTag("tempsave").performClick();
		assertTrue(form.isFinishing());
		assertEquals(1, drafts(board, eventid));

		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		// With a draft stored for this visit, tapping the item asks about it before opening the
		// form.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("有暂存数据，是否继续?", shadowOf(ask).getMessage().toString());
		// The negative button is the one that leads into the form with the draft's values, as the
		// asserts that follow show.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		VisitForms.idle();
		final VisitRecordActivity draft = VisitForms.form(board, VisitRecordActivity.class);
		assertEquals("货架待补货", ((CFEditSimpleView) field(draft, "vnote")).getEditText().getText().toString());
		assertEquals("拜访好邻居西直门店",
				((CFEditSimpleView) field(draft, "vname")).getEditText().getText().toString());

		ServerTestSupport.click(draft, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return draft.isFinishing();
			}
		});
		// A successful submit removes the visit's draft. The stored values keep both the draft's
		// note and the customer id in vcompany.
		assertEquals(0, drafts(board, eventid));
		Map<?, ?> values = (Map<?, ?>) ServerTestSupport.server().store()
				.find("visitrecords", null, Collections.singletonMap("eventid", eventid)).get(0).get("values");
		assertEquals("货架待补货", values.get("vnote"));
		assertEquals("C0012", values.get("vcompany"));
	}

	/** The drafts of the visit's result kept on the device. */
	private static int drafts(Context context, String eventid) {
		int n = 0;
		List<DataItem> items = LocalStorageUtil.getDataFromCache(context).get(VisitRecordActivity.class.getName());
		for (DataItem item : items == null ? new ArrayList<DataItem>() : items) {
			if (item.getItemKey().startsWith(eventid + "_")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void emptyRequiredFieldRefusedVisitAndLostNetworkKeepTheForm() throws Exception {
		final String eventid = VisitForms.newVisit("C0013", RECORD);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		VisitForms.tapWorkItem(VisitForms.myVisits(board), eventid, "VisitAction");
		final VisitRecordActivity form = VisitForms.form(board, VisitRecordActivity.class);

		((CFEditSimpleView) field(form, "vname")).getEditText().setText("");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		assertEquals("主题不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.isFinishing());

		((CFEditSimpleView) field(form, "vname")).getEditText().setText("回访");
		// Deleting the visit on the server makes the next submit fail with a toast; the form stays
		// open and nothing is stored.
		ServerTestSupport.server().store().delete("visits", "eventid", eventid);
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "拜访不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(form.isFinishing());
		assertTrue(ServerTestSupport.server().store()
				.find("visitrecords", null, Collections.singletonMap("eventid", eventid)).isEmpty());

		// Pointing the saved connection at an unreachable local port makes the submit fail, and
		// the form then offers to save a draft. The negative button here closes the form.
		SavedLoginConfig.getInstance(form).setConnection("127.0.0.1", "1");
		try {
			ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog().isShowing()
							&& "网络信号不好，是否暂存?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				}
			});
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			VisitForms.idle();
			assertTrue(form.isFinishing());
		} finally {
			// Restores the connection even when an assertion fails, so later tests do not run
			// against the unreachable port.
			ServerTestSupport.connect(form);
		}
	}
}
