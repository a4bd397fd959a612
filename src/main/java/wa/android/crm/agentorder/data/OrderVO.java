/*
 * One list row parsed from a serializable map; after setAttributes it only offers getters, so its
 * values change only through another setAttributes call. OrderListAdapter shows every field except
 * id.
 */
package wa.android.crm.agentorder.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One row of the sales-order list: the order's id, code, customer, date, amount and state.
 */
public class OrderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String customername;

	private String date;

	private String money;

	private String status;

	/** Reads the keys "id", "code", "customername", "date", "money" and "status". */
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// A key missing from the map leaves its field null, and the adapter then shows empty text
		// for it; any non-string value fails its cast.
		id = (String) map.get("id");
		code = (String) map.get("code");
		customername = (String) map.get("customername");
		date = (String) map.get("date");
		money = (String) map.get("money");
		status = (String) map.get("status");
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getCustomername() {
		return customername;
	}

	public String getDate() {
		return date;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}
}
