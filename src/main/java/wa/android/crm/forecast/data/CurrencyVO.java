/*
 * Decodes the reply's currency list into entries, each pairing a kind of amount with the symbol to
 * show beside it.
 */
package wa.android.crm.forecast.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The currency symbol of one kind of forecast amount (type "1" or "2").
 */
public class CurrencyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private String symbol;

	public String getType() {
		return type;
	}

	public String getSymbol() {
		return symbol;
	}

	/** One CurrencyVO per {type, symbol} map; null gives an empty list. */
	@SuppressWarnings("rawtypes")
	public static List<CurrencyVO> decode(List<?> list) {
		// Each element must be a Map, or a ClassCastException is thrown; a missing key leaves that
		// field null.
		List<CurrencyVO> out = new ArrayList<CurrencyVO>();
		if (list != null) {
			for (Object o : list) {
				Map map = (Map) o;
				CurrencyVO vo = new CurrencyVO();
				vo.type = (String) map.get("type");
				vo.symbol = (String) map.get("symbol");
				out.add(vo);
			}
		}
		return out;
	}
}
