/*
 * The badge styles itself in its constructor and stays hidden until setBadgeCount gets a non-zero
 * text. setTargetView places it over a view and wraps that view in a FrameLayout when needed, so
 * the badge's FrameLayout params put it in the top-right corner.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red count bubble laid over the corner of a target view; an empty or "0" count hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		// Four dp in pixels: at density 2 this is 8 px.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#E53935"));
		bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setVisibility(View.GONE);
	}

	/**
	 * Puts the badge over the target: into the target's parent when that is a FrameLayout,
	 * otherwise the target is wrapped in a FrameLayout at its place.
	 */
	public void setTargetView(View target) {
		// Leaves the earlier target first, since a view can have only one parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else if (parent != null) {
			// The wrapper takes the target's index and layout params, so the parent lays it out
			// where the target was.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(this);
			parent.addView(frame, index, params);
		}
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	public void setBadgeCount(String count) {
		setText(count);
		// Only an exact "0" hides the badge; "00" or " 0" stays visible.
		setVisibility(count == null || count.length() == 0 || "0".equals(count) ? View.GONE : View.VISIBLE);
	}
}
