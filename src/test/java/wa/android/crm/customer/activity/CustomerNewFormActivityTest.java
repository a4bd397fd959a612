/*
 * Robolectric tests of the new and edit forms, run against the stub server's Store. Helpers find a
 * CFEditSimpleView by item key, wait for a form's template to render its fields, and submit a
 * form. submit waits for the next question dialog, and press taps a button then idles the main
 * looper so the handler's effects land before assertions. The tests cover new customers and the
 * same-name question, drafts, service orders, actions placed at a device position, relocation
 * through the map, the leave prompt, and delete. Each result is checked in the store, and
 * CustomerDetailActivityTest reuses these helpers.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.ObjectListTestSupport;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class CustomerNewFormActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** The text field of the form whose item key is key. */
	public static CFEditSimpleView field(View root, String key) {
		// Same depth-first, first-match walk as the text search, but keyed on getItemKey; returns
		// null when no field has the key.
		if (root instanceof CFEditSimpleView && key.equals(((CFEditSimpleView) root).getItemKey())) {
			return (CFEditSimpleView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				CFEditSimpleView found = field(((ViewGroup) root).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the form shows the field of this key (its template has come). */
	static CFEditSimpleView awaitField(final Activity form, final String key) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Fields exist only once the template is rendered, so the walk repeats until the
				// key shows up, then runs once more to return the view.
				return field(form.getWindow().getDecorView(), key) != null;
			}
		});
		return field(form.getWindow().getDecorView(), key);
	}

	/** Waits for a question dialog other than before (loading dialogs are no questions). */
	static AlertDialog awaitDialog(final AlertDialog before) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				// Identity comparison: a dialog still latest from before does not count. When none
				// has shown yet, before and latest are both null and the check stays false.
				// ProgressDialog extends AlertDialog, so loading dialogs must be excluded
				// explicitly, and isShowing skips ones already dismissed.
				return latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the form's submit button (twice when the first tap only takes the focus off a field). */
	static void tapSubmit(Activity form) {
		// A focused child inside cf_main means the first tap only moves focus, so the button is
		// tapped once more to submit.
		if (((ViewGroup) form.findViewById(R.id.cf_main)).getFocusedChild() != null) {
			form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		}
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
	}

	/** Submits the form and waits for the question the reply asks. */
	static AlertDialog submit(Activity form) throws Exception {
		// The latest dialog is taken before tapping so an older question is never mistaken for the
		// reply.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapSubmit(form);
		return awaitDialog(before);
	}

	/** Waits until the screen closes. */
	public static void awaitFinish(final Activity activity) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The device's last known position. */
	static void placeDevice(double latitude, double longitude) {
		android.location.LocationManager manager = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Only the GPS provider is enabled and given a last known location; forms that record a
		// position read it from here, as the action and relocation tests assert.
		shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
	}

	/** Taps a button of the dialog and lets the main looper run. */
	static void press(AlertDialog dialog, int which) {
		// getButton returns null for a button the dialog lacks, which throws here; idling the
		// looper runs the work posted by the click.
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Opens the customer list, taps the add button and picks sub type index: the new-customer form. */
	static CustomerNewFormActivity newCustomerForm(MajorObjectListActivity list, int index) throws Exception {
		// The list's add button opens a sub type chooser; index picks the item, and the form
		// started from the list is returned.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		shadowOf(awaitDialog(before)).clickOnItem(index);
		return ServerTestSupport.next(list, CustomerNewFormActivity.class);
	}

	@Test
	public void newCustomerIsSavedAndListed() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		// Sub type index 1 is the one saved with subbnstype "KHLX02".
		CustomerNewFormActivity form = newCustomerForm(list, 1);
		Intent started = form.getIntent();
		assertEquals("新增客户", ((TextView) form.findViewById(R.id.addtitle)).getText().toString());
		String name = "新开便利店" + System.nanoTime();
		awaitField(form, "vname").getEditText().setText(name);
		field(form.getWindow().getDecorView(), "vdef1").getEditText().setText("010-88886666");

		// A customer goes through approval: the reply asks, "仅保存" keeps it saved only.
		AlertDialog ask = submit(form);
		assertEquals("保存成功，是否提交审批？", message(ask));
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		// press has idled the looper, so the form has already finished when the assertion runs.
		assertTrue(form.isFinishing());
		List<Map<String, Object>> saved = store().find("customers", null, java.util.Collections.singletonMap("customername", name));
		assertEquals(1, saved.size());
		assertEquals("010-88886666", saved.get(0).get("phone"));
		assertEquals("KHLX02", saved.get(0).get("subbnstype"));
		assertEquals("N", saved.get(0).get("misoffical"));
		assertEquals("U0001", saved.get(0).get("ownerid"));
		// The result intent carries the new record's id as "objectid", which the list uses when it
		// reloads.
		assertEquals(saved.get(0).get("customerid"), shadowOf(form).getResultIntent().getStringExtra("objectid"));

		// The list reloads; searching the name finds the new customer.
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ObjectListTestSupport.waitForList(list);
		// After the reload, the total shown matches every customer in the store, including the one
		// just added.
		assertEquals("共" + store().list("customers").size() + "条",
				((TextView) list.findViewById(R.id.totalnum)).getText().toString());
		ServerTestSupport.type(list, R.id.staffsearch_editText, name);
		list.findViewById(R.id.staffsearch_editText).dispatchKeyEvent(
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		ObjectListTestSupport.waitForList(list);
		assertEquals(java.util.Collections.singletonList(name), ObjectListTestSupport.names(list));
	}

	@Test
	public void aNewServiceOrderIsSavedOnceAndTheFormCloses() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA402000");
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// The service order list has no sub type chooser; the form starts only after the server
		// replies, hence the wait before taking it.
		ServerTestSupport.waitForReplies();
		ServiceOrderNewFormActivity form = ServerTestSupport.next(list, ServiceOrderNewFormActivity.class);
		String name = "空调维修" + System.nanoTime();
		awaitField(form, "vname").getEditText().setText(name);
		tapSubmit(form);
		awaitFinish(form);
		// Result code 1 and a single stored record show the form saved once and closed.
		assertEquals(1, shadowOf(form).getResultCode());
		assertEquals(1, store().find("serviceorders", null, java.util.Collections.singletonMap("vname", name)).size());
	}

	@Test
	public void aTakenNameIsAskedAboutAndApprovalIsSubmitted() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		// Reusing the first stored customer's name makes the server raise its same-name question.
		String taken = String.valueOf(store().list("customers").get(0).get("customername"));
		CustomerNewFormActivity form = newCustomerForm(list, 0);
		awaitField(form, "vname").getEditText().setText(taken);

		// "是" gives up; nothing is saved.
		AlertDialog ask = submit(form);
		assertEquals("已存在同名的客户「" + taken + "」，是否放弃保存？", message(ask));
		// The neutral button gives up, so the count stays at the one seeded record.
		press(ask, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, store().find("customers", null, java.util.Collections.singletonMap("customername", taken)).size());

		// "否" saves all the same, then the record goes to approval.
		ask = submit(form);
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		// Passing the previous question waits for a different dialog, the approval question that
		// follows the save.
		ask = awaitDialog(ask);
		assertEquals("保存成功，是否提交审批？", message(ask));
		press(ask, DialogInterface.BUTTON_POSITIVE);
		final CustomerNewFormActivity shown = form;
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.isFinishing();
			}
		});
		List<Map<String, Object>> same = store().find("customers", null, java.util.Collections.singletonMap("customername", taken));
		assertEquals(2, same.size());
		// get(1) assumes find returns records in the order they were stored, so the second is the
		// one just saved.
		assertEquals("审批中", same.get(1).get("approvestatus"));
		assertEquals(1, shadowOf(form).getResultCode());
	}

	@Test
	public void aDraftIsKeptAndReopened() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		CustomerNewFormActivity form = newCustomerForm(list, 0);
		String name = "暂存客户" + System.nanoTime();
		awaitField(form, "vname").getEditText().setText(name);
		// The draft button is found by its "tempsave" tag; clicking it closes the form without a
		// server round trip.
		View draft = form.getWindow().getDecorView().findViewWithTag("tempsave");
		draft.performClick();
		assertTrue(form.isFinishing());

		// Adding the same sub type again offers the draft; "确定" reopens it with its values.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// Choosing the same sub type index 0 as the draft brings up the draft offer instead of an
		// empty form.
		shadowOf(awaitDialog(before)).clickOnItem(0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有暂存数据，是否继续?", message(offer));
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		CustomerNewFormActivity reopened = ServerTestSupport.next(list, CustomerNewFormActivity.class);
		assertEquals(name, awaitField(reopened, "vname").getEditText().getText().toString());
		// Saving the reopened draft stores exactly one customer with the name.
		press(submit(reopened), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, store().find("customers", null, java.util.Collections.singletonMap("customername", name)).size());
	}

	@Test
	public void aNewActionIsPlacedWhereItIsMade() throws Exception {
		placeDevice(39.9087, 116.4594);
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA010008");
		final MajorObjectListActivity actions = list;
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The action form starts only after a reply, so the test polls for the started
				// intent.
				return shadowOf(actions).peekNextStartedActivity() != null;
			}
		});
		CustomerNewFormActivity form = ServerTestSupport.next(list, CustomerNewFormActivity.class);
		String name = "现场行动" + System.nanoTime();
		awaitField(form, "vname").getEditText().setText(name);
		// Pending work is settled before submitting, and the saved record is then expected to
		// carry the device position.
		ObjectListTestSupport.settle();
		tapSubmit(form);
		awaitFinish(form);
		Map<String, Object> saved = store().find("actions", null, java.util.Collections.singletonMap("vname", name)).get(0);
		assertEquals("北京市朝阳区建国路88号", saved.get("address"));
		// The longitude is stored as text, exactly as passed to placeDevice.
		assertEquals("116.4594", saved.get("jlongitude"));
		assertEquals(1, shadowOf(form).getResultCode());
	}

	/** The edit form of a customer made for the test, opened from its basic info. */
	static CustomerNewFormActivity editForm(String name) throws Exception {
		// Goes through the home, the basic info screen and the edit item of its menu. Waiting for
		// the name on the info screen means its data has loaded before the menu is opened, and
		// waiting for vname means the form's template has arrived.
		CustomerDetailActivity home = CustomerDetailActivityTest.openNewCustomer(name);
		home.findViewById(R.id.cus_detail).performClick();
		CustomerDetailDetailActivity info = ServerTestSupport.next(home, CustomerDetailDetailActivity.class);
		CustomerDetailActivityTest.awaitText(info, name);
		info.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		CustomerNewFormActivity form = ServerTestSupport.next(info, CustomerNewFormActivity.class);
		awaitField(form, "vname");
		return form;
	}

	@Test
	public void aRelocatedCustomerTakesThePositionChosen() throws Exception {
		String name = "搬迁客户" + System.nanoTime();
		// The device position is set before the form opens, so the map screen reached from the
		// form has it.
		placeDevice(31.2381, 121.4774);
		CustomerNewFormActivity form = editForm(name);
		ObjectListTestSupport.find(form.getWindow().getDecorView(), "重新定位").performClick();
		Intent toMap = shadowOf(form).peekNextStartedActivity();
		AttendMapActivity map = ServerTestSupport.next(form, AttendMapActivity.class);
		map.findViewById(R.id.plain_confirm).performClick();
		// The map's confirm result is handed to the form by hand, as elsewhere.
		shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		press(submit(form), DialogInterface.BUTTON_NEGATIVE);
		Map<String, Object> moved = store().find("customers", null, java.util.Collections.singletonMap("customername", name)).get(0);
		// Both coordinates are stored as text matching the values given to placeDevice.
		assertEquals("121.4774", moved.get("jlongitude"));
		assertEquals("31.2381", moved.get("wlatitude"));
	}

	@Test
	public void leavingIsAskedAndTheEditFormDeletes() throws Exception {
		String name = "删除客户" + System.nanoTime();
		CustomerNewFormActivity form = editForm(name);
		form.onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("数据尚未保存，确定离开吗？", message(leave));
		// In the leave question the positive button stays on the form, so it must not be
		// finishing.
		press(leave, DialogInterface.BUTTON_POSITIVE);
		assertTrue(!form.isFinishing());

		ObjectListTestSupport.find(form.getWindow().getDecorView(), "删除").performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗？", message(sure));
		// The negative button confirms the delete, after which the form closes itself.
		press(sure, DialogInterface.BUTTON_NEGATIVE);
		awaitFinish(form);
		assertTrue(store().find("customers", null, java.util.Collections.singletonMap("customername", name)).isEmpty());
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(MajorObjectListActivity.class.getName(), back.getComponent().getClassName());
		// After deleting, the form starts the major object list with objectType "1".
		assertEquals("1", back.getStringExtra("objectType"));
	}
}
