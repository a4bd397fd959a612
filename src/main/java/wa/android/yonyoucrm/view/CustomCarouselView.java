/*
 * Holds a ViewPager fed from the views list through an inner PagerAdapter, and a main-thread
 * Runnable that moves the pager one page on and schedules itself again. start waits delay ms
 * before the first move, and the runnable then fires every period ms until stop removes it. update
 * swaps the pages and returns to the first one.
 */
package wa.android.yonyoucrm.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner carousel: pages of views that advance by themselves (first after the delay, then every
 * period, in ms) while started; a tap on a page is told to the click listener with its position.
 */
public class CustomCarouselView extends FrameLayout {

	/** Told of a tap on a page. */
	public interface CustomCarouselClickListener {
		void onItemClickListener(View view, int position);
	}

	private final ViewPager pager;

	private final List<View> views = new ArrayList<View>();

	private CustomCarouselClickListener listener;

	private int delay;

	private int period;

	/**
	 * Bound to the main looper, so the pager is only moved on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (views.size() > 1) {
				// Wraps to the first page: with three pages, page 2 goes to page 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size(), true);
			}
			// Rescheduled even with one page or none, so the loop runs until stop.
			handler.postDelayed(this, period);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			// A page may still sit in an old container after update; it must leave that container
			// before it can be added again.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClickListener(v, position);
					}
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so replaced views are
			// shown.
			return POSITION_NONE;
		}
	};

	public CustomCarouselView(Context context) {
		this(context, null);
	}

	public CustomCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(adapter);
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/** Shows these pages, from the first. */
	public void init(List<View> pages, CustomCarouselClickListener listener) {
		this.listener = listener;
		update(pages);
	}

	/** Replaces the pages, from the first. */
	public void update(List<View> pages) {
		views.clear();
		views.addAll(pages);
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0, false);
	}

	public void start() {
		// Removing first keeps repeated start calls from running two loops at once.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, delay);
	}

	public void stop() {
		handler.removeCallbacks(advance);
	}
}
