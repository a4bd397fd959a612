/*
 * Decodes the funnel reply's stage list into value objects that FunlActivity shows and uses to
 * open a stage's opportunities; all four fields stay the strings received.
 */
package wa.android.crm.funl.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One stage of the sales funnel: the stage's id and name, how many opportunities are in it and
 * their amount.
 */
public class FunlVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stageid;

	private String stagename;

	/**
	 * Text as sent by the server; FunlActivity parses it for bar lengths and treats unparsable
	 * text as 0.
	 */
	private String num;

	private String money;

	public String getStageid() {
		return stageid;
	}

	public String getStagename() {
		return stagename;
	}

	public String getNum() {
		return num;
	}

	public String getMoney() {
		return money;
	}

	/** One FunlVO per {stageid, stagename, num, money} map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static ArrayList<FunlVO> decode(List<?> list) {
		// Input order is kept, which is the order of the funnel rows; an element that is not a Map
		// throws ClassCastException.
		ArrayList<FunlVO> funls = new ArrayList<FunlVO>();
		if (list != null) {
			for (Object o : list) {
				Map map = (Map) o;
				FunlVO vo = new FunlVO();
				vo.stageid = (String) map.get("stageid");
				vo.stagename = (String) map.get("stagename");
				vo.num = (String) map.get("num");
				vo.money = (String) map.get("money");
				funls.add(vo);
			}
		}
		return funls;
	}
}
