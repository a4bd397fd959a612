/*
 * Reports on the shared plain layout which object kind and function code the duplicate check was
 * opened for, with a back button that only finishes.
 */
package wa.android.crm.object.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * The duplicate check of an object kind: its title and the kind and function it was opened for.
 */
public class DuplicateCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_plain_screen);
		((TextView) findViewById(R.id.plain_title)).setText(R.string.objlist_duplicatecheck);
		// Both extras are optional: a missing objectName or funInfo, or a funInfo without a
		// funcode, prints nothing after its label rather than "null".
		String objectName = getIntent().getStringExtra("objectName");
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.duplicate_object)
				+ (objectName == null ? "" : objectName) + "\n" + getString(R.string.personnal_funcode)
				+ (funInfo == null || funInfo.getFuncode() == null ? "" : funInfo.getFuncode()));
		findViewById(R.id.plain_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
