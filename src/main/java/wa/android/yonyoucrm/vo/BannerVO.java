/*
 * Holds one banner's two strings, which setAttributes reads by String cast from the "url" and
 * "hyperlink" keys. A missing key leaves its field null.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * One home banner: its picture address (url) and the page a tap opens (hyperlink).
 */
public class BannerVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	private String hyperlink;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		url = (String) map.get("url");
		hyperlink = (String) map.get("hyperlink");
	}

	public String getUrl() {
		return url;
	}

	public String getHyperlink() {
		return hyperlink;
	}
}
