/*
 * Both constructors only pass on to GridView, so the class adds no behaviour of its own and acts
 * as a plain GridView.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the week strip: one row of seven day cells.
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
