/*
 * Exercises the common object list screen through several tiles. It covers paging, search and its
 * history, scheme shortcuts and the scheme dialog, filter and sort screening, and the separate
 * screening activity. It also covers picker mode for reference fields, funnel-stage lists and
 * server-driven title buttons. Each test opens a list, acts on views directly or through fields
 * the activity exposes, waits with waitForList for the reply, and compares the rows with the first
 * 25 names from the stub server's store. The store is the only source of expected data.
 */
package wa.android.crm.object.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.crm.object.activity.ObjectListTestSupport.expectRows;
import static wa.android.crm.object.activity.ObjectListTestSupport.expectText;
import static wa.android.crm.object.activity.ObjectListTestSupport.find;
import static wa.android.crm.object.activity.ObjectListTestSupport.names;
import static wa.android.crm.object.activity.ObjectListTestSupport.openTile;
import static wa.android.crm.object.activity.ObjectListTestSupport.tapRow;
import static wa.android.crm.object.activity.ObjectListTestSupport.values;
import static wa.android.crm.object.activity.ObjectListTestSupport.waitForList;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.libs.cardscan.CameraActivity;
import wa.android.crm.funl.activity.FunlActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.crm.contact.activity.ContactDetailActivity;
import wa.android.crm.customerform.activity.CustomerFormDetailActivity;
import wa.android.crm.lead.activity.LeadDetailActivity;
import wa.android.crm.receipt.activity.ReceiptDetailActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderDetailActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AssistOrderDetailActivity;
import wa.android.yonyoucrm.activity.MainBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class MajorObjectListActivityTest {

	private static Store store() {
		return ServerTestSupport.server().store();
	}

	private static String text(MajorObjectListActivity list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/** Taps the view showing this text under root and waits for the list's reply. */
	private static void tap(MajorObjectListActivity list, View root, String text) throws Exception {
		TextView view = find(root, text);
		// find returns null when no view shows the text, so this fails with the text named instead
		// of a NullPointerException.
		assertNotNull("no view shows " + text, view);
		view.performClick();
		waitForList(list);
	}

	/** Types a condition in the search field and presses Enter, as the keyboard does. */
	private static void search(MajorObjectListActivity list, String condition) throws Exception {
		ServerTestSupport.type(list, R.id.staffsearch_editText, condition);
		// Only an ENTER key-down is sent; the list must start its search on that alone.
		list.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForList(list);
	}

	private static List<Map<String, Object>> customers(String field, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store().list("customers")) {
			// Exact match on one field; a record without the field never matches.
			if (value.equals(c.get(field))) {
				out.add(c);
			}
		}
		return out;
	}

	@Test
	public void customerTileListsTheCustomersPageByPage() throws Exception {
		final MajorObjectListActivity list = openTile("CA330002");
		final List<Map<String, Object>> all = store().list("customers");
		// More than 25 customers are needed so a second page exists.
		assertTrue(all.size() > 25);
		// The total counts every record, not just the first page.
		expectText((TextView) list.findViewById(R.id.totalnum), "共" + all.size() + "条");
		expectRows(list, values(all, "customername", 25));
		// Rows show the phone as well; the first customer's phone must appear.
		assertTrue(ServerTestSupport.texts(list.staffListView).contains(all.get(0).get("phone")));

		// The footer of a full page loads the next one, starting at row 26.
		list.staffListView.loadMore();
		// loadMore returns before the reply, so the wait is on referList growing past one page.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.referList.size() > 25;
			}
		});
		// The two pages together give the first 50 store records in order.
		expectRows(list, values(all, "customername", 50));
	}

	@Test
	public void searchKeepsAHistoryAndSchemesPickTheRecords() throws Exception {
		MajorObjectListActivity list = openTile("CA330002");
		search(list, "超市");
		// Each search replaces the rows with the first 25 matches.
		expectRows(list, values(store().find("customers", "超市", null), "customername", 25));
		search(list, "店");
		expectRows(list, values(store().find("customers", "店", null), "customername", 25));

		// Tapping the field shows the history, newest first, then the clear row.
		list.searchEditText.performClick();
		assertEquals(View.VISIBLE, list.histryListView.getVisibility());
		// Two searches plus the clear row make three items.
		assertEquals(3, list.histryListView.getCount());
		assertEquals("店", list.histryListView.getItem(0));
		// Item 1 is the older search, 超市; tapping it refills the field and searches again.
		list.histryListView.performItemClick(null, 1, 1);
		waitForList(list);
		assertEquals("超市", list.searchEditText.getText().toString());
		expectRows(list, values(store().find("customers", "超市", null), "customername", 25));

		// The clear row empties the history and lists all again.
		list.searchEditText.performClick();
		// Item 2, the last one, is the clear row.
		list.histryListView.performItemClick(null, 2, 2);
		waitForList(list);
		expectRows(list, values(store().list("customers"), "customername", 25));
		// Reloading the history from its key shows that the clear was stored; only the clear row
		// remains.
		list.histryListView.initData(list.historyStrKey);
		assertEquals(1, list.histryListView.getCount());

		// A scheme shortcut lists its records; the scheme dialog too, and names the scheme.
		tap(list, list.findViewById(R.id.shutcut_ll), "签约客户");
		// The 签约客户 shortcut lists customers whose misoffical is Y.
		expectRows(list, values(customers("misoffical", "Y"), "customername", 25));
		list.findViewById(R.id.search_state).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the scheme 我负责的, which lists U0001's customers.
		shadowOf(dialog).clickOnItem(1);
		waitForList(list);
		assertEquals("我负责的", text(list, R.id.schemeText));
		expectRows(list, values(customers("ownerid", "U0001"), "customername", 25));
	}

	@Test
	public void screeningFiltersAndSortsUntilATextSearch() throws Exception {
		MajorObjectListActivity list = openTile("CA330002");
		View screening = list.findViewById(R.id.screening);
		// Opening the panel and ticking a type send nothing; only 确定 queries, so only that tap
		// waits.
		find(screening, "筛选").performClick();
		find(screening, "零售").performClick();
		tap(list, screening, "确定");
		List<Map<String, Object>> retail = customers("customertype", "零售");
		expectRows(list, values(retail, "customername", 25));
		// The panel's third text shows the active filter value.
		assertEquals("零售", ServerTestSupport.texts(screening).get(2));

		// A sort keeps the filter.
		find(screening, "排序").performClick();
		tap(list, screening, "客户名称");
		// Expected order is String.compareTo on names, by char value rather than locale collation.
		Collections.sort(retail, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(a.get("customername")).compareTo(String.valueOf(b.get("customername")));
			}
		});
		expectRows(list, values(retail, "customername", 25));

		// A text search drops the sort and the filter.
		search(list, "店");
		expectRows(list, values(store().find("customers", "店", null), "customername", 25));
		// The text search drops the filter, so the filter value is no longer shown.
		assertFalse(ServerTestSupport.texts(screening).contains("零售"));
	}

	@Test
	public void actionsAreScreenedOnTheirOwnScreen() throws Exception {
		MajorObjectListActivity list = openTile("CA010008");
		list.findViewById(R.id.filter_rightBtn).performClick();
		// The intent is peeked before next takes it, so it can be handed back through
		// receiveResult.
		Intent started = shadowOf(list).peekNextStartedActivity();
		ScreeningActivity screening = ServerTestSupport.next(list, ScreeningActivity.class);
		View root = screening.findViewById(R.id.plain_content);
		find(root, "筛选").performClick();
		find(root, "李四").performClick();
		find(root, "确定").performClick();
		// The screening screen finishes with result code 110 on confirm.
		assertEquals(110, shadowOf(screening).getResultCode());
		// The result is delivered by hand, since Robolectric does not pass results between
		// activities by itself.
		shadowOf(list).receiveResult(started, 110, shadowOf(screening).getResultIntent());
		waitForList(list);
		List<Map<String, Object>> all = store().list("actions");
		List<Map<String, Object>> lisi = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : all) {
			if ("U0002".equals(a.get("ownerid"))) {
				lisi.add(a);
			}
		}
		expectRows(list, values(lisi, "vname", 25));
		// The no-data panel shows exactly when U0002 has no actions.
		assertEquals(lisi.isEmpty(), list.noDataPanel.getVisibility() == View.VISIBLE);

		// Resetting on the screen drops the filter from the next query.
		list.findViewById(R.id.filter_rightBtn).performClick();
		started = shadowOf(list).peekNextStartedActivity();
		screening = ServerTestSupport.next(list, ScreeningActivity.class);
		root = screening.findViewById(R.id.plain_content);
		find(root, "筛选").performClick();
		find(root, "重置").performClick();
		// The code the screen set on reset is passed back unchanged.
		shadowOf(list).receiveResult(started, shadowOf(screening).getResultCode(), shadowOf(screening).getResultIntent());
		// Choosing scheme 0 runs the next query, which must no longer carry the filter.
		list.findViewById(R.id.search_state).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForList(list);
		expectRows(list, values(all, "vname", 25));
	}

	@Test
	public void everyTileListsItsKindAndOpensItsDetail() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// Each row gives the tile code, the store table, the shown field, the detail activity, and
		// the first action type the detail intent carries.
		Object[][] tiles = {
				{"CA210002", "leads", "vname", LeadDetailActivity.class, "getLeadObjectDetail"},
				{"CA330200", "contacts", "vname", ContactDetailActivity.class, "getContactorDetail"},
				{"CA010008", "actions", "vname", NewActionDetailActivity.class, "getActionObjectDetail"},
				{"CA900001", "cforms", "vname", CustomerFormDetailActivity.class, "getCFormDetail"},
				{"CA402000", "serviceorders", "vbillcode", ServiceOrderDetailActivity.class, "getSeviceOrderDetail"},
				{"CA213000", "receipts", "vbillcode", ReceiptDetailActivity.class, "getReceiptObjectDetail"},
				{"CA340020", "assistorders", "vname", AssistOrderDetailActivity.class, "getAssistOrderDetail"}};
		for (Object[] tile : tiles) {
			// Every tile is opened from the same board session.
			MajorObjectListActivity list = openTile(board, (String) tile[0]);
			List<Map<String, Object>> all = store().list((String) tile[1]);
			expectText((TextView) list.findViewById(R.id.totalnum), "共" + all.size() + "条");
			expectRows(list, values(all, (String) tile[2], 25));
			tapRow(list, 0);
			Intent detail = shadowOf(list).getNextStartedActivity();
			assertEquals(((Class<?>) tile[3]).getName(), detail.getComponent().getClassName());
			// The first row is the first store record, so its id travels in the detail intent.
			assertEquals(all.get(0).get("id"), detail.getStringExtra("id"));
			assertEquals(tile[4], detail.getStringArrayExtra("actiontype")[0]);
		}
	}

	@Test
	public void pickerMarksTheCurrentCustomerAndReturnsTheTappedOne() throws Exception {
		// As the work plan's customer field opens it.
		ServerTestSupport.logIn("zhangsan", "123456");
		List<Map<String, Object>> all = store().list("customers");
		FunInfoVO fun = new FunInfoVO();
		fun.setOrgid("ORG001");
		fun.setFuncode("CA340007");
		fun.setBnstype("CA340007");
		fun.setWinid("W_CA340007");
		// Picker mode, object type 1, and pk_value naming store row 1 as the current customer.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorObjectListActivity.class);
		intent.putExtra("isReferTo", true);
		intent.putExtra("objectType", "1");
		intent.putExtra("funInfo", fun);
		intent.putExtra("title", "客户");
		intent.putExtra("orgid", "ORG001");
		intent.putExtra("pk_value", (String) all.get(1).get("customerid"));
		MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class, intent).setup().get();
		waitForList(list);
		ObjectListTestSupport.settle();
		expectRows(list, values(all, "customername", 25));
		// Adapter positions run one ahead of the store rows here: position 2 is store row 1, the
		// current customer, and only it shows the tick.
		View chosen = list.staffListView.getAdapter().getView(2, null, list.staffListView);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.select_image).getVisibility());
		View other = list.staffListView.getAdapter().getView(1, null, list.staffListView);
		assertEquals(View.GONE, other.findViewById(R.id.select_image).getVisibility());

		// tapRow counts store rows, so this picks store row 2.
		tapRow(list, 2);
		// Result code 3 carries the tapped customer both as a MajorObjectVO and as an ArchiveVO,
		// and the picker finishes.
		assertEquals(3, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(all.get(2).get("customerid"), ((MajorObjectVO) result.getSerializableExtra("refervalueCustomer")).getId());
		ArchiveVO archive = (ArchiveVO) result.getSerializableExtra("refervalue");
		assertEquals(all.get(2).get("customername"), archive.getName());
		assertTrue(list.isFinishing());
		// Tapping another row clears the mark on the customer passed in.
		assertFalse(ObjectListTestSupport.row(list, 1).getIsSelected());
	}

	@Test
	public void aFunnelStageListsItsOpportunitiesOnly() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The funnel cell is found by its FuncVO code rather than by its position.
			if ("CA211040".equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
				grid.performItemClick(null, i, i);
			}
		}
		final FunlActivity funnel = ServerTestSupport.next(board, FunlActivity.class);
		final AdapterView<?> stages = (AdapterView<?>) funnel.findViewById(R.id.sales_funl_list);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stages.getAdapter().getCount() > 0;
			}
		});
		// Position 1 is the second stage row.
		stages.performItemClick(null, 1, 1);
		MajorObjectListActivity list = ServerTestSupport.next(funnel, MajorObjectListActivity.class);
		waitForList(list);
		// The stage comes from the intent the funnel sent; an opportunity matches on either its
		// vstage or its stageid.
		String stage = list.getIntent().getStringExtra("stageid");
		List<Map<String, Object>> expected = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store().list("opportunities")) {
			if (stage.equals(o.get("vstage")) || stage.equals(o.get("stageid"))) {
				expected.add(o);
			}
		}
		assertFalse(expected.isEmpty());
		expectRows(list, values(expected, "vname", 25));
		// Stage lists hide the search bar, and the right button keeps its space but is not shown.
		assertEquals(View.GONE, list.findViewById(R.id.staffsearch_editLayout).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
	}

	@Test
	public void theServerSaysWhichButtonsAListHas() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		MajorObjectListActivity contacts = openTile(board, "CA330200");
		ObjectListTestSupport.settle();
		// Both buttons show because the contacts list offers them.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).getVisibility());
		// Card scanning keeps its account once.
		assertEquals("Y", PreferencesUtil.readPreference(contacts, "cardscanflag"));
		// The card-scan flag and account are stored in preferences once the contact list has
		// loaded.
		assertEquals("crm_demo", PreferencesUtil.readPreference(contacts, "camCardUserAndroid"));
		contacts.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).performClick();
		DuplicateCheckActivity check = ServerTestSupport.next(contacts, DuplicateCheckActivity.class);
		// The duplicate check screen is expected to name the Contact object.
		assertTrue(ServerTestSupport.texts(check.getWindow().getDecorView()).toString().contains("Contact"));
		// A new contact's form then offers to scan a card (INTERNET, a normal permission, is granted at install).
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		final MajorObjectListActivity shown = contacts;
		// The form starts only after a reply, so its start is polled for.
		contacts.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(shown).peekNextStartedActivity() != null;
			}
		});
		CustomerNewFormActivity form = ServerTestSupport.next(contacts, CustomerNewFormActivity.class);
		form.findViewById(R.id.card_scan).performClick();
		// With the permission granted, the scan button starts CameraActivity directly.
		assertEquals(CameraActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// Actions offer no duplicate check; assist orders never show it, though offered.
		MajorObjectListActivity actions = openTile(board, "CA010008");
		ObjectListTestSupport.settle();
		assertEquals(View.VISIBLE, actions.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
		// Checking only against VISIBLE allows either GONE or INVISIBLE.
		assertFalse(actions.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).getVisibility() == View.VISIBLE);
		MajorObjectListActivity assists = openTile(board, "CA340020");
		ObjectListTestSupport.settle();
		assertEquals(View.VISIBLE, assists.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
		assertFalse(assists.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).getVisibility() == View.VISIBLE);
	}
}
