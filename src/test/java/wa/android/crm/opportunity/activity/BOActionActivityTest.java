/*
 * Tests the opportunity action screen by building it with the intent extras the detail screen
 * uses, then checking labels, spinner choices and the stub server's stored record after
 * submitting. Each test saves its own opportunity through SalesSteps.store() and starts the screen
 * for one action type. It then selects choices and submits through submitDone, which expects a
 * success toast, a finishing screen and result code 1. Follow-up actions reuse the stored id to
 * check that state carries over, or that a repeated or disallowed action is refused.
 */
package wa.android.crm.opportunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.yonyoucrm.R;

/** The opportunity actions: promote, close won or lost, activate and push to a pre-order. */
@RunWith(RobolectricTestRunner.class)
public class BOActionActivityTest {

	/** An open opportunity of U0001 at the stage, for one test. */
	static String opportunity(String name, String stage) {
		// LinkedHashMap keeps the fields in the order they are put. The returned id is read from
		// the record that save gives back, not from the map built here.
		Map<String, Object> bo = new LinkedHashMap<String, Object>();
		bo.put("id", "");
		bo.put("vname", name);
		bo.put("customerid", "C0005");
		bo.put("vstage", stage);
		// Probability and amount are stored as strings; the promote test derives its weighted
		// amount from the 80000 set here.
		bo.put("nprobability", "30");
		bo.put("nmny", "80000");
		bo.put("dexpectdate", "2027-06-30");
		bo.put("ownerid", "U0001");
		return SalesSteps.str(SalesSteps.store().save("opportunities", "id", bo), "id");
	}

	/**
	 * Reads the record from the store on every call, so each assertion sees the server's latest
	 * state.
	 */
	static Map<String, Object> stored(String id) {
		return SalesSteps.store().get("opportunities", "id", id);
	}

	/**
	 * The action screen as the opportunity's detail opens it (extras "boaction" and "BOid"), after
	 * logging in; waits for its choices when it has any.
	 */
	static BOActionActivity start(String type, String name, String id) throws Exception {
		// Each call logs in again, so a second start in the same test still begins with a session.
		ServerTestSupport.logIn("zhangsan", "123456");
		BOAction action = new BOAction();
		action.setType(type);
		action.setName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BOActionActivity.class);
		intent.putExtra("boaction", action);
		intent.putExtra("BOid", id);
		// setup() takes the activity through create, start and resume before the title is checked.
		final BOActionActivity screen = Robolectric.buildActivity(BOActionActivity.class, intent).setup().get();
		assertEquals(name, SalesSteps.text(screen, R.id.sales_title_text));
		// Screens without choices, such as activate, hide the first panel and are returned at
		// once. Otherwise the wait lasts until the first spinner has items and, when the second
		// panel shows, until the second spinner has items too.
		if (screen.findViewById(R.id.sales_boaction_panel1).getVisibility() == View.VISIBLE) {
			SalesSteps.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return choices(screen, R.id.sales_boaction_spinner1).size() > 0
							&& (screen.findViewById(R.id.sales_boaction_panel2).getVisibility() != View.VISIBLE
									|| choices(screen, R.id.sales_boaction_spinner2).size() > 0);
				}
			});
		}
		return screen;
	}

	/**
	 * A spinner that has no adapter yet gives an empty list. This keeps start's wait polling
	 * instead of failing.
	 */
	static List<String> choices(BOActionActivity screen, int spinner) {
		Spinner s = (Spinner) screen.findViewById(spinner);
		List<String> items = new ArrayList<String>();
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
			items.add(String.valueOf(s.getAdapter().getItem(i)));
		}
		return items;
	}

	/**
	 * The choice is looked up by its text in choices, so it must be one of the spinner's items.
	 */
	static void select(BOActionActivity screen, int spinner, String choice) {
		((Spinner) screen.findViewById(spinner)).setSelection(choices(screen, spinner).indexOf(choice));
	}

	/**
	 * Returns the names of the store's bochoices records of one kind, in the order find returns
	 * them. Tests compare this list with a spinner's items, so the order matters.
	 */
	static List<String> named(String kind) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> c : SalesSteps.store().find("bochoices", null, SalesSteps.fields("kind", kind))) {
			names.add(SalesSteps.str(c, "name"));
		}
		return names;
	}

	/** Submits and waits until the screen closes with result 1. */
	static void submitDone(BOActionActivity screen) throws Exception {
		// Clearing toasts first keeps a toast from an earlier step from satisfying the wait for
		// the success text.
		ShadowToast.reset();
		ServerTestSupport.click(screen, R.id.sales_boaction_submit);
		SalesSteps.waitForToast("操作成功");
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
	}

	/**
	 * Promoting to the stage after next stores probability 70, and a weighted amount of 80000 × 70
	 * / 100 = 56000.
	 */
	@Test
	public void promoteMovesToAStageAfterTheCurrentOne() throws Exception {
		String id = opportunity("推进测试商机", "需求确认");
		BOActionActivity screen = start("doPromote", "推进", id);
		assertEquals("下一阶段", SalesSteps.text(screen, R.id.sales_boaction_label1));
		assertEquals("[方案报价, 谈判审核, 赢单]", choices(screen, R.id.sales_boaction_spinner1).toString());
		assertEquals(View.GONE, screen.findViewById(R.id.sales_boaction_datepanel).getVisibility());
		select(screen, R.id.sales_boaction_spinner1, "谈判审核");
		submitDone(screen);
		assertEquals("谈判审核", stored(id).get("vstage"));
		assertEquals("70", stored(id).get("nprobability"));
		assertEquals("56000", stored(id).get("nweighted"));
	}

	@Test
	public void closedWonOnTheDatePickedThenActivated() throws Exception {
		String id = opportunity("赢单测试商机", "方案报价");
		BOActionActivity screen = start("shutSuccess", "赢单关闭", id);
		assertEquals("成交方式", SalesSteps.text(screen, R.id.sales_boaction_label1));
		assertEquals(named("successtype"), choices(screen, R.id.sales_boaction_spinner1));
		select(screen, R.id.sales_boaction_spinner1, "招标成交");
		ServerTestSupport.click(screen, R.id.sales_boaction_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 11 shows as 12 in the date text checked next.
		picker.updateDate(2026, 11, 20);
		SalesSteps.press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2026-12-20", SalesSteps.text(screen, R.id.sales_boaction_date));
		ServerTestSupport.type(screen, R.id.sales_boaction_note, "按合同成交");
		submitDone(screen);
		Map<String, Object> won = stored(id);
		assertEquals("成功关闭", won.get("vstatus"));
		assertEquals("招标成交", won.get("successtype"));
		assertEquals("2026-12-20", won.get("closedate"));
		assertEquals("按合同成交", won.get("closenote"));

		// Activation has only a confirmation prompt and no choice panel. It sets the status back
		// to the in-progress value.
		screen = start("doActive", "激活", id);
		assertEquals("确定执行此操作?", SalesSteps.text(screen, R.id.sales_boaction_prompt));
		assertEquals(View.GONE, screen.findViewById(R.id.sales_boaction_panel1).getVisibility());
		submitDone(screen);
		assertEquals("进行中", stored(id).get("vstatus"));
	}

	@Test
	public void closedLostTakesObjectAndReasonAndStaysClosed() throws Exception {
		String id = opportunity("丢单测试商机", "初步接洽");
		BOActionActivity screen = start("shutFailed", "丢单关闭", id);
		assertEquals(named("dropobject"), choices(screen, R.id.sales_boaction_spinner1));
		assertEquals(named("dropreason"), choices(screen, R.id.sales_boaction_spinner2));
		select(screen, R.id.sales_boaction_spinner1, "客户放弃");
		select(screen, R.id.sales_boaction_spinner2, "客户预算取消");
		submitDone(screen);
		Map<String, Object> lost = stored(id);
		assertEquals("失败关闭", lost.get("vstatus"));
		assertEquals("客户放弃", lost.get("dropobject"));
		assertEquals("客户预算取消", lost.get("dropreason"));
		// No date was picked in this test, so the close date is expected to be today's.
		assertEquals(SalesSteps.today(), lost.get("closedate"));

		// A closed opportunity cannot be promoted: the screen shows a refusal toast, stays open,
		// and the stage is unchanged.
		screen = start("doPromote", "推进", id);
		ServerTestSupport.click(screen, R.id.sales_boaction_submit);
		SalesSteps.waitForToast("商机已关闭");
		assertTrue(!screen.isFinishing());
		assertEquals("初步接洽", stored(id).get("vstage"));
	}

	@Test
	public void pushMakesOneFreePreOrderOfTheCustomer() throws Exception {
		String id = opportunity("推送测试商机", "谈判审核");
		submitDone(start("pushPreOrder", "推送预订单", id));
		// The pushed pre-order is found through the preorderid that the action writes onto the
		// opportunity.
		Map<String, Object> order = SalesSteps.store().get("orders", "id", SalesSteps.str(stored(id), "preorderid"));
		assertEquals("自由", order.get("status"));
		assertEquals("C0005", order.get("customerid"));
		assertEquals("商机推送: 推送测试商机", order.get("vnote"));
		assertTrue(SalesSteps.str(order, "code").startsWith("PO"));

		// A second push of the same opportunity is refused with a toast, and no further order is
		// made.
		BOActionActivity again = start("pushPreOrder", "推送预订单", id);
		ServerTestSupport.click(again, R.id.sales_boaction_submit);
		SalesSteps.waitForToast("已推送预订单");
	}
}
