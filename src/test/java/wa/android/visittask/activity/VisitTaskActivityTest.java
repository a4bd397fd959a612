/*
 * Drives the visit-task screen end to end against the stub server. It seeds one unscheduled task
 * line for the current month and opens the screen from the visit tab's sheet. It then schedules
 * that line through the date picker, checks both the row and the store's records, and finally runs
 * a search that matches nothing. Every request is followed by waitLoaded, because the screen shows
 * a dialog while it loads. The finally block removes the seeded line and any visit it produced, so
 * the shared store is left as found even when an assertion fails.
 */
package wa.android.visittask.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.fragment.VisitTab;

/** The month's visit tasks, opened from the + sheet of the visit tab (拜访任务, CA340003). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VisitTaskActivityTest {

	@Test
	public void schedulesATaskLineInItsMonth() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		Calendar now = Calendar.getInstance();
		// The text is in yyyy-MM-dd form, so substring(0, 7) below is its year-month part and
		// substring(5) its month-day part.
		final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now.getTime());
		Map<String, Object> line = new LinkedHashMap<String, Object>();
		line.put("visititemid", "VT-TEST-1");
		line.put("visitid", "VT-TEST");
		line.put("taskname", "门店陈列检查");
		line.put("ownerid", "U0001");
		// visitplandate holds only the month, the same key the screen lists by, while the empty
		// scheduledate and eventid make the line start out unscheduled.
		line.put("visitplandate", today.substring(0, 7));
		line.put("customerid", "C0007");
		line.put("customername", "沃尔玛望京店");
		line.put("address", "北京市朝阳区商业街17号");
		line.put("scheduledate", "");
		line.put("eventid", "");
		ServerTestSupport.server().store().save("visittasks", "visititemid", line);
		try {
			VisitTab.sheet(VisitTab.myVisits(board), "拜访任务");
			final VisitTaskActivity screen = ServerTestSupport.next(board, VisitTaskActivity.class);
			// The sheet entry must hand the screen a FunInfoVO under "funinfo" whose function code
			// is CA340003.
			assertEquals("CA340003", ((FunInfoVO) screen.getIntent().getSerializableExtra("funinfo")).getFuncode());
			waitLoaded();
			Map<String, String> month = new LinkedHashMap<String, String>();
			month.put("ownerid", "U0001");
			month.put("visitplandate", today.substring(0, 7));
			List<Map<String, Object>> lines = ServerTestSupport.server().store().find("visittasks", null, month);
			// The list holds one child beyond the task lines, hence the minus one; the count is
			// taken from the store with the same owner and month filter, so other lines of this
			// month are counted too.
			assertEquals(lines.size(), ((ViewGroup) screen.findViewById(R.id.visittask_list)).getChildCount() - 1);
			View row = row(screen, "沃尔玛望京店");
			assertEquals("未安排", ((TextView) row.findViewById(R.id.visittask_date)).getText().toString());

			// Picking today keeps the scheduled date inside the task's own month.
			row.findViewById(R.id.visittask_schedule).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Scheduling is answered asynchronously, so the test polls the date text, finding the
			// row afresh on each call because the list may have been rebuilt.
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return today.equals(((TextView) row(screen, "沃尔玛望京店").findViewById(R.id.visittask_date)).getText().toString());
				}
			});
			assertEquals("安排成功", ShadowToast.getTextOfLatestToast());
			assertTrue(((TextView) screen.findViewById(R.id.visittask_dates)).getText().toString().contains(today.substring(5)));
			// The eventid written back onto the task line links it to the visit record that
			// scheduling created, and that visit's date must be the day picked.
			String eventid = String.valueOf(ServerTestSupport.server().store().get("visittasks", "visititemid", "VT-TEST-1").get("eventid"));
			assertEquals(today, ServerTestSupport.server().store().get("visits", "eventid", eventid).get("date"));

			// A search narrows the lines; one that matches none says so.
			((TextView) screen.findViewById(R.id.visittask_search)).setText("没有这个客户");
			ServerTestSupport.click(screen, R.id.visittask_search_btn);
			waitLoaded();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.visittask_nodata).getVisibility());
		} finally {
			// String.valueOf turns a missing eventid into the text "null", so the visit delete
			// still gets a string key.
			Object eventid = ServerTestSupport.server().store().get("visittasks", "visititemid", "VT-TEST-1").get("eventid");
			ServerTestSupport.server().store().delete("visits", "eventid", String.valueOf(eventid));
			ServerTestSupport.server().store().delete("visittasks", "visititemid", "VT-TEST-1");
		}
	}

	/**
	 * Polls until the latest dialog, the loading one, is no longer showing, then idles the main
	 * looper so the UI updates posted by the response run before the caller asserts. It expects a
	 * dialog to have been shown already, since ShadowDialog.getLatestDialog returns null
	 * otherwise.
	 */
	private static void waitLoaded() throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first list child whose texts include the customer name, throwing AssertionError
	 * so a missing row fails with the customer named.
	 */
	private static View row(VisitTaskActivity screen, String customer) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.visittask_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ServerTestSupport.texts(list.getChildAt(i)).contains(customer)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row of " + customer);
	}
}
