/*
 * Decodes one reply map into the places of a level: one AddressVO from each map under "list", in
 * reply order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.AddressVO;
import wa.android.libs.commonform.data.MapValues;

/**
 * The places of one address level ("addresslist": {list: [AddressVO]}).
 */
public class AddressListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AddressVO> list = new ArrayList<AddressVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Each call starts a fresh list, so decoding twice never appends. A list returned earlier
		// by getList keeps its old entries.
		list = new ArrayList<AddressVO>();
		for (Map item : MapValues.maps(map, "list")) {
			AddressVO vo = new AddressVO();
			vo.setAttributes(item);
			list.add(vo);
		}
	}

	public List<AddressVO> getList() {
		return list;
	}
}
