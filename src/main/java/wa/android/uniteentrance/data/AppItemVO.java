/*
 * All four fields are set only by the constructor and read through getters; the parameter list is
 * stored as given, not copied. Being Serializable, it can travel in an intent or bundle, provided
 * the ParamItem objects in the list are serializable too.
 */
package wa.android.uniteentrance.data;

import java.io.Serializable;
import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * Another installed application a function opens: its name, its function code, its package name
 * and the parameters handed to it.
 */
public class AppItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String code;

	private String packageName;

	private List<ParamItem> paramItems;

	public AppItemVO(String name, String code, String packageName, List<ParamItem> paramItems) {
		this.name = name;
		this.code = code;
		this.packageName = packageName;
		this.paramItems = paramItems;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getPackageName() {
		return packageName;
	}

	public List<ParamItem> getParamItems() {
		return paramItems;
	}
}
