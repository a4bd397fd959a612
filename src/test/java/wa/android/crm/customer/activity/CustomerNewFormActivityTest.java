package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

	/** Taps the form's submit button (twice when the first tap only takes the focus off a field) and waits for the dialog the reply opens. */
	static AlertDialog submit(final Activity form) throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (((ViewGroup) form.findViewById(R.id.cf_main)).getFocusedChild() != null) {
			form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		}
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before || form.isFinishing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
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
}
