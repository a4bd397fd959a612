/*
 * Holds one file as read from a reply map: its name, and its content as the reply's text.
 * setAttributes fills both, and they are only read afterwards.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * One attachment's file as the attachment reply gives it ("attachmentdetail": {filename,
 * attachmentcontent (the file's bytes in Base64)}).
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;

	private String attachmentcontent;

	/**
	 * Both fields are overwritten on every call. The content stays the encoded string; this class
	 * never decodes it.
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		filename = MapValues.str(map, "filename");
		attachmentcontent = MapValues.str(map, "attachmentcontent");
	}

	public String getFilename() {
		return filename;
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
}
