/*
 * Robolectric tests that drive the customer home screen against the stub server's Store. Helpers
 * seed records, open the customer list tile, search by name, open the first row and then wait on
 * rendered text. The tests check the header, the tabs and the sections, then step into follow-on
 * screens. Each next screen is taken with ServerTestSupport.next, and its result is handed back by
 * hand through receiveResult. Names carry a nanoTime suffix so that a search by name, and the
 * get(0) in customer(name), pick this test's record even though the store also holds seeded
 * customers.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.commonform.activity.DetailScreens;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.crm.relatedobject.activity.RelatedNewMajorObjectActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.activity.ObjectListTestSupport;
import wa.android.yonyoucrm.R;

/**
 * The qualifiers pin every test to the same 400 by 800 dp screen, so views are laid out and found
 * the same way each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CustomerDetailActivityTest {

	/** A customer home of an earlier test is never destroyed here, so the flag its destroy resets is reset here. */
	@Before
	public void homesLeftBehindAreGone() {
		CustomerDetailActivity.needRefreshRodMajor = true;
	}

	private static Store store() {
		// Tests both seed this store and read it back afterwards to check what the screens wrote
		// to the server.
		return ServerTestSupport.server().store();
	}

	private static String text(Activity activity, int id) {
		// The id must name a TextView in the activity; a missing view throws NullPointerException
		// and any other view type throws ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the screen shows this text. */
	static void awaitText(final Activity activity, final String text) throws Exception {
		// Polls the texts of the whole decor view until the text appears, then settles pending
		// work so callers see the finished screen.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
		ObjectListTestSupport.settle();
	}

	/** Taps the row (the nearest clickable view) that shows this text. */
	static void tapRowShowing(View root, String text) {
		// The matched text view counts as the row if it has a click listener itself; otherwise the
		// climb continues until some ancestor has one.
		View view = find(root, text);
		assertNotNull("no row shows " + text, view);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static View find(View root, String text) {
		// Depth-first and in child order, matching the whole text exactly: the first match wins,
		// so "删除" finds the first delete button in the tree, and null means no view shows the
		// text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A customer made for the test (a potential one), opened from the list. */
	static CustomerDetailActivity openNewCustomer(String name) throws Exception {
		// misoffical "N" makes this a potential customer, which the sign-over test relies on; the
		// phone number is the one the edit tests look for before changing it.
		add("customers", "customerid", "customername", name, "customertype", "便利店", "phone", "021-55550000",
				"address", "上海市徐汇区测试路1号", "ownerid", "U0001", "misoffical", "N");
		return openCustomer(name);
	}

	/** Searches the customer list for the name and opens the customer's home. */
	static CustomerDetailActivity openCustomer(String name) throws Exception {
		// The search is started by an Enter key event on the search box; opening row 0 assumes the
		// unique name leaves this customer as the only match.
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		ServerTestSupport.type(list, R.id.staffsearch_editText, name);
		list.findViewById(R.id.staffsearch_editText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ObjectListTestSupport.waitForList(list);
		CustomerDetailActivity home = ObjectListTestSupport.openRow(list, 0, CustomerDetailActivity.class);
		awaitText(home, name);
		return home;
	}

	/** A record of the collection made for the test. */
	static Map<String, Object> add(String collection, String idField, Object... fields) {
		// Fields come in key/value pairs, so an odd count throws at fields[i + 1]. The id is put
		// first as an empty string, and callers read the record's id from the map that save
		// returns. The LinkedHashMap keeps the fields in the order given.
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put(idField, "");
		for (int i = 0; i < fields.length; i += 2) {
			r.put((String) fields[i], fields[i + 1]);
		}
		return store().save(collection, idField, r);
	}

	/** Shows the tab of this title. */
	static void showTab(CustomerDetailActivity home, String title) throws Exception {
		// The title is looked up only inside the tab indicator; a missing title throws
		// NullPointerException.
		find(home.findViewById(R.id.indicator), title).performClick();
		ObjectListTestSupport.settle();
	}

	private static Map<String, Object> customer(String name) {
		// Matches on the exact name; get(0) throws when the customer no longer exists, so tests
		// that delete check with find(...).isEmpty() instead.
		return store().find("customers", null, Collections.singletonMap("customername", name)).get(0);
	}

	@Test
	public void customerHomeShowsTheCustomerAndWhatHangsOffIt() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		// Uses the first stored customer, so the assertions hold for whatever the seeded data
		// contains.
		Map<String, Object> customer = store().list("customers").get(0);
		String id = (String) customer.get("customerid");
		CustomerDetailActivity home = ObjectListTestSupport.openRow(list, 0, CustomerDetailActivity.class);
		awaitText(home, (String) customer.get("customername"));
		assertEquals(customer.get("customertype"), text(home, R.id.cus_type));
		assertEquals(customer.get("phone"), text(home, R.id.cus_tel));
		assertEquals(customer.get("address"), text(home, R.id.cus_address));
		List<String> tabs = ServerTestSupport.texts(home.findViewById(R.id.indicator));
		// "相关内容" is expected to be the last tab in the indicator.
		assertEquals("相关内容", tabs.get(tabs.size() - 1));

		// The action tab lists the customer's actions; "相关内容" its counted relations and its persons.
		List<String> shown = ServerTestSupport.texts(home.findViewById(R.id.viewpager));
		for (Map<String, Object> a : store().find("actions", null, Collections.singletonMap("customerid", id))) {
			assertTrue(shown.contains(a.get("vname")));
		}
		List<Map<String, Object>> contacts = store().find("contacts", null, Collections.singletonMap("customerid", id));
		// The texts come in screen order: section label, then the count as "(n)", then the "新增"
		// add button, then the first contact's name. For two contacts the sequence reads 联系人, (2),
		// 新增, then the first contact's vname.
		int at = shown.indexOf("联系人");
		assertEquals("(" + contacts.size() + ")", shown.get(at + 1));
		assertEquals("新增", shown.get(at + 2));
		assertEquals(contacts.get(0).get("vname"), shown.get(at + 3));
		List<Map<String, Object>> members = store().find("objectmembers", null, Collections.singletonMap("objectid", id));
		at = shown.indexOf("参与人");
		assertEquals("(" + members.size() + ")", shown.get(at + 1));
		// The member row shows the user's username, looked up through the users collection by the
		// member's userid.
		assertTrue(shown.contains(store().get("users", "userid", (String) members.get(0).get("userid")).get("username")));

		// A contact row opens its detail from the server.
		tapRowShowing(home.findViewById(R.id.viewpager), (String) contacts.get(0).get("vname"));
		// The contact's mobile number is loaded after the detail screen opens, so waiting for it
		// means the server reply has arrived.
		MORDetailActivity detail = ServerTestSupport.next(home, MORDetailActivity.class);
		awaitText(detail, (String) contacts.get(0).get("vmobile"));
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains(contacts.get(0).get("vname")));

		// Its mobile number calls; a long press shows a value whole.
		tapRowShowing(detail.getWindow().getDecorView(), (String) contacts.get(0).get("vmobile"));
		// getNextStartedActivity consumes the intent, so the call is read exactly once; the number
		// goes through WAActionSendActivity as a CELLPHONE type with a phone extra.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(WAActionSendActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("CELLPHONE", call.getStringExtra("type"));
		assertEquals(contacts.get(0).get("vmobile"), call.getStringExtra("phone"));
		View mail = find(detail.getWindow().getDecorView(), (String) contacts.get(0).get("vemail"));
		// The long press belongs to the NameValueView row around the value text, so the climb
		// stops there and not at the first clickable view.
		while (!(mail instanceof NameValueView)) {
			mail = (View) mail.getParent();
		}
		mail.performLongClick();
		assertEquals(contacts.get(0).get("vemail"), CustomerNewFormActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aPotentialCustomerIsMadeASignedOne() throws Exception {
		String name = "潜在客户" + System.nanoTime();
		CustomerDetailActivity home = openNewCustomer(name);
		home.findViewById(R.id.more_menu).performClick();
		// The more menu is a PopupWindow, so it is fetched through the application shadow and not
		// the activity's views.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.tip_lsit);
		int count = items.getAdapter().getCount();
		assertEquals("转签约客户", ServerTestSupport.texts(items.getAdapter().getView(0, null, items)).get(0));
		// Position 0 is the "转签约客户" item checked just above.
		items.performItemClick(null, 0, 0);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已转为签约客户".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Signing sets misoffical to "Y" and links the first stored basecustype.
		assertEquals("Y", customer(name).get("misoffical"));
		assertEquals(store().list("basecustypes").get(0).get("id"), customer(name).get("basecustypeid"));
		// The adapter is the same object read before the tap, so the drop from count to count - 1
		// shows the sign-over item was removed from the open menu.
		assertEquals(count - 1, items.getAdapter().getCount());
	}

	@Test
	public void basicInfoEditsTheCustomerAndDeletesIt() throws Exception {
		String name = "编辑客户" + System.nanoTime();
		CustomerDetailActivity home = openNewCustomer(name);
		home.findViewById(R.id.cus_detail).performClick();
		// peek leaves the intent in place for next to use and keeps it for the receiveResult call
		// further down.
		Intent toInfo = shadowOf(home).peekNextStartedActivity();
		CustomerDetailDetailActivity info = ServerTestSupport.next(home, CustomerDetailDetailActivity.class);
		awaitText(info, "021-55550000");
		assertEquals("客户基本信息", text(info, com.yonyou.utils.R.id.objdetail_title));

		// Edit: the form opens with the values; saving comes back to the info, then to the header.
		info.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		// The right button opens a list dialog: item 0 edits and item 1 deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toForm = shadowOf(info).peekNextStartedActivity();
		CustomerNewFormActivity form = ServerTestSupport.next(info, CustomerNewFormActivity.class);
		assertEquals("021-55550000", CustomerNewFormActivityTest.awaitField(form, "vdef1").getEditText().getText().toString());
		CustomerNewFormActivityTest.awaitField(form, "vdef1").getEditText().setText("021-55551111");
		// The negative button of the approval question only saves; the phone change must already
		// be in the store before any result is handed back.
		CustomerNewFormActivityTest.press(CustomerNewFormActivityTest.submit(form), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("021-55551111", customer(name).get("phone"));
		// The form's result goes back to the info screen, which reloads and shows the new phone.
		shadowOf(info).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		awaitText(info, "021-55551111");
		info.findViewById(com.yonyou.utils.R.id.title_backBtn).performClick();
		assertEquals(332, shadowOf(info).getResultCode());
		// The home gets the same 332 code that the info screen set on its back press and refreshes
		// its header with it.
		shadowOf(home).receiveResult(toInfo, 332, shadowOf(info).getResultIntent());
		assertEquals("021-55551111", text(home, R.id.cus_tel));

		// Delete, asked first.
		home.findViewById(R.id.cus_detail).performClick();
		info = ServerTestSupport.next(home, CustomerDetailDetailActivity.class);
		awaitText(info, "021-55551111");
		info.findViewById(com.yonyou.utils.R.id.title_rightBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("是否删除?", CustomerNewFormActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
		// In this question the negative button is the one that goes ahead with the delete; the
		// info screen then closes by itself.
		CustomerNewFormActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		final CustomerDetailDetailActivity shown = info;
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.isFinishing();
			}
		});
		assertTrue(store().find("customers", null, Collections.singletonMap("customername", name)).isEmpty());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void salesOrderTabListsTheOrdersAndOpensOne() throws Exception {
		String name = "订单客户" + System.nanoTime();
		// The order is saved before the customer exists, then saved again under its own id with
		// the customer's id filled in.
		Map<String, Object> order = add("orders", "id", "code", "SO" + System.nanoTime(), "date", "2024-07-01", "status", "自由");
		Map<String, Object> c = add("customers", "customerid", "customername", name, "misoffical", "Y");
		order.put("customerid", c.get("customerid"));
		store().save("orders", "id", order);
		CustomerDetailActivity home = openCustomer(name);
		// The order's code shows before its tab is chosen, so the order list has loaded along with
		// the home.
		awaitText(home, (String) order.get("code"));
		assertTrue(ServerTestSupport.texts(home.findViewById(R.id.indicator)).contains("销售订单"));

		// A real touch goes through the screen; the order row opens the order's detail.
		long now = android.os.SystemClock.uptimeMillis();
		home.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		showTab(home, "销售订单");
		tapRowShowing(home.findViewById(R.id.viewpager), (String) order.get("code"));
		MORDetailActivity detail = ServerTestSupport.next(home, MORDetailActivity.class);
		awaitText(detail, "2024-07-01");
		assertTrue(ServerTestSupport.texts(detail.getWindow().getDecorView()).contains(order.get("code")));
	}

	@Test
	public void theActionTabLoadsMoreAndFoldsBack() throws Exception {
		String name = "行动客户" + System.nanoTime();
		Map<String, Object> c = add("customers", "customerid", "customername", name, "misoffical", "Y");
		// Eight actions, numbered 1 to 8, belong to the customer.
		for (int i = 1; i <= 8; i++) {
			add("actions", "id", "vname", name + "行动" + i, "customerid", c.get("customerid"), "ownerid", "U0001");
		}
		CustomerDetailActivity home = openCustomer(name);
		final View pager = home.findViewById(R.id.viewpager);
		// The first page ends at the sixth action, so 行动6 shows and 行动7 does not until more are
		// loaded.
		assertTrue(ServerTestSupport.texts(pager).contains(name + "行动6"));
		assertFalse(ServerTestSupport.texts(pager).contains(name + "行动7"));
		tapRowShowing(pager, "加载更多");
		awaitText(home, name + "行动8");
		// Folding back drops the extra rows but keeps the first page, so 行动1 is still shown.
		tapRowShowing(pager, "收起");
		final String seventh = name + "行动7";
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ServerTestSupport.texts(pager).contains(seventh);
			}
		});
		assertTrue(ServerTestSupport.texts(pager).contains(name + "行动1"));
	}

	@Test
	public void aContactAddedFromTheMenuShowsInItsSection() throws Exception {
		String name = "新增联系人客户" + System.nanoTime();
		final CustomerDetailActivity home = openNewCustomer(name);
		home.findViewById(R.id.more_menu).performClick();
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.tip_lsit);
		// No break, so every menu item whose texts include "新增联系人" is clicked.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (ServerTestSupport.texts(items.getAdapter().getView(i, null, items)).contains("新增联系人")) {
				items.performItemClick(null, i, i);
			}
		}
		// The form is started only after waiting, so the test polls for the started intent before
		// taking it.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		Intent toForm = shadowOf(home).peekNextStartedActivity();
		final RelatedNewMajorObjectActivity form = ServerTestSupport.next(home, RelatedNewMajorObjectActivity.class);
		String contact = "联系人" + System.nanoTime();
		CustomerNewFormActivityTest.awaitField(form, "vname").getEditText().setText(contact);
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		shadowOf(home).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		awaitText(home, contact);
		// The contact saved from the home's menu carries this customer's id.
		assertEquals(customer(name).get("customerid"),
				store().find("contacts", null, Collections.singletonMap("vname", contact)).get(0).get("customerid"));
	}

	@Test
	public void personsAreRemovedAndAdded() throws Exception {
		String name = "参与人客户" + System.nanoTime();
		Map<String, Object> c = add("customers", "customerid", "customername", name, "misoffical", "Y");
		final Map<String, Object> ofCustomer = Collections.singletonMap("objectid", c.get("customerid"));
		// The customer starts with exactly one person, user U0001.
		add("objectmembers", "memberid", "objectid", c.get("customerid"), "userid", "U0001");
		CustomerDetailActivity home = openCustomer(name);
		final View pager = home.findViewById(R.id.viewpager);
		assertEquals("(1)", personCount(pager));
		// The only "删除" in the pager belongs to that single person row.
		find(pager, "删除").performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "(0)".equals(personCount(pager));
			}
		});
		assertTrue(store().find("objectmembers", null, ofCustomer).isEmpty());

		((View) find(pager, "参与人").getParent()).findViewById(R.id.tab_section_add).performClick();
		ChoosePersonActivity picker = ServerTestSupport.next(home, ChoosePersonActivity.class);
		// The picker is told which object to add persons to through its "objectid" extra.
		assertEquals(c.get("customerid"), picker.getIntent().getStringExtra("objectid"));
		DetailScreens.pick(picker, "张三", "李四");
		// Picks two users by name and hands the picker's result back to the home, which then saves
		// them and reloads the section.
		DetailScreens.returnResult(home, picker);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "(2)".equals(personCount(pager));
			}
		});
		assertTrue(ServerTestSupport.texts(pager).containsAll(java.util.Arrays.asList("张三", "李四")));
		assertEquals(2, store().find("objectmembers", null, ofCustomer).size());
	}

	/** The count the persons section of the customer home shows. */
	private static String personCount(View pager) {
		// The header is the label's parent; a missing label throws NullPointerException before the
		// count is read.
		View header = (View) find(pager, "参与人").getParent();
		return ((TextView) header.findViewById(R.id.tab_section_count)).getText().toString();
	}
}
