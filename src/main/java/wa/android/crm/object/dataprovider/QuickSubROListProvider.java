/*
 * Reuses the related-object list request of SubROListProvider with a fixed page size and its own
 * reply code.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.object.data.RelateShowItem;

/**
 * The related objects of one kind of a main object, asked for when the kind holds a single
 * record so that its detail opens at once: the request of SubROListProvider, one page of 25,
 * replied as 20 {nomajorlist}.
 */
public class QuickSubROListProvider extends SubROListProvider {

	public static final int QUICK_OK = 20;

	public QuickSubROListProvider(BaseActivity context, Handler handler, String objectType, RelateShowItem item) {
		super(context, handler, objectType, item, false);
		// Set after super returns, replacing the inherited value so this provider's replies arrive
		// as 20.
		listOk = QUICK_OK;
	}

	/** The page starting at row pagenum. */
	public void getSubROList(String pagenum) {
		// Passes PAGE_SIZE, "25", as the second argument of the inherited two-argument form.
		getSubROList(pagenum, ObjectListProvider.PAGE_SIZE);
	}
}
