/*
 * A centered button with fixed text colour that shows the given text, or the default text when
 * none is given, with an optional icon on its left.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * The button under a detail that opens the object's recorded position on a map: its text (or
 * "查看位置" when none is given) with an optional icon on the left.
 */
public class GpsButton extends Button {

	public GpsButton(Context context, AttributeSet attrs, String text, int iconRes) {
		super(context, attrs);
		setText(TextUtils.isEmpty(text) ? "查看位置" : text);
		setTextColor(Color.parseColor("#4A90D9"));
		setGravity(Gravity.CENTER);
		// An icon resource of 0 means no icon; any other value is drawn at its intrinsic size on
		// the left.
		if (iconRes != 0) {
			setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		}
	}
}
