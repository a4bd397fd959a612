/*
 * Checks a lost-customer warning end to end, using MessageNotificationActivityTest's helpers to
 * open the warning group and tap its first message. It expects that first message to be MSG0001
 * from the store. The new screen must list, in order, the names of the customers whose ids MSG0001
 * carries. Tapping the second row must start CustomerDetailActivity with that customer's id and
 * name, function code CA330002 and the two detail action types.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;
import wa.android.ServerTestSupport;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.libs.commonform.data.FunInfoVO;

/** The customers of a lost-customer warning, each opening the customer's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MessageCusLostListActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void warningListsItsCustomersAndOpensTheirDetail() throws Exception {
		MessageNotificationActivity group = MessageNotificationActivityTest.openGroup("流失客户预警");
		MessageNotificationActivityTest.touchRow(MessageNotificationActivityTest.recycler(group), 0, false);
		final MessageCusLostListActivity screen = ServerTestSupport.next(group, MessageCusLostListActivity.class);
		assertTrue(ServerTestSupport.texts(screen.getWindow().getDecorView()).contains("流失客户预警"));

		Store store = ServerTestSupport.server().store();
		Map<String, Object> warning = store.get("messages", "msgid", "MSG0001");
		final List<String> names = new ArrayList<String>();
		// customerids is a list of ids, resolved to names through the customers table in the order
		// the rows are expected to appear.
		for (String id : (List<String>) warning.get("customerids")) {
			names.add((String) store.get("customers", "customerid", id).get("customername"));
		}
		final RecyclerView list = MessageNotificationActivityTest.recycler(screen);
		// Rows arrive asynchronously; the wait ends once the shown row count equals the number of
		// customers.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == names.size();
			}
		});
		for (int i = 0; i < names.size(); i++) {
			assertTrue(ServerTestSupport.texts(list.getChildAt(i)).contains(names.get(i)));
		}

		// Row 1 is used so the asserted id and name come from the second entry, which proves the
		// tap picks its own row.
		MessageNotificationActivityTest.touchRow(list, 1, false);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((List<String>) warning.get("customerids")).get(1), detail.getStringExtra("id"));
		assertEquals(names.get(1), detail.getStringExtra("corpName"));
		assertEquals("CA330002", ((ArrayList<FunInfoVO>) detail.getSerializableExtra("funinfo")).get(0).getFuncode());
		assertArrayEquals(new String[] { "getCustomerObjectDetail", "getCustomerRelateObjectList" },
				detail.getStringArrayExtra("actiontype"));
	}
}
