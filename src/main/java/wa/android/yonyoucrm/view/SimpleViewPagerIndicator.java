/*
 * Titles are plain TextViews of equal width, and a tap on one sets the pager's page. Nothing here
 * listens to the pager: whoever owns it has to call generateTitleView when a page is selected and
 * scroll while it moves. translationX holds the underline's left edge in pixels; scroll sets it, a
 * resize rescales it and dispatchDraw draws it after the titles.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 * The tab title strip over a ViewPager: one title per page, side by side; a tap on a title selects
 * its page, the selected title is coloured, and an underline under the titles follows the pager
 * as it scrolls.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

	private String[] titles = new String[0];
	private int selectedColor;
	private int normalColor;
	private final Paint paint = new Paint();
	private float translationX = 0;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		selectedColor = getResources().getColor(R.color.tab_indicator_selected);
		normalColor = getResources().getColor(R.color.tab_indicator_normal);
		paint.setColor(selectedColor);
		paint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
	}

	/** One clickable title per page; a tap shows that page of the pager. */
	public void setTitles(String[] titles, final ViewPager viewPager) {
		this.titles = titles;
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(getContext());
			// Width 0 with weight 1 splits the strip evenly, which the underline's width and place
			// assume.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setText(titles[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_title_text));
			final int page = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
			addView(tv);
		}
		// Colours the title and places the underline for the page the pager already shows.
		int current = viewPager.getCurrentItem();
		generateTitleView(current);
		scroll(current, 0);
	}

	/** Colours the title of the selected page, the others plain. */
	public void generateTitleView(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			tv.setTextColor(i == position ? selectedColor : normalColor);
		}
	}

	/** Moves the underline to page position plus offset (0..1 towards the next page). */
	public void scroll(int position, float offset) {
		// With no titles there is no tab width to divide by.
		if (titles.length == 0) {
			return;
		}
		// With width 900 and three titles, page 1 at offset 0.5 gives 300 × 1.5 = 450. Before
		// layout the width is 0, so the place is 0.
		translationX = getWidth() / (float) titles.length * (position + offset);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The underline's place depends on the width; keep its page when the width changes.
		if (oldw > 0 && titles.length > 0) {
			// A place of 450 at width 900 becomes 600 at width 1200, which is the same page.
			translationX = translationX * w / oldw;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the underline lies over the titles.
		super.dispatchDraw(canvas);
		if (titles.length == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) titles.length;
		float line = getResources().getDimension(R.dimen.tab_indicator_line);
		// One tab wide and tab_indicator_line tall, along the bottom edge.
		canvas.drawRect(translationX, getHeight() - line, translationX + tabWidth, getHeight(), paint);
	}
}
