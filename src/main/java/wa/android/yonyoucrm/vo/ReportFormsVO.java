/*
 * setAttributes copies version, expire and content from the map, each by String cast. A missing
 * key leaves null, and a non-string value throws ClassCastException. Nothing here decodes content.
 */
package wa.android.yonyoucrm.vo;

import java.util.Map;

/**
 * A report page from a getReportForms reply's "reportforms": its version, until when (expire,
 * epoch seconds) the cached page may be shown, and the page itself (content, base64 HTML).
 */
public class ReportFormsVO {

	private String version;

	private String expire;

	private String content;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		version = (String) map.get("version");
		expire = (String) map.get("expire");
		content = (String) map.get("content");
	}

	public String getVersion() {
		return version;
	}

	public String getExpire() {
		return expire;
	}

	public String getContent() {
		return content;
	}
}
