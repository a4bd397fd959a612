/*
 * Checks that a signed visit's sign-in and sign-out items open a record screen showing the values
 * the server stores. The test plants a visit dated today by copying U0001's first visit that has
 * both sign records under a new eventid. It switches the board to the visit tab and its my-visits
 * page, polls until that visit's row appears, taps the row to expand it, and then opens each sign
 * item from the grid inside the row. The planted visit is deleted in finally.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.MyVisitFragment;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

/** The sign-in and sign-out records of a signed visit, opened from its row on the visit tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class VisitorSignDetailActivityTest {

	/** Opens the sign item of the expanded visit row and returns what the record screen shows. */
	private static List<String> open(MainBoardActivity board, GridView items, String itemtype) throws Exception {
		tapItem(items, itemtype);
		// The record screen is started from the board, so it is fetched from there after the tap.
		final VisitorSignDetailActivity detail = ServerTestSupport.next(board, VisitorSignDetailActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the customer field has text, since the record is filled in after the
				// screen starts, and only then collects every text in the whole window.
				return ServerTestSupport.texts(detail.findViewById(R.id.sign_detail_customer)).size() > 0;
			}
		});
		return ServerTestSupport.texts(detail.getWindow().getDecorView());
	}

	private static void tapItem(GridView items, String itemtype) {
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Taps only the first item of that type and idles the looper. A type the grid lacks
			// fails the test with its name.
			if (itemtype.equals(((WorkItemVO) items.getAdapter().getItem(i)).getItemtype())) {
				items.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + itemtype);
	}

	/** The visit list of the "my visits" page of the visit tab. */
	private static ListView myVisits(MainBoardActivity board) {
		// The visit tab is found by the tag "CA34" and its child fragments are searched. The
		// method returns null until a MyVisitFragment has its view, which the caller's polling
		// allows for.
		for (Fragment f : board.getSupportFragmentManager().findFragmentByTag("CA34").getChildFragmentManager().getFragments()) {
			if (f instanceof MyVisitFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.visit_list);
			}
		}
		return null;
	}

	/** A signed visit of the user today, copied from a signed one of the seed. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> signedVisitToday() {
		Store store = ServerTestSupport.server().store();
		for (Map<String, Object> v : store.list("visits")) {
			// The first of U0001's visits with both a sign-in and a sign-out record is used as the
			// template.
			if ("U0001".equals(v.get("ownerid")) && v.get("signin") != null && v.get("signout") != null) {
				// The new eventid lets the row be found in the list and deleted afterwards, and
				// the date is set to today in yyyy-MM-dd form.
				v.put("eventid", "P2BSIGN1");
				v.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				((Map<String, Object>) v.get("signin")).put("memo", "测试签到");
				// The saved record is returned, and the test reads its customer name and sign
				// records from it.
				return store.save("visits", "eventid", v);
			}
		}
		throw new AssertionError("no signed visit in the seed");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void signItemsOfASignedVisitShowTheServersRecords() throws Exception {
		final Map<String, Object> signed = signedVisitToday();
		try {
			final MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			((ViewGroup) board.findViewById(R.id.btns_container)).getChildAt(1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			board.findViewById(R.id.my_visit).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// A one-element array lets the polling callback hand the found index back. It stays -1
			// until the visit is seen, and the last matching row wins.
			final int[] row = { -1 };
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					ListView list = myVisits(board);
					// The list and its adapter are checked for null on every pass because the page
					// may not be bound yet.
					for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
						if (list.getAdapter().getItem(i) instanceof CustomerVisitVO
								&& "P2BSIGN1".equals(((CustomerVisitVO) list.getAdapter().getItem(i)).getEventid())) {
							row[0] = i;
						}
					}
					return row[0] >= 0;
				}
			});
			ListView list = myVisits(board);
			// Scrolled to the row and laid out, as the screen does before a finger can reach it.
			list.setSelection(row[0]);
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			// After layout, the row's view is the child at the row minus the first visible
			// position. That view is passed along with the position, as a real tap would pass it.
			list.performItemClick(list.getChildAt(row[0] - list.getFirstVisiblePosition()), row[0], row[0]);
			shadowOf(Looper.getMainLooper()).idle();
			// The expanded row as the list binds it now.
			GridView items = (GridView) list.getAdapter().getView(row[0], null, list).findViewById(R.id.work_item);

			Map<String, Object> in = (Map<String, Object>) signed.get("signin");
			List<String> shown = open(board, items, "Signin");
			// The customer name and the stored sign-in time must appear among the window's texts.
			assertTrue(shown.toString(), shown.contains(signed.get("customername")));
			assertTrue(shown.toString(), shown.contains("签到详情"));
			assertTrue(shown.toString(), shown.contains("时间: " + in.get("signtime")));
			assertTrue(shown.toString(), shown.contains("备注: 测试签到"));
			Map<String, Object> out = (Map<String, Object>) signed.get("signout");
			// Sign-out sits behind "more".
			tapItem(items, "extend");
			items = (GridView) list.getAdapter().getView(row[0], null, list).findViewById(R.id.work_item);
			shown = open(board, items, "Signout");
			assertTrue(shown.toString(), shown.contains("签退详情"));
			assertTrue(shown.toString(), shown.contains("备注: " + out.get("memo")));
		} finally {
			// Deletes the planted visit even if the test failed part way.
			ServerTestSupport.server().store().delete("visits", "eventid", "P2BSIGN1");
		}
	}
}
