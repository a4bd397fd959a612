/*
 * Shows a query button. When the context is a CommonFormActivity, a tap disables the button, shows
 * a pending text and asks the screen to run the query for this view. The screen later calls
 * showResult or reset on this view. Once the result label is visible, taps on it go to the screen
 * for details. The shared value object is never drawn.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field that asks the screen for a figure (e.g. stock or credit): its button makes the screen's
 * request (requestCFAction); the answer is shown in place of the button, and a tap on the answer
 * opens the screen's details (requestCFActionCell).
 */
public class CFActionView extends AbsCommonFormView {

	private Button actionButton;
	private TextView resultText;

	public CFActionView(Context context, ElementDataVO element) {
		super(context, element);
		actionButton = new Button(context);
		actionButton.setText("查询");
		resultText = new TextView(context);
		resultText.setTextColor(Color.parseColor("#1F00A0"));
		resultText.setVisibility(GONE);
		contentView.addView(resultText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		contentView.addView(actionButton);
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof CommonFormActivity) {
					// Disabling the button stops repeated requests until showResult or reset
					// enables it again.
					actionButton.setEnabled(false);
					resultText.setText("查询中...");
					resultText.setVisibility(VISIBLE);
					((CommonFormActivity) getContext()).requestCFAction(CFActionView.this);
				}
			}
		});
		resultText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof CommonFormActivity) {
					((CommonFormActivity) getContext()).requestCFActionCell(CFActionView.this);
				}
			}
		});
	}

	/**
	 * Left empty, so updateValue, restores and refreshes never touch the button or the result
	 * label.
	 */
	@Override
	protected void showValue(String show) {
	}

	/** Back to the button, no figure shown. */
	public void reset() {
		actionButton.setEnabled(true);
		actionButton.setVisibility(VISIBLE);
		resultText.setText("");
		resultText.setVisibility(GONE);
	}

	/** Shows the figure the screen got. */
	public void showResult(String result) {
		// Only re-enables the button and leaves its visibility as it was; reset is the call that
		// makes the button visible again.
		actionButton.setEnabled(true);
		resultText.setText(result);
		resultText.setVisibility(VISIBLE);
	}

	public String getResult() {
		// Returns the label text as it stands: the pending text while a query runs, and empty
		// after reset.
		return resultText.getText().toString();
	}
}
