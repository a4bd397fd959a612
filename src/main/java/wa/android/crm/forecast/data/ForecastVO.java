/*
 * Decodes the forecast lines of a reply: each map in the list becomes one entry whose name, date
 * and value stay the server's strings, unparsed. Fields are private and set only by decode, so
 * callers can read an entry but not change it.
 */
package wa.android.crm.forecast.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One line of a sales forecast: what it is about (an opportunity or a stage), its expected
 * completion date and the forecast value (an amount or a count).
 */
public class ForecastVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String date;

	private String value;

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getValue() {
		return value;
	}

	/** One ForecastVO per {name, date, value} map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static ArrayList<ForecastVO> decode(List<?> list) {
		// Order follows the input list; an element that is not a Map throws ClassCastException,
		// and missing keys give null fields.
		ArrayList<ForecastVO> out = new ArrayList<ForecastVO>();
		if (list != null) {
			for (Object o : list) {
				Map map = (Map) o;
				ForecastVO vo = new ForecastVO();
				vo.name = (String) map.get("name");
				vo.date = (String) map.get("date");
				vo.value = (String) map.get("value");
				out.add(vo);
			}
		}
		return out;
	}
}
