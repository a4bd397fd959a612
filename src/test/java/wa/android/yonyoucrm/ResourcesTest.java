/*
 * Checks that the library's R.string.app_name and the app's one hold the same id, and that this id
 * resolves through the application to the expected app name text.
 */
package wa.android.yonyoucrm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-commit R classes and the generated R share one id space (res/values/public.xml). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void firstCommitIdsResolveToWrittenResources() {
		assertEquals(wa.android.libs.commonform.R.string.app_name, R.string.app_name);
		assertEquals("移动CRM", RuntimeEnvironment.getApplication().getString(wa.android.libs.commonform.R.string.app_name));
	}
}
