/*
 * Reaches an object's detail the way a user does, and gives the detail tests shared ways to wait
 * for screens and look things up on them. openDetail chains openList (log in, tap the tile whose
 * FuncVO code matches, wait for object rows) with openRow (tap the row with the id, follow it to
 * the detail, wait for a text). follow builds the activity that a screen started, and returnResult
 * delivers a finished screen's result to its parent. Every wait polls through
 * ServerTestSupport.waitUntil. Lookups match visible text exactly while walking the view tree
 * depth-first.
 */
package wa.android.crm.commonform.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import wa.android.ServerTestSupport;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** The way to an object's detail as a user goes (login, home tile, list row) and the lookups the detail tests share. */
public class DetailScreens {

	/** Logs in as zhangsan, taps the home tile of the function code and returns the object list it opens, loaded. */
	public static Activity openList(String funcode) throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		AdapterView<?> grid = (AdapterView<?>) board.findViewById(R.id.grid);
		// If no tile has the code, tile stays -1 and the click goes to position -1. If several
		// tiles match, the last one wins.
		int tile = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object func = grid.getAdapter().getItem(i);
			if (func instanceof FuncVO && funcode.equals(((FuncVO) func).getCode())) {
				tile = i;
			}
		}
		grid.performItemClick(grid, tile, tile);
		final Activity list = follow(board);
		final AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.stafflist_listView);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter can be null before the list loads, and rows that are not
				// MajorObjectVO don't count, so the wait ends only when a real object row is
				// present.
				for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
					if (rows.getAdapter().getItem(i) instanceof MajorObjectVO) {
						return true;
					}
				}
				return false;
			}
		});
		return list;
	}

	/** Taps the list row of the record with this id and returns the detail it opens, once it shows the text. */
	public static Activity openRow(Activity list, String id, String shown) throws Exception {
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.stafflist_listView);
		// Only rows already in the adapter are searched, so a record that isn't loaded yet ends in
		// the "no row" error.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof MajorObjectVO && id.equals(((MajorObjectVO) row).getId())) {
				rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
				Activity detail = follow(list);
				waitForText(detail, shown);
				return detail;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** The detail of the record, from the home tile of its function. */
	public static Activity openDetail(String funcode, String id, String shown) throws Exception {
		return openRow(openList(funcode), id, shown);
	}

	/** The activity the given one starts next (once the replies it waits for came), created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(final Activity from) throws Exception {
		// The start happens after a server reply, so the started-activity queue is polled before
		// the intent is taken from it.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			// The class named in the intent's component is built with that same intent, and setup
			// takes it through create, start and resume so that its views exist.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Once the child finishes, hands its result to the activity that started it, as Android does. */
	public static void returnResult(Activity parent, final Activity child) throws Exception {
		// Waiting until the child is finishing means it has already set its result code and data.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return child.isFinishing();
			}
		});
		// The child's own intent is passed as the request, so the parent receives the result for
		// the start that launched the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	public static void idle() {
		// Runs the tasks due on the main looper, such as posted UI work and dialogs showing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the screen shows the text. */
	public static View waitForText(final Activity activity, final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(activity, text) != null;
			}
		});
		return find(activity, text);
	}

	/** The first visible text view under the activity's window that shows exactly this text, or null. */
	public static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// An invisible or gone view hides its whole subtree, so text under it is never found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match, so "(1)" does not match "(10)".
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts of the activity's window. */
	public static java.util.List<String> texts(Activity activity) {
		return ServerTestSupport.texts(activity.getWindow().getDecorView());
	}

	/** Runs the main looper until an alert dialog with this message shows. */
	public static AlertDialog waitForDialog(final String message) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest dialog is checked: it must be showing and its message must equal
				// the text exactly.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
						&& message.equals(shadowOf(dialog).getMessage().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The text box of a form field by its label (a required field's label starts with "*"), once the form shows it. */
	public static EditText field(final Activity form, final String label) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(form, label) != null || find(form, "*" + label) != null;
			}
		});
		// The plain label is tried before the starred one.
		View name = find(form, label) != null ? find(form, label) : find(form, "*" + label);
		// The first EditText under the label's parent, depth-first, is returned, so the label and
		// its box must share a parent; if there is none, the result is null.
		return firstEdit((View) name.getParent());
	}

	private static EditText firstEdit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The cell of a detail's related-object grid with this name (tap opens the kind). */
	public static ViewGroup relatedCell(Activity detail, String name) throws Exception {
		// The cell is the parent of its name text. Its children are taken as name, count and "+"
		// at indexes 0, 1 and 2.
		return (ViewGroup) waitForText(detail, name).getParent();
	}

	/** The count a related cell shows, as "(n)". */
	public static String relatedCount(Activity detail, String name) throws Exception {
		return ((TextView) relatedCell(detail, name).getChildAt(1)).getText().toString();
	}

	/** In a person or business-unit picker, ticks the choices of these names once listed, and confirms. */
	public static void pick(Activity picker, String... names) throws Exception {
		// Names are tapped in order, each once it is listed; then the title's right button
		// confirms the choice.
		for (String name : names) {
			waitForText(picker, name).performClick();
		}
		picker.findViewById(R.id.title_rightBtn).performClick();
	}

	/** Taps the "+" of a related cell. */
	public static void addRelated(Activity detail, String name) throws Exception {
		// Index 2 is the cell's "+". idle lets the dialog or screen it triggers come up before the
		// caller looks for it.
		relatedCell(detail, name).getChildAt(2).performClick();
		idle();
	}
}
