/*
 * Decodes one detail line of a body row into its cells with ItemVO's decoder. The child detail
 * screen passes these cells to the shared row renderer.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.MapValues;

/**
 * One name/value line of a body row's detail ({item: [ItemVO]}: label and value).
 */
public class ChildRowVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ItemVO> item = new ArrayList<ItemVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The cells are replaced on every call.
		item = ItemVO.decode(MapValues.maps(map, "item"));
	}

	public List<ItemVO> getItem() {
		return item;
	}
}
