package wa.android.crm.schedule.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * The today's-events screen of the home tile: titled by its function, it shows the function it
 * was opened with.
 */
public class EventListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfoVO");
		String name = funInfo == null || funInfo.getName() == null ? "今日事项" : funInfo.getName();
		setTitle(name);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView title = new TextView(this);
		title.setText(name);
		title.setTextSize(18);
		layout.addView(title);
		if (funInfo != null) {
			TextView code = new TextView(this);
			code.setText("功能编码：" + (funInfo.getFuncode() == null ? "" : funInfo.getFuncode()));
			code.setPadding(0, 8, 0, 8);
			layout.addView(code);
		}
		setContentView(layout);
	}
}
