package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.libs.commonform.filed.AbsFieldValue;

/**
 * The body lines of a form save, per body (table code), in the order added. On the wire (the
 * one item of "bsavelist"): {<tableCode>: [{actiondesc, itemlist: {<itemkey>: field item}}]}.
 */
public class CFSaveBodyDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, List<Row>> tables = new LinkedHashMap<String, List<Row>>();

	/** One line: its field values and what is done with it (e.g. add, edit, delete). */
	private static class Row implements Serializable {
		private static final long serialVersionUID = 1L;
		List<AbsFieldValue> fields;
		String actiondesc;
	}

	public void addBodyRow(List<AbsFieldValue> row, String tableCode, String actiondesc) {
		List<Row> rows = tables.get(tableCode);
		if (rows == null) {
			rows = new ArrayList<Row>();
			tables.put(tableCode, rows);
		}
		Row r = new Row();
		r.fields = row;
		r.actiondesc = actiondesc;
		rows.add(r);
	}

	public WAParValueVO toWAParameter() {
		WAParValueVO vo = new WAParValueVO();
		for (Map.Entry<String, List<Row>> table : tables.entrySet()) {
			WAParValueList rows = new WAParValueList();
			for (Row r : table.getValue()) {
				WAParValueVO rowVO = new WAParValueVO();
				if (r.actiondesc != null) {
					rowVO.addField("actiondesc", r.actiondesc);
				}
				WAParValueVO items = new WAParValueVO();
				if (r.fields != null) {
					for (AbsFieldValue field : r.fields) {
						if (field != null) {
							items.addField(field.key, field.toWAParameter());
						}
					}
				}
				rowVO.addField("itemlist", items);
				rows.addItem(rowVO);
			}
			vo.addField(table.getKey(), rows);
		}
		return vo;
	}
}
