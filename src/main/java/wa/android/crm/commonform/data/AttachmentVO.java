/*
 * Describes one attachment of a record. setAttributes fills it from a reply map, and screens then
 * read it. The size is kept as the reply's text, not as a number.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * An attachment of a record: file id, name, type and size ({fileid, filename, filetype,
 * filesize}); a screen also keeps the name and type of the file it is opening in one.
 */
public class AttachmentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileid;

	private String filename;

	private String filetype;

	private String filesize;

	/**
	 * All four fields are replaced on each call.
	 */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		fileid = MapValues.str(map, "fileid");
		filename = MapValues.str(map, "filename");
		filetype = MapValues.str(map, "filetype");
		filesize = MapValues.str(map, "filesize");
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Name and type can be changed after decoding. Id and size have no setters and only come from
	 * setAttributes.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilesize() {
		return filesize;
	}
}
