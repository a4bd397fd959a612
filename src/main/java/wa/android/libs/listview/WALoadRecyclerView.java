/*
 * Wraps a vertical RecyclerView in a swipe-refresh layout that starts disabled. A pull calls the
 * listener, and the owner ends the spinner with refreshComplete once its reload finishes. The
 * adapter and the item listeners are passed straight to the inner list.
 */
package wa.android.libs.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

/**
 * A vertical list with pull-to-refresh (when allowed): a pull tells the listener's onRefreshing,
 * and refreshComplete ends the spinner. Paging is the adapter's load-more.
 */
public class WALoadRecyclerView extends SwipeRefreshLayout {

	/** Told of a pull-to-refresh. */
	public interface ListRefreshAndLoadListener {
		void onRefreshing();
	}

	private final RecyclerView recyclerView;

	private ListRefreshAndLoadListener listener;

	public WALoadRecyclerView(Context context) {
		this(context, null);
	}

	public WALoadRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Pull-to-refresh stays off until setCanRefresh(true) is called; turning it off again
		// blocks new pulls.
		setEnabled(false);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull with no listener set still shows the spinner until refreshComplete is
				// called.
				if (listener != null) {
					listener.onRefreshing();
				}
			}
		});
	}

	public void setCanRefresh(boolean canRefresh) {
		setEnabled(canRefresh);
	}

	public void setListRefreshAndLoadListener(ListRefreshAndLoadListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(BaseQuickAdapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		// Each call adds another touch listener and does not replace earlier ones.
		recyclerView.addOnItemTouchListener(listener);
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		recyclerView.addOnItemTouchListener(listener);
	}

	public void refreshComplete() {
		setRefreshing(false);
	}
}
