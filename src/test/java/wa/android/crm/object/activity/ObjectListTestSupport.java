/*
 * Drives the object lists the way a user would under Robolectric: log in, tap a home tile, wait
 * for the first page, then tap, read or check rows. Every wait idles the main looper and sleeps in
 * short steps, because server replies arrive off the main thread. openTile chains the grid click,
 * the next activity and waitForList. The row helpers read the list's referList, staffListView and
 * noDataPanel fields directly, so they only make sense on a list that has loaded.
 */
package wa.android.crm.object.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import wa.android.ServerTestSupport;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** Opens the object lists from the home tiles and their rows, as a user taps them. */
public class ObjectListTestSupport {

	/** Logs in as zhangsan and opens the list of the home tile with this function code. */
	public static MajorObjectListActivity openTile(String code) throws Exception {
		return openTile(ServerTestSupport.logIn("zhangsan", "123456"), code);
	}

	/** Taps the home tile of the function code and waits for the list's first page. */
	public static MajorObjectListActivity openTile(MainBoardActivity board, String code) throws Exception {
		// The tile is found by its FuncVO code among the grid adapter's items, and the first match
		// is clicked; if no item matches, nothing is clicked.
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof FuncVO && code.equals(((FuncVO) item).getCode())) {
				grid.performItemClick(null, i, i);
				break;
			}
		}
		final MajorObjectListActivity list = ServerTestSupport.next(board, MajorObjectListActivity.class);
		// The first page has come when rows or the no-data view show (other replies close the loading dialog too).
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.referList.isEmpty() || list.noDataPanel.getVisibility() == View.VISIBLE;
			}
		});
		// Rows can show while later replies are still pending, so the list is also waited on until
		// those replies have come and the loading dialog has closed.
		waitForList(list);
		return list;
	}

	/** Runs the main looper until every reply has come and the list's loading dialog is gone. */
	public static void waitForList(final MajorObjectListActivity list) throws Exception {
		ServerTestSupport.waitForReplies();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.progressDlg.isShowing();
			}
		});
	}

	/** Lets the main looper and the network run for a while (replies nobody waits for). */
	public static void settle() throws Exception {
		// Thirty rounds of idle plus a 20 ms sleep give about 0.6 s of waiting, with no condition
		// to end it early.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Taps row index of the list (the tap that opens a record or picks it). */
	public static void tapRow(MajorObjectListActivity list, int index) {
		ListView view = list.staffListView;
		// Rows are counted after the list's header views. With one header, index 0 taps adapter
		// position 1, and the item id is taken from that same position.
		int position = index + view.getHeaderViewsCount();
		view.performItemClick(null, position, view.getAdapter().getItemId(position));
	}

	/** Taps row index of the list and returns the screen it opens. */
	public static <T extends Activity> T openRow(MajorObjectListActivity list, int index, Class<T> type) {
		tapRow(list, index);
		return ServerTestSupport.next(list, type);
	}

	/** The record of row index of the list. */
	public static MajorObjectVO row(MajorObjectListActivity list, int index) {
		// The index follows referList, which holds the records behind the rows, not their position
		// on screen.
		return list.referList.get(index);
	}

	/** The names of the rows the list holds. */
	public static List<String> names(MajorObjectListActivity list) {
		List<String> names = new ArrayList<String>();
		for (MajorObjectVO vo : list.referList) {
			names.add(vo.getName());
		}
		return names;
	}

	/** The values of field of the records, at most max of them. */
	public static List<String> values(List<Map<String, Object>> records, String field, int max) {
		// Taking stops once max values are collected, so a max of 0 gives an empty list. A record
		// without the field adds the text "null" through String.valueOf.
		List<String> values = new ArrayList<String>();
		for (Map<String, Object> r : records) {
			if (values.size() == max) {
				break;
			}
			values.add(String.valueOf(r.get(field)));
		}
		return values;
	}

	/** The first visible text view under root showing exactly this text. */
	public static TextView find(View root, String text) {
		// Only VISIBLE views match, and the children of an INVISIBLE or GONE group are never
		// searched, so hidden text is not found. The search is depth-first in child order and
		// returns the first match.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits (10 s at most) until the list holds the rows of these names, then checks it does. */
	public static void expectRows(MajorObjectListActivity list, List<String> expected) throws Exception {
		// Polls for up to 500 rounds of idle plus 20 ms sleep, about 10 s. The check uses
		// List.equals, so the order and count of names must match exactly. If time runs out, the
		// final assert reports the difference.
		for (int i = 0; i < 500 && !names(list).equals(expected); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(expected, names(list));
	}

	/** Waits (10 s at most) until the text view shows this text, then checks it does. */
	public static void expectText(TextView view, String expected) throws Exception {
		// Polls the same way as expectRows, about 10 s at most, comparing the whole text exactly.
		for (int i = 0; i < 500 && !expected.equals(view.getText().toString()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(expected, view.getText().toString());
	}
}
