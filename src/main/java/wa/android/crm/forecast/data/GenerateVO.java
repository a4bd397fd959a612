/*
 * Wraps the success-rate threshold of a forecast and builds the single-item list that carries it
 * in a request.
 */
package wa.android.crm.forecast.data;

import java.io.Serializable;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * How a forecast is generated: the success rate (in percent) from which opportunities count.
 */
public class GenerateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String successrate;

	public GenerateVO(String successrate) {
		this.successrate = successrate;
	}

	public String getSuccessrate() {
		return successrate;
	}

	/** The "generate" group: one {successrate} item. */
	public static WAParValueList getParamsList(GenerateVO vo) {
		WAParValueList params = new WAParValueList();
		WAParValueVO item = new WAParValueVO();
		// A null vo still yields one item, with an empty successrate, so the list never comes out
		// empty.
		item.addField("successrate", vo == null ? "" : vo.getSuccessrate());
		params.addItem(item);
		return params;
	}
}
