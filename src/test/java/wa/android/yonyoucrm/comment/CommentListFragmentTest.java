/*
 * Plants two comments on the first action in the store, one by U0002 and one by the logged-in
 * U0001. It then opens the action list from the main board's tile and the first action's detail,
 * and checks the rendered comment rows. Finally it deletes the user's own comment and checks that
 * it leaves both the screen and the store. Both comments are removed again in finally.
 */
package wa.android.yonyoucrm.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.action.activity.NewActionDetailActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

/** The comments under an activity's detail: the server's comments of that activity, and deleting one's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CommentListFragmentTest {

	/**
	 * Builds a comment record whose time takes its day digit from the id's last character, e.g.
	 * "P2BCM2" gives "2099-01-02 10:00:00".
	 */
	private static Map<String, Object> comment(String id, String objectid, String userid, String person, String text) {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("commentid", id);
		c.put("objectid", objectid);
		c.put("userid", userid);
		c.put("commentperson", person);
		c.put("comment", text);
		c.put("commenttime", "2099-01-0" + id.substring(id.length() - 1) + " 10:00:00");
		return c;
	}

	/** The texts of the comment rows, and whether each offers delete. */
	private static List<String> rows(ViewGroup list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row becomes "person|text|deletable", where deletable is true only when the
			// delete button is visible.
			rows.add(((TextView) row.findViewById(R.id.comment_item_person)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.comment_item_text)).getText() + "|"
					+ (row.findViewById(R.id.comment_item_delete).getVisibility() == View.VISIBLE));
		}
		return rows;
	}

	@Test
	public void activityDetailListsItsCommentsAndDeletesOwnOnes() throws Exception {
		Store store = ServerTestSupport.server().store();
		// The first stored action is the one whose detail must open, and the detail intent's "id"
		// extra is checked against it.
		String action = (String) store.list("actions").get(0).get("id");
		store.save("comments", "commentid", comment("P2BCM1", action, "U0002", "李四", "测试评论一"));
		store.save("comments", "commentid", comment("P2BCM2", action, "U0001", "张三", "测试评论二"));
		try {
			MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
			GridView grid = (GridView) board.findViewById(R.id.grid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if ("CA010008".equals(((FuncVO) grid.getAdapter().getItem(i)).getCode())) {
					// Every tile with this code is clicked, and the board then starts the action
					// list.
					grid.performItemClick(null, i, i);
				}
			}
			final MajorObjectListActivity actions = ServerTestSupport.next(board, MajorObjectListActivity.class);
			final ListView list = (ListView) actions.findViewById(R.id.stafflist_listView);
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The list is filled from the server after the screen starts, so the test
					// waits for at least one row.
					return list.getAdapter() != null && list.getAdapter().getCount() > 0;
				}
			});
			// The first data row comes after any header views, so its position equals the header
			// count. The item id is taken from the adapter at that position.
			int row = list.getHeaderViewsCount();
			list.performItemClick(null, row, list.getAdapter().getItemId(row));
			final NewActionDetailActivity detail = ServerTestSupport.next(actions, NewActionDetailActivity.class);
			assertEquals(action, detail.getIntent().getStringExtra("id"));
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					ViewGroup c = (ViewGroup) detail.findViewById(R.id.comment_list_container);
					// The container is looked up on every poll because it may not exist yet, and
					// the wait ends at exactly two rows.
					return c != null && c.getChildCount() == 2;
				}
			});
			ViewGroup container = (ViewGroup) detail.findViewById(R.id.comment_list_container);
			// Only the second row, the logged-in user's comment, offers delete.
			assertEquals(Arrays.asList("李四|测试评论一|false", "张三|测试评论二|true"), rows(container));

			// Taps delete on the own comment and waits until a single row is left.
			container.getChildAt(1).findViewById(R.id.comment_item_delete).performClick();
			ServerTestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ((ViewGroup) detail.findViewById(R.id.comment_list_container)).getChildCount() == 1;
				}
			});
			// The deletion must reach the server store, not only the screen.
			assertNull(store.get("comments", "commentid", "P2BCM2"));
		} finally {
			store.delete("comments", "commentid", "P2BCM1");
			store.delete("comments", "commentid", "P2BCM2");
		}
	}
}
