/*
 * Screen for card scanning that shows a title and whether the caller asked for a generated form,
 * and closes when back is tapped.
 */
package wa.android.libs.cardscan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The business card scan screen. No card reader is served here, so it shows its title and
 * whether it was opened to generate a form; leaving it returns no card (the form keeps its
 * values).
 */
public class CameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		((TextView) findViewById(R.id.plain_title)).setText(R.string.cardscan_title);
		// Callers that omit the extra get false.
		boolean generateForm = getIntent().getBooleanExtra("isGenerateForm", false);
		((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.cardscan_generate_form)
				+ (generateForm ? getString(R.string.yes) : getString(R.string.no)));
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult call comes first, so a caller that started this screen for a result
				// receives RESULT_CANCELED.
				finish();
			}
		});
	}
}
