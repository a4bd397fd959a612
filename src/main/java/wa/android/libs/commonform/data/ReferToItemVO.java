/*
 * Describes a refer field whose related values are to be fetched, and turns it into a request item
 * through toParam. The setters fill it first. The path list starts empty and getRelatedpathlist
 * returns the live list, so callers can add paths to it directly.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * A refer field whose related fields are to be fetched: its key, its refer, the picked pk and
 * the paths of the related values.
 */
public class ReferToItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemkey;

	private String referto;

	private String pkvalue;

	private List<String> relatedpathlist = new ArrayList<String>();

	/** The wire item {itemkey, referto, pkvalue, relatedpathlist: [path]}. */
	public WAParValueVO toParam() {
		WAParValueVO vo = new WAParValueVO();
		vo.addField("itemkey", itemkey);
		vo.addField("referto", referto);
		// A missing pk is sent as empty text, so the item always carries a pkvalue field.
		vo.addField("pkvalue", pkvalue == null ? "" : pkvalue);
		WAParValueList paths = new WAParValueList();
		// A null path list still sends an empty relatedpathlist.
		if (relatedpathlist != null) {
			for (String path : relatedpathlist) {
				paths.addString(path);
			}
		}
		vo.addField("relatedpathlist", paths);
		return vo;
	}

	public String getItemkey() {
		return itemkey;
	}

	public void setItemkey(String itemkey) {
		this.itemkey = itemkey;
	}

	public void setReferto(String referto) {
		this.referto = referto;
	}

	public void setPkvalue(String pkvalue) {
		this.pkvalue = pkvalue;
	}

	public List<String> getRelatedpathlist() {
		return relatedpathlist;
	}

	public void setRelatedpathlist(List<String> relatedpathlist) {
		this.relatedpathlist = relatedpathlist;
	}
}
