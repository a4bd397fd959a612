/*
 * Arranges its visible children in rows: left to right, starting a new row when the next child
 * would pass the right edge. onMeasure and onLayout apply the same wrap rule, so children are
 * placed where the measure pass counted them. Both passes read the two spacing fields, which is
 * why the setters request a new layout.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit, with the
 * set spacing between children and between lines (the scheme shortcut buttons of the object list).
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Gap in pixels between rows; the field below is the gap between children in a row. Both start
	 * at 0.
	 */
	private int mVerticalSpacing;

	private int mHorizontalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmVerticalSpacing(int spacing) {
		mVerticalSpacing = spacing;
		requestLayout();
	}

	public void setmHorizontalSpacing(int spacing) {
		mHorizontalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Under UNSPECIFIED there is no width limit, so every child stays on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 test keeps the first child of a row on that row even when it is wider than
			// maxWidth, so no empty row is produced. Example: maxWidth 300, widths 100, 100 and
			// 100, spacing 10. x reaches 110 and then 220, and since 220 + 100 > 300 the third
			// child wraps.
			if (x > 0 && x + w > maxWidth) {
				height += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + mHorizontalSpacing;
			// The trailing spacing is left out of the widest row. In the example the widest row is
			// 210.
			widest = Math.max(widest, x - mHorizontalSpacing);
			lineHeight = Math.max(lineHeight, h);
		}
		// The last row's height is added here because the loop only adds a row's height when it
		// wraps. With no visible children the height is just the padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// Under EXACTLY the given width is used as is. Otherwise the widest row plus padding is
		// used, and resolveSize caps it under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: widest + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// This is the same test as in onMeasure, shifted by the left padding, so a row breaks
			// at the same child in both passes.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
