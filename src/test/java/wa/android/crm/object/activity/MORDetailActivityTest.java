/*
 * Follows an action from its contact's detail to the action's own detail, and checks that the
 * position button there starts the map screen with the action's coordinates. The contact's row
 * index is found in the store, the contact is opened from tile CA330200, and the related 行动
 * section is tapped. The Location extra of the map intent is then compared with the stored
 * longitude and latitude. findGpsButton searches the view tree and awaitText waits for a text.
 */
package wa.android.crm.object.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.crm.commonform.activity.ObjectMapActivity;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.contact.activity.ContactDetailActivity;
import wa.android.crm.object.view.GpsButton;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class MORDetailActivityTest {

	/**
	 * Depth-first search that returns the first GpsButton in child order, or null when there is
	 * none.
	 */
	private static View findGpsButton(View root) {
		if (root instanceof GpsButton) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findGpsButton(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows this text. */
	private static void awaitText(final android.app.Activity activity, final String text) throws Exception {
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	@Test
	public void anActionOfAContactShowsWhereItWas() throws Exception {
		Map<String, Object> action = ServerTestSupport.server().store().get("actions", "id", "AC0001");
		List<Map<String, Object>> contacts = ServerTestSupport.server().store().list("contacts");
		int row = 0;
		// The row is the contact's index in the store's contacts list, so the list screen must
		// show contacts in that order.
		while (!action.get("contactid").equals(contacts.get(row).get("id"))) {
			row++;
		}
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330200");
		final ContactDetailActivity contact = ObjectListTestSupport.openRow(list, row, ContactDetailActivity.class);
		awaitText(contact, "行动");
		ObjectListTestSupport.settle();

		// The contact's one action opens at once in the related detail, with its position button.
		View actions = ObjectListTestSupport.find(contact.getWindow().getDecorView(), "行动");
		// The 行动 label may not be clickable itself, so the search climbs to the nearest ancestor
		// that has a click listener.
		while (!actions.hasOnClickListeners()) {
			actions = (View) actions.getParent();
		}
		actions.performClick();
		// The detail starts asynchronously, so the started intent is polled with peek before next
		// takes it.
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(contact).peekNextStartedActivity() != null;
			}
		});
		final MORDetailActivity detail = ServerTestSupport.next(contact, MORDetailActivity.class);
		awaitText(detail, (String) action.get("vname"));
		View gps = findGpsButton(detail.getWindow().getDecorView());
		assertNotNull(gps);
		gps.performClick();
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		// This consumes the intent, unlike the peek used while waiting.
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(ObjectMapActivity.class.getName(), map.getComponent().getClassName());
		Location location = (Location) map.getSerializableExtra("location");
		// Compared with equals against the stored values, so the stored values and the getters
		// must have the same type.
		assertEquals(action.get("jlongitude"), location.getGpslocation().getJlongitude());
		assertEquals(action.get("wlatitude"), location.getGpslocation().getWlatitude());
	}
}
