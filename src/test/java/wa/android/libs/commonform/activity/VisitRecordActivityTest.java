package wa.android.libs.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wa.android.libs.commonform.activity.VisitForms.field;

import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.visitrecord.VisitDetailActivity;

/** The visit result form, opened from a visit's "拜访记录" work item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class VisitRecordActivityTest {

	private static final String[] RECORD = { "VisitAction", "拜访记录", "CA340012" };

	@Test
	public void visitResultIsSubmittedAndShownInItsDetail() throws Exception {
		final String eventid = VisitForms.newVisit("C0009", RECORD);
		MainBoardActivity board = ServerTestSupport.logIn("zhangsan", "123456");
		ListView list = VisitForms.myVisits(board);
		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		final VisitRecordActivity form = VisitForms.form(board, VisitRecordActivity.class);

		List<String> shown = ServerTestSupport.texts(form.commonForm);
		assertTrue(shown.toString(), shown.contains("拜访欧尚长阳店"));
		assertTrue(shown.toString(), shown.contains("张三"));

		((CFEditSimpleView) field(form, "vnote")).getEditText().setText("新品陈列已完成");
		ServerTestSupport.click(form, R.id.tasktitlepanel_rightBtn);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		Map<String, Object> record = ServerTestSupport.server().store()
				.find("visitrecords", null, java.util.Collections.singletonMap("eventid", eventid)).get(0);
		assertEquals("新品陈列已完成", ((Map<?, ?>) record.get("values")).get("vnote"));
		VisitForms.returnResult(board, form);
		assertEquals("1", VisitForms.workItem(VisitForms.workItems(list, eventid), "VisitAction").getStatus());

		VisitForms.tapWorkItem(list, eventid, "VisitAction");
		final VisitDetailActivity detail = ServerTestSupport.next(board, VisitDetailActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(detail.getWindow().getDecorView()).contains("新品陈列已完成");
			}
		});
	}
}
