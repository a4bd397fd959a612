/*
 * Static helpers for the fan menu over the add button. Items are positioned in a RelativeLayout
 * relative to the anchor and animated on a Handler with staggered delays. Out and in animations
 * run in opposite order, and the rotate pair runs from 0 to -45 degrees and back. Callers must
 * pass the same Handler, items and anchor to both directions.
 */
package wa.android.yonyoucrm.visitschedule.blurwindow;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * The fan of sub-type buttons over the visit add button: the buttons slide out above the button
 * (stacked upwards, one after another) and slide back into it, and the add button turns by 45
 * degrees while they are out.
 */
public class ItemInOutAnimationUtils {

	private static final long DURATION = 200;

	private static final long STAGGER = 60;

	private ItemInOutAnimationUtils() {
	}

	/** Places the hidden items above the anchor, in the anchor's RelativeLayout, and slides them out of it. */
	public static void createItemsOutAnimation(Handler handler, RelativeLayout[] items, final View anchor) {
		if (items == null) {
			return;
		}
		// A step of the anchor's height plus 16 pixels. The floor of 1 keeps a step when the
		// anchor is not laid out yet and reports height 0.
		int step = Math.max(anchor.getHeight(), 1) + 16;
		for (int i = 0; i < items.length; i++) {
			final RelativeLayout item = items[i];
			if (item == null) {
				continue;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.leftMargin = anchor.getLeft();
			// With the anchor's top at 500 and height 100, the step is 116, so item 0 sits at 384
			// and item 1 at 268. Items that would go above the parent's top are clamped to 0.
			lp.topMargin = Math.max(anchor.getTop() - (i + 1) * step, 0);
			item.setLayoutParams(lp);
			// How far above the anchor this item sits, so its slide starts from the anchor.
			final int distance = anchor.getTop() - lp.topMargin;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					item.setVisibility(View.VISIBLE);
					TranslateAnimation out = new TranslateAnimation(0, 0, distance, 0);
					out.setDuration(DURATION);
					item.startAnimation(out);
				}
			}, i * STAGGER);
		}
	}

	/** Slides the items back into the anchor and hides them. */
	public static void createItemsInAnimation(Handler handler, RelativeLayout[] items, View anchor) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			final RelativeLayout item = items[i];
			if (item == null || item.getVisibility() != View.VISIBLE) {
				continue;
			}
			// Measured from where the item sits now, so the slide ends at the anchor's top.
			final int distance = anchor.getTop() - item.getTop();
			final Handler h = handler;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation in = new TranslateAnimation(0, 0, 0, distance);
					in.setDuration(DURATION);
					item.startAnimation(in);
					// Hidden by time, not by the animation's end, so an item never stays out.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							item.clearAnimation();
							item.setVisibility(View.GONE);
						}
					}, DURATION);
				}
			}, (items.length - 1 - i) * STAGGER);
		}
	}

	/** Turns the view 45 degrees anticlockwise and keeps it there (items out). */
	public static void createAnti45RotateAnimation(View view) {
		rotate(view, 0f, -45f);
	}

	/** Turns the view back from -45 degrees to upright (items in). */
	public static void create45RotateAnimation(View view) {
		// Assumes the view was left at -45 by createAnti45RotateAnimation, because it starts from
		// there.
		rotate(view, -45f, 0f);
	}

	private static void rotate(View view, float from, float to) {
		RotateAnimation r = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		r.setDuration(DURATION);
		// Keeps the end angle after the animation, since RotateAnimation does not change the
		// view's own rotation.
		r.setFillAfter(true);
		view.startAnimation(r);
	}
}
