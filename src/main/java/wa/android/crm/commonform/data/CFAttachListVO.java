/*
 * Reads the attachment list of a record from a reply map. Each map under "list" is decoded into
 * one AttachmentVO, in reply order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * The attachments of a record ("attachmentlist": {list: [AttachmentVO]}).
 */
public class CFAttachListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AttachmentVO> list = new ArrayList<AttachmentVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A fresh list is built on each call, so a second decode replaces the attachments rather
		// than extending them.
		list = new ArrayList<AttachmentVO>();
		for (Map item : MapValues.maps(map, "list")) {
			AttachmentVO vo = new AttachmentVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<AttachmentVO> getList() {
		return list;
	}
}
