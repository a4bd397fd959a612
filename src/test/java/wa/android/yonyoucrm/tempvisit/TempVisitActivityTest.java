/*
 * Drives the temporary-visit screen under Robolectric after logging in from the main board, with
 * ServerTestSupport reaching the test server. Each test opens the screen through open(board),
 * which passes the same funinfo extra every time. The helpers then type, press enter, tap rows and
 * dialogs, and wait for results. Every wait ends by idling the main looper, so posted UI work has
 * run before views are read. The server store is read and edited directly to set up and check
 * visits, and the GPS object read through V631BaseActivity is put back after the shake test.
 */
package wa.android.yonyoucrm.tempvisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.fragment.MyVisitFragment;
import wa.android.yonyoucrm.vo.CustomerVisitVO;

/** The temporary visit: find a customer by text, history or position and schedule it on a date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class TempVisitActivityTest {

	@Test
	public void schedulesAFoundCustomerOnce() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// Uses the yyyy-MM-dd form that the confirmation message, the result extra and the store's
		// date key are all compared against.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
		// Removes any visit already stored for this customer and day, so the first submit is not
		// refused as a duplicate and the later count of one holds.
		for (Map<String, Object> v : visits("C0006", today)) {
			ServerTestSupport.server().store().delete("visits", "eventid", String.valueOf(v.get("eventid")));
		}

		ActivityController<TempVisitActivity> controller = open(board);
		TempVisitActivity screen = controller.get();
		// Before any search, only the empty panel is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.stafflist_nodataPanel).getVisibility());
		search(screen, "家乐福");
		assertEquals("[家乐福中关村店]", names(screen).toString());
		pickDate(screen, "家乐福中关村店");
		// Confirming the date picker leads to this dialog, which names the chosen day.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认安排到" + today + "吗?", shadowOf(confirm).getMessage().toString());
		// On this dialog the negative button is the one that submits, and the screen is then
		// awaited until it finishes.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFinishing(screen);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The screen must end with RESULT_OK and return the chosen day under the "date" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(today, shadowOf(screen).getResultIntent().getStringExtra("date"));
		List<Map<String, Object>> made = visits("C0006", today);
		assertEquals(1, made.size());
		// The stored parameter list is compared through its map's string form, so both key orders
		// of the istemp entry are accepted.
		assertTrue(String.valueOf(made.get(0).get("paramitemlist")).contains("paramvalue=Y, paramid=istemp")
				|| String.valueOf(made.get(0).get("paramitemlist")).contains("paramid=istemp, paramvalue=Y"));

		// The visit tab's own day list shows it.
		final ListView list = myVisitList(board);
		// The tab's list fills in later, so the row is polled for rather than read once.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object row = list.getAdapter().getItem(i);
					if (row instanceof CustomerVisitVO && "家乐福中关村店".equals(((CustomerVisitVO) row).getCustomername())) {
						return true;
					}
				}
				return false;
			}
		});

		// The same customer on the same day again: the server's refusal is shown and the screen stays.
		screen = open(board).get();
		search(screen, "家乐福");
		pickDate(screen, "家乐福中关村店");
		// This is the same submit path as before, but the server refuses it, so the toast is
		// awaited instead of the screen finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitToast("该客户当天已有拜访安排");
		assertFalse(screen.isFinishing());
		// There is still one stored visit, because the refused submit added nothing.
		assertEquals(1, visits("C0006", today).size());
	}

	@Test
	public void findsNearbyCustomersByShakeAndTitleButton() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		GpsInfoVO gps = V631BaseActivity.getGpsInfo();
		// Keeps the three coordinate strings of the static GPS object so the finally block can
		// restore them for later tests.
		String[] before = { gps.getJlongitude(), gps.getWlatitude(), gps.getHelevation() };
		try {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLongitude(116.3160);
			here.setLatitude(39.9830);
			here.setTime(System.currentTimeMillis());
			// Feeds a fix to the shadow location manager before the screen opens, so a position is
			// available when the screen looks for one.
			shadowOf((LocationManager) board.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
			SensorManager sensors = (SensorManager) board.getSystemService(Context.SENSOR_SERVICE);
			// Robolectric starts with no accelerometer, so one is added for the screen to register
			// a shake listener on.
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

			TempVisitActivity screen = open(board).get();
			Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// This reading (0, 12, 9.8) has a magnitude of about 15.5, while the later (0, 19.5,
			// 9.8) is about 21.8; the list stays hidden after the first, so only the stronger
			// reading finds customers.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 12f, 9.8f }).build());
			// The looper clock moves three seconds and real time 300 ms before the list is
			// checked, giving any response to the first reading time to show.
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, screen.findViewById(R.id.Staff_list).getVisibility());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 19.5f, 9.8f }).build());
			shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
			waitRows(screen);
			// Shaking works until the first result only.
			assertTrue(shadowOf(sensors).getListeners().isEmpty());
			// Nearest first, within 10 km; customers without a position are never near.
			assertEquals("[华联超市, 物美便利店]", names(screen).toString());

			screen = open(board).get();
			ServerTestSupport.type(screen, R.id.staffsearch_editText, "超市");
			// The title button also searches by position: it clears the typed term and yields the
			// same nearby list.
			ServerTestSupport.click(screen, R.id.title_editBtn);
			waitRows(screen);
			assertEquals("", ((TextView) screen.findViewById(R.id.staffsearch_editText)).getText().toString());
			assertEquals("[华联超市, 物美便利店]", names(screen).toString());
		} finally {
			// Runs even when an assertion fails, so the static GPS object never keeps the
			// simulated point.
			gps.setJlongitude(before[0]);
			gps.setWlatitude(before[1]);
			gps.setHelevation(before[2]);
		}
	}

	@Test
	public void searchesFromHistoryAndPages() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		TempVisitActivity screen = open(board).get();
		search(screen, "超市");
		// The expected count comes from the store's own text match, so the check holds whatever
		// customers are seeded.
		int found = ServerTestSupport.server().store().find("customers", "超市", null).size();
		assertEquals(found, rows(screen));

		// The history (saved per server) offers the term, then "all".
		screen = open(board).get();
		ServerTestSupport.click(screen, R.id.staffsearch_editText);
		ListView history = (ListView) screen.findViewById(R.id.search_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("[超市, 全部]", ServerTestSupport.texts(history).toString());
		// Cancel closes the history, and since no search has run, the empty panel shows again.
		ServerTestSupport.click(screen, R.id.cancel);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.stafflist_nodataPanel).getVisibility());

		ServerTestSupport.click(screen, R.id.staffsearch_editText);
		// Position 1 is the second history entry, the all-customers one.
		history.performItemClick(history.getChildAt(1), 1, 1);
		waitRows(screen);
		// The first page holds 25 customers.
		assertEquals(25, rows(screen));
		final ListView list = (ListView) screen.findViewById(R.id.Staff_list);
		final int all = ServerTestSupport.server().store().list("customers").size();
		((WALoadListView) list).loadMore();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idle();
				// Subtracts a fixed two from the adapter count, so the wait ends only once every
				// stored customer is loaded; for example, 40 customers give a count of 42.
				return list.getAdapter().getCount() - 2 == all;
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the screen as the visit tab's "temporary visit" sub-type does (CA340011's function, sub-type ST0001). */
	private static ActivityController<TempVisitActivity> open(MainBoardActivity board) {
		// Every call builds identical function info, so each opening gives a fresh screen with the
		// same inputs.
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setName("拜访日程");
		funInfo.setBnstype("CA340011");
		funInfo.setFuncode("CA340011");
		funInfo.setOrgid("ORG001");
		funInfo.setWinid("W_CA340011");
		funInfo.setSubbnstype("ST0001");
		Intent intent = new Intent(board, TempVisitActivity.class);
		intent.putExtra("funinfo", funInfo);
		// setup() runs create, start, resume and visible, so the returned screen is laid out and
		// has begun its first work.
		return Robolectric.buildActivity(TempVisitActivity.class, intent).setup();
	}

	private static List<Map<String, Object>> visits(String customerid, String date) {
		// Stored visits are matched on owner U0001, customer and day, a key that both the clean-up
		// and the checks rely on.
		Map<String, String> key = new LinkedHashMap<String, String>();
		key.put("ownerid", "U0001");
		key.put("customerid", customerid);
		key.put("date", date);
		return ServerTestSupport.server().store().find("visits", null, key);
	}

	/** Types the term and presses enter. */
	private static void search(TempVisitActivity screen, String term) throws Exception {
		ServerTestSupport.type(screen, R.id.staffsearch_editText, term);
		screen.findViewById(R.id.staffsearch_editText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitRows(screen);
	}

	private static List<String> names(TempVisitActivity screen) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.Staff_list);
		List<String> names = new ArrayList<String>();
		// Only attached rows are read, and rows without a name view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tempvisit_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static int rows(TempVisitActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.Staff_list);
		// Header and footer views also count in the adapter, so they are subtracted: 27 entries
		// with one header and one footer give 25 customers.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final TempVisitActivity screen) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Rows count as loaded once the list is visible and the most recent dialog is no
				// longer showing.
				return screen.findViewById(R.id.Staff_list).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Runs pending UI work so the rows are laid out before callers read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the customer's date button and sets today in the date picker. */
	private static void pickDate(TempVisitActivity screen, String customer) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.Staff_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ServerTestSupport.texts(list.getChildAt(i)).contains(customer)) {
				// Every matching row's date button is clicked, so one match opens one picker.
				list.getChildAt(i).findViewById(R.id.tempvisit_date).performClick();
			}
		}
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// OK is pressed without changing the picker, so its preset day is the one submitted, which
		// the first test expects to be today.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The day list of the visit tab's own visits (拜访日程). */
	private static ListView myVisitList(MainBoardActivity board) {
		ViewGroup tabs = (ViewGroup) board.findViewById(R.id.btns_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (ServerTestSupport.texts(tabs.getChildAt(i)).contains("拜访")) {
				tabs.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The own-visits page sits in a child fragment of a tab fragment, so both levels of
		// fragment manager are searched.
		ServerTestSupport.click(board, R.id.my_visit);
		for (Fragment tab : board.getSupportFragmentManager().getFragments()) {
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (f instanceof MyVisitFragment) {
					return (ListView) f.getView().findViewById(R.id.visit_list);
				}
			}
		}
		// Fails the test when no MyVisitFragment is attached under any tab.
		throw new AssertionError("no own visits page");
	}

	private static void waitToast(final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitFinishing(final Activity activity) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}
}
