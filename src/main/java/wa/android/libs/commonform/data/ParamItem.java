/*
 * Moves named parameters between reply maps and request parameters. decode turns the server's list
 * into items, and getListParams packs items back into one group parameter. The two getter/setter
 * pairs are aliases over the same two fields. setAttributes sets only one of paramvalue, listvalue
 * and mapvalue, depending on the value's type.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A named parameter (paramid) and its value (paramvalue); id and value are the same two fields.
 * A value the server sends as a list or a map is kept in listvalue or mapvalue.
 */
public class ParamItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paramid;

	private String paramvalue;

	private Object listvalue;

	private Object mapvalue;

	public ParamItem() {
	}

	public ParamItem(String id, String value) {
		this.paramid = id;
		this.paramvalue = value;
	}

	public String getId() {
		return paramid;
	}

	public void setId(String id) {
		this.paramid = id;
	}

	public String getValue() {
		return paramvalue;
	}

	public void setValue(String value) {
		this.paramvalue = value;
	}

	public String getParamid() {
		return paramid;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}

	public Object getListvalue() {
		return listvalue;
	}

	public Object getMapvalue() {
		return mapvalue;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A missing paramvalue falls into the last branch and leaves paramvalue null. listvalue
		// and mapvalue are only ever set, never cleared, so calling this again on the same
		// instance can leave an earlier one in place.
		paramid = (String) map.get("paramid");
		Object value = map.get("paramvalue");
		if (value instanceof List) {
			listvalue = value;
		} else if (value instanceof Map) {
			mapvalue = value;
		} else {
			paramvalue = (String) value;
		}
	}

	/** ParamItems from the server's list of {paramid, paramvalue} maps; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static ArrayList<ParamItem> decode(List<?> list) {
		ArrayList<ParamItem> items = new ArrayList<ParamItem>();
		if (list != null) {
			for (Object map : list) {
				ParamItem item = new ParamItem();
				// Each element is cast to Map, so the list must hold only maps.
				item.setAttributes((Map) map);
				items.add(item);
			}
		}
		return items;
	}

	/** A group parameter of {paramid, paramvalue} items; null for a null or empty list. */
	public static WAParameterExt getListParams(String name, List<ParamItem> items) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		WAParValueList list = new WAParValueList();
		for (ParamItem item : items) {
			WAParValueVO vo = new WAParValueVO();
			// Only the text value is sent; listvalue and mapvalue are not part of the wire item.
			vo.addField("paramid", item.getParamid());
			vo.addField("paramvalue", item.getParamvalue());
			list.addItem(vo);
		}
		return WAParameterExt.newWAParameterGroup(name, list);
	}
}
