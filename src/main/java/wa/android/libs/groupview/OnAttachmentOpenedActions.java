/*
 * Builds a view intent for a local file and picks its MIME type from the extension.
 */
package wa.android.libs.groupview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded attachment: the intent that shows a local file in the app that handles its
 * type (the file type is its extension, e.g. "png", "pdf").
 */
public class OnAttachmentOpenedActions {

	public static Intent getAttachmentIntent(File file, String filetype) {
		String mime = null;
		if (filetype != null) {
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filetype.toLowerCase(Locale.ROOT));
		}
		if (mime == null) {
			mime = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mime);
		return intent;
	}
}
