/*
 * setProcess stores the text, parses it into a share from 0 to 1 and redraws; onDraw fills that
 * share of the width before drawing the text.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A visit's progress: the text it is given ("2/5" or "40%") over a bar filled to that share.
 */
public class ProcessView extends TextView {

	private final Paint paint = new Paint();

	private float share = 0;

	public ProcessView(Context context) {
		super(context);
	}

	public ProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProcess(String process) {
		setText(process);
		share = parse(process);
		invalidate();
	}

	/** The filled share of "a/b" or "n%", 0 when the text is neither. */
	private static float parse(String process) {
		try {
			// A null text fails here and is caught, giving 0.
			String p = process.trim();
			if (p.endsWith("%")) {
				// Clamped: "40%" gives 0.4 and "150%" gives 1.
				return Math.max(0, Math.min(1, Float.parseFloat(p.substring(0, p.length() - 1)) / 100));
			}
			int slash = p.indexOf('/');
			if (slash > 0) {
				float total = Float.parseFloat(p.substring(slash + 1));
				// "2/5" gives 0.4; a total of 0 or below, or a slash at the start, gives no bar.
				return total <= 0 ? 0 : Math.max(0, Math.min(1, Float.parseFloat(p.substring(0, slash)) / total));
			}
		} catch (Exception e) {
			// Not a progress value: no bar.
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (share > 0) {
			paint.setColor(Color.parseColor("#A8D1F5"));
			canvas.drawRect(0, 0, getWidth() * share, getHeight(), paint);
		}
		// Drawn after the bar so the text lies on top.
		super.onDraw(canvas);
	}
}
