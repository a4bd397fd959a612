/*
 * Holds a function's address and its parameter items, exposed only through getters. getParamItems
 * returns a raw List, so callers cast its items to ParamItem.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.List;

/**
 * The address a function opens, with its parameters (url_title, url_navbar, loadurl…).
 */
public class UrlVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	private List<ParamItem> paramitems;

	public String getUrl() {
		return url;
	}

	@SuppressWarnings("rawtypes")
	public List getParamItems() {
		return paramitems;
	}
}
