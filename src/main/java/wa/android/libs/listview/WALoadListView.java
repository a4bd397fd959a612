/*
 * Extends a list with a header, shown while reloading, and a footer that offers the next page or
 * shows it loading. A reload is triggered by a pull of more than 60 dp that starts while the first
 * position is visible. The next page is requested when scrolling stops at the last position or
 * when the footer is tapped. One refreshing flag covers both kinds of request, so nothing new is
 * asked for until the owner calls onRefreshComplete. The list listens to its own scrolling and
 * forwards the events to any listener the caller sets.
 */
package wa.android.libs.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top (onUpRefresh) and loads the next page when
 * scrolled to its end or when its footer is tapped (onDownRefresh).
 */
public class WALoadListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list asks its owner to do. */
	public interface OnRefreshListener {
		/** Pulled down at the top: reload from the first page. */
		void onUpRefresh();

		/** Reached the end: load the next page. */
		void onDownRefresh();
	}

	private OnRefreshListener refreshListener;
	private OnScrollListener outerScrollListener;
	private TextView header;
	private TextView footer;
	/**
	 * canLoad and canPullUp must both be true for the footer to show and for loadMore to ask for a
	 * page.
	 */
	private boolean canLoad = true;
	private boolean canPullUp = true;
	private boolean canDrag = true;
	/**
	 * Cleared only in onRefreshComplete: if that call never comes, all later reloads and page
	 * loads are blocked.
	 */
	private boolean refreshing = false;
	/**
	 * -1 means no pull is being tracked. A value is kept only for touches that start while the
	 * first position is visible.
	 */
	private float downY = -1;

	public WALoadListView(Context context) {
		this(context, null);
	}

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		header.setTextColor(Color.GRAY);
		header.setText("正在刷新...");
		header.setVisibility(View.GONE);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setTextColor(Color.GRAY);
		footer.setText("加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Header and footer are added as non-selectable, so item clicks and selection skip them;
		// the footer still reacts through its own click listener.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		// Calls super directly, because the overridden setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Whether a next page may be asked for; shows or hides the footer. */
	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
		updateFooter();
	}

	/** Whether loading the next page is offered at all. */
	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
		updateFooter();
	}

	/** Whether pulling down reloads. */
	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	/** Ends a reload or a page load. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
		footer.setText("加载更多");
		updateFooter();
	}

	/** Reloads from the first page, as a pull-down does. */
	public void refresh() {
		if (refreshListener != null && !refreshing) {
			refreshing = true;
			header.setVisibility(View.VISIBLE);
			refreshListener.onUpRefresh();
		}
	}

	/** Loads the next page, as reaching the end does. */
	public void loadMore() {
		if (refreshListener != null && canLoad && canPullUp && !refreshing) {
			refreshing = true;
			footer.setText("正在加载...");
			refreshListener.onDownRefresh();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 10 items plus the header and the footer, getCount is 12, so a page loads
		// when scrolling stops with position 11 last visible. The size check stops a list that
		// holds only the header and footer from loading.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			loadMore();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float threshold = 60 * getResources().getDisplayMetrics().density;
			// Example: at density 2 the finger must move down more than 120 px between touching
			// down and lifting.
			if (canDrag && downY >= 0 && ev.getY() - downY > threshold) {
				refresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The event still goes to the list, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void updateFooter() {
		footer.setVisibility(canLoad && canPullUp ? View.VISIBLE : View.GONE);
	}
}
