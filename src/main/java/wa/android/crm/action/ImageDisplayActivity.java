/*
 * Shows one picture at a time from the "items" URL list, starting at "position". Each tap on the
 * picture moves to the next one and wraps around. The index text shows the one-based number and
 * the total.
 */
package wa.android.crm.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.bitmap.utls.BitmapUtil;
import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The pictures of an action (extras items = picture URLs, position = the one tapped): one picture
 * at a time with its number; a tap on the picture shows the next one.
 */
public class ImageDisplayActivity extends BaseActivity {

	private ArrayList<String> items;

	private int position;

	private ImageView imageView;

	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display);
		((TextView) findViewById(R.id.objdetail_title)).setText(R.string.e_picture);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.image_display);
		indexView = (TextView) findViewById(R.id.image_index);
		// A missing list becomes an empty one, so show clears the index and taps do nothing.
		items = getIntent().getStringArrayListExtra("items");
		if (items == null) {
			items = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (items.size() > 0) {
					// The modulo wraps around: with 3 items, a tap on position 2 goes back to 0.
					position = (position + 1) % items.size();
					show();
				}
			}
		});
		show();
	}

	private void show() {
		// An out-of-range position from the intent clears the index and loads no picture; the next
		// tap wraps it into range.
		if (position < 0 || position >= items.size()) {
			indexView.setText("");
			return;
		}
		// The number is one-based: position 0 of 3 shows "1/3".
		indexView.setText((position + 1) + "/" + items.size());
		BitmapUtil.getInstance(this).loadImage(null, items.get(position), imageView, 0);
	}
}
