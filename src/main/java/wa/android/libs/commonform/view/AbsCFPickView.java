/*
 * Builds the right side of a picked field: a label that takes the remaining width and a gray
 * arrow. Taps on the row or the label reach onPick only while the field is editable. The label's
 * colour and hint follow the edited flag, which the base constructor has already computed by the
 * time this constructor runs.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field whose value is chosen rather than typed: it shows the chosen text and a "&gt;", and a tap
 * opens the choice when the field may be changed.
 */
public abstract class AbsCFPickView extends AbsCommonFormView {

	protected TextView valueText;

	public AbsCFPickView(Context context, ElementDataVO element) {
		super(context, element);
		valueText = new TextView(context);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		valueText.setPadding(0, dp(8), dp(4), dp(8));
		contentView.addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView arrow = new TextView(context);
		arrow.setText(">");
		arrow.setTextColor(Color.GRAY);
		contentView.addView(arrow);
		// One listener serves both the row and the label. It reads edited at tap time, so a later
		// setEdited takes effect without rebinding.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (edited) {
					onPick();
				}
			}
		};
		setOnClickListener(click);
		valueText.setOnClickListener(click);
		// Runs only after valueText exists; the base constructor never calls showValue itself.
		showValue(getShowData());
		setEdited(edited);
	}

	/** Opens the choice. */
	protected abstract void onPick();

	@Override
	protected void showValue(String show) {
		valueText.setText(show);
		// The hint appears only on editable fields, so an empty read-only field stays blank.
		valueText.setHint(edited ? "请选择" : "");
	}

	@Override
	public void setEdited(boolean edited) {
		super.setEdited(edited);
		// Gray text marks a read-only field; the hint is recomputed here because showValue is not
		// called again.
		valueText.setTextColor(edited ? Color.BLACK : Color.GRAY);
		valueText.setHint(edited ? "请选择" : "");
	}

	public TextView getValueText() {
		return valueText;
	}
}
