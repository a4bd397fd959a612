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
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class CustomerNewFormActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	/** The text field of the form whose item key is key. */
	static CFEditSimpleView field(View root, String key) {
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
				return latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the form's submit button (twice when the first tap only takes the focus off a field) and waits for the question the reply asks. */
	static AlertDialog submit(final Activity form) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (((ViewGroup) form.findViewById(R.id.cf_main)).getFocusedChild() != null) {
			form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		}
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		return awaitDialog(before);
	}

	/** Taps a button of the dialog and lets the main looper run. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Opens the customer list, taps the add button and picks sub type index: the new-customer form. */
	static CustomerNewFormActivity newCustomerForm(MajorObjectListActivity list, int index) throws Exception {
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ObjectListTestSupport.waitForList(list);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		return ServerTestSupport.next(list, CustomerNewFormActivity.class);
	}

	@Test
	public void newCustomerIsSavedAndListed() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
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
		assertTrue(form.isFinishing());
		List<Map<String, Object>> saved = store().find("customers", null, java.util.Collections.singletonMap("customername", name));
		assertEquals(1, saved.size());
		assertEquals("010-88886666", saved.get(0).get("phone"));
		assertEquals("KHLX02", saved.get(0).get("subbnstype"));
		assertEquals("N", saved.get(0).get("misoffical"));
		assertEquals("U0001", saved.get(0).get("ownerid"));
		assertEquals(saved.get(0).get("customerid"), shadowOf(form).getResultIntent().getStringExtra("objectid"));

		// The list reloads; searching the name finds the new customer.
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ObjectListTestSupport.waitForList(list);
		assertEquals("共" + store().list("customers").size() + "条",
				((TextView) list.findViewById(R.id.totalnum)).getText().toString());
		ServerTestSupport.type(list, R.id.staffsearch_editText, name);
		list.findViewById(R.id.staffsearch_editText).dispatchKeyEvent(
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		ObjectListTestSupport.waitForList(list);
		assertEquals(java.util.Collections.singletonList(name), ObjectListTestSupport.names(list));
	}

	@Test
	public void aTakenNameIsAskedAboutAndApprovalIsSubmitted() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		String taken = String.valueOf(store().list("customers").get(0).get("customername"));
		CustomerNewFormActivity form = newCustomerForm(list, 0);
		awaitField(form, "vname").getEditText().setText(taken);

		// "是" gives up; nothing is saved.
		AlertDialog ask = submit(form);
		assertEquals("已存在同名的客户「" + taken + "」，是否放弃保存？", message(ask));
		press(ask, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, store().find("customers", null, java.util.Collections.singletonMap("customername", taken)).size());

		// "否" saves all the same, then the record goes to approval.
		ask = submit(form);
		press(ask, DialogInterface.BUTTON_NEGATIVE);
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
		assertEquals("审批中", same.get(1).get("approvestatus"));
		assertEquals(1, shadowOf(form).getResultCode());
	}

	@Test
	public void aDraftIsKeptAndReopened() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		CustomerNewFormActivity form = newCustomerForm(list, 0);
		String name = "暂存客户" + System.nanoTime();
		awaitField(form, "vname").getEditText().setText(name);
		View draft = form.getWindow().getDecorView().findViewWithTag("tempsave");
		draft.performClick();
		assertTrue(form.isFinishing());

		// Adding the same sub type again offers the draft; "确定" reopens it with its values.
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ObjectListTestSupport.waitForList(list);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有暂存数据，是否继续?", message(offer));
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		CustomerNewFormActivity reopened = ServerTestSupport.next(list, CustomerNewFormActivity.class);
		assertEquals(name, awaitField(reopened, "vname").getEditText().getText().toString());
		press(submit(reopened), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, store().find("customers", null, java.util.Collections.singletonMap("customername", name)).size());
	}
}
