/*
 * Extends the refer picker so that a row tap asks for a quantity instead of returning at once.
 * Quantities are kept per record id. The OK button shows how many are picked and returns all of
 * them in the order first picked.
 */
package wa.android.libs.commonform.view.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;

/**
 * The material picker of an order's lines: like the refer picker, but several materials are
 * picked, each with a quantity (asked on tap); "确定" returns them (RESULT_OK, "refervalue":
 * ArrayList of MaterialArchiveVO).
 */
public class MaterialReferValuesActivity extends ReferValuesActivity {

	/**
	 * Insertion order is kept, and re-putting an existing id keeps its place.
	 */
	private Map<String, MaterialArchiveVO> picked = new LinkedHashMap<String, MaterialArchiveVO>();
	private Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		okButton = new Button(this);
		okButton.setText("确定(0)");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("refervalue", new ArrayList<MaterialArchiveVO>(picked.values()));
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		((LinearLayout) staffListView.getParent()).addView(okButton, 2);
	}

	@Override
	protected void onPick(final ArchiveVO archive) {
		final EditText num = new EditText(this);
		num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		MaterialArchiveVO old = picked.get(archive.getId());
		// Shows the quantity entered before for this record, or 1 for a new one.
		num.setText(old == null ? "1" : old.getStr_num());
		new AlertDialog.Builder(this).setTitle(archive.getName() + " 数量").setView(num)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String n = num.getText().toString().trim();
						double q;
						try {
							// Empty input counts as 0. Unparsable input closes the dialog with
							// nothing changed.
							q = n.length() == 0 ? 0 : Double.parseDouble(n);
						} catch (NumberFormatException e) {
							return;
						}
						// "0" or "0.0" removes the record. Any other number stores it with the
						// trimmed text as entered, e.g. "2.5".
						if (q == 0) {
							picked.remove(archive.getId());
						} else {
							picked.put(archive.getId(), new MaterialArchiveVO(archive, n, ""));
						}
						// The count is refreshed after every change, removals included.
						okButton.setText("确定(" + picked.size() + ")");
					}
				}).setNegativeButton("取消", null).show();
	}
}
