/*
 * Runs the schedule edit form end to end against the test server. A visit for today, with one work
 * item and an edit action, is saved in the store and opened from the main board, and the edit
 * action starts the form. The test changes the theme, saves, and checks the result code, the
 * stored theme and a reopened form. The helpers field and edit find a form row by its label text
 * and then the EditText inside it, depth first.
 */
package wa.android.yonyoucrm.visittask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.visitrecord.VisitDetailActivityTest;

/** The schedule edit form, opened from the "编辑" action of a visit of the visit tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class VisitTaskCommonFormActivityTest {

	@Test
	public void savesTheEditedSchedule() throws Exception {
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		// The visit is keyed by this eventid in the store's visits table: the same id opens it,
		// reads it back after saving and deletes it at the end.
		String eventid = "EVT-EDIT";
		Map<String, Object> visit = VisitDetailActivityTest.todaysVisit(eventid, "C0002", "华润万家");
		List<Object> items = new ArrayList<Object>();
		items.add(VisitDetailActivityTest.workItem("VisitAction", "拜访记录", "0", null));
		visit.put("workitem", items);
		List<Object> actions = new ArrayList<Object>();
		Map<String, Object> edit = new LinkedHashMap<String, Object>();
		edit.put("actionname", "编辑");
		edit.put("type", "edit");
		actions.add(edit);
		// scheactionlist holds the visit's actions; the form is reached below through this entry's
		// label 编辑.
		visit.put("scheactionlist", actions);
		ServerTestSupport.server().store().save("visits", "eventid", visit);
		try {
			GridView grid = VisitDetailActivityTest.openVisit(board, eventid);
			final Activity form = VisitDetailActivityTest.openItem(board, grid, "编辑");
			assertEquals("日程编辑", ((TextView) form.findViewById(R.id.addtitle)).getText().toString());
			// Labels match by exact text, so the required field's leading asterisk is part of the
			// label.
			EditText theme = field(form.getWindow().getDecorView(), "*主题");
			// The form is prefilled from the stored visit: 拜访 followed by the customer name given
			// to todaysVisit.
			assertEquals("拜访华润万家", theme.getText().toString());
			theme.setText("年度合同洽谈");
			// The title panel's right button saves; the save completes later, so the test polls
			// until the form is finishing before reading its result.
			ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return form.isFinishing();
				}
			});
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
			// The store itself must hold the new theme, which shows the save reached the server
			// and not only the screen.
			assertEquals("年度合同洽谈", ServerTestSupport.server().store().get("visits", "eventid", eventid).get("theme"));

			// Opened again, the form shows the saved theme.
			Activity again = VisitDetailActivityTest.openItem(board, grid, "编辑");
			assertEquals("年度合同洽谈", field(again.getWindow().getDecorView(), "*主题").getText().toString());
		} finally {
			// Deleting in finally keeps a failed assertion from leaving the visit in the store for
			// later tests.
			ServerTestSupport.server().store().delete("visits", "eventid", eventid);
		}
	}

	/** The text field of the form row with this label. */
	private static EditText field(View view, String label) {
		// A row is a ViewGroup with at least two children whose first child is a TextView reading
		// exactly label; the search runs depth first in child order, the first such row wins, and
		// null comes back when none matches.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group.getChildCount() > 1 && group.getChildAt(0) instanceof TextView
					&& label.equals(((TextView) group.getChildAt(0)).getText().toString())) {
				// Once a row matches, its EditText (or null if it has none) is returned without
				// searching the rest of the tree.
				return edit(group);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = field(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static EditText edit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = edit(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
