/*
 * Gives the sales tests user-level steps on top of ServerTestSupport and Robolectric shadows.
 * These cover tapping tiles, rows, buttons and texts, waiting for texts, rows, dialogs and toasts,
 * and passing activity results back. Each tap idles the main looper afterwards, so the effects are
 * visible when the call returns. The second half recomputes from the stub store what the server
 * should report: order money, credit left, stock on hand, reserved quantity, scheme names and
 * quantity formatting.
 */
package wa.android.crm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** Steps the sales tests share: home tiles, list rows, dialogs, pickers and results, as a user takes them. */
public class SalesSteps {

	public static Store store() {
		return ServerTestSupport.server().store();
	}

	/**
	 * Missing keys read as "", so the string date comparisons below never see null.
	 */
	public static String str(Map<String, Object> row, String key) {
		Object o = row.get(key);
		return o == null ? "" : String.valueOf(o);
	}

	/** Taps the home tile of the function code on the board. */
	public static void tapTile(MainBoardActivity board, String code) {
		// Matches grid items by FuncVO code rather than position; the click passes a null view, so
		// only the position reaches the listener.
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof FuncVO && code.equals(((FuncVO) item).getCode())) {
				grid.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no tile " + code);
	}

	/** Logs in as zhangsan and opens the screen that a home tile starts. */
	public static <T extends Activity> T open(String code, Class<T> type) throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		tapTile(board, code);
		return ServerTestSupport.next(board, type);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		ServerTestSupport.waitUntil(condition);
	}

	/** Waits until the view shows the text. */
	public static void waitForText(final View view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(view).contains(text);
			}
		});
	}

	/** Waits until the list holds at least n rows (footers not counted). */
	public static void waitForRows(final ListView list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the screen sets it, so that case reads as not ready
				// instead of throwing.
				return list.getAdapter() != null && dataRows(list) >= n;
			}
		});
	}

	public static int dataRows(ListView list) {
		// Only data rows are counted: with 1 header, 1 footer and 12 items in the adapter, this
		// gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of a row of the list (0 = first data row), joined by "|". */
	public static String row(ListView list, int i) {
		// Indexes count from the first data row, so they are shifted past the headers. Passing a
		// null convertView builds a fresh row view each time.
		int position = i + list.getHeaderViewsCount();
		View view = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		for (String text : ServerTestSupport.texts(view)) {
			sb.append(sb.length() == 0 ? "" : "|").append(text);
		}
		return sb.toString();
	}

	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < dataRows(list); i++) {
			rows.add(row(list, i));
		}
		return rows;
	}

	/** True once the list shows exactly these rows. */
	public static Callable<Boolean> rowsAre(final ListView list, final List<String> rows) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).equals(rows);
			}
		};
	}

	/** Taps a data row of the list. */
	public static void tapRow(ListView list, int i) {
		// Passes the adapter position, header offset included, and the adapter's item id, as a
		// real list click would.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first data row whose texts contain the text. */
	public static void tapRowWith(ListView list, String text) {
		// Matches by substring of the joined row text, and the first matching row wins.
		for (int i = 0; i < dataRows(list); i++) {
			if (row(list, i).contains(text)) {
				tapRow(list, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	/** Waits for a new alert dialog (other than the one given) and returns it. */
	public static AlertDialog waitForDialog(final AlertDialog before) throws Exception {
		return waitForDialog(before, false);
	}

	/** Waits for a new alert dialog (a list of items if asked) and returns it. */
	public static AlertDialog waitForDialog(final AlertDialog before, final boolean list) throws Exception {
		// The old dialog is compared by identity; passing null accepts any showing dialog. With
		// list set, only a dialog with a list view counts.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing() && (!list || d.getListView() != null);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The item texts of a list dialog. */
	public static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
		}
		return items;
	}

	/** Taps the item of a list dialog that reads the text. */
	public static void chooseItem(AlertDialog dialog, String text) {
		// The item must match the adapter's string form exactly; otherwise the assert lists the
		// items shown.
		int i = items(dialog).indexOf(text);
		if (i < 0) {
			throw new AssertionError(text + " not in " + items(dialog));
		}
		shadowOf(dialog).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * which is a DialogInterface button constant such as BUTTON_POSITIVE.
	 */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a toast with the text shows. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	public static void returnResult(Activity from, Intent request, Activity finished) {
		// Sends the finished screen's result code and intent back to the starting screen as the
		// answer to its request.
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first button under the view. */
	public static void tapButtonIn(View view) {
		Button button = find(view, Button.class);
		assertNotNull("no button in the view", button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of a text view by id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the text as a user would: the nearest view under it (or itself) that reacts to taps. */
	public static void tapText(View root, String text) {
		TextView view = findText(root, text);
		assertNotNull(text + " not shown", view);
		View v = view;
		// Climbs from the text view through its parents to the first one with a click listener. If
		// none has one, the topmost view reached is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only visible views match, and a hidden group hides its whole subtree. A text shown twice
	 * yields the first found depth-first.
	 */
	static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.getVisibility() == View.VISIBLE) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- what the server's records say

	public static Map<String, String> fields(String... kv) {
		// LinkedHashMap keeps the pairs in the order given; an odd argument count fails on the
		// last key.
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String today() {
		// Locale.US keeps the digits ASCII, so the result compares as a string with the store's
		// yyyy-MM-dd dates.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static BigDecimal num(Object o) {
		// null and "" count as zero; any other value must parse as a decimal or this throws.
		return o == null || String.valueOf(o).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(o));
	}

	public static BigDecimal orderMoney(Map<String, Object> order) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Object o : (List<?>) order.get("lines")) {
			sum = sum.add(num(((Map<?, ?>) o).get("nnum")).multiply(num(((Map<?, ?>) o).get("norigtaxprice"))));
		}
		return sum;
	}

	/**
	 * Only orders in 自由 or 审批通过 status count as open.
	 */
	static boolean isOpen(Map<String, Object> order) {
		return "自由".equals(order.get("status")) || "审批通过".equals(order.get("status"));
	}

	/** The customer's credit limit less its open orders. */
	public static String creditLeft(String customerid) {
		BigDecimal left = num(store().get("customers", "customerid", customerid).get("creditlimit"));
		for (Map<String, Object> o : store().find("orders", null, fields("customerid", customerid))) {
			if (isOpen(o)) {
				left = left.subtract(orderMoney(o));
			}
		}
		return left.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Stock moves of the material up to the day, in the org ("" all orgs). */
	public static BigDecimal onHand(String orgid, String materialid, String day) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, Object> s : store().find("stock", null, fields("orgid", orgid, "materialid", materialid))) {
			// yyyy-MM-dd strings sort like dates, so <= includes moves on the day itself.
			if (str(s, "date").compareTo(day) <= 0) {
				n = n.add(num(s.get("num")));
			}
		}
		return n;
	}

	/** The quantity of the material on open orders dated up to the day, in the org ("" all orgs). */
	public static BigDecimal reserved(String orgid, String materialid, String day) {
		BigDecimal n = BigDecimal.ZERO;
		// Sums the material's line quantities over open orders dated on or before the day; lines
		// of other materials are skipped.
		for (Map<String, Object> o : store().find("orders", null, fields("orgid", orgid))) {
			if (isOpen(o) && str(o, "date").compareTo(day) <= 0) {
				for (Object l : (List<?>) o.get("lines")) {
					if (materialid.equals(((Map<?, ?>) l).get("materialid"))) {
						n = n.add(num(((Map<?, ?>) l).get("nnum")));
					}
				}
			}
		}
		return n;
	}

	/** The names of the query schemes of an object type. */
	@SuppressWarnings("unchecked")
	public static List<String> schemeNames(String objecttype) {
		List<String> names = new ArrayList<String>();
		// Names come back in the order the store holds the schemes.
		for (Object s : (List<Object>) store().get("queryschemes", "objecttype", objecttype).get("schemelist")) {
			names.add((String) ((Map<String, Object>) s).get("name"));
		}
		return names;
	}

	/** A quantity as the server writes it: no trailing zeros. */
	public static String qty(BigDecimal n) {
		// 12.500 gives "12.5" and 100.00 gives "100", since toPlainString avoids the "1E+2" that
		// stripping leaves; zero is answered as "0" directly.
		return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
	}
}
