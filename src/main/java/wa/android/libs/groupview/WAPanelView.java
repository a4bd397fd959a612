/*
 * Holds a detail page's groups in one vertical column. Each group is added at full width with its
 * height wrapping its content, in call order, so groups appear top to bottom as they are added.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The vertical panel of a detail page that holds its groups, one below the other.
 */
public class WAPanelView extends LinearLayout {

	public WAPanelView(Context context) {
		this(context, null);
	}

	public WAPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical orientation is forced even when the panel is inflated from XML.
		setOrientation(VERTICAL);
	}

	/** Adds a group that has rows. */
	public void addGroup(WAGroupView group) {
		addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Adds a group that only shows its title. */
	public void addGroupWithOutRow(WAGroupView group) {
		addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
