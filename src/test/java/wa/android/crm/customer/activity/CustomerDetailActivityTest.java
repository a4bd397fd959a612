package wa.android.crm.customer.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.ServerTestSupport;
import wa.android.crm.object.activity.ObjectListTestSupport;
import wa.android.crm.object.activity.MajorObjectListActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class CustomerDetailActivityTest {

	@Test
	public void customerHome() throws Exception {
		MajorObjectListActivity list = ObjectListTestSupport.openTile("CA330002");
		final String name = ObjectListTestSupport.row(list, 0).getName();
		final CustomerDetailActivity home = ObjectListTestSupport.openRow(list, 0, CustomerDetailActivity.class);
		ServerTestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerTestSupport.texts(home.getWindow().getDecorView()).contains(name);
			}
		});
		for (int i = 0; i < 30; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<String> texts = ServerTestSupport.texts(home.getWindow().getDecorView());
		System.out.println("HOME " + texts);
		android.view.ViewGroup indicator = (android.view.ViewGroup) home.findViewById(wa.android.yonyoucrm.R.id.indicator);
		indicator.getChildAt(indicator.getChildCount() - 1).performClick();
		for (int i = 0; i < 30; i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(wa.android.yonyoucrm.R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) System.out.println("PAGE " + i + " " + ServerTestSupport.texts(pager.getChildAt(i)));
		assertTrue(texts.size() > 0);
	}
}
