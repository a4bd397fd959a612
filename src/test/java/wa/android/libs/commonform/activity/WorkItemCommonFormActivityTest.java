/*
 * Drives the visit work-item form screen end to end against the test server. Each test creates a
 * visit with work items, logs in and opens an item from the visit list. It fills the form through
 * its field views, saves with the title bar's right button, then reads the saved record straight
 * from the server's store. A picker opened by a field is worked in place, and its result is handed
 * back to the form through VisitForms.returnResult. The private helpers at the end find address
 * levels by hint, count a picker's records, tap list footers and type into fields the way a user
 * leaves them.
 */
package wa.android.libs.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.libs.commonform.activity.VisitForms.field;
import static wa.android.libs.commonform.activity.VisitForms.tapRow;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.view.AbsCFPickView;
import wa.android.libs.commonform.view.CFAddressView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.visitrecord.VisitDetailActivity;

/** The forms of a visit's work items that make an object (contact, opportunity, custom form). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WorkItemCommonFormActivityTest {

	@Test
	public void contactOfTheVisitIsSavedAndShownAndAFormWithoutTemplateSaysSo() throws Exception {
		// Each array is one work item with its object type first, which tapWorkItem later uses to
		// find it; the returned id picks out this visit in the list.
		String eventid = VisitForms.newVisit("C0015", new String[] { "Contact", "联系人", "CA330200" },
				new String[] { "CustomerEquipment", "客户设备", "CA330900" });
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitForms.myVisits(board);
		VisitForms.tapWorkItem(list, eventid, "CustomerEquipment");
		// CustomerEquipment has no form template on the server, so the screen shows its no-data
		// panel and a toast naming the object type instead of fields.
		final WorkItemCommonFormActivity none = ServerTestSupport.next(board, WorkItemCommonFormActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return none.findViewById(R.id.nodataPanel).isShown();
			}
		});
		assertEquals("没有此对象的模板: CustomerEquipment", ShadowToast.getTextOfLatestToast());
		ServerTestSupport.click(none, R.id.addback);
		assertTrue(none.isFinishing());

		VisitForms.tapWorkItem(list, eventid, "Contact");
		final WorkItemCommonFormActivity form = VisitForms.form(board, WorkItemCommonFormActivity.class);
		// The visit's customer name is already on the form before anything is typed.
		assertTrue(ServerTestSupport.texts(form.commonForm).contains("易初莲花浦东店"));

		((CFEditSimpleView) field(form, "vname")).getEditText().setText("王店长");
		((CFEditSimpleView) field(form, "vmobile")).getEditText().setText("13900001111");
		// The right title button saves; the test waits for the screen to finish before it reads
		// the store.
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		List<Map<String, Object>> saved = ServerTestSupport.server().store().find("contacts", null,
				Collections.singletonMap("eventid", eventid));
		assertEquals("王店长", saved.get(0).get("vname"));
		assertEquals("13900001111", saved.get(0).get("vmobile"));
		// customerid was never typed: it is the customer the visit was created for.
		assertEquals("C0015", saved.get(0).get("customerid"));
		// Hands the form's result back to the board, after which the work item's status reads 1.
		VisitForms.returnResult(board, form);
		assertEquals("1", VisitForms.workItem(VisitForms.workItems(list, eventid), "Contact").getStatus());

		// Once its object is saved, the work item opens the detail screen instead of the form, and
		// that screen shows the saved mobile number.
		VisitForms.tapWorkItem(list, eventid, "Contact");
		final VisitDetailActivity detail = ServerTestSupport.next(board, VisitDetailActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("13900001111");
			}
		});
	}

	@Test
	public void opportunityComputesItsWeightedAmountOnceBothInputsAreThereAndTakesAPickedCustomer() throws Exception {
		String eventid = VisitForms.newVisit("C0016", new String[] { "BNSOportunity", "商机", "CA211010" });
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		VisitForms.tapWorkItem(VisitForms.myVisits(board), eventid, "BNSOportunity");
		final WorkItemCommonFormActivity form = VisitForms.form(board, WorkItemCommonFormActivity.class);
		final CFEditSimpleView weighted = (CFEditSimpleView) field(form, "nweighted");

		// with one input empty nothing is asked for
		enter(form, "nmny", "200000");
		// The sleep and idle give any formula request time to start, so the checks below prove
		// that none did while nprobability is still empty.
		Thread.sleep(300);
		VisitForms.idle();
		assertFalse(form.progressDlg.isShowing());
		assertEquals("", weighted.getEditText().getText().toString());
		enter(form, "nprobability", "三成");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "请输入数字".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// With both inputs numeric, the weighted amount is 200000 × 30 / 100 = 60000.
		enter(form, "nprobability", "30");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "60000".equals(weighted.getEditText().getText().toString());
			}
		});

		field(form, "pk_customer").performClick();
		final ReferValuesActivity picker = ServerTestSupport.next(form, ReferValuesActivity.class);
		// The picker pages 25 records at a time, so a store with fewer customers shows all of them
		// at once.
		final int customers = ServerTestSupport.server().store().list("customers").size();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(picker) == Math.min(customers, 25);
			}
		});
		// Loading more appends the next page, so at most 50 records are listed.
		clickText(picker.staffListView, "加载更多");
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(picker) == Math.min(customers, 50);
			}
		});
		// Searching replaces the list with matches only, so another customer's name must drop out.
		ServerTestSupport.type(picker, R.id.staffsearch_editText, "家乐福");
		((EditText) picker.findViewById(R.id.staffsearch_editText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> rows = ServerTestSupport.texts(picker.staffListView);
				return rows.contains("家乐福中关村店") && !rows.contains("华联超市");
			}
		});
		tapRow(picker, "家乐福中关村店");
		VisitForms.returnResult(form, picker);
		assertEquals("家乐福中关村店", ((AbsCFPickView) field(form, "pk_customer")).getValueText().getText().toString());

		((CFEditSimpleView) field(form, "vname")).getEditText().setText("中关村店年货");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Map<String, Object> saved = ServerTestSupport.server().store().find("opportunities", null,
				Collections.singletonMap("eventid", eventid)).get(0);
		// C0006 is the store id behind the picked customer's name, not the visit's own customer
		// C0016.
		assertEquals("C0006", saved.get("customerid"));
		assertEquals("200000", saved.get("nmny"));
		// the picked customer is remembered for the next pick
		assertTrue(form.getSharedPreferences(form.getKey("histrymaterial"), Context.MODE_PRIVATE).contains("customers"));
	}

	@Test
	public void customFormTakesChoiceDateAddressDepartmentAndRelatedOpportunity() throws Exception {
		String eventid = VisitForms.newVisit("C0007", new String[] { "CForm", "门店检查", "CF01" });
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		VisitForms.tapWorkItem(VisitForms.myVisits(board), eventid, "CForm");
		final WorkItemCommonFormActivity form = VisitForms.form(board, WorkItemCommonFormActivity.class);
		// Company and phone are already filled when the form opens.
		assertEquals("沃尔玛望京店", shown(form, "vcompany"));
		assertEquals("010-66000101", ((CFEditSimpleView) field(form, "vphone")).getEditText().getText().toString());
		((CFEditSimpleView) field(form, "vname")).getEditText().setText("十二月门店检查");

		field(form, "vtype").performClick();
		// Index 1 is the second choice in the list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("价格调研", shown(form, "vtype"));

		field(form, "checkdate").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 11 shows as 12 in the field.
		date.updateDate(2026, 11, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VisitForms.idle();
		assertEquals("2026-12-20", shown(form, "checkdate"));

		CFAddressView address = (CFAddressView) field(form, "shopaddress");
		// The province level opens only after a country was picked, because pickLevel returns
		// early while the level above has no id.
		level(address, "国家").performClick();
		pick(form, CFAddressReferActivity.class, "中国");
		level(address, "省份").performClick();
		pick(form, CFAddressReferActivity.class, "上海市");
		// The value joins the picked level names with spaces; the empty street adds nothing once
		// the text is trimmed.
		assertEquals("中国 上海市", address.getValue().getValue());

		field(form, "deptid").performClick();
		TreeReferValuesActivity tree = ServerTestSupport.next(form, TreeReferValuesActivity.class);
		// Tapping a department goes into it. Back then goes up a level rather than closing the
		// picker, which is why isFinishing stays false.
		tapRow(tree, "销售部");
		tree.onBackPressed();
		assertFalse(tree.isFinishing());
		tapRow(tree, "市场部");
		tree.onBackPressed();
		tapRow(tree, "销售部");
		tapRow(tree, "华东销售二部");
		// The last department tapped is the one handed back to the form.
		VisitForms.returnResult(form, tree);
		assertEquals("华东销售二部", shown(form, "deptid"));

		field(form, "opportunityid").performClick();
		ReferTOActivity related = ServerTestSupport.next(form, ReferTOActivity.class);
		tapRow(related, "沃尔玛零食新品进场");
		// only the opportunities of the visit's customer are listed
		assertEquals(ServerTestSupport.server().store().find("opportunities", null, Collections.singletonMap("customerid", "C0007")).size(),
				rows(related));
		// Leaving the picker with back is what hands the picked row back to the form.
		related.onBackPressed();
		VisitForms.returnResult(form, related);
		assertEquals("沃尔玛零食新品进场", shown(form, "opportunityid"));
		// a second tap on the picked row takes the pick back
		field(form, "opportunityid").performClick();
		related = ServerTestSupport.next(form, ReferTOActivity.class);
		tapRow(related, "沃尔玛零食新品进场");
		// Tapping the picked row twice selects it and then clears it, so the field ends empty.
		tapRow(related, "沃尔玛零食新品进场");
		related.onBackPressed();
		VisitForms.returnResult(form, related);
		assertEquals("", shown(form, "opportunityid"));
		field(form, "opportunityid").performClick();
		related = ServerTestSupport.next(form, ReferTOActivity.class);
		// Picked once more so that the saved form carries it.
		tapRow(related, "沃尔玛零食新品进场");
		related.onBackPressed();
		VisitForms.returnResult(form, related);

		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Map<String, Object> saved = ServerTestSupport.server().store().find("cforms", null,
				Collections.singletonMap("eventid", eventid)).get(0);
		assertEquals("十二月门店检查", saved.get("vname"));
		assertEquals("价格调研", saved.get("vtype"));
		assertEquals("C0007", saved.get("customerid"));
		assertEquals("2026-12-20", saved.get("checkdate"));
		assertEquals("中国 上海市", saved.get("address"));
		// The store keeps ids for the refers, D0102 and BO0006, while the form showed their names.
		assertEquals("D0102", saved.get("deptid"));
		assertEquals("BO0006", saved.get("opportunityid"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void readOnlyAddressTakesNoTyping() throws Exception {
		// The template is fetched twice. The second copy gets the read-only mark on shopaddress
		// and is saved; the finally block saves the first one back, whatever the test's outcome.
		Map<String, Object> template = ServerTestSupport.server().store().get("visitforms", "objecttype", "CForm");
		Map<String, Object> readOnly = ServerTestSupport.server().store().get("visitforms", "objecttype", "CForm");
		// Only the first group's fields are searched, so shopaddress must sit in that group.
		for (Map<String, Object> f : (List<Map<String, Object>>) ((List<Map<String, Object>>) readOnly.get("groups")).get(0).get("fields")) {
			if ("shopaddress".equals(f.get("key"))) {
				f.put("readonly", true);
			}
		}
		ServerTestSupport.server().store().save("visitforms", "objecttype", readOnly);
		try {
			String eventid = VisitForms.newVisit("C0009", new String[] { "CForm", "门店检查", "CF01" });
			MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			VisitForms.tapWorkItem(VisitForms.myVisits(board), eventid, "CForm");
			WorkItemCommonFormActivity form = VisitForms.form(board, WorkItemCommonFormActivity.class);
			// The street box is an EditText, which is a TextView, so level finds it by its hint;
			// CFAddressView enables it only when the field is edited.
			assertFalse(level(field(form, "shopaddress"), "详细地址").isEnabled());
		} finally {
			ServerTestSupport.server().store().save("visitforms", "objecttype", template);
		}
	}

	private static String shown(WorkItemCommonFormActivity form, String itemkey) {
		// Throws ClassCastException for a field that is not a pick view.
		return ((AbsCFPickView) field(form, itemkey)).getValueText().getText().toString();
	}

	/** The address level of the hint. */
	private static TextView level(View view, String hint) {
		// Depth-first search: a TextView whose hint equals the text matches; otherwise each child
		// of a ViewGroup is searched in order. Returns null when nothing matches.
		if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = level(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** In the picker the form opened, taps the row and hands the pick back to the form. */
	private static void pick(Activity form, Class<? extends SerarchListActivity> type, String row) throws Exception {
		SerarchListActivity picker = ServerTestSupport.next(form, type);
		tapRow(picker, row);
		VisitForms.returnResult(form, picker);
	}

	/** The records the picker lists. */
	private static int rows(SerarchListActivity picker) {
		// The adapter is wrapped because the list has header and footer views, so counting the
		// wrapped adapter leaves out rows such as the load-more footer.
		return ((HeaderViewListAdapter) picker.staffListView.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to its end and taps the view there that shows the text. */
	private static void clickText(ListView view, String text) throws Exception {
		// Selecting the last record, just before the footers, brings the footer into layout so its
		// text can be found; the idle lets that layout happen.
		view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ArrayList<View> found = new ArrayList<View>();
		view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws IndexOutOfBoundsException if no view shows the text.
		found.get(0).performClick();
		VisitForms.idle();
	}

	/** Types into a text field and leaves it, as a user moving on to the next field. */
	private static void enter(WorkItemCommonFormActivity form, String itemkey, String text) throws Exception {
		EditText edit = ((CFEditSimpleView) field(form, itemkey)).getEditText();
		edit.requestFocus();
		edit.setText(text);
		((CFEditSimpleView) field(form, "vname")).getEditText().requestFocus();
		VisitForms.idle();
	}
}
