/*
 * Walks the app's files folder when the screen opens and adds one tappable row per file. A tap
 * uploads that file for the object. The handler closes the screen with RESULT_OK on reply 31 and
 * sends every other code to toastFailure. Nothing is cached, so the list reflects the folder as it
 * was at onCreate.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import wa.android.crm.relatedobject.dataprovider.AddFileFromCameraProvider;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The file picker of an object's attachments (extra objectId): lists the files of the app's files
 * folder and its subfolders; the tapped one is uploaded as an attachment of the object the way a
 * photo is (AddFileFromCameraProvider) and the screen returns OK.
 */
public class WAFileSelectActivity extends InfoListActivity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the progress dialog first.
			hideProgress();
			switch (msg.what) {
			case 31:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				toastFailure(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.e_choose_file));
		addFiles(getFilesDir());
	}

	/** One line per file under dir, named by its path below the files folder. */
	private void addFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a non-folder or an I/O error; that folder then adds nothing.
		if (files == null) {
			return;
		}
		// File sorts by path name, so rows come in lexicographic order within each folder.
		Arrays.sort(files);
		for (final File f : files) {
			if (f.isDirectory()) {
				// Depth-first: a subfolder's files appear where the folder sorts, before the next
				// sibling.
				addFiles(f);
				continue;
			}
			addRow(f.getPath().substring(getFilesDir().getPath().length() + 1)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upload(f);
				}
			});
		}
	}

	private void upload(File f) {
		showProgress();
		try {
			// Sends the object id, org id, GPS info, the file and the current time in milliseconds
			// as a string.
			new AddFileFromCameraProvider(this, handler).postFile(getIntent().getStringExtra("objectId"), Constants.getOrgId(this),
					V631BaseActivity.getGpsInfo(), f, String.valueOf(System.currentTimeMillis()));
		} catch (IOException e) {
			// If reading the file fails, the dialog closes, the trace is printed and the screen
			// stays open with no result.
			hideProgress();
			e.printStackTrace();
		}
	}
}
