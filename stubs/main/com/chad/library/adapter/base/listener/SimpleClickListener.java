// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not on the registry): a RecyclerView touch listener that turns a tap or a long press on a row into an item event.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added to a RecyclerView with addOnItemTouchListener; finds the row under a tap or long press. */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

	private GestureDetectorCompat detector;

	private RecyclerView recyclerView;

	/**
	 * The library's class also declares item-child click callbacks; this stub reports only
	 * whole-row taps and long presses.
	 */
	public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (recyclerView != rv) {
			recyclerView = rv;
			detector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent ev) {
					View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
					if (child != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
						BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
						int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
						if (position >= 0) {
							onItemClick(adapter, child, position);
							return true;
						}
					}
					return false;
				}

				@Override
				public void onLongPress(MotionEvent ev) {
					View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
					if (child != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
						BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
						int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
						if (position >= 0) {
							onItemLongClick(adapter, child, position);
						}
					}
				}
			});
		}
		detector.onTouchEvent(e);
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
