/*
 * Drives the action detail screen through DetailScreens helpers against the stub store. Tests that
 * change data first save their own action (AC93xx) with one participant, so they do not disturb
 * seed data. Each test checks both the store and the screen after a step. The 400×800 dp qualifier
 * gives views real sizes, which the touch-based tap needs.
 */
package wa.android.crm.action.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.crm.commonform.activity.DetailScreens.field;
import static wa.android.crm.commonform.activity.DetailScreens.find;
import static wa.android.crm.commonform.activity.DetailScreens.follow;
import static wa.android.crm.commonform.activity.DetailScreens.idle;
import static wa.android.crm.commonform.activity.DetailScreens.openDetail;
import static wa.android.crm.commonform.activity.DetailScreens.pick;
import static wa.android.crm.commonform.activity.DetailScreens.returnResult;
import static wa.android.crm.commonform.activity.DetailScreens.waitForText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.HashMap;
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
import wa.android.crm.commonform.activity.ObjectMapActivity;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.yonyoucrm.R;

/** The action detail (NewActionDetailActivity) as the action list and the customer's action tab open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class NewActionDetailActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** An action of this test's own, with one participant (李四). */
	private static void action(String id, String name) {
		store().save("actions", "id", new HashMap<String, Object>(Map.of("id", id, "vname", name, "customerid", "C0003",
				"ownerid", "U0001", "planstarttime", "2026-12-20 09:00:00")));
		store().save("objectmembers", "memberid", new HashMap<String, Object>(Map.of("memberid", "M" + id, "objectid", id,
				"userid", "U0002")));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		ServerTestSupport.waitUntil(condition);
	}

	/**
	 * peekNextStartedActivity leaves the intent in place, so the caller can still take it with
	 * getNextStartedActivity.
	 */
	private static void waitForStart(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
	}

	@Test
	public void showsTheActionWithItsOwnerPlacePhotoAndParticipants() throws Exception {
		Map<String, Object> action = store().get("actions", "id", "AC0001");
		final Activity detail = openDetail("CA010008", "AC0001", (String) action.get("vname"));

		assertEquals("活动详情", ((android.widget.TextView) detail.findViewById(com.yonyou.utils.R.id.objdetail_title)).getText().toString());
		waitForText(detail, "张三");
		waitForText(detail, "李四");
		((View) find(detail, (String) action.get("address")).getParent()).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(ObjectMapActivity.class.getName(), map.getComponent().getClassName());
		Location location = (Location) map.getSerializableExtra("location");
		assertEquals(action.get("jlongitude"), location.getGpslocation().getJlongitude());
		assertEquals(action.get("wlatitude"), location.getGpslocation().getWlatitude());

		Map<String, Object> photo = store().get("attachments", "fileid", "F0005");
		((View) find(detail, (String) photo.get("filename")).getParent()).performClick();
		// The photo is opened only after its file is ready, so the view intent arrives later than
		// the click.
		waitForStart(detail);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		File file = new File(view.getData().getPath());
		assertEquals(photo.get("filename"), file.getName());
		// The file's length on disk must equal the attachment's recorded filesize.
		assertEquals(String.valueOf(photo.get("filesize")), String.valueOf(file.length()));

		((View) find(detail, (String) photo.get("filename")).getParent()).performClick();
		// A second tap opens the same local path as the first.
		assertEquals(file, new File(shadowOf(detail).getNextStartedActivity().getData().getPath()));
	}

	@Test
	public void removesAParticipantAndAddsTwo() throws Exception {
		action("AC9301", "参与人调整");
		final Activity detail = openDetail("CA010008", "AC9301", "参与人调整");
		View lisi = waitForText(detail, "李四");

		// After these two taps and an idle, the latest dialog must be the removal confirmation
		// naming 李四.
		lisi.performClick();
		lisi.performClick();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("李四"));
		// Negative is the confirming button; the wait covers both the store record and the name
		// leaving the screen.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return store().get("objectmembers", "memberid", "MAC9301") == null && find(detail, "李四") == null;
			}
		});

		// The add button opens the person picker for this action's id; the picked people come back
		// as its result.
		detail.findViewById(R.id.add).performClick();
		Activity picker = follow(detail);
		assertTrue(picker instanceof ChoosePersonActivity);
		assertEquals("AC9301", picker.getIntent().getStringExtra("objectid"));
		pick(picker, "张三", "李四");
		returnResult(detail, picker);
		final View staff = detail.findViewById(R.id.staff);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(staff).equals(java.util.Arrays.asList("张三", "李四"));
			}
		});
		// Both picks are stored as members of the action, so it ends with two.
		assertEquals(2, store().find("objectmembers", null, Map.of("objectid", "AC9301")).size());
	}

	@Test
	public void editsTheActionAndShowsTheSavedSubject() throws Exception {
		action("AC9302", "待改主题");
		Activity detail = openDetail("CA010008", "AC9302", "待改主题");

		detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		// Item 0 of the title menu opens the edit form; item 1 deletes (used below).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity form = follow(detail);
		waitForText(form, "待改主题");
		field(form, "主题").setText("改好的主题");
		// Saving the form finishes it; its result is handed back so the detail reloads the
		// subject.
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		returnResult(detail, form);
		assertEquals("改好的主题", store().get("actions", "id", "AC9302").get("vname"));
		waitForText(detail, "改好的主题");
	}

	@Test
	public void deletesTheActionAndCloses() throws Exception {
		action("AC9303", "待删行动");
		final Activity detail = openDetail("CA010008", "AC9303", "待删行动");

		detail.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		// The negative button confirms the delete; the screen then closes with a 删除成功 toast and
		// the record is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertNull(store().get("actions", "id", "AC9303"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAnActionOfTheCustomersActionTab() throws Exception {
		// Uses the first seed action of customer C0001 and opens it from the customer detail's
		// action tab.
		Map<String, Object> action = store().find("actions", null, Map.of("customerid", "C0001")).get(0);
		Activity customer = openDetail("CA330002", "C0001", (String) action.get("vname"));

		// This row is opened through a touch dispatched to the activity, not a direct
		// performClick.
		tap(customer, (View) find(customer, (String) action.get("vname")).getParent());
		Activity detail = follow(customer);
		assertTrue(detail instanceof NewActionDetailActivity);
		waitForText(detail, (String) action.get("vnote"));
		assertEquals("行动详情", ((android.widget.TextView) detail.findViewById(com.yonyou.utils.R.id.objdetail_title)).getText().toString());
	}

	/** A finger's tap on the view, through the activity's touch dispatch. */
	private static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void sendsACommentOnTheAction() throws Exception {
		action("AC9304", "评论行动");
		final Activity detail = openDetail("CA010008", "AC9304", "评论行动");

		// The input is looked up from the root of the view showing 发送, once that view has
		// appeared.
		final android.widget.EditText input = (android.widget.EditText) waitForText(detail, "发送").getRootView()
				.findViewById(R.id.comment_input);
		input.setText("已电话确认时间");
		find(detail, "发送").performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The input clearing signals that the comment was sent; the store and the screen
				// must both show it.
				return input.length() == 0;
			}
		});
		assertEquals("已电话确认时间", store().find("comments", null, Map.of("objectid", "AC9304")).get(0).get("comment"));
		waitForText(detail, "已电话确认时间");
	}
}
