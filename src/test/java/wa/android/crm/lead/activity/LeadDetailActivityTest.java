/*
 * Tests converting a lead from its detail screen. Each test saves a lead straight into the store,
 * opens it through the lead list of tile CA210002, and converts it through the detail's
 * right-button menu and a choice dialog. convert returns that dialog, or null when the server
 * answers with a toast instead, and choose ticks items and confirms. The checks cover the lead's
 * status and the objects it produced, and the refusals for another owner's lead, an empty choice,
 * and a contact without a customer.
 */
package wa.android.crm.lead.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.object.activity.MajorObjectListActivity;

/** Lead conversion from a lead's detail (home tile CA210002): into the objects the server offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class LeadDetailActivityTest {

	/** A lead of the owner, for one test. */
	static String lead(String name, String company, String owner) {
		Map<String, Object> lead = new LinkedHashMap<String, Object>();
		lead.put("id", "");
		lead.put("vname", name);
		lead.put("vcompany", company);
		lead.put("vmobile", "13900000009");
		lead.put("vsource", "展会");
		lead.put("ownerid", owner);
		// The id comes from the record save returns, not from this map.
		return SalesSteps.str(SalesSteps.store().save("leads", "id", lead), "id");
	}

	/** Opens the lead list and the named lead's detail. */
	static LeadDetailActivity openLead(final String name) throws Exception {
		MajorObjectListActivity list = SalesSteps.open("CA210002", MajorObjectListActivity.class);
		SalesSteps.waitForText(list.getWindow().getDecorView(), "全部");
		// Switches the list to 全部 before looking for the lead.
		SalesSteps.tapText(list.getWindow().getDecorView(), "全部");
		final ListView rows = SalesSteps.find(list.getWindow().getDecorView(), ListView.class);
		// The list reloads after the scheme tap, so the name is polled for before its row is
		// tapped.
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SalesSteps.rows(rows).toString().contains(name);
			}
		});
		SalesSteps.tapRowWith(rows, name);
		LeadDetailActivity detail = ServerTestSupport.next(list, LeadDetailActivity.class);
		SalesSteps.waitForText(detail.getWindow().getDecorView(), name);
		return detail;
	}

	/** Once the detail's replies are in, taps its right button and its conversion item; returns the next dialog if one opens. */
	static AlertDialog convert(LeadDetailActivity detail) throws Exception {
		// Pending replies are awaited so the menu acts on the loaded lead. The toast is reset so
		// only a toast from this conversion can end the loop below.
		ServerTestSupport.waitForReplies();
		ShadowToast.reset();
		// Kept so waitForDialog can tell the menu from any earlier dialog.
		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(detail, com.yonyou.utils.R.id.title_rightBtn);
		AlertDialog menu = SalesSteps.waitForDialog(before);
		assertEquals("[编辑, 线索转换]", SalesSteps.items(menu).toString());
		SalesSteps.chooseItem(menu, "线索转换");
		// Polls up to 500 times, 10 ms apart plus looper idling, until a new list dialog shows or
		// any toast appears.
		for (int i = 0; i < 500 && !isChoice(SalesSteps.latestDialog(), menu) && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// null means no choice dialog opened; callers pair it with a toast check.
		return isChoice(SalesSteps.latestDialog(), menu) ? SalesSteps.latestDialog() : null;
	}

	static boolean isChoice(AlertDialog dialog, AlertDialog menu) {
		// Excluding the menu keeps the menu itself from counting as the choice dialog.
		return dialog != menu && dialog.isShowing() && dialog.getListView() != null;
	}

	/** Ticks the named choices of the conversion dialog and confirms. */
	static void choose(AlertDialog choices, String... names) {
		// Called with no names, it confirms an empty choice, which the second test relies on.
		assertEquals("[客户, 联系人, 商机]", SalesSteps.items(choices).toString());
		for (String name : names) {
			SalesSteps.chooseItem(choices, name);
		}
		SalesSteps.press(choices, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void leadBecomesACustomerAndAnOpportunity() throws Exception {
		String id = lead("门店饮料柜线索", "便利蜂望京店", "U0001");
		LeadDetailActivity detail = openLead("门店饮料柜线索");
		// transobjects must hold the customer first and the opportunity second, as the checks
		// below read them.
		choose(convert(detail), "客户", "商机");
		SalesSteps.waitForToast("转换成功");

		Map<String, Object> lead = SalesSteps.store().get("leads", "id", id);
		assertEquals("已转换", lead.get("vstatus"));
		List<?> made = (List<?>) lead.get("transobjects");
		assertEquals(2, made.size());
		Map<String, Object> customer = SalesSteps.store().get("customers", "customerid",
				(String) ((Map<?, ?>) made.get(0)).get("id"));
		// The customer takes the lead's company as its name and keeps the lead's id.
		assertEquals("便利蜂望京店", customer.get("customername"));
		assertEquals(id, customer.get("leadid"));
		Map<String, Object> bo = SalesSteps.store().get("opportunities", "id", (String) ((Map<?, ?>) made.get(1)).get("id"));
		assertEquals("门店饮料柜线索", bo.get("vname"));
		// The opportunity is tied to the customer made in the same conversion.
		assertEquals(customer.get("customerid"), bo.get("customerid"));

		ShadowToast.reset();
		// A converted lead refuses a second conversion with a toast and no dialog.
		assertNull(convert(detail));
		SalesSteps.waitForToast("线索已转换");
	}

	@Test
	public void conversionNeedsOwnershipAChoiceAndACustomer() throws Exception {
		lead("他人的线索", "物美超市", "U0002");
		// A lead owned by U0002 gets the permission toast and no dialog.
		assertNull(convert(openLead("他人的线索")));
		SalesSteps.waitForToast("无线索转换权限");

		String id = lead("新公司的线索", "一家新公司", "U0001");
		LeadDetailActivity detail = openLead("新公司的线索");
		// Reset again so the permission toast from the other lead cannot satisfy the waits that
		// follow.
		ShadowToast.reset();
		choose(convert(detail));
		SalesSteps.waitForToast("请选择转换对象");
		choose(convert(detail), "联系人");
		SalesSteps.waitForToast("转换联系人或商机需要客户，请同时转换为客户");
		// Neither refusal changed the lead, so its status stays unset.
		assertNull(SalesSteps.store().get("leads", "id", id).get("vstatus"));
	}
}
