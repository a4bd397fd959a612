package wa.android.libs.commonform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.commonform.activity.CFAddressReferActivity;
import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.yonyoucrm.R;

/**
 * An address field ("address"): country, province, city and district are picked level by level
 * from the server's address lists, and the street is typed. The four level texts carry
 * consecutive ids just before this view's id, and their hints name the level, as the form screen
 * expects when a level's pick comes back.
 */
public class CFAddressView extends AbsCommonFormView {

	private TextView[] levels = new TextView[4];
	private String[] levelIds = new String[4];
	private EditText street;
	private String countryid = "";

	public CFAddressView(Context context, ElementDataVO element) {
		super(context, element);
		setOrientation(VERTICAL);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		int[] hints = { R.string.cf_country, R.string.cf_province, R.string.cf_city, R.string.cf_area };
		for (int i = 0; i < 4; i++) {
			final int level = i;
			TextView t = new TextView(context);
			t.setHint(context.getString(hints[i]));
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			t.setPadding(0, dp(6), 0, dp(6));
			t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (edited) {
						pickLevel(level);
					}
				}
			});
			levels[i] = t;
			column.addView(t);
		}
		street = new EditText(context);
		street.setHint("详细地址");
		street.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		street.setBackgroundColor(Color.TRANSPARENT);
		street.setEnabled(edited);
		street.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = joined();
				fieldValue.setValue(text, text);
				viewAttribute.setDefaultValue(text);
			}
		});
		column.addView(street);
		contentView.addView(column, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showValue(getShowData());
	}

	/** Gives the four level texts the ids base..base+3 and this view base+4. */
	public void assignIds(int base) {
		for (int i = 0; i < 4; i++) {
			levels[i].setId(base + i);
		}
		setId(base + 4);
	}

	private void pickLevel(int level) {
		if (level > 0 && levelIds[level - 1] == null) {
			return;
		}
		Intent intent = new Intent(getContext(), CFAddressReferActivity.class);
		intent.putExtra("contextid", level == 0 ? "" : levelIds[level - 1]);
		intent.putExtra("countryid", countryid);
		intent.putExtra("title", levels[level].getHint().toString());
		((Activity) getContext()).startActivityForResult(intent, levels[level].getId());
	}

	/**
	 * A picked level: 6 country, 1 province, 2 city, 3 district. The levels below it were cleared
	 * by the screen.
	 */
	public void processResultIntent(AddressVO address, int resultCode, int level) {
		int index = level == 6 ? 0 : level;
		if (index < 0 || index > 3) {
			return;
		}
		levelIds[index] = address.getId();
		for (int i = index + 1; i < 4; i++) {
			levelIds[i] = null;
		}
		if (index == 0) {
			countryid = address.getId();
		}
		levels[index].setText(address.getName());
		String text = joined();
		updateValue(text, text, true);
	}

	private String joined() {
		StringBuilder sb = new StringBuilder();
		for (TextView t : levels) {
			if (t.getText().length() > 0) {
				sb.append(t.getText()).append(' ');
			}
		}
		sb.append(street.getText());
		return sb.toString().trim();
	}

	@Override
	protected void showValue(String show) {
		// an empty field (no value yet) has no text
		if (street != null && show != null && !show.equals(joined())) {
			for (TextView t : levels) {
				t.setText("");
			}
			street.setText(show);
		}
	}
}
