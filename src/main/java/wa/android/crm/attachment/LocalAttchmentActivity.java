/*
 * Lists the files that AttchmentUtils reports as saved on the device, by name, and opens the
 * tapped one in another app chosen by the file extension. The files list and the adapter's names
 * are built in the same order, so a list position indexes both. If no app can take the file, a
 * toast is shown instead.
 */
package wa.android.crm.attachment;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.yonyoucrm.R;

/**
 * The attachments already downloaded to this device: their names; a tap opens one.
 */
public class LocalAttchmentActivity extends BaseActivity {

	/**
	 * Kept as a field so the click listener can map a position back to its file.
	 */
	private List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentlist_main);
		((TextView) findViewById(R.id.objdetail_title)).setText(R.string.e_local_attachment);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.attachment_list);
		// The empty view shows when no files were found.
		listView.setEmptyView(findViewById(R.id.attachment_empty));
		files = AttchmentUtils.getAllAttchments(this);
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_attachment, R.id.attachment_name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				String name = f.getName();
				// The type is the text after the last dot: "report.final.pdf" gives "pdf", while a
				// name without a dot and "notes." both give "".
				String type = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
				try {
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(f, type));
				} catch (ActivityNotFoundException e) {
					// Catches only the case where no activity can handle the file, and shows the
					// typetopc message instead.
					toastMsg(R.string.typetopc);
				}
			}
		});
	}
}
