package wa.android.crm.opportunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.crm.SalesSteps;
import wa.android.crm.opportunity.data.BOAction;

/** An opportunity's detail from the home tile CA211010, and its actions menu opening the action screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BODetailActivityTest {

	@Test
	public void detailMenuOpensTheActionOnThisOpportunity() throws Exception {
		final String id = BOActionActivityTest.opportunity("详情推进商机", "初步接洽");
		BOObjectListActivity list = SalesSteps.open("CA211010", BOObjectListActivity.class);
		final ListView rows = SalesSteps.find(list.getWindow().getDecorView(), ListView.class);
		SalesSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SalesSteps.rows(rows).toString().contains("详情推进商机");
			}
		});
		SalesSteps.tapRowWith(rows, "详情推进商机");
		BODetailActivity detail = ServerTestSupport.next(list, BODetailActivity.class);
		SalesSteps.waitForText(detail.getWindow().getDecorView(), "详情推进商机");
		SalesSteps.waitForText(detail.getWindow().getDecorView(), "操作");

		AlertDialog before = SalesSteps.latestDialog();
		ServerTestSupport.click(detail, com.yonyou.utils.R.id.title_rightBtn);
		List<String> actions = SalesSteps.items(SalesSteps.waitForDialog(before));
		// The opportunity actions come with the detail forms of the object details (helper p2e).
		assertTrue("no opportunity actions in the detail yet: " + actions, actions.contains("推进"));
		SalesSteps.chooseItem(SalesSteps.latestDialog(), "推进");
		BOActionActivity promote = ServerTestSupport.next(detail, BOActionActivity.class);
		assertEquals("doPromote", ((BOAction) promote.getIntent().getSerializableExtra("boaction")).getType());
		assertEquals(id, promote.getIntent().getStringExtra("BOid"));
	}
}
