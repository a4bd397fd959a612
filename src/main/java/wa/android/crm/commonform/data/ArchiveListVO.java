/*
 * Turns a reply map into the records a picker can choose from, building one ArchiveVO from each
 * map under "list" and keeping their order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.MapValues;

/**
 * One page of the records a refer field can pick ("archivelist": {list: [ArchiveVO]}).
 */
public class ArchiveListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ArchiveVO> list = new ArrayList<ArchiveVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A new list is made per call, so repeated decoding replaces the entries instead of adding
		// to them. Lists handed out before stay as they were.
		list = new ArrayList<ArchiveVO>();
		for (Map item : MapValues.maps(map, "list")) {
			ArchiveVO vo = new ArchiveVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<ArchiveVO> getList() {
		return list;
	}
}
