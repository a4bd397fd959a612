package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * One attachment's file as the attachment reply gives it ("attachmentdetail": {fileid, filename,
 * filetype, attachmentcontent (the file's bytes in Base64)}).
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileid;

	private String filename;

	private String filetype;

	private String attachmentcontent;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		fileid = MapValues.str(map, "fileid");
		filename = MapValues.str(map, "filename");
		filetype = MapValues.str(map, "filetype");
		attachmentcontent = MapValues.str(map, "attachmentcontent");
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
}
